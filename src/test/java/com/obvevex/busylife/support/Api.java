package com.obvevex.busylife.support;

import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import android.os.Looper;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import com.android.volley.RequestQueue;
import com.obvevex.busylife.net.RequestManager;

import apiserver.ApiServer;

/** Test support: the API replacement server, started once in-process, asking it directly, and waiting for its replies. */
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

	/** Runs the action and idles the main looper until n of the requests it sent (n < 0: all) were answered. */
	public static void replies(int n, Runnable action) {
		try {
			RequestManager.getRequestQueue();
		} catch (IllegalStateException e) {
			RequestManager.init(RuntimeEnvironment.getApplication());
		}
		RequestQueue queue = RequestManager.getRequestQueue();
		final int[] done = { 0 };
		RequestQueue.RequestFinishedListener<Object> listener = r -> done[0]++;
		queue.addRequestFinishedListener(listener);
		int before = queue.getSequenceNumber();
		action.run();
		int sent = n >= 0 ? n : queue.getSequenceNumber() - before - 1;
		until(() -> done[0] >= sent);
		queue.removeRequestFinishedListener(listener);
	}

	/** Asks the server as another party would (test set-up, what it holds); the JSON reply, or null for another body. */
	public static JSONObject call(String method, String path, String... params) throws Exception {
		StringBuilder q = new StringBuilder();
		for (int i = 0; i < params.length; i += 2) {
			q.append(i == 0 ? "?" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
		}
		int port = (sServer != null ? sServer : server()).getPort();
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path + q).openConnection();
		c.setRequestMethod(method);
		try (InputStream in = c.getInputStream()) {
			String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			return body.startsWith("{") ? new JSONObject(body) : null;
		}
	}

	/** A GET of an /api path with name/value pairs. */
	public static JSONObject api(String path, String... params) throws Exception {
		return call("GET", "/api" + path, params);
	}
}
