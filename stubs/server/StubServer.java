// Stands in for the app's backend server: HTTP on 127.0.0.1 for the framed protocol, uploaded files, pages and third-party sign-in.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.vellano.tao.util.DES3Utils;
import com.vellano.tao.util.MD5;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {

	private final HttpServer http;
	private final Backend backend;

	private StubServer(HttpServer http) throws Exception {
		this.http = http;
		backend = new Backend(url());
		http.createContext("/", this::serve);
		http.start();
	}

	/** Starts on 127.0.0.1:port (0 = any free port). */
	public static StubServer start(int port) throws Exception {
		return new StubServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
	}

	public static void main(String[] args) throws Exception {
		System.out.println("server at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).endpoint());
	}

	/** Base URL, e.g. http://127.0.0.1:8080 */
	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	/** The protocol URL, the value for the system property taojia.server */
	public String endpoint() {
		return url() + "/app/enter.htm";
	}

	/** The last SMS validation code sent to phone, or null. */
	public synchronized String lastCode(String phone) {
		return backend.lastCode(phone);
	}

	public void stop() {
		http.stop(0);
	}

	private void serve(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getPath(), token;
		Map<String, String> q = new HashMap<>();
		if (x.getRequestURI().getQuery() != null)
			for (String kv : x.getRequestURI().getQuery().split("&"))
				q.put(kv.split("=", 2)[0], kv.contains("=") ? kv.split("=", 2)[1] : "");
		byte[] out = null;
		int code = 200;
		synchronized (this) {
			try {
				if (path.equals("/app/enter.htm"))
					out = enter(x.getRequestBody().readAllBytes());
				else if (path.equals("/oauth/ok") && (token = backend.grant(q.get("p"), q.get("u"))) != null) {
					x.getResponseHeaders().set("Location", url() + "/oauth/back?" + token);
					code = 302;
					out = new byte[0];
				} else
					out = backend.get(path, q);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (out == null) {
			code = 404;
			out = "not found".getBytes();
		}
		String type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(out));
		x.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream"
				: type.startsWith("text") ? type + "; charset=utf-8" : type);
		x.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
		x.getResponseBody().write(out);
		x.close();
	}

	// request: header[64] (session 0..30, flag LE16 at 32, md5 prefix at 36) ++ parts (enc, LE32 length, payload)
	private byte[] enter(byte[] r) {
		JSONObject reply;
		try {
			ByteBuffer b = ByteBuffer.wrap(r).order(ByteOrder.LITTLE_ENDIAN);
			if (!MD5.getMD5(Arrays.copyOfRange(r, 64, r.length)).startsWith(new String(r, 36, 4, UTF_8)))
				reply = Backend.fail("校验失败");
			else {
				String json = "{}";
				byte[] data = null;
				for (b.position(64); b.hasRemaining();) {
					byte enc = b.get();
					byte[] p = new byte[b.getInt()];
					b.get(p);
					if (enc == 0)
						json = new String(p, UTF_8);
					else if (enc == 1)
						data = new GZIPInputStream(new ByteArrayInputStream(p)).readAllBytes();
					else if (enc == 2)
						json = DES3Utils.decodeByByte(p);
				}
				reply = backend.handle(b.getShort(32) & 0xffff, new String(r, 0, 31, UTF_8).replace("\0", ""),
						new JSONObject(json), data);
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply = Backend.fail("请求无效");
		}
		// reply: status LE16 = 0, enc at 32 = 0, LE32 length at 33, JSON from 37
		byte[] json = reply.toString().getBytes(UTF_8);
		return ByteBuffer.allocate(37 + json.length).order(ByteOrder.LITTLE_ENDIAN).putInt(33, json.length)
				.put(37, json).array();
	}
}
