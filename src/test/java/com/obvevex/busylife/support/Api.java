package com.obvevex.busylife.support;

import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import android.os.Looper;

import apiserver.ApiServer;

/** Test support: the API replacement server, started once in-process, and waiting for its replies. */
public final class Api {

	private static ApiServer sServer;

	private Api() {
	}

	/** Starts the server on a free port (once) and points the app at it through busylife.server. */
	public static synchronized ApiServer server() {
		if (sServer == null) {
			try {
				sServer = ApiServer.start(0);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		System.setProperty("busylife.server", "http://127.0.0.1:" + sServer.getPort());
		return sServer;
	}

	/** Runs the main looper until the condition holds (the reply's listener ran), for at most 10 s. */
	public static void until(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("no reply within 10 s");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
