/*
 * Tests HttpClent through Host, an empty BaseActivity whose client talks to AppTest's mock server.
 * Each callback result is appended to got, so a test knows how many calls have ended by waiting on
 * got's size. The cases cover the token header, statusCode errors shown as toasts with no
 * callback, an HTTP error that only clears the progress dialog, onFailed for a refused connection
 * or a non-JSON body, logout on -1, the locale header, multipart upload, raw JSON posts, and
 * MessageTranslator's lookups.
 */
package com.priroria.commonlib.http;

import android.content.Context;
import android.content.Intent;

import com.priroria.base_login.LoginActivity;
import com.priroria.chargepal.saudiarabia.commonlib.R;
import com.priroria.commonlib.activity.BaseActivity;
import com.priroria.commonlib.utils.LanguageUtil;
import com.priroria.commonlib.utils.UserHelper;
import com.priroria.lvdian.AppTest;

import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** HttpClent's headers and reply rules; MessageTranslator. */
public class HttpClentTest extends AppTest {
    private static final String URL = "https://dev.server.example:8081";
    /**
     * A successful envelope whose result is 1. A passed-through body equals this string.
     */
    private static final String OK = "{\"statusCode\":200,\"msg\":\"m\",\"success\":true,\"result\":1}";

    /** A screen of the app with nothing on it; its own HttpClent sends the chosen language. */
    public static class Host extends BaseActivity {
        HttpClent client() {
            return httpClent;
        }
    }

    /**
     * Holds each body passed to onSuccess, or failed for each onFailed, in the order the calls
     * end.
     */
    private final List<String> got = new ArrayList<>();
    private final HttpClent.HCallback<String> callback = new HttpClent.HCallback<String>() {
        @Override
        public void onSuccess(String body) {
            got.add(body);
        }

        @Override
        public void onFailed(IOException e) {
            got.add("failed");
        }
    };

    private Host host() {
        return start(Host.class, new Intent());
    }

    @Test
    public void replyRules() {
        loggedIn();
        Host host = host();
        HttpClent client = host.client();
        replies.put("/ok", new MockResponse().setBody(OK));
        // HTTP 200 with statusCode 500. The msg is turned into a toast and neither callback runs,
        // which is why got stays at two.
        replies.put("/code", new MockResponse().setBody("{\"statusCode\":500,\"msg\":\"verification.code.error\"}"));
        // HTTP 500 carrying a success body. This only clears the progress dialog and adds nothing
        // to got.
        replies.put("/broken", new MockResponse().setResponseCode(500).setBody(OK));

        client.getHttp(URL + "/ok", host, 0, callback);
        until(() -> got.size() == 1);
        assertEquals(OK, got.get(0));
        // getHttp sends the saved token, while postNoHttp sends no token header.
        assertEquals("token-1", request("/ok").getHeader("token"));
        client.postNoHttp(URL + "/ok", host, Collections.singletonMap("a", 1), callback);
        until(() -> got.size() == 2);
        assertNull(request("/ok").getHeader("token"));

        client.postHttp(URL + "/code", host, Collections.singletonMap("a", 1), callback);
        String wrongCode = host.getString(R.string.error_verification_code);
        until(() -> wrongCode.equals(toast()));
        client.getHttp(URL + "/broken", host, 0, callback);
        request("/broken");
        until(() -> client.getmProgressDialog() == null);
        // Port 1 refuses the connection, so onFailed adds the third entry.
        client.getHttp("https://127.0.0.1:1/none", host, 0, callback);
        until(() -> got.size() == 3);
        assertEquals("failed", got.get(2));
        // An HTML body fails to parse as the envelope, so onFailed adds the fourth entry.
        replies.put("/page", new MockResponse().setBody("<html>Bad gateway</html>"));
        client.postHttp(URL + "/page", host, Collections.singletonMap("a", 1), callback);
        until(() -> got.size() == 4);
        assertEquals("failed", got.get(3));
    }

    @Test
    public void minusOneLogsOutAndOpensLogin() throws Exception {
        loggedIn();
        UserHelper.get().saveMoney("300");
        Host host = host();
        // Status -1 clears the token and balance, starts LoginActivity, finishes the host and
        // calls neither callback.
        replies.put("/out", new MockResponse().setBody("{\"statusCode\":-1,\"msg\":\"m\"}"));
        host.client().getHttp(URL + "/out", host, 0, callback);
        nextStarted(LoginActivity.class);
        // Emptying UserHelper's cache makes the getters read back from preferences, which proves
        // the clearing was saved.
        restartProcess();
        assertEquals("", UserHelper.get().getToken());
        assertEquals("", UserHelper.get().getMoney());
        assertTrue(host.isFinishing());
        assertTrue(got.isEmpty());
    }

    @Test
    public void localeHeaderUploadAndRawJsonBody() throws Exception {
        // Saved before the screen starts, since Host's client sends the chosen language as
        // x-app-locale.
        LanguageUtil.saveLanguage(app(), "uk");
        Host host = host();
        replies.put("/up", new MockResponse().setBody(OK));
        File png = File.createTempFile("photo", ".png");
        Files.write(png.toPath(), "PNGDATA".getBytes("UTF-8"));
        // The file goes up as a multipart part named file with type image/png.
        host.client().fileHttp(URL + "/up", host, png.getPath(), callback);
        RecordedRequest upload = request("/up");
        assertEquals("uk", upload.getHeader("x-app-locale"));
        assertTrue(upload.getHeader("Content-Type").startsWith("multipart/form-data"));
        String parts = upload.getBody().readUtf8();
        assertTrue(parts.contains("name=\"file\""));
        assertTrue(parts.contains("Content-Type: image/png"));
        assertTrue(parts.contains("PNGDATA"));
        until(() -> got.size() == 1);

        String json = "{\"microStationId\":\"M1\"}";
        // postGoogleHttp sends the string as the body unchanged.
        host.client().postGoogleHttp(URL + "/up", host, json, callback);
        assertEquals(json, request("/up").getBody().readUtf8());
        until(() -> got.size() == 2);
    }

    @Test
    public void messageTranslator() {
        Context context = app();
        // Each known server message maps to its string resource. Any other text maps to the
        // generic error, and null maps to an empty string.
        Object[][] known = {{"系統錯誤", R.string.error_invalid_username_or_password},
                {"verification.code.error", R.string.error_verification_code},
                {"短信验证码已发送,请等待60秒", R.string.error_sms_wait},
                {"当前设备没有可借用的充电宝", R.string.error_device_has_no_powerbank},
                {"当前设备不可使用", R.string.error_device_not_available},
                {"something else", R.string.error}};
        for (Object[] k : known) {
            assertEquals(context.getString((Integer) k[1]), MessageTranslator.translate(context, (String) k[0]));
        }
        assertEquals("", MessageTranslator.translate(context, null));
    }
}
