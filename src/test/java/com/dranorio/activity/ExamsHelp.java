package com.dranorio.activity;

import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranorio.TestSupport;
import com.dranorio.stubserver.StubServer;

import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

/** Helpers for the exam tests (issue 11): dialog clicks and the test-only balance grant. */
final class ExamsHelp {
    private ExamsHelp() {
    }

    /** Drops the starts queued so far (the home screen's permission request). */
    static void drainStarts(android.app.Activity a) {
        while (org.robolectric.Shadows.shadowOf(a).getNextStartedActivity() != null) {
            // dropped
        }
    }

    /** Clicks the visible view under root whose text is text. */
    static void click(View root, String text) {
        View v = find(root, text);
        assertNotNull("no \"" + text + "\" in:\n" + TestSupport.screenText(root), v);
        v.performClick();
    }

    static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static View dialogView() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null ? null : d.getWindow().getDecorView();
    }

    /** Waits until the latest dialog shows text. */
    static View waitDialog(String text) {
        TestSupport.waitUntil(() -> dialogView() != null && dialogView().isShown()
                && TestSupport.screenText(dialogView()).contains(text));
        return dialogView();
    }

    /**
     * Test-only: sets the user's 积分 and 云币 in the server stand-in's state, as a recharge or
     * sign-in would. Nothing in the app or the stand-in gives balance this way.
     */
    static void setBalance(long userId, int integral, int coin) {
        try {
            Object state = field(StubServer.class, "state").get(TestSupport.server());
            for (Object u : (List<?>) field(state.getClass(), "users").get(state)) {
                if ((long) field(u.getClass(), "id").get(u) == userId) {
                    field(u.getClass(), "integral").set(u, integral);
                    field(u.getClass(), "coin").set(u, coin);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static int integral(long userId) {
        try {
            Object state = field(StubServer.class, "state").get(TestSupport.server());
            for (Object u : (List<?>) field(state.getClass(), "users").get(state)) {
                if ((long) field(u.getClass(), "id").get(u) == userId) return (int) field(u.getClass(), "integral").get(u);
            }
            throw new AssertionError("no user " + userId);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Test-only: drops the user's certificates in the stand-in, so an exam can be taken afresh. */
    static void clearCertificates(long userId) {
        certs(userId, -1);
    }

    /**
     * Test-only: sets the user's certificates to isPay 1 paid or 2 pending, as Orders does after a
     * paid or an unpaid order (the billing stand-ins answer unpaid); returns how many.
     */
    static int certs(long userId, int isPay) {
        try {
            Class<?> exams = Class.forName("com.dranorio.stubserver.Exams");
            int n = 0;
            for (java.util.Iterator<?> it = ((java.util.Map<?, ?>) field(exams, "certs").get(null)).values().iterator(); it.hasNext(); ) {
                Object c = it.next();
                if ((long) field(c.getClass(), "userId").get(c) != userId) continue;
                n++;
                if (isPay < 0) {
                    it.remove();
                    continue;
                }
                field(c.getClass(), "isPay").set(c, isPay);
                field(c.getClass(), "tradeNo").set(c, "T" + userId);
                field(c.getClass(), "amount").set(c, 5000);
                field(c.getClass(), "payDeadline").set(c, System.currentTimeMillis() + 900000);
            }
            return n;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Field field(Class<?> c, String name) throws NoSuchFieldException {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
