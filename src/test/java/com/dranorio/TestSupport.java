package com.dranorio;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.widget.EditText;

import com.dranorio.activity.LoginActivity;
import com.dranorio.activity.MasterActivity;
import com.dranorio.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Scheduler;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import net.tsz.afinal.http.OKHttpManager;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/**
 * Starts the server stand-in at the address the app's setting names, and waits on the main
 * looper for results that come back from the network.
 */
public final class TestSupport {
    private TestSupport() {
    }

    /** The application of the test that last used the server; each test starts from the seed. */
    private static android.app.Application lastTest;

    public static StubServer server() {
        String address = RuntimeEnvironment.getApplication().getString(R.string.server_address);
        try {
            StubServer server = StubServer.start(Integer.parseInt(address.substring(address.indexOf(':') + 1)));
            if (lastTest != RuntimeEnvironment.getApplication()) {
                lastTest = RuntimeEnvironment.getApplication();
                server.reset();
                // and the app starts afresh: the click guard forgets the clicks of the last test
                java.lang.reflect.Field lastClick = com.dranorio.util.CommonFunction.class.getDeclaredField("lastClickTime");
                lastClick.setAccessible(true);
                lastClick.setLong(null, -1000);
            }
            return server;
        } catch (java.io.IOException | ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Logs in on LoginActivity as a user would and opens the home screen that it starts. */
    public static MasterActivity home(String user, String password) {
        server();
        final LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.etAccount_Number)).setText(user);
        ((EditText) login.findViewById(R.id.etPsd)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        waitUntil(() -> login.isFinishing());
        Intent next = shadowOf(login).getNextStartedActivity();
        return Robolectric.buildActivity(MasterActivity.class, next).setup().get();
    }

    /** The tasks that the app's Rx chains run on Schedulers.io() and that have not ended yet. */
    private static final AtomicInteger ioTasks = new AtomicInteger();
    private static final ExecutorService ioThreads = Executors.newCachedThreadPool();
    private static final Scheduler countedIo = Schedulers.from(task -> {
        ioTasks.incrementAndGet();
        ioThreads.execute(() -> {
            try {
                task.run();
            } finally {
                ioTasks.decrementAndGet();
            }
        });
    });

    /** Has Schedulers.io() run its work where settle can tell whether any of it is left. */
    static void countBackgroundWork() {
        RxJavaPlugins.setIoSchedulerHandler(io -> countedIo);
    }

    /**
     * Waits until no call of the app's HTTP client (the one that OKHttpManager and HttpUtils'
     * Retrofit share) and no Rx task on Schedulers.io() is left, running on the main looper the
     * callbacks that they post, and any calls those start, for at most twenty seconds.
     */
    static void settle() {
        long end = System.currentTimeMillis() + 20000;
        try {
            java.lang.reflect.Field field = OKHttpManager.class.getDeclaredField("okHttpClient");
            field.setAccessible(true);
            // MyApplication.onCreate has HttpUtils hand its client to OKHttpManager before any test
            Dispatcher calls = ((OkHttpClient) field.get(OKHttpManager.me())).dispatcher();
            while (true) {
                // what was left before the looper ran has posted its callbacks, and they started nothing
                boolean busy = inFlight(calls);
                shadowOf(Looper.getMainLooper()).idle();
                if (!busy && !inFlight(calls)) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    fail("replies still on their way at the end of the test");
                }
                Thread.sleep(10);
            }
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean inFlight(Dispatcher calls) {
        return ioTasks.get() + calls.runningCallsCount() + calls.queuedCallsCount() > 0;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out");
                }
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The texts of the visible TextViews (buttons and fields too) under a view, one per line. */
    public static String screenText(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence text = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
            if (text != null && text.length() > 0) {
                sb.append(text).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb);
            }
        }
    }
}
