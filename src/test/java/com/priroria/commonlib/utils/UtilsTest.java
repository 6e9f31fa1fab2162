/*
 * Checks three library helpers: PBKDF2 against fixed hex outputs and its repeatability, showOne
 * leaving the newest text as the latest toast, and the height animation's interpolation.
 */
package com.priroria.commonlib.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Transformation;

import com.priroria.lvdian.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/**
 * The card hash, the single toast and the height animation that the app keeps as library
 * calls.
 */
public class UtilsTest extends AppTest {

    @Test
    public void pbkdf2KnownVector() throws Exception {
        // PBKDF2-HMAC-SHA1, 10000 iterations, 16 bytes, worked out once with Python's hashlib.
        assertEquals("86c0534beba25e1b79648e4e671fc3ff", SecurityUtil.PBKDF2("4111111111111111", "123"));
        // A second fixed vector; the next line shows that equal inputs give equal output.
        assertEquals("a2008b40d38a5eb5b0200f424d73e627", SecurityUtil.PBKDF2("password", "salt"));
        assertEquals(SecurityUtil.PBKDF2("password", "salt"), SecurityUtil.PBKDF2("password", "salt"));
    }

    @Test
    public void singleToastShowsTheNewestMessage() {
        ToastUtil.showOne(app(), "first");
        ToastUtil.showOne(app(), "second");
        assertEquals("second", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void heightAnimationStartsFromInitializedHeight() {
        View view = new View(app());
        view.setLayoutParams(new ViewGroup.LayoutParams(50, 40));
        ViewHeightSizeChangeAnimation animation = new ViewHeightSizeChangeAnimation(view, 300);
        // The start height comes from initialize (100), not the layout's 40. At 0.25 of the way to
        // 300, the height is 100 + 200 × 0.25 = 150.
        animation.initialize(50, 100, 500, 500);
        animation.applyTransformation(0.25f, new Transformation());
        assertEquals(150, view.getLayoutParams().height);
    }
}
