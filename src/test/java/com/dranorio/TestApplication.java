package com.dranorio;

import com.dranorio.activity.MyApplication;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Method;

/**
 * The app's application as robolectric.properties has the tests run it: it counts the app's
 * background work from its start, and at the end of each test it waits for the replies still on
 * their way, so that none of them runs in the next test's start.
 */
public class TestApplication extends MyApplication implements TestLifecycleApplication {
    @Override
    public void onCreate() {
        TestSupport.countBackgroundWork();
        super.onCreate();
    }

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        TestSupport.settle();
    }
}
