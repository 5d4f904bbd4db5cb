/*
 * Reaches LiveBroadcastSearchActivity through the live tab's search view and types a query, then
 * polls the screen text because results arrive from the server. One test checks both result lists,
 * the extras on the intents their first rows start, the reservation detail page and the payment
 * intent its buy view starts. The other test checks the nothing-found view. tearDown reuses the
 * course page test's cleanup, so requests still running land before the next test.
 */
package com.dranorio.activity;

import static com.dranorio.activity.CurrentlyLiveBroadcastActivityTest.next;
import static com.dranorio.activity.LiveBroadcastVideoActivityTest.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.dranorio.R;
import com.dranorio.TestSupport;
import com.dranorio.fragment.LiveBroadcastFragmentTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Search live rooms and reservations, a reservation's detail and booking. */
@RunWith(RobolectricTestRunner.class)
public class LiveBroadcastSearchActivityTest {

    @After
    public void tearDown() {
        LiveBroadcastVideoActivityTest.closePages();
    }

    static LiveBroadcastSearchActivity search() {
        MasterActivity master = LiveBroadcastFragmentTest.liveTab();
        master.findViewById(R.id.rl_search).performClick();
        // next takes the intent that the search click queued, so the activity is built with the
        // same extras the app would pass.
        return Robolectric.buildActivity(LiveBroadcastSearchActivity.class, next(master)).setup().get();
    }

    @Test
    public void findsRoomsAndReservationsAndBooksOne() {
        LiveBroadcastSearchActivity s = search();
        ((EditText) s.findViewById(R.id.et_search)).setText("赵雪");
        RecyclerView online = s.findViewById(R.id.recycler_view_being_live_broadcast);
        RecyclerView reserves = s.findViewById(R.id.recycler_view);
        TestSupport.waitUntil(() -> screen(s).contains("面试技巧全解析\n赵雪") && screen(s).contains("群面技巧\n赵雪"));

        online.getChildAt(0).performClick();
        // The live row carries courseId as an int and the reservation row carries id as an int;
        // the payment intent later carries that same reservation id as a String, with price as an
        // int.
        assertEquals(5, next(s).getIntExtra("courseId", 0));
        reserves.getChildAt(0).performClick();
        Intent detail = next(s);
        assertEquals(2, detail.getIntExtra("id", 0));

        PreListDetailActivity d = Robolectric.buildActivity(PreListDetailActivity.class, detail).setup().get();
        TestSupport.waitUntil(() -> screen(d).contains("群面技巧（预约）"));
        String page = screen(d);
        assertTrue(page, page.contains("赵雪") && page.contains("2026-12-28 19:30") && page.contains("5元") && page.contains("预 约"));
        d.findViewById(R.id.ll_buy).performClick();
        Intent pay = next(d);
        assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("2", pay.getStringExtra("id"));
        assertEquals(5, pay.getIntExtra("price", 0));
    }

    @Test
    public void noMatchShowsNothingFound() {
        LiveBroadcastSearchActivity s = search();
        ((EditText) s.findViewById(R.id.et_search)).setText("天文");
        // A query with no match shows tv_no_search and hides ll_02.
        TestSupport.waitUntil(() -> s.findViewById(R.id.tv_no_search).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, s.findViewById(R.id.ll_02).getVisibility());
    }
}
