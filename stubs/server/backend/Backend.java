/*
 * Stand-in for the app's back-end servers (the ivhs MsgPort gateway, the ivhs *.action calls, sslk
 * road info and the REST API on port 7809). One in-process HTTP server on a loopback port answers
 * them all; state lives in memory, seeded from data.json or by tests through this Java API.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class Backend {
	public static final String DATA_FILE = "stubs/server/backend/data.json";

	/** Answers one msgType of the MsgPort gateway: the request's "content", the plain reply. */
	public interface MsgHandler {
		JSONObject handle(JSONObject content) throws Exception;
	}

	/** Answers one path (or every path under a prefix that ends in "*"). */
	public interface Handler {
		Reply handle(Request request) throws Exception;
	}

	public static class Request {
		public final String method;
		public final String path;
		/** Query and form fields, URL-decoded as UTF-8; later names win. */
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		public final String body;

		Request(String method, String path, String query, String body, boolean form) {
			this.method = method;
			this.path = path;
			this.body = body;
			parse(query, params);
			if (form) {
				parse(body, params);
			}
		}

		public String param(String name) {
			return params.get(name);
		}

		/** The body as JSON, or an empty object when it isn't. */
		public JSONObject json() {
			try {
				return new JSONObject(body);
			} catch (Exception e) {
				return new JSONObject();
			}
		}
	}

	public static class Reply {
		public final int status;
		public final String body;
		public final byte[] bytes;
		public final String contentType;

		public Reply(int status, String body, String contentType) {
			this(status, body, body.getBytes(StandardCharsets.UTF_8), contentType);
		}

		public Reply(int status, byte[] bytes, String contentType) {
			this(status, "", bytes, contentType);
		}

		private Reply(int status, String body, byte[] bytes, String contentType) {
			this.status = status;
			this.body = body;
			this.bytes = bytes;
			this.contentType = contentType;
		}

		public static Reply json(Object json) {
			return new Reply(200, String.valueOf(json), "application/json; charset=utf-8");
		}

		public static Reply html(String html) {
			return new Reply(200, html, "text/html; charset=utf-8");
		}

		public static Reply status(int status) {
			return new Reply(status, "", "text/plain");
		}
	}

	public final JSONObject data;
	public final Accounts accounts;
	public final AccountCalls accountCalls;
	public final Illegal illegal;
	public final Buses buses;
	public final Customers customers;
	public final MoveCar moveCar;
	public final CarCheck carCheck;
	public final Sale sale;
	public final Cameras cameras;
	public final Trains trains;
	public final Find find;
	public final Desktop desktop;
	private final Map<String, MsgHandler> msgTypes = new ConcurrentHashMap<String, MsgHandler>();
	private final Map<String, Handler> paths = new ConcurrentHashMap<String, Handler>();
	private HttpServer server;

	public Backend(JSONObject data) {
		this.data = data == null ? new JSONObject() : data;
		MsgPort.register(this);
		accounts = new Accounts(this);
		accountCalls = new AccountCalls(this);
		illegal = new Illegal(this);
		buses = new Buses(this);
		trains = new Trains(this);
		try {
			customers = new Customers(this);
		} catch (Exception e) {
			throw new IllegalArgumentException("areas in the data file", e);
		}
		moveCar = new MoveCar(this);
		try {
			carCheck = new CarCheck(this);
		} catch (Exception e) {
			throw new IllegalArgumentException("carcheck in the data file", e);
		}
		try {
			sale = new Sale(this);
		} catch (Exception e) {
			throw new IllegalStateException("maintenance offers", e);
		}
		cameras = new Cameras(this);
		find = new Find(this);
		desktop = new Desktop(this);
	}

	/** Loads the data file (a path relative to the project root). */
	public static JSONObject load(String file) throws IOException {
		try {
			return new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
		} catch (org.json.JSONException e) {
			throw new IOException(e);
		}
	}

	/** Starts on the given loopback port, 0 for a free one. */
	public Backend start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", this::exchange);
		server.start();
		return this;
	}

	public void stop() {
		if (server != null) {
			server.stop(0);
		}
	}

	/** "http://127.0.0.1:port", the value for the its.server setting. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void msgType(String type, MsgHandler handler) {
		msgTypes.put(type, handler);
	}

	MsgHandler msgHandler(String type) {
		return msgTypes.get(type);
	}

	public void path(String path, Handler handler) {
		paths.put(path, handler);
	}

	private Handler handler(String path) {
		Handler handler = paths.get(path);
		String best = null;
		for (String key : paths.keySet()) {
			if (key.endsWith("*") && path.startsWith(key.substring(0, key.length() - 1))
					&& (best == null || key.length() > best.length())) {
				best = key;
			}
		}
		return handler != null ? handler : best == null ? null : paths.get(best);
	}

	private void exchange(HttpExchange exchange) throws IOException {
		Reply reply;
		try {
			String body = read(exchange.getRequestBody());
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			boolean form = type == null || type.startsWith("application/x-www-form-urlencoded");
			Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
					exchange.getRequestURI().getRawQuery(), body, form && !body.trim().startsWith("{"));
			Handler handler = handler(request.path);
			reply = handler == null ? Reply.status(404) : handler.handle(request);
		} catch (Exception e) {
			e.printStackTrace();
			reply = Reply.status(500);
		}
		byte[] bytes = reply.bytes;
		exchange.getResponseHeaders().set("Content-Type", reply.contentType);
		exchange.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	static void parse(String text, Map<String, String> into) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (pair.isEmpty()) {
				continue;
			}
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(decode(name), decode(value));
		}
	}

	static String decode(String text) {
		try {
			return URLDecoder.decode(text, "UTF-8");
		} catch (Exception e) {
			return text;
		}
	}
}
