/*
 * Covers the deposit refund screen, the about screen, the business contact screen and the
 * placeholder screen. Each is started on its own, with canned replies wherever it makes requests.
 * The checks look at view alpha, text, started intents, dialogs and toasts.
 */
package com.priroria.base_order;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.priroria.commonlib.utils.UserHelper;
import com.priroria.lvdian.AppTest;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

/** Deposit refund, about, business contact, placeholder screens. */
public class SmallScreensTest extends AppTest {

    @Test
    public void depositProgressAndRefund() {
        // The saved user id becomes the refund query, and the saved money becomes the shown
        // deposit.
        UserHelper.get().saveUserId("7");
        UserHelper.get().saveMoney("300");
        reply("/tw/checkDes", "{\"key\":2}");
        DownPaymentActivity two = start(DownPaymentActivity.class, new Intent());
        // key 2 lights the first step: its text and icon at full alpha, with the next icon dimmed
        // to about 0.3.
        until(() -> two.findViewById(R.id.tv_one).getAlpha() == 1f);
        assertEquals(1f, two.findViewById(R.id.im_one).getAlpha(), 0);
        assertEquals(0.3f, two.findViewById(R.id.im_two).getAlpha(), 0.01);

        reply("/tw/checkDes", "{\"key\":3}");
        // key 3 moves one step further: the first two icons at full alpha and the third dimmed.
        DownPaymentActivity three = start(DownPaymentActivity.class, new Intent());
        until(() -> three.findViewById(R.id.tv_two).getAlpha() == 1f);
        assertEquals(1f, three.findViewById(R.id.im_two).getAlpha(), 0);
        assertEquals(1f, three.findViewById(R.id.im_one).getAlpha(), 0);
        assertEquals(0.3f, three.findViewById(R.id.im_three).getAlpha(), 0.01);

        click(three, R.id.bt_confirm);
        Dialog ask = dialog();
        assertEquals(three.getString(R.string.Confirm_refund), text(ask, R.id.tv_order));
        assertEquals("NT$ 300", text(three, R.id.tv_yh));
        // Cancelling the confirm dialog only closes it, and the deposit stays at "NT$ 300".
        ask.findViewById(R.id.bt_qx).performClick();
        assertFalse(ask.isShowing());

        reply("/tw/refund", "true");
        click(three, R.id.bt_confirm);
        // Confirming sends userId=7 as the whole query. A "true" reply sets the shown deposit to
        // NT$ 0, toasts the success string and disables the button.
        dialog().findViewById(R.id.bt_leasing).performClick();
        assertEquals("userId=7", request("/tw/refund").getRequestUrl().query());
        until(() -> "NT$ 0".equals(text(three, R.id.tv_yh)));
        assertEquals(three.getString(R.string.thcg), toast());
        assertFalse(three.findViewById(R.id.bt_confirm).isEnabled());
    }

    @Test
    public void aboutVersionCountdownAndCrashTap() {
        AboutUsActivity about = start(AboutUsActivity.class, new Intent());
        // The first four taps leave the version unchanged, and taps five to seven append -3, -2
        // and -1. The eighth tap throws a RuntimeException.
        String[] shown = {"2.9.26", "2.9.26", "2.9.26", "2.9.26", "2.9.26-3", "2.9.26-2", "2.9.26-1"};
        assertEquals(about.getString(R.string.app_version, "2.9.26"), text(about, R.id.txv_app_version));
        for (String version : shown) {
            click(about, R.id.txv_app_version);
            assertEquals(about.getString(R.string.app_version, version), text(about, R.id.txv_app_version));
        }
        assertThrows(RuntimeException.class, () -> click(about, R.id.txv_app_version));
    }

    @Test
    public void businessContactOpensMailChooser() {
        BusinessActivity business = start(BusinessActivity.class, new Intent());
        click(business, R.id.btn_contact_us);
        // The mail goes through a chooser; the SEND intent inside has the contact string from
        // resources as its only EXTRA_EMAIL address.
        Intent chooser = shadowOf(business).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertArrayEquals(new String[]{business.getString(R.string.contact_us_email)},
                send.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void placeholderScreensShowTitleAndIcon() {
        int[] icons = {R.drawable.ic_coupon, R.drawable.ic_good_friend, R.drawable.ic_invite_friends};
        // The type extra is a string from "1" to "3"; type n shows icons[n - 1] and the same
        // empty-state text.
        for (int type = 1; type <= 3; type++) {
            NullActivity screen = start(NullActivity.class, new Intent()
                    .putExtra("title", "Title " + type).putExtra("type", String.valueOf(type)));
            assertEquals("Title " + type, text(screen, R.id.title_bar_title));
            ImageView icon = screen.findViewById(R.id.iv_empty_icon);
            assertEquals(icons[type - 1], shadowOf(icon.getDrawable()).getCreatedFromResId());
            assertEquals(screen.getString(R.string.Updating_in_succession), text(screen, R.id.tv_empty_text));
        }
    }

    private static String text(Dialog dialog, int id) {
        // Looks the view up in the dialog's own hierarchy and reads it as text. The cast fails if
        // the id is not a TextView.
        View view = dialog.findViewById(id);
        return ((android.widget.TextView) view).getText().toString();
    }
}
