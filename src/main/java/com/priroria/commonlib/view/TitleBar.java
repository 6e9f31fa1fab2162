package com.priroria.commonlib.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priroria.chargepal.saudiarabia.commonlib.R;

/**
 * The top bar of every screen: a back arrow and a title (XML attribute app:bar_title or
 * setTitle). With a search listener set it also shows a search field under the title.
 */
public class TitleBar extends LinearLayout {
    public ImageView leftImage;
    private final TextView mTitle;
    private final View mSearchRow;
    private final EditText mSearchText;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_title_bar, this, true);
        leftImage = findViewById(R.id.title_bar_back);
        mTitle = findViewById(R.id.title_bar_title);
        mSearchRow = findViewById(R.id.title_bar_search_row);
        mSearchText = findViewById(R.id.title_bar_search_text);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        mTitle.setText(array.getString(R.styleable.TitleBar_bar_title));
        array.recycle();
    }

    /**
     * The back arrow closes the given activity.
     */
    public void leftExit(final Activity activity) {
        leftImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    /**
     * Shows the search field; the listener gets its text when the user presses the search button
     * or the keyboard's search / done / enter key.
     */
    public void setSearchListener(final IAddListListener listener) {
        mSearchRow.setVisibility(VISIBLE);
        Button searchButton = findViewById(R.id.title_bar_search_button);
        searchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSearch(mSearchText.getText().toString().trim());
            }
        });
        mSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean enterPressed = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN;
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || enterPressed) {
                    listener.onSearch(mSearchText.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Receives the search text submitted in the title bar.
     */
    public interface IAddListListener {
        void onSearch(String text);
    }
}
