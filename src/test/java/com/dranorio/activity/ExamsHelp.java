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
import java.util.Map;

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

    /** Waits until a showing dialog shows text (a push from the server may open another one over it). */
    static View waitDialog(String text) {
        final View[] shown = new View[1];
        TestSupport.waitUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                View v = d.getWindow().getDecorView();
                if (d.isShowing() && TestSupport.screenText(v).contains(text)) shown[0] = v;
            }
            return shown[0] != null;
        });
        return shown[0];
    }

    /**
     * Test-only: sets the user's 积分 and 云币 in the server stand-in's state, as a recharge or
     * sign-in would. Nothing in the app or the stand-in gives balance this way.
     */
    static void setBalance(long userId, int integral, int coin) {
        set(user(userId), "integral", integral);
        set(user(userId), "coin", coin);
    }

    static int integral(long userId) {
        return (int) get(user(userId), "integral");
    }

    private static Object user(long userId) {
        Object state = get(TestSupport.server(), "state");
        for (Object u : (List<?>) get(state, "users")) {
            if ((long) get(u, "id") == userId) return u;
        }
        throw new AssertionError("no user " + userId);
    }

    /**
     * Test-only: sets the user's certificates to isPay 1 paid or 2 pending, as Orders does after a
     * paid or an unpaid order (the billing stand-ins answer unpaid).
     */
    static void certs(long userId, int isPay) {
        try {
            Object certs = get(Class.forName("com.dranorio.stubserver.Exams"), "certs");
            for (Object c : ((Map<?, ?>) certs).values()) {
                if ((long) get(c, "userId") != userId) continue;
                set(c, "isPay", isPay);
                set(c, "tradeNo", "T" + userId);
                set(c, "amount", 5000);
                set(c, "payDeadline", System.currentTimeMillis() + 900000);
            }
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** A field of o, or a static one when o is a Class. */
    private static Field field(Object o, String name) throws NoSuchFieldException {
        Field f = (o instanceof Class ? (Class<?>) o : o.getClass()).getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static Object get(Object o, String name) {
        try {
            return field(o, name).get(o instanceof Class ? null : o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void set(Object o, String name, Object value) {
        try {
            field(o, name).set(o, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
