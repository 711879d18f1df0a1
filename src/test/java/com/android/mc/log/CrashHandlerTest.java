/*
 * Checks that a registered CrashHandler passes an uncaught exception on to the default handler
 * that was installed before it. The earlier handler here is a recorder that collects each
 * exception it receives.
 */
package com.android.mc.log;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class CrashHandlerTest {

    @Test
    public void aCrashIsHandedOnToTheHandlerThatWasThereBefore() throws Exception {
        List<Throwable> handedOn = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
        try {
            new CrashHandler().register();
            Thread worker = new Thread(() -> { throw new IllegalStateException("boom"); });
            worker.start();
            // The uncaught handler runs on the worker before that thread ends, and join waits for
            // the end, so the list is filled before the assertion reads it.
            worker.join();
            assertEquals(1, handedOn.size());
        } finally {
            // The default handler is shared by the whole JVM, so the one from before the test is
            // restored even if the assertion fails.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
