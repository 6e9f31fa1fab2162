/*
 * Drives the SMS-code login screen against server replies set per path. It covers the agreement
 * link, sending a code, logging in and the remembered session, then the toasts for missing input,
 * the step before ll_yd is tapped, no network and a server error, and finally how far the input
 * group lifts above the keyboard. fill sets the phone and code fields, and tap returns the toast
 * one click produced. The country code 380 appears in the code request path and in the login body,
 * although the test never types it.
 */
package com.priroria.base_login;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.gson.Gson;
import com.priroria.base_main.activity.MainActivity;
import com.priroria.commonlib.activity.xieyiActivity;
import com.priroria.commonlib.utils.UserHelper;
import com.priroria.lvdian.AppTest;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login by SMS code and the agreement it links to. */
public class LoginActivityTest extends AppTest {

    @Test
    public void codeLoginSavesUserOpensMainAndRemembersPhone() throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        click(login, R.id.tv_xy);
        xieyiActivity agreement = open(xieyiActivity.class);
        assertEquals(agreement.getString(R.string.common_agreement_text), text(agreement, R.id.txv_agreement));

        // Both replies are set before any tap, so the screen's requests find them whenever they
        // are sent.
        reply("/customer/mobile/code/380/501234567", "true");
        reply("/customer/loginByCode", "{\"token\":\"tk-9\",\"mobile\":\"501234567\",\"username\":\"ann\",\"nationCode\":\"380\","
                + "\"money\":\"100\",\"levelCode\":\"L1\"}");
        // Only the phone is filled: sending a code does not need the code field.
        fill(login, "501234567", "");
        // ll_yd must be tapped first; without it both buttons answer with look_Please, as the
        // second test shows.
        click(login, R.id.ll_yd);
        TextView sendCode = login.findViewById(R.id.tv_code);
        String label = sendCode.getText().toString();
        click(login, R.id.tv_code);
        request("/customer/mobile/code/380/501234567");
        // The button turns disabled after the send, and only then is its label compared with the
        // one read before the tap.
        until(() -> !sendCode.isEnabled());
        assertNotEquals(label, sendCode.getText().toString());

        fill(login, "501234567", "1234");
        click(login, R.id.bt_login);
        // The phone goes under "username", with the typed code and the country code 380 beside it.
        Map<?, ?> body = new Gson().fromJson(request("/customer/loginByCode").getBody().readUtf8(), Map.class);
        assertEquals("501234567", body.get("username"));
        assertEquals("1234", body.get("code"));
        assertEquals("380", body.get("nationCode"));
        nextStarted(MainActivity.class);
        assertTrue(login.isFinishing());
        assertEquals("tk-9", UserHelper.get().getToken());
        assertEquals("501234567", UserHelper.get().getMobile());
        // Money and level are read only after restartProcess, so they must have been stored and
        // not only kept in memory.
        restartProcess();
        assertEquals("100", UserHelper.get().getMoney());
        assertEquals("L1", UserHelper.get().getLevelcode());

        // Next time: the phone is filled in and the logged-in user goes straight to the main screen.
        LoginActivity again = start(LoginActivity.class, new Intent());
        // A second start with a stored session fills in the phone and goes straight to the main
        // screen.
        assertEquals("501234567", text(again, R.id.tv_phonenumber));
        nextStarted(MainActivity.class);
        assertTrue(again.isFinishing());
    }

    @Test
    public void missingInputAgreementNetworkAndServerErrorsStay() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        fill(login, "501234567", "");
        // The order of checks: with the phone but no tap on ll_yd the code button gives
        // look_Please. On the login button an empty phone is reported first, then an empty code,
        // and only with both filled the missing ll_yd tap.
        assertEquals(login.getString(R.string.look_Please), tap(login, R.id.tv_code));
        fill(login, "", "1234");
        assertEquals(login.getString(R.string.error_empty_phone_number), tap(login, R.id.bt_login));
        fill(login, "501234567", "");
        assertEquals(login.getString(R.string.error_empty_sms_code), tap(login, R.id.bt_login));
        fill(login, "501234567", "1234");
        assertEquals(login.getString(R.string.look_Please), tap(login, R.id.bt_login));

        click(login, R.id.ll_yd);
        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // A null active network counts as offline; both buttons then stop with
        // no_internet_connection before any request.
        shadowOf(manager).setActiveNetworkInfo(null);
        assertEquals(login.getString(R.string.no_internet_connection), tap(login, R.id.bt_login));
        assertEquals(login.getString(R.string.no_internet_connection), tap(login, R.id.tv_code));

        // The earlier network is restored so the next login reaches the server.
        shadowOf(manager).setActiveNetworkInfo(network);
        // A full envelope with statusCode 400 and msg verification.code.error must become the
        // error_verification_code toast; the screen stays open and starts nothing.
        replies.put("/customer/loginByCode", new MockResponse().setBody(
                "{\"statusCode\":400,\"msg\":\"verification.code.error\",\"success\":false,\"result\":null}"));
        ShadowToast.reset();
        click(login, R.id.bt_login);
        request("/customer/loginByCode");
        // The toast follows the server's answer asynchronously, so the test waits for it.
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(login.getString(R.string.error_verification_code), toast());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    /**
     * Fixing the screen at 360x800dp keeps the layout positions that the keyboard height is
     * computed from.
     */
    @Test
    @Config(qualifiers = "w360dp-h800dp")
    public void keyboardLiftsTheLoginGroupAboveIt() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        View group = login.findViewById(R.id.ll_login_group);
        int screen = login.getWindow().getDecorView().getHeight();
        // The inset reaches 100 px above the group's bottom. With a 1600 px screen and the group
        // ending at 1200, the keyboard is 500, so the group must rise by 100 to -100.
        int keyboard = screen - (int) (group.getY() + group.getHeight()) + 100;
        ViewCompat.dispatchApplyWindowInsets(group, new WindowInsetsCompat.Builder()
                .setSystemWindowInsets(Insets.of(0, 0, 0, keyboard)).build());
        // The lift is given 300 ms to settle, and the assertion allows 1 px of rounding.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(-100f, group.getTranslationY(), 1f);
    }

    private static void fill(LoginActivity login, String phone, String code) {
        ((EditText) login.findViewById(R.id.tv_phonenumber)).setText(phone);
        ((EditText) login.findViewById(R.id.tv_password)).setText(code);
    }

    /** A tap that is expected to give a toast; returns its text. */
    private static String tap(LoginActivity login, int id) {
        // Cleared so that the returned toast belongs to this click.
        ShadowToast.reset();
        click(login, id);
        return toast();
    }
}
