package com.priroria.base_login.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.priroria.base_login.R;

/**
 * Page indicator of the guide: a row of grey dots, one per page, 40 px apart, and a blue marker
 * above them. The owner moves the marker by changing its width and left margin.
 */
public class AnimationIndicator extends FrameLayout {
    /** Width of one dot cell, the distance the marker moves per page. */
    public static final int DOT_SIZE = 40;
    /**
     * Padding inside each 40 px cell, so a grey dot draws 20 px wide (40 - 2 × 10) while the
     * marker fills the whole cell.
     */
    private static final int DOT_PADDING = 10;

    private final LinearLayout dotRow;
    private final ImageView marker;

    public AnimationIndicator(Context context) {
        this(context, null);
    }

    public AnimationIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotRow = new LinearLayout(context);
        dotRow.setOrientation(LinearLayout.HORIZONTAL);
        // The row is one cell high, so the marker laid over it covers exactly one dot.
        addView(dotRow, new LayoutParams(LayoutParams.WRAP_CONTENT, DOT_SIZE));

        // The marker is added after the row, so it draws on top of the dots.
        marker = new ImageView(context);
        marker.setImageResource(R.drawable.ic_dot_blue);
        // FIT_XY stretches the marker to whatever width the owner sets, for example across two
        // cells.
        marker.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(marker, new LayoutParams(DOT_SIZE, DOT_SIZE));
    }

    /**
     * Draws {@code number} dots in a row and puts the marker back on the first one.
     */
    public void setNumber(int number) {
        // Old dots are cleared, so a repeated call replaces the row instead of adding to it. A
        // number of 0 leaves no dots but keeps the marker.
        dotRow.removeAllViews();
        for (int i = 0; i < number; i++) {
            ImageView dot = new ImageView(getContext());
            dot.setImageResource(R.drawable.ic_dot_grey);
            dot.setScaleType(ImageView.ScaleType.FIT_XY);
            dot.setPadding(DOT_PADDING, DOT_PADDING, DOT_PADDING, DOT_PADDING);
            dotRow.addView(dot, new LinearLayout.LayoutParams(DOT_SIZE, DOT_SIZE));
        }
        // The marker goes back to one cell on the first dot, whatever the owner last set.
        LayoutParams lp = (LayoutParams) marker.getLayoutParams();
        lp.width = DOT_SIZE;
        lp.leftMargin = 0;
        marker.setLayoutParams(lp);
    }

    /**
     * The moving marker; its layout params are FrameLayout.LayoutParams (MarginLayoutParams).
     */
    public ImageView getImageView() {
        return marker;
    }
}
