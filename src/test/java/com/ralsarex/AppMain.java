package com.ralsarex;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** The start command's entry point: runs the app under Robolectric, its host here (see AppRun). */
public class AppMain {
    public static void main(String[] args) {
        // the host's part: Android's VM reports Dalvik, and Retrofit then calls back on the main looper
        System.setProperty("java.vm.name", "Dalvik");
        Result result = new JUnitCore().run(AppRun.class);
        for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
