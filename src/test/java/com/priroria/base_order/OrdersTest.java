/*
 * Exercises the order list, order details and payment screens against canned replies for the list,
 * free-minutes and detail paths. The list test checks paging, the two-column grid and which screen
 * a tap opens for each order status. The other tests cover the empty list, the free-minutes panel
 * and its countdown, detail fields for done and in-use orders, offline and unknown-order errors,
 * and the choice of payment method. Payment results arrive as STOMP messages posted on the default
 * EventBus.
 */
package com.priroria.base_order;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priroria.lvdian.AppTest;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;

import ua.naiksoftware.stomp.dto.StompMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Order list with free minutes, order details, paying an order. */
public class OrdersTest extends AppTest {
    private static final String LIST = "/customer/order/list";
    private static final String MINUTES = "/customer/promocode/promoMinutes";
    private static final String DETAIL = "/customer/order/detail";

    @Test
    public void orderListPagesAndOpensDetailsOrPayment() {
        // The free minutes come back as a JSON string, "30", and show as "30 free minutes".
        reply(MINUTES, "\"30\"");
        reply(LIST, orders(1, 12, "PENDING_PAYMENT", "DONE"));
        OrderListActivity list = start(OrderListActivity.class, new Intent());
        assertEquals("1", request(LIST).getRequestUrl().queryParameter("page"));
        RecyclerView recycler = list.findViewById(R.id.recycler_view);
        // The orders are laid out two per row.
        assertEquals(2, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        until(() -> recycler.getChildCount() > 1 && "30 free minutes".equals(text(list, R.id.txv_your_free_minutes_value)));
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll_free_minutes).getVisibility());

        // The first order is PENDING_PAYMENT and opens PayActivity; the second is DONE and opens
        // OrderDetailsActivity. Both pass the order sn as "id".
        tap(recycler, 0);
        assertEquals("S1", nextStarted(PayActivity.class).getStringExtra("id"));
        tap(recycler, 1);
        assertEquals("S2", nextStarted(OrderDetailsActivity.class).getStringExtra("id"));

        // Scrolling past the 12 rows asks for page 2 and appends two orders, 12 + 2 = 14.
        reply(LIST, orders(13, 2, "DONE", "DONE"));
        recycler.scrollBy(0, 100000);
        assertEquals("2", request(LIST).getRequestUrl().queryParameter("page"));
        until(() -> recycler.getAdapter().getItemCount() == 14);
    }

    @Test
    public void emptyListAndFreeMinutesPanel() {
        reply(MINUTES, "\"0\"");
        reply(LIST, "{\"records\":[]}");
        // Built through a controller rather than start() so the same activity can be paused and
        // resumed.
        ActivityController<OrderListActivity> controller = Robolectric.buildActivity(OrderListActivity.class).setup();
        OrderListActivity list = controller.get();
        View empty = list.findViewById(R.id.empty_view);
        until(() -> empty.getVisibility() == View.VISIBLE);
        reply(LIST, orders(1, 1, "DONE", "DONE"));
        // After the resume the one-order reply is shown, which hides the empty view; 0 free
        // minutes keeps the panel hidden.
        controller.pause().resume();
        until(() -> empty.getVisibility() == View.GONE);
        assertEquals(View.GONE, list.findViewById(R.id.ll_free_minutes).getVisibility());

        // 5 free minutes and an order in use for 55 s: the panel counts down from about 4:05.
        reply(MINUTES, "\"5\"");
        // 5 minutes is 300 s, and 300 - 55 = 245 s, shown as 4:05. The pattern also accepts
        // seconds down to 4:00, to allow for time passing before the check.
        reply(LIST, "{\"records\":[{\"sn\":\"S9\",\"status\":\"USING\",\"createTime\":\"" + ago(55) + "\"}]}");
        OrderListActivity counting = start(OrderListActivity.class, new Intent());
        until(() -> text(counting, R.id.txv_your_free_minutes_value).matches("4:0\\d"));
        assertEquals(View.VISIBLE, counting.findViewById(R.id.ll_free_minutes).getVisibility());
    }

    @Test
    public void orderDetailsOfDoneOrder() {
        reply(DETAIL, detail("DONE", "2024-05-01 10:00:00"));
        OrderDetailsActivity details = start(OrderDetailsActivity.class, new Intent().putExtra("id", "S5"));
        assertEquals("S5", request(DETAIL).getRequestUrl().queryParameter("orderSn"));
        until(() -> "Done".equals(text(details, R.id.txv_order_status)));
        assertEquals("S5", text(details, R.id.txv_order_number_value));
        assertEquals("D100", text(details, R.id.txv_device_sn_value));
        assertEquals("B200", text(details, R.id.txv_powerbank_sn_value));
        assertEquals("Khreshchatyk 1", text(details, R.id.txv_lease_location));
        assertEquals("2024-05-01 10:00:00", text(details, R.id.txv_lease_time));
        assertEquals("Shevchenka 2", text(details, R.id.txv_return_location_value));
        assertEquals("2024-05-01 11:00:00", text(details, R.id.txv_return_time_value));
        assertEquals("45 min", text(details, R.id.txv_usage_time_value));
        assertEquals("15 min", text(details, R.id.txv_discount_value));
        assertEquals("12.50 UAH", text(details, R.id.txv_cost_value));
        assertEquals(View.VISIBLE, details.findViewById(R.id.ll_return_time).getVisibility());
    }

    @Test
    public void orderDetailsWhileInUseAndWithoutNetwork() {
        // In use for 3 minutes with 30 free minutes: the discount is the 3 minutes used so far.
        reply(DETAIL, detail("USING", ago(190)));
        reply(MINUTES, "\"30\"");
        OrderDetailsActivity details = start(OrderDetailsActivity.class, new Intent().putExtra("id", "S5"));
        // ago(190) is 3 min 10 s of use, shown as the whole 3 minutes, which is below the 30 free
        // minutes.
        until(() -> "3 min".equals(text(details, R.id.txv_discount_value)));
        assertEquals("In use", text(details, R.id.txv_order_status));
        // While the order is in use, the return location and time rows stay hidden, even though
        // the reply carries backAddress and completeTime.
        assertEquals(View.GONE, details.findViewById(R.id.ll_return_location).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.ll_return_time).getVisibility());

        ConnectivityManager connectivity = app().getSystemService(ConnectivityManager.class);
        // The current network is kept so it can be put back after the offline case.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the screen shows the offline text in txv_error and hides the
        // detail scroll view.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        OrderDetailsActivity offline = start(OrderDetailsActivity.class, new Intent().putExtra("id", "S5"));
        assertEquals("No internet connection", text(offline, R.id.txv_error));
        assertEquals(View.GONE, offline.findViewById(R.id.scroll_view).getVisibility());

        // A reply without the order (an unknown order number) shows the error text.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        reply(DETAIL, "null");
        OrderDetailsActivity unknown = start(OrderDetailsActivity.class, new Intent().putExtra("id", "S404"));
        until(() -> View.VISIBLE == unknown.findViewById(R.id.txv_error).getVisibility());
        assertEquals(unknown.getString(R.string.error), text(unknown, R.id.txv_error));
        assertEquals(View.GONE, unknown.findViewById(R.id.scroll_view).getVisibility());
    }

    @Test
    public void payShowsOrderAndChoosesMethod() {
        reply(DETAIL, detail("PENDING_PAYMENT", "2024-05-01 10:00:00"));
        PayActivity pay = start(PayActivity.class, new Intent().putExtra("id", "S1"));
        until(() -> "D100".equals(text(pay, R.id.txv_device_sn_value)));
        assertEquals("S1", text(pay, R.id.txv_order_number_value));
        assertEquals("Khreshchatyk 1", text(pay, R.id.txv_lease_location));
        assertEquals("2024-05-01 10:00:00", text(pay, R.id.txv_lease_time));

        // The chosen method decides what confirm does. Google only toasts, while Visa opens
        // EditCardActivity for a result with request code 0x42.
        click(pay, R.id.ll_google);
        click(pay, R.id.bt_confirm);
        assertEquals("In development...", toast());
        click(pay, R.id.ll_visa);
        click(pay, R.id.bt_confirm);
        ShadowActivity.IntentForResult card = shadowOf(pay).getNextStartedActivityForResult();
        assertEquals(EditCardActivity.class.getName(), card.intent.getComponent().getClassName());
        assertEquals(0x42, card.requestCode);
    }

    @Test
    public void payResultsFromStomp() {
        // No detail reply is set here; only the screen's reaction to payment messages is checked.
        PayActivity pay = start(PayActivity.class, new Intent().putExtra("id", "S1"));
        // A failed payment toasts and leaves the screen open. A successful GOOGLE_PAY opens the
        // details for the same id and finishes the screen.
        post("DIRECT_PAY", false);
        assertEquals("Payment failed", toast());
        assertFalse(pay.isFinishing());
        post("GOOGLE_PAY", true);
        assertEquals("S1", nextStarted(OrderDetailsActivity.class).getStringExtra("id"));
        assertTrue(pay.isFinishing());

        PayActivity direct = start(PayActivity.class, new Intent().putExtra("id", "S2"));
        // A successful DIRECT_PAY also finishes the screen.
        post("DIRECT_PAY", true);
        assertTrue(direct.isFinishing());
    }

    private static void post(String type, boolean success) {
        // The message body carries the payment type and success flag as JSON. Idling the main
        // looper runs whatever the post queued there before the caller asserts.
        EventBus.getDefault().post(new StompMessage("MESSAGE", new ArrayList<>(),
                "{\"type\":\"" + type + "\",\"success\":" + success + "}"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(RecyclerView recycler, int position) {
        // The main looper is advanced 1.1 s before each tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        recycler.getChildAt(position).performClick();
    }

    private static String ago(int seconds) {
        // Formats a time the given number of seconds ago. The multiplication is done as a long,
        // and the pattern drops milliseconds.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - seconds * 1000L));
    }

    private static String detail(String status, String createTime) {
        // One detail record in which only orderStatus and createTime vary. usingTime 45,
        // freeMinutes 15 and money 12.50 come back in the details tests as "45 min", "15 min" and
        // "12.50 UAH".
        return "{\"orderStatus\":\"" + status + "\",\"deviceSn\":\"D100\",\"bankSn\":\"B200\",\"createTime\":\""
                + createTime + "\",\"completeTime\":\"2024-05-01 11:00:00\",\"usingTime\":\"45\",\"money\":\"12.50\","
                + "\"backAddress\":\"Shevchenka 2\",\"freeMinutes\":15,\"orderStoreSnapshot\":{\"address\":\"Khreshchatyk 1\"}}";
    }

    /** Orders S{first}.. ; the first has the first status, the others the second. */
    private static String orders(int first, int count, String firstStatus, String status) {
        StringBuilder rows = new StringBuilder();
        for (int i = first; i < first + count; i++) {
            // Every order shares the same createTime, storeName and money; only sn and status
            // change.
            rows.append(i == first ? "" : ",").append("{\"sn\":\"S").append(i).append("\",\"status\":\"")
                    .append(i == first ? firstStatus : status).append("\",\"createTime\":\"2024-05-01 10:00:00\","
                    + "\"storeName\":\"Shop\",\"money\":\"10\"}");
        }
        return "{\"records\":[" + rows + "]}";
    }
}
