/*
 * Runs NearbyShopsActivity against canned replies for the store query and checks both the JSON
 * request bodies and the rows shown. The first test passes a position in the start intent and
 * follows a row tap into the store screen and back. The second starts without a position and walks
 * through search, load more and pull to refresh. Helpers wait for the list to reach a size, parse
 * the body sent to the store path and build store records.
 */
package com.priroria.base_order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.priroria.lvdian.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Nearby shops (search, refresh, load more, distance, tap to the shop). */
public class NearbyShopsTest extends AppTest {
    private static final String STORES = "/customer/store/queryStores";

    @Test
    public void shopsNearPositionShowDistanceAndOpenStore() {
        reply(STORES, stores(1, 1));
        // The position travels as strings under "lat" and "log" and arrives in the request
        // unchanged as latitude and longitude, with page 1.
        NearbyShopsActivity list = start(NearbyShopsActivity.class,
                new Intent().putExtra("lat", "50.45").putExtra("log", "30.52"));
        JsonObject sent = body();
        assertEquals(1, sent.get("page").getAsInt());
        assertEquals("50.45", sent.get("latitude").getAsString());
        assertEquals("30.52", sent.get("longitude").getAsString());
        View row = row(list, 0, 1);
        assertEquals("Shop 1", text(row, R.id.tv_name));
        // stores() sends the start time with a full-width colon, yet the row shows "08:00"; dis
        // 1500 shows as "1.5 km".
        assertEquals("08:00 - 22:00", text(row, R.id.tv_time));
        assertEquals("1.5 km", text(row, R.id.tv_jl));
        assertEquals("Available 3", text(row, R.id.tv_kj));
        // Free slots are total minus unUse: 10 - 3 = 7.
        assertEquals("Free slots 7", text(row, R.id.tv_kh));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        row.performClick();
        // The tap opens the store screen for a result with request code 10 and the shop id.
        // Answering with result 888 makes the list finish.
        ShadowActivity.IntentForResult store = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(StoreInformationActivity.class.getName(), store.intent.getComponent().getClassName());
        assertEquals(10, store.requestCode);
        assertEquals("1", store.intent.getStringExtra("storeInfoId"));
        shadowOf(list).receiveResult(store.intent, 888, null);
        assertTrue(list.isFinishing());
    }

    @Test
    public void searchRefreshAndLoadMoreWithoutPosition() throws Exception {
        reply(STORES, stores(1, 1));
        NearbyShopsActivity list = start(NearbyShopsActivity.class, new Intent().putExtras(new Bundle()));
        // With an empty extras bundle no latitude key is sent, and the row's distance block is
        // GONE.
        assertFalse(body().has("latitude"));
        assertEquals(View.GONE, row(list, 0, 1).findViewById(R.id.ll_device_location).getVisibility());

        // Set before the search tap, whose page-1 request gets these 12 shops.
        reply(STORES, stores(1, 12));
        ((TextView) list.findViewById(R.id.title_bar_search_text)).setText("Shop");
        list.findViewById(R.id.title_bar_search_button).performClick();
        JsonObject sent = body();
        assertEquals("Shop", sent.get("name").getAsString());
        assertEquals(1, sent.get("page").getAsInt());
        row(list, 0, 12);

        reply(STORES, stores(13, 2));
        RecyclerView recycler = list.findViewById(R.id.recycler_view);
        // Scrolling far past the end triggers load more: page 2 is requested with the search text
        // kept, and the two shops are appended, 12 + 2 = 14.
        recycler.scrollBy(0, 100000);
        sent = body();
        assertEquals(2, sent.get("page").getAsInt());
        assertEquals("Shop", sent.get("name").getAsString());
        until(() -> recycler.getAdapter().getItemCount() == 14);

        reply(STORES, stores(20, 1));
        // A refresh goes back to page 1 and replaces the list, so shop 20 alone ends up as row 0.
        pull(list.findViewById(R.id.refreshLayout));
        assertEquals(1, body().get("page").getAsInt());
        assertEquals("Shop 20", text(row(list, 0, 1), R.id.tv_name));
    }

    /** The end of a user's pull down: SwipeRefreshLayout tells its listener once its spinner is drawn in. */
    private static void pull(View layout) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** The row at the position once the list holds the given number of shops. */
    private static View row(NearbyShopsActivity list, int position, int count) {
        RecyclerView recycler = list.findViewById(R.id.recycler_view);
        // Waits on both the adapter count and the laid-out children, since a row exists as a child
        // only after layout.
        until(() -> recycler.getAdapter().getItemCount() == count && recycler.getChildCount() > position);
        return recycler.getChildAt(position);
    }

    private JsonObject body() {
        // Parses the request body sent to the store path as a JSON object.
        return JsonParser.parseString(request(STORES).getBody().readUtf8()).getAsJsonObject();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String stores(int first, int count) {
        StringBuilder rows = new StringBuilder();
        for (int i = first; i < first + count; i++) {
            // Shop i gets id "i" and name "Shop i". Every shop has the same hours, dis 1500, total
            // 10 and unUse 3, and a comma goes before each record except the first.
            rows.append(i == first ? "" : ",").append("{\"id\":\"").append(i).append("\",\"name\":\"Shop ").append(i)
                    .append("\",\"startTime\":\"08：00\",\"endTime\":\"22:00\",\"dis\":1500,\"total\":10,\"unUse\":3}");
        }
        return "{\"records\":[" + rows + "]}";
    }
}
