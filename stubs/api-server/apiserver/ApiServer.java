// Part of the small working replacement of the app's HTTP API (stubs/api-server): the real API at
// http://203.0.113.10/api can't be had. This file: the HTTP server on 127.0.0.1, its routing table,
// request parameters, the {"code","data","message"} envelope, the pictures it draws, the APK of the
// newest version, the upload of rating photos and the SMS gateway stand-in.
package apiserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ApiServer {
	private final HttpServer mServer;
	private final ExecutorService mPool = Executors.newCachedThreadPool();
	private final Map<String, Api> mRoutes = new HashMap<String, Api>();
	private final Map<String, String> mSmsSent = new ConcurrentHashMap<String, String>();
	final Store mStore;

	private ApiServer(int port) throws IOException {
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		String seed = new String(Files.readAllBytes(Paths.get("stubs/api-server/seed.json")), StandardCharsets.UTF_8);
		try {
			mStore = new Store(new JSONObject(seed), "http://127.0.0.1:" + getPort());
		} catch (JSONException e) {
			throw new IOException("stubs/api-server/seed.json: " + e.getMessage());
		}
		SystemApi.routes(this);
		AuthApi.routes(this);
		FoodApi.routes(this);
		ProfileApi.routes(this);
		OrderApi.routes(this);
		FreshApi.routes(this);
		TeaApi.routes(this);
		CleaningApi.routes(this);
		VshopApi.routes(this);
		mServer.createContext("/", this::handle);
		mServer.setExecutor(mPool);
		mServer.start();
	}

	public static ApiServer start(int port) throws IOException {
		return new ApiServer(port);
	}

	public int getPort() {
		return mServer.getAddress().getPort();
	}

	public void stop() {
		mServer.stop(0);
		mPool.shutdownNow();
	}

	/** The last code the SMS gateway stand-in "sent" to this mobile, or null. */
	public String lastSmsCode(String mobile) {
		return mSmsSent.get(mobile);
	}

	/**
	 * Only records the code and prints it to standard output; unlike a real SMS gateway, it sends
	 * no text message, so a client reads the code back through lastSmsCode.
	 */
	void sendSms(String mobile, String code) {
		mSmsSent.put(mobile, code);
		System.out.println("SMS to " + mobile + ": " + code);
	}

	/** Registers a handler for a path under /api; a last segment {id} takes any value. */
	void route(String path, Api api) {
		mRoutes.put(path, api);
	}

	public static void main(String[] args) throws IOException {
		ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
		System.out.println("api server on http://127.0.0.1:" + s.getPort());
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath();
			Req r = new Req(this, ex.getRequestMethod(), path, params(ex));
			if (path.startsWith("/api/")) {
				api(ex, r);
			} else if (path.startsWith("/img/") && path.endsWith(".png")) {
				send(ex, 200, "image/png", png(path.substring(5, path.length() - 4)));
			} else if (path.startsWith("/upload/") && mStore.uploads.containsKey(r.id)) {
				send(ex, 200, "image/jpeg", mStore.uploads.get(r.id));
			} else if (path.startsWith("/apk/") && SystemApi.apk(mStore, r.id) != null) {
				send(ex, 200, "application/vnd.android.package-archive", SystemApi.apk(mStore, r.id));
			} else if (path.equals("/console/ajax/upfile")) {
				send(ex, 200, "application/json; charset=UTF-8", upload(ex).toString().getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/lord/")) {
				String html;
				synchronized (mStore) {
					html = ProfileApi.lordPage(r);
				}
				send(ex, 200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private void api(HttpExchange ex, Req r) throws IOException, JSONException {
		String path = r.path.substring(4);
		Api api = mRoutes.get(path);
		if (api == null) {
			api = mRoutes.get(path.substring(0, path.lastIndexOf('/')) + "/{id}");
		}
		JSONObject reply = new JSONObject();
		int status = 200;
		if (api == null) {
			status = 404;
			reply.put("code", 404).put("message", "接口不存在");
		} else {
			synchronized (mStore) {
				try {
					Object data = api.call(r);
					reply.put("code", 0).put("message", "成功").put("data", data);
				} catch (Fail f) {
					reply.put("code", f.code).put("message", f.getMessage());
				} catch (JSONException | NumberFormatException e) {
					reply.put("code", 400).put("message", "参数错误");
				} catch (Exception e) {
					e.printStackTrace();
					status = 500;
					reply.put("code", 500).put("message", "服务器错误");
				}
			}
		}
		if (reply.getInt("code") != 0) {
			System.out.println("api " + r.method + " " + r.path + " " + r.p + " -> " + reply);
		}
		send(ex, status, "application/json; charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		form(ex.getRequestURI().getRawQuery(), p);
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type == null || !type.contains("multipart")) {
			form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
		}
		return p;
	}

	private static void form(String s, Map<String, String> p) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
			p.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
	}

	/** A multipart body with the file in the field "upfile": keeps it and answers its id. */
	private JSONObject upload(HttpExchange ex) throws IOException, JSONException {
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		int b = type.indexOf("boundary=");
		if (b >= 0) {
			String boundary = "--" + type.substring(b + 9).replace("\"", "").trim();
			String[] parts = body.split(java.util.regex.Pattern.quote(boundary));
			for (String part : parts) {
				int head = part.indexOf("\r\n\r\n");
				if (head > 0 && part.substring(0, head).contains("name=\"upfile\"") && part.endsWith("\r\n")) {
					byte[] file = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
					synchronized (mStore) {
						String id = String.valueOf(mStore.nextId());
						mStore.uploads.put(id, file);
						return new JSONObject().put("code", 0).put("id", id).put("message", "上传成功");
					}
				}
			}
		}
		return new JSONObject().put("code", 400).put("message", "没有收到图片");
	}

	/** A 48x48 PNG of one colour taken from the name. */
	static byte[] png(String name) throws IOException {
		int h = name.hashCode();
		byte[] rgb = { (byte) (60 + (h & 0x9f)), (byte) (60 + ((h >> 8) & 0x9f)), (byte) (60 + ((h >> 16) & 0x9f)) };
		ByteArrayOutputStream pixels = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
			for (int y = 0; y < 48; y++) {
				z.write(0);
				for (int x = 0; x < 48; x++) {
					z.write(rgb);
				}
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", new byte[] { 0, 0, 0, 48, 0, 0, 0, 48, 8, 2, 0, 0, 0 });
		chunk(out, "IDAT", pixels.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		DataOutputStream d = new DataOutputStream(out);
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		d.writeInt(data.length);
		d.write(t);
		d.write(data);
		d.writeInt((int) crc.getValue());
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
