/*
 * Calls the default uncaught-exception handler, the one in place once Robolectric has created the
 * application, on the test thread with a new exception. It then reads the message and a non-empty
 * time back from CrashInfoStore.
 */
package com.pelvano.student.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelvano.stats.CrashInfoStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** MainApplication's crash handler keeps the time and message of an uncaught exception in CrashInfoStore. */
@RunWith(RobolectricTestRunner.class)
public class CrashRecordTest {

	@Test
	public void anUncaughtExceptionIsRecorded() {
		// The handler is invoked directly instead of throwing, so the test thread keeps running to
		// the asserts.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("lesson list broke"));
		assertEquals("lesson list broke", CrashInfoStore.getInstance().getCrashError());
		assertTrue(CrashInfoStore.getInstance().getCrashTime().length() > 0);
	}
}
