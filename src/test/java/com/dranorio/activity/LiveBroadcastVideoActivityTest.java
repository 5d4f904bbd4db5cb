package com.dranorio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranorio.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** I3 and its tabs: the course/live-room page. */
@RunWith(RobolectricTestRunner.class)
public class LiveBroadcastVideoActivityTest {

    /** Clicks the index-th shown TextView under root whose text is exactly text. */
    public static void clickText(View root, String text, int index) {
        View v = findText(root, text, new int[]{index});
        if (v == null) fail("no \"" + text + "\" in\n" + TestSupport.screenText(root));
        v.performClick();
    }

    private static View findText(View v, String text, int[] left) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text) && left[0]-- == 0) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findText(((ViewGroup) v).getChildAt(i), text, left);
                if (f != null) return f;
            }
        }
        return null;
    }

    public static String screen(Activity a) {
        return TestSupport.screenText(a.getWindow().getDecorView());
    }

    public static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? TestSupport.screenText(d.getWindow().getDecorView()) : "";
    }

    /** Opens the course page as the course list does, after logging in as user15. */
    public static LiveBroadcastVideoActivity open(int courseId) {
        TestSupport.home("user15", "pass15x");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), LiveBroadcastVideoActivity.class).putExtra("courseId", courseId);
        LiveBroadcastVideoActivity page = Robolectric.buildActivity(LiveBroadcastVideoActivity.class, i).setup().get();
        TestSupport.waitUntil(() -> screen(page).contains("主播简介"));
        return page;
    }
}
