/*
 * Runs the AppSession test class through JUnit as a command-line program, passes an optional first
 * argument on as the start property, prints each failure's trace and a one-line result, then exits
 * with 0 on success and 1 on failure.
 */
package com.zenvetia.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Command-line start: mvn -q test-compile exec:java [-Dstart=NAME], or java -cp ... RunApp [NAME].
 * NAME picks what starts under Robolectric (see AppSession); without it the default screen.
 */
public final class RunApp {
    public static void main(String[] args) {
        // same setting surefire gets through its argLine
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // Only the first argument is used; with none the property is not touched here, so a
        // -Dstart value given to the JVM still applies.
        if (args.length > 0) {
            System.setProperty(AppSession.START_PROPERTY, args[0]);
        }
        Result result = new JUnitCore().run(AppSession.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.out.println(result.wasSuccessful() ? "ran OK in " + result.getRunTime() + " ms" : "start FAILED");
        // Robolectric's main thread is not a daemon: without exit the JVM waits forever
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
