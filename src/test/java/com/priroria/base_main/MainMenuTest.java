/*
 * Checks the main screen's two menu dialogs and the language switch. main() logs in, grants fine
 * location, moves the clock on and starts the main screen. menu() opens the dialog behind a button
 * and taps one row in it. nextIntent waits for the view and dial intents, which name no activity
 * class. The user menu test also checks the nickname loaded from user-info. The language test
 * checks the locale header before and after choosing Ukrainian, and that the error toast comes in
 * the new language.
 */
package com.priroria.base_main;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.priroria.base_main.activity.FaqActivity;
import com.priroria.base_main.activity.InviteFriendsActivity;
import com.priroria.base_main.activity.LanguageActivity;
import com.priroria.base_main.activity.MainActivity;
import com.priroria.base_main.activity.UsetInfoActivity;
import com.priroria.base_order.AboutUsActivity;
import com.priroria.base_order.BusinessActivity;
import com.priroria.base_order.NullActivity;
import com.priroria.base_order.OrderListActivity;
import com.priroria.base_order.PromoCodeActivity;
import com.priroria.base_order.UserWallerActivity;
import com.priroria.commonlib.activity.xieyiActivity;
import com.priroria.commonlib.utils.LanguageUtil;
import com.priroria.commonlib.utils.UserHelper;
import com.priroria.lvdian.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's user and help menus, and the language change. */
public class MainMenuTest extends AppTest {

    private MainActivity main() {
        loggedIn();
        // Granted before start so the map screen comes up without a permission request.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // A device is up for more than a second: the fragment drops a resume within a second of the clock's start.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        return start(MainActivity.class, new Intent());
    }

    /** Opens the menu behind the button and taps one of its rows; returns the menu. */
    private static Dialog menu(MainActivity main, int button, int row) {
        click(main, button);
        // The row is tapped on the dialog the button just opened; the dialog is returned so its
        // views can be read.
        Dialog menu = dialog();
        menu.findViewById(row).performClick();
        return menu;
    }

    private Intent nextIntent() {
        // A one-element array lets the lambda keep the intent it found, since the loop runs until
        // the assignment gives a non-null value.
        Intent[] intent = new Intent[1];
        until(() -> (intent[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return intent[0];
    }

    @Test
    public void userMenuShowsTheNicknameAndOpensTheUsersScreens() {
        // Set before main() so the screen's first user-info request gets this nickname.
        reply("/customer/user-info", "{\"nickName\":\"Olena\",\"money\":\"12\",\"email\":\"o@x.example\",\"id\":\"7\",\"avatar\":\"\"}");
        MainActivity main = main();
        // Waits until the nickname is stored, so the menu opened next shows "Olena" and not an
        // older name.
        until(() -> "Olena".equals(UserHelper.get().getUsername()));
        Dialog menu = menu(main, R.id.iv_menu_left, R.id.ll_wallet);
        assertEquals("Olena", ((TextView) menu.findViewById(R.id.tv_name)).getText().toString());
        nextStarted(UserWallerActivity.class);
        menu(main, R.id.iv_menu_left, R.id.ll_order_list);
        nextStarted(OrderListActivity.class);
        menu(main, R.id.iv_menu_left, R.id.ll_Coupon);
        Intent coupon = nextStarted(PromoCodeActivity.class);
        // The coupon and add-line rows both pass a type extra, "1" to PromoCodeActivity and "2" to
        // NullActivity.
        assertEquals("Coupons", coupon.getStringExtra("title"));
        assertEquals("1", coupon.getStringExtra("type"));
        menu(main, R.id.iv_menu_left, R.id.ll_add_line);
        assertEquals("2", nextStarted(NullActivity.class).getStringExtra("type"));
        menu(main, R.id.iv_menu_left, R.id.ll_invite);
        nextStarted(InviteFriendsActivity.class);
        menu(main, R.id.iv_menu_left, R.id.ll_business);
        nextStarted(BusinessActivity.class);
        menu(main, R.id.iv_menu_left, R.id.im_userinfo);
        nextStarted(UsetInfoActivity.class);
    }

    @Test
    public void helpMenuOpensInformationAndHelp() {
        MainActivity main = main();
        menu(main, R.id.iv_menu_right, R.id.ll_about);
        nextStarted(AboutUsActivity.class);
        menu(main, R.id.iv_menu_right, R.id.ll_language);
        nextStarted(LanguageActivity.class);
        menu(main, R.id.iv_menu_right, R.id.ll_agreement);
        nextStarted(xieyiActivity.class);
        menu(main, R.id.iv_menu_right, R.id.ll_sp);
        // The instructions row opens a URL with ACTION_VIEW, and the help row dials a number, so
        // neither can be checked by activity class.
        Intent video = nextIntent();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("https://video.example/instructions", video.getDataString());
        menu(main, R.id.iv_menu_right, R.id.ll_cjwt);
        nextStarted(FaqActivity.class);
        menu(main, R.id.iv_menu_right, R.id.ll_online_help);
        Intent dial = nextIntent();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+380441234567", dial.getDataString());
    }

    @Test
    public void choosingUkrainianRestartsTheMainScreenInUkrainian() {
        MainActivity english = main();
        // The first screen's user-info request carries the default locale "en".
        assertEquals("en", request("/customer/user-info").getHeader("x-app-locale"));
        menu(english, R.id.iv_menu_right, R.id.ll_language);
        LanguageActivity language = open(LanguageActivity.class);
        click(language, R.id.ll_ukrainian);
        assertEquals("uk", LanguageUtil.getLocale(app()).getLanguage());
        Intent restart = nextStarted(MainActivity.class);
        // Masking isolates FLAG_ACTIVITY_CLEAR_TASK, so other flags on the restart intent don't
        // affect the check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // The restarted screen gets a 500, so it shows the error toast checked at the end.
        reply("/customer/user-info", 500, "null");
        MainActivity main = start(MainActivity.class, restart);
        assertEquals("Сканувати", text(main, R.id.icon_scan));
        assertEquals("uk", request("/customer/user-info").getHeader("x-app-locale"));
        String error = main.getString(com.priroria.chargepal.saudiarabia.commonlib.R.string.error);
        // The activity's error string differs from the application context's, so the toast is
        // expected in the activity's Ukrainian text.
        assertNotEquals(app().getString(com.priroria.chargepal.saudiarabia.commonlib.R.string.error), error);
        until(() -> error.equals(toast()));
    }
}
