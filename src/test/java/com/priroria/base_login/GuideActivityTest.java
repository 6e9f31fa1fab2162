/*
 * Checks the guide pager: it has three pages, and the start button shows only while the last page
 * (index 2) is current. Tapping that button opens login and finishes the guide.
 */
package com.priroria.base_login;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.priroria.lvdian.AppTest;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The guide's three pages; the start button on the last page opens login. */
public class GuideActivityTest extends AppTest {

    @Test
    public void lastPageButtonOpensLogin() {
        Guide_Activity guide = start(Guide_Activity.class, new Intent());
        ViewPager pager = guide.findViewById(R.id.view_pager);
        View startButton = guide.findViewById(R.id.tv_ksty);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.GONE, startButton.getVisibility());

        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, startButton.getVisibility());
        // Going back to page 1 hides the button again, so its visibility follows the current page.
        pager.setCurrentItem(1);
        assertEquals(View.GONE, startButton.getVisibility());

        pager.setCurrentItem(2);
        click(guide, R.id.tv_ksty);
        nextStarted(LoginActivity.class);
        assertTrue(guide.isFinishing());
    }
}
