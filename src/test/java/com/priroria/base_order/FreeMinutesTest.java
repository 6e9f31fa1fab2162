/*
 * Checks FreeMinutesResolver and FreeMinCountDownTimer without any screen. The resolver gets one
 * order and a free-minutes string, and each listener call is recorded as a string. The timer's
 * onTick is called with chosen remaining times to check the text it formats.
 */
package com.priroria.base_order;

import com.google.gson.Gson;
import com.priroria.base_order.Bean.OrderListBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The order list's rules: free minutes against the order in use, and the countdown's text. */
@RunWith(RobolectricTestRunner.class)
public class FreeMinutesTest {

    @Test
    public void resolverReportsFreeMinutesOrTimeLeft() {
        // Formatted to whole seconds, so the parsed start lies up to a second before the real one.
        String minuteAgo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 60000));
        assertEquals(Arrays.asList("free 30"), resolve("30", "DONE", minuteAgo));
        // An unreadable start time counts as no order in use.
        assertEquals(Arrays.asList("free 5"), resolve("5", "USING", "yesterday"));
        // A non-numeric or negative minute value makes the resolver call neither listener method.
        assertEquals(new ArrayList<String>(), resolve("abc", "DONE", minuteAgo));
        assertEquals(new ArrayList<String>(), resolve("-3", "DONE", minuteAgo));

        // In use for a minute (the time has whole seconds): 5 minutes leave 4 minutes, 40000 leave
        // more than an int holds.
        long left = timeLeft(resolve("5", "USING", minuteAgo));
        // 5 minutes is 300000 ms, and at least 60000 ms in use leaves at most 240000. The lower
        // bound allows 2 s for the cut-off fraction and the test's own run time.
        assertTrue(left + "", left > 238000 && left <= 240000);
        left = timeLeft(resolve("40000", "USING", minuteAgo));
        // 40000 minutes is 2400000000 ms, above Integer.MAX_VALUE of 2147483647, so the value has
        // to travel as a long: 2400000000 - 60000 = 2399940000.
        assertTrue(left + "", left > 2399938000L && left <= 2399940000L);
    }

    @Test
    public void timerShowsTimeLeft() {
        List<String> shown = new ArrayList<>();
        FreeMinCountDownTimer timer = new FreeMinCountDownTimer(10000, 1000) {
            @Override
            void onTickFreeTimeLeft(String timeLeft) {
                shown.add(timeLeft);
            }

            @Override
            public void onFinish() {
                shown.add("finished");
            }
        };
        // 65000 ms gives 1:05; 3725000 ms is 1 h 2 min 5 s, shown as 1:02:05; exactly 3600000 ms
        // gives 1:00:00; 5000 ms gives 0:05. onFinish is never reached because only onTick is
        // called.
        for (long millis : new long[] {65000, 3725000, 3600000, 5000}) {
            timer.onTick(millis);
        }
        assertEquals(Arrays.asList("1:05", "1:02:05", "1:00:00", "0:05"), shown);
    }

    /**
     * Expects exactly one countdown call and returns its millisecond value.
     */
    private static long timeLeft(List<String> told) {
        assertEquals(1, told.size());
        assertTrue(told.get(0), told.get(0).startsWith("countdown "));
        return Long.parseLong(told.get(0).substring("countdown ".length()));
    }

    /** What a resolver tells its listener for these free minutes and one order. */
    private static List<String> resolve(String minutes, String status, String createTime) {
        List<String> told = new ArrayList<>();
        FreeMinutesResolver resolver = new FreeMinutesResolver();
        resolver.setListener(new FreeMinutesResolver.Listener() {
            @Override
            public void onFreeMinValueResolved(int freeMin) {
                told.add("free " + freeMin);
            }

            @Override
            public void onOrderInUseCountingDown(long freeTime) {
                told.add("countdown " + freeTime);
            }
        });
        // The order list is fed before the free minutes, and each listener call becomes "free n"
        // or "countdown ms".
        resolver.orderListRequestComplete(new Gson().fromJson("{\"records\":[{\"status\":\"" + status
                + "\",\"createTime\":\"" + createTime + "\"}]}", OrderListBean.ResultBean.class).getRecords());
        resolver.freeMinRequestComplete(minutes);
        return told;
    }
}
