/*
 * Checks the store information screen, including its scan button, and the promo code screen
 * against canned replies. A MainScreen subscriber on the default EventBus records the string
 * events that the store screen posts.
 */
package com.priroria.base_order;

import android.content.Intent;
import android.widget.EditText;

import com.priroria.lvdian.AppTest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Store information and its scan action; coupons and promo code. */
public class StoreAndPromoTest extends AppTest {

    /** Stands for the main screen's fragment, which opens the scanner on "0". */
    public static class MainScreen {
        /**
         * Every String event received while registered, in order of delivery.
         */
        final List<String> events = new ArrayList<>();

        @Subscribe
        public void onEventMainThread(String event) {
            events.add(event);
        }
    }

    @Test
    public void storeInformationShowsShopAndScanHandsOverToMainScreen() {
        // The start time has a full-width colon, yet the screen shows "08:00 - 22:00".
        reply("/customer/store/detail", "{\"storeName\":\"Shop 7\",\"address\":\"Khreshchatyk 1\","
                + "\"startTime\":\"08：00\",\"endTime\":\"22:00\",\"latitude\":50.45,\"longitude\":30.52,"
                + "\"total\":10,\"unUse\":4}");
        StoreInformationActivity store = start(StoreInformationActivity.class,
                new Intent().putExtra("storeInfoId", "7"));
        // The store id from the intent is sent as the storeInfoId query parameter.
        assertEquals("7", request("/customer/store/detail").getRequestUrl().queryParameter("storeInfoId"));
        until(() -> "Shop 7".equals(text(store, R.id.tv_name)));
        assertEquals("Khreshchatyk 1", text(store, R.id.tv_address));
        assertEquals("Opening hours: 08:00 - 22:00", text(store, R.id.tv_time));
        assertEquals("Available: 4", text(store, R.id.tv_kj));
        // Free slots are total minus unUse: 10 - 4 = 6.
        assertEquals("Free slots: 6", text(store, R.id.tv_kh));

        MainScreen main = new MainScreen();
        EventBus.getDefault().register(main);
        // Scan posts the string "0" once, sets result code 888 and finishes the store screen.
        click(store, R.id.bt_scan);
        assertEquals("[0]", main.events.toString());
        assertEquals(888, shadowOf(store).getResultCode());
        assertTrue(store.isFinishing());
    }

    @Test
    public void promoCodeShowsMinutesAndAppliesCode() {
        // promoMinutes replies with a JSON string and totalFreeMinutes with a bare number, and
        // each shows in its own text. An apply reply of null still counts as success.
        reply("/customer/promocode/promoMinutes", "\"25\"");
        reply("/customer/promocode/totalFreeMinutes", "40");
        reply("/customer/promocode/apply", "null");
        PromoCodeActivity promo = start(PromoCodeActivity.class,
                new Intent().putExtra("title", "Coupons").putExtra("type", "1"));
        assertEquals("Coupons", text(promo, R.id.title_bar_title));
        until(() -> "25 min".equals(text(promo, R.id.tv_free_minutes))
                && "Free minutes granted in total: 40".equals(text(promo, R.id.tv_total_minutes)));

        click(promo, R.id.bt_apply);
        // An empty field is refused with a toast.
        assertEquals("Please enter a promo code", toast());
        ((EditText) promo.findViewById(R.id.ed_promo_code)).setText(" SPRING ");
        // The spaces around the code are trimmed before it is sent as {"code":"SPRING"}, and the
        // field is cleared after success.
        click(promo, R.id.bt_apply);
        RecordedRequest apply = request("/customer/promocode/apply");
        assertEquals("{\"code\":\"SPRING\"}", apply.getBody().readUtf8());
        until(() -> "The promo code has been applied".equals(toast()));
        assertEquals("", text(promo, R.id.ed_promo_code));
    }
}
