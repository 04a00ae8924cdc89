package com.obretra.liveshow;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obretra.liveshow.util.IntentAddress;

import java.util.function.BooleanSupplier;

import backend.Backend;

/** Starts the backend replacement once per JVM and points the app at it; waits on the main looper. */
public final class TestSupport {

	private static Backend backend;

	public static synchronized Backend backend() {
		if (backend == null) {
			try {
				backend = Backend.start(0, 0);
			} catch (java.io.IOException e) {
				throw new AssertionError(e);
			}
		}
		IntentAddress.ip = "http://127.0.0.1";
		IntentAddress.port = String.valueOf(backend.httpPort());
		IntentAddress.API_PATH = IntentAddress.ip + ":" + IntentAddress.port;
		return backend;
	}

	/** Runs the main looper until the condition holds (answers arrive from worker threads). */
	public static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
