package com.priroria.base_main;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.priroria.base_main.Zxing.CaptureActivitys;
import com.priroria.base_main.activity.MainActivity;
import com.priroria.base_order.NearbyShopsActivity;
import com.priroria.base_order.OrderListActivity;
import com.priroria.base_order.StoreInformationActivity;
import com.priroria.base_order.UserWallerActivity;
import com.priroria.lvdian.AppTest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import ua.naiksoftware.stomp.dto.StompMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main map's shops, rent by scan or QR link, live rent events over STOMP. */
public class MainMapTest extends AppTest {
    private final List<String> pages = new CopyOnWriteArrayList<>();
    private volatile String connectFrame;
    private volatile String subscription;
    private volatile WebSocket socket;
    private final List<WebSocket> closed = new CopyOnWriteArrayList<>();
    private ActivityController<MainActivity> screen;

    private MainActivity main(Intent intent) {
        loggedIn();
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // A device is up for more than a second: the fragment drops a resume within a second of the clock's start.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        screen = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return screen.get();
    }

    private static void position(Activity activity, double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLocationEnabled(true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    private static String shop(String name, double lat, String id) {
        return "{\"latitude\":" + lat + ",\"longitude\":30.52,\"storeName\":\"" + name + "\",\"address\":\"Khreshchatyk 1\","
                + "\"startTime\":\"09：00\",\"endTime\":\"21:00\",\"unUse\":3,\"total\":8,\"storeInfoId\":\"" + id + "\"}";
    }

    private static View marker(Activity activity, String title) {
        ViewGroup map = activity.findViewById(R.id.mapview);
        for (int i = 0; i < map.getChildCount(); i++) {
            if (title.contentEquals(String.valueOf(map.getChildAt(i).getContentDescription()))) {
                return map.getChildAt(i);
            }
        }
        return null;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The latest dialog's message, or "" when it has none. */
    private static String message() {
        Dialog dialog = dialog();
        View view = dialog == null ? null : dialog.findViewById(R.id.tv_order);
        return view == null ? "" : ((TextView) view).getText().toString();
    }

    private static void tap(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    private void validation(int status) {
        reply("/customer/order/validate", "{\"status\":" + status + "}");
    }

    /** Page 1: Cafe One and a shop without a position; page 2: Book Shop; page 3: none. */
    private void pagedShops() {
        Dispatcher byPath = server.getDispatcher();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                if (!request.getPath().startsWith("/customer/store/list?")) {
                    return byPath.dispatch(request);
                }
                String page = request.getRequestUrl().queryParameter("page");
                pages.add(page + "/" + request.getRequestUrl().queryParameter("size"));
                String records = page.equals("1") ? shop("Cafe One", 50.45, "41") + "," + shop("No place", 0, "42")
                        : page.equals("2") ? shop("Book Shop", 50.46, "43") : "";
                return new MockResponse().setBody("{\"statusCode\":200,\"success\":true,\"result\":{\"records\":["
                        + records + "]}}");
            }
        });
    }

    @Test
    public void pagedStoresShowAsMarkersWhoseShopOpensItsInformation() {
        pagedShops();
        MainActivity main = main(new Intent());
        until(() -> marker(main, "Book Shop") != null && pages.size() == 3);
        assertNull(marker(main, "No place"));

        marker(main, "Cafe One").performClick();
        Dialog popup = dialog();
        assertEquals("Cafe One", text(popup, R.id.tv_name));
        assertEquals("Khreshchatyk 1", text(popup, R.id.tv_add));
        assertEquals("09:00 - 21:00", text(popup, R.id.tv_time));
        assertEquals("Available: 3 / Free slots: 5", text(popup, R.id.tv_kz));
        tap(popup, R.id.ll_view);
        assertEquals("41", nextStarted(StoreInformationActivity.class).getStringExtra("storeInfoId"));
        assertEquals("[1/100, 2/100, 3/100]", pages.toString());
    }

    @Test
    public void shopPopupOpensWithoutLocationPermission() {
        pagedShops();
        loggedIn();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        MainActivity main = start(MainActivity.class, new Intent());
        until(() -> marker(main, "Cafe One") != null);
        marker(main, "Cafe One").performClick();
        assertEquals("Cafe One", text(dialog(), R.id.tv_name));
    }

    @Test
    public void locateMeFollowsTheDeviceAndTheShopListGetsThePosition() {
        MainActivity main = main(new Intent());
        click(main, R.id.imv_stores_list);
        assertNull(nextStarted(NearbyShopsActivity.class).getStringExtra("lat"));

        position(main, 50.4, 30.6);
        click(main, R.id.icon_focus);
        click(main, R.id.imv_stores_list);
        Intent list = nextStarted(NearbyShopsActivity.class);
        assertEquals("50.4", list.getStringExtra("lat"));
        assertEquals("30.6", list.getStringExtra("log"));

        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        click(main, R.id.icon_focus);
        assertEquals("Please turn on location", toast());
    }

    @Test
    public void scanRentsAfterValidationOrShowsWhyNot() {
        MainActivity main = main(new Intent());
        ShadowActivity shadow = shadowOf(main);
        validation(1);
        reply("/customer/order/powerbank", "true");
        click(main, R.id.icon_scan);
        until(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult scan = shadow.getNextStartedActivityForResult();
        assertEquals(CaptureActivitys.class.getName(), scan.intent.getComponent().getClassName());
        shadow.receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "https://x.example/mp/SN123"));
        assertEquals("{\"deviceSn\":\"SN123\"}", request("/customer/order/powerbank").getBody().readUtf8());

        validation(2);
        click(main, R.id.icon_scan);
        until(() -> "Please add a payment card before renting".equals(message()));
        tap(dialog(), R.id.bt_leasing);
        nextStarted(UserWallerActivity.class);

        validation(4);
        click(main, R.id.icon_scan);
        until(() -> "You already have a power bank in use".equals(message()));

        validation(3);
        reply("/customer/order/pay-debt", "false");
        click(main, R.id.icon_scan);
        until(() -> dialog().findViewById(R.id.btn_pay) != null);
        assertEquals("You have an unpaid order", message());
        tap(dialog(), R.id.btn_pay);
        request("/customer/order/pay-debt");
        until(() -> "The debt could not be paid".equals(message()));

        replies.put("/customer/order/validate", new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST));
        click(main, R.id.icon_scan);
        until(() -> "The request failed, please try again".equals(message()));
    }

    @Test
    public void launchLinkRentsItsDeviceAfterValidation() {
        validation(1);
        reply("/customer/order/powerbank", "true");
        main(new Intent().putExtra(ARouter.RAW_URI, "https://qr.example/mp/SN9"));
        assertEquals("{\"deviceSn\":\"SN9\"}", request("/customer/order/powerbank").getBody().readUtf8());
    }

    /** Receives what the main screen posts on EventBus. */
    public static class Events {
        final List<String> payloads = new CopyOnWriteArrayList<>();

        @Subscribe
        public void on(StompMessage message) {
            payloads.add(message.getPayload());
        }
    }

    private void rentEvent(String type, boolean success) {
        socket.send("MESSAGE\ndestination:/user/queue/rent\nsubscription:" + subscription + "\nmessage-id:1\n\n"
                + "{\"type\":\"" + type + "\",\"success\":" + success + "}\u0000");
    }

    @Test
    public void rentEventsOverStompReachTheUserAndEventBus() {
        replies.put("/rent-socket2", new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                if (text.startsWith("CONNECT\n")) {
                    connectFrame = text;
                    webSocket.send("CONNECTED\nversion:1.2\nheart-beat:0,0\n\n\u0000");
                } else if (text.startsWith("SUBSCRIBE\n")) {
                    subscription = text.replaceAll("(?s).*\nid:([^\n]*)\n.*", "$1");
                    socket = webSocket;
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                closed.add(webSocket);
                webSocket.close(1000, null);
            }
        }));
        Events events = new Events();
        EventBus.getDefault().register(events);
        main(new Intent());
        until(() -> socket != null);
        assertTrue(connectFrame, connectFrame.contains("\ntoken:token-1\n"));

        rentEvent("RENT", true);
        nextStarted(OrderListActivity.class);
        rentEvent("RENT_SUCCESS", true);
        until(() -> "Lease successful, take your power bank".equals(message()));
        rentEvent("RETURN_BANK", true);
        until(() -> "The power bank has been returned".equals(message()));
        rentEvent("JKOS_PAY", true);
        until(() -> "Payment successful".equals(toast()));
        rentEvent("DIRECT_PAY", false);
        until(() -> "Payment failed".equals(toast()));
        rentEvent("GOOGLE_PAY", true);
        until(() -> "Payment successful".equals(toast()));
        until(() -> events.payloads.size() == 6);
        assertEquals("{\"type\":\"GOOGLE_PAY\",\"success\":true}", events.payloads.get(5));

        // The server ends the session: the screen connects again and still hears its events.
        WebSocket first = socket;
        first.close(1000, "restart");
        until(() -> socket != first);
        rentEvent("RENT", true);
        nextStarted(OrderListActivity.class);

        // The main screen goes: its socket closes.
        screen.pause().stop().destroy();
        until(() -> closed.contains(socket));
    }
}
