/*
 * Checks the profile form reached through the user info screen's edit button. Empty fields and a
 * malformed email are refused with toasts; a valid pair is sent to the profile update endpoint,
 * stored on the current user and leads to the main screen. The back arrow leads to login instead.
 * save fills both fields, taps save and returns the toast that tap produced.
 */
package com.priroria.base_login;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.Gson;
import com.priroria.base_main.activity.MainActivity;
import com.priroria.base_main.activity.UsetInfoActivity;
import com.priroria.commonlib.utils.UserHelper;
import com.priroria.lvdian.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The profile form, reached from user info. */
public class BaseInfoActivityTest extends AppTest {

    @Test
    public void editFromUserInfoSavesNicknameAndOpensMain() {
        loggedIn();
        reply("/customer/upUserInfo", "true");
        click(start(UsetInfoActivity.class, new Intent()), com.priroria.base_main.R.id.btn_edit);
        BaseInfoActivity form = open(BaseInfoActivity.class);

        assertEquals(form.getString(R.string.Please_information), save(form, "", ""));
        assertEquals(form.getString(R.string.Please_email), save(form, "Ann", "ann@mail"));
        save(form, "Ann", "ann@mail.ua");

        // The body is parsed as a JSON map, so only the nickName and email keys are checked.
        Map<?, ?> body = new Gson().fromJson(request("/customer/upUserInfo").getBody().readUtf8(), Map.class);
        assertEquals("Ann", body.get("nickName"));
        assertEquals("ann@mail.ua", body.get("email"));
        nextStarted(MainActivity.class);
        assertTrue(form.isFinishing());
        assertEquals("Ann", UserHelper.get().getUsername());
        assertEquals("ann@mail.ua", UserHelper.get().getEmail());
    }

    @Test
    public void backArrowOpensLogin() {
        BaseInfoActivity form = start(BaseInfoActivity.class, new Intent());
        click(form, R.id.title_bar_back);
        nextStarted(LoginActivity.class);
        assertTrue(form.isFinishing());
    }

    /** Fills the form, taps save and returns the toast it gave (null when none). */
    private static String save(BaseInfoActivity form, String name, String mail) {
        ((EditText) form.findViewById(R.id.ed_name)).setText(name);
        ((EditText) form.findViewById(R.id.ed_mailbox)).setText(mail);
        // Cleared so that a tap giving no toast returns null rather than an earlier save's toast.
        ShadowToast.reset();
        click(form, R.id.bt_leasing);
        return toast();
    }
}
