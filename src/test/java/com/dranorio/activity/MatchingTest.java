package com.dranorio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.dranorio.R;
import com.dranorio.TestSupport;
import com.dranorio.bean.Option;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/** The live PK match over the websocket, against the server's robot or a second player. */
@RunWith(RobolectricTestRunner.class)
public class MatchingTest {
    /** How the player answers a question: by letting the 10 s run out, with a wrong option, or the right one. */
    enum Move { TIMEOUT, WRONG, RIGHT }

    /** Runs the main looper with the clock moving on (timers, animations) until the condition holds. */
    static void play(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The right option's value per question id, from the server's question bank. */
    static Map<Long, String> answers() {
        JsonObject seed = new JsonParser().parse(new InputStreamReader(MatchingTest.class.getResourceAsStream("/seed.json"),
                StandardCharsets.UTF_8)).getAsJsonObject();
        Map<Long, String> m = new HashMap<>();
        for (JsonElement q : seed.getAsJsonObject("social").getAsJsonArray("questions")) {
            m.put(q.getAsJsonObject().get("id").getAsLong(), q.getAsJsonObject().get("answer").getAsString());
        }
        return m;
    }

    /** user10 from the home screen: training tab, personal PK card, the PK image; returns the Matching intent. */
    static Intent matchingIntent() {
        MasterActivity master = TestSupport.home("user10", "pass10x");
        // The home tab stores the user id from its profile answer; Matching connects with it.
        TestSupport.waitUntil(() -> master.getSharedPreferences("USER", Context.MODE_PRIVATE).getLong("User_Id", 0) == 10);
        master.findViewById(R.id.master_tab_train).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView cards = master.findViewById(R.id.recyclerview);
        cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.train_fragment_adapter_linear).performClick();
        PkPersonalActivity pk = Robolectric.buildActivity(PkPersonalActivity.class,
                shadowOf(master).getNextStartedActivity()).setup().get();
        pk.findViewById(R.id.pk_personal_image).performClick();
        return shadowOf(pk).getNextStartedActivity();
    }

    static Matching openMatching() {
        return Robolectric.buildActivity(Matching.class, matchingIntent()).setup().get();
    }

    /** Plays the five questions with the given moves; returns the MatchResult intent that "end" starts. */
    static Intent answer(Matching m, Move... moves) {
        Map<Long, String> right = answers();
        ListView lv = m.findViewById(R.id.lvOption);
        for (int q = 0; q < moves.length; q++) {
            final int shown = q + 1;
            play(() -> lv.isShown() && lv.isEnabled() && lv.getAdapter() != null
                    && TestSupport.screenText(m.getWindow().getDecorView()).contains(shown + "."));
            if (moves[q] == Move.TIMEOUT) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
                assertEquals("时间到！", ShadowToast.getTextOfLatestToast());
            } else {
                for (int i = 0; i < lv.getAdapter().getCount(); i++) {
                    Option o = (Option) lv.getAdapter().getItem(i);
                    if (o.getValue().equals(right.get(o.getQuestionId())) == (moves[q] == Move.RIGHT)) {
                        lv.performItemClick(lv.getChildAt(i), i, i);
                        break;
                    }
                }
                assertTrue(!lv.isEnabled());
            }
        }
        play(() -> m.isFinishing());
        assertEquals("答题结束", ShadowToast.getTextOfLatestToast());
        return shadowOf(m).getNextStartedActivity();
    }

    static String screen(android.app.Activity a) {
        return TestSupport.screenText(a.getWindow().getDecorView());
    }

    @Test
    public void matchAgainstTheRobotIsScoredAgainstTheRightOptions() {
        Matching m = openMatching();
        play(() -> screen(m).contains("陪练小智"));
        // Timed out and wrong answers score nothing, right ones 20; the robot knows 3 of 5.
        Intent result = answer(m, Move.TIMEOUT, Move.WRONG, Move.RIGHT, Move.RIGHT, Move.RIGHT);
        assertEquals(MatchResult.class.getName(), result.getComponent().getClassName());
        MatchResult r = Robolectric.buildActivity(MatchResult.class, result).setup().get();
        TestSupport.waitUntil(() -> screen(r).contains("%"));
        String text = screen(r);
        assertTrue(text, text.contains("棋逢对手") && text.contains("60\n") && text.contains("60%") && text.contains("陪练小智"));
    }

    @Test
    public void opponentLeavingMidMatchShowsOfflineAndTheMatchGoesOn() throws Exception {
        // A second player (demo_user, id 1) waits on the socket first, so user10 is paired with them.
        Intent matching = matchingIntent();
        final CountDownLatch started = new CountDownLatch(1);
        String url = "ws://127.0.0.1:" + TestSupport.server().port() + "/websocket/pk/100/1";
        WebSocket other = new OkHttpClient().newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
            @Override
            public void onMessage(WebSocket ws, String text) {
                if (text.contains("\"start\"")) started.countDown();
            }
        });
        Matching m = Robolectric.buildActivity(Matching.class, matching).setup().get();
        assertTrue(started.await(10, TimeUnit.SECONDS));
        play(() -> screen(m).contains("演示用户"));
        other.close(1000, null);
        play(() -> m.findViewById(R.id.tvOffLine).getVisibility() == View.VISIBLE);
        Intent result = answer(m, Move.RIGHT, Move.RIGHT, Move.RIGHT, Move.RIGHT, Move.RIGHT);
        MatchResult r = Robolectric.buildActivity(MatchResult.class, result).setup().get();
        TestSupport.waitUntil(() -> screen(r).contains("%"));
        assertTrue(screen(r), screen(r).contains("恭喜您，挑战成功") && screen(r).contains("100%"));
    }

    @Test
    public void anUnknownPlayerFailsToMatch() {
        TestSupport.server();
        // No user id stored: the server knows no player 0 and answers "error".
        Matching m = Robolectric.buildActivity(Matching.class).setup().get();
        play(() -> m.isFinishing());
        assertEquals("匹配失败", ShadowToast.getTextOfLatestToast());
    }
}
