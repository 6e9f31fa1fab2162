/*
 * Animates a view's height from the height it has when the animation is initialized to a fixed
 * target, rewriting its layout params on each frame.
 */
package com.priroria.commonlib.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ViewHeightSizeChangeAnimation extends Animation {
    int targetHeight;
    View view;
    int initialHeight;

    public ViewHeightSizeChangeAnimation(View view, int targetHeight) {
        this.view = view;
        this.targetHeight = targetHeight;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Linear blend by interpolated time: going from 100 to 300, at 0.25 the height is 100 + 50
        // = 150; the int cast drops any fraction.
        layoutParams.height = initialHeight + (int)((targetHeight - initialHeight)*interpolatedTime);
        view.requestLayout();
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        // The start height is captured here because initialize runs before any frame is applied.
        initialHeight = height;
        super.initialize(width, height, parentWidth, parentHeight);
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }

}
