package com.priroria.lvdian;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cloudipsp.android.Cloudipsp;
import com.priroria.commonlib.utils.UserHelper;

import server.BackendServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.Protocol;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's Robolectric tests: the app starts from its manifest (Application, ARouter), a
 * MockWebServer answers https on 127.0.0.1:8081 (where the hosts line maps the backend's names) by
 * path with the backend's certificate, which the host trusts (as run.sh does), and helpers run the
 * main looper while replies come in and follow the screens the app opens.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTest {
    static {
        // Set in a static block so the store is in place before any https connection loads the
        // default trust managers.
        System.setProperty("javax.net.ssl.trustStore", "target/backend-trust.p12");
        System.setProperty("javax.net.ssl.trustStorePassword", BackendServer.KEYSTORE_PASSWORD);
    }

    protected final MockWebServer server = new MockWebServer();
    /** Replies by path (without the query); a path with no reply answers HTTP 404. */
    protected final Map<String, MockResponse> replies = new HashMap<>();

    /** The host installs the app signed, as a device does (LoginActivity reads its signature). */
    static void installSigned() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("30820122")};
    }

    @Before
    public void startServer() throws Exception {
        installSigned();
        // Every test starts with an empty UserHelper cache; stored preferences carry over.
        restartProcess();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Looked up by path only; a query string does not change the reply.
                MockResponse reply = replies.get(request.getRequestUrl().encodedPath());
                return reply != null ? reply : new MockResponse().setResponseCode(404);
            }
        });
        server.useHttps(BackendServer.tls(BackendServer.KEYSTORE), false);
        // HTTP/1.1, so that a reply's socket policy drops the request's own connection.
        server.setProtocols(Collections.singletonList(Protocol.HTTP_1_1));
        // A fixed address and port, since the app's backend names resolve here; two servers cannot
        // run at once.
        server.start(InetAddress.getByName("127.0.0.1"), 8081);
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
        // ARouter's destroy takes effect only in debug mode, so debug is switched on first. The
        // next test's app sets ARouter up again.
        ARouter.openDebug();
        ARouter.getInstance().destroy();
        // Screens of this test stay registered on the default EventBus; the next test gets a new one.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // Card approval goes back to off for the next test.
        Cloudipsp.setApproveForTesting(false);
    }

    /** The app's process starts anew: UserHelper's cache is empty, the preferences stay. */
    protected static void restartProcess() throws Exception {
        // Replaces the cached user info with an empty one, so getters read the stored preferences
        // again.
        Field info = UserHelper.class.getDeclaredField("mUserInfo");
        info.setAccessible(true);
        info.set(UserHelper.get(), new UserHelper.UserInfo());
    }

    protected Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Answers the path with {statusCode, msg, success, result} where result is the given JSON. */
    protected void reply(String path, int statusCode, String resultJson) {
        // success is true only for statusCode 200, and msg is always "m".
        replies.put(path, new MockResponse().setBody("{\"statusCode\":" + statusCode + ",\"msg\":\"m\",\"success\":"
                + (statusCode == 200) + ",\"result\":" + resultJson + "}"));
    }

    protected void reply(String path, String resultJson) {
        reply(path, 200, resultJson);
    }

    protected void loggedIn() {
        UserHelper.get().saveToken("token-1");
        UserHelper.get().saveFirstLanding("1");
    }

    /** Runs the main looper until the condition holds (replies arrive on other threads). */
    protected static void until(BooleanSupplier condition) {
        // Gives up after eight seconds. The looper is idled before each check, so a condition
        // already met costs one idle.
        long end = System.currentTimeMillis() + 8000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the looper until the server got a request for the path; returns the first such request. */
    protected RecordedRequest request(String path) {
        RecordedRequest[] found = new RecordedRequest[1];
        until(() -> {
            try {
                RecordedRequest r;
                // The zero timeout does not block. Requests for other paths are taken and dropped,
                // so a later request() will not see them.
                while (found[0] == null && (r = server.takeRequest(0, TimeUnit.SECONDS)) != null) {
                    found[0] = path.equals(r.getRequestUrl().encodedPath()) ? r : null;
                }
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The next activity the app started (by ARouter or an Intent), asserted to be of the class. */
    protected Intent nextStarted(Class<? extends Activity> expected) {
        Intent[] intent = new Intent[1];
        // Takes the started intent off the queue, so each one is seen once.
        until(() -> (intent[0] = shadowOf(app()).getNextStartedActivity()) != null);
        assertNotNull(intent[0].getComponent());
        assertEquals(expected.getName(), intent[0].getComponent().getClassName());
        return intent[0];
    }

    /** Starts the next started activity, asserted to be of the class, as the system would. */
    protected <T extends Activity> T open(Class<T> expected) {
        return Robolectric.buildActivity(expected, nextStarted(expected)).setup().get();
    }

    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** A user's tap, a while after the last one (the screens drop taps within a second). */
    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        // Waits past the screens' one-second tap guard, then idles so the tap's work runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String toast() {
        // Idles first so a toast posted to the looper has been shown.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    protected static android.app.Dialog dialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }
}
