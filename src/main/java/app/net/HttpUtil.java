/*
 * Builds HTTP GET and POST requests and runs them on a shared thread pool through one lazily
 * created pooled client. The outcome goes back to the main-thread handler as a success, error-code
 * or network-error runnable for the caller's MsgCallback. URLs fall back to IVHS when no base is
 * given, and the its.server system property can point them at another server. POST bodies are
 * JSON, form text, or a command plus URL-encoded JSON, while the encrypted msgType path goes
 * through MsgRequestTask instead.
 */
package app.net;

import com.cmcc.jx.ict.its.RequestType;
import com.cmcc.jx.ict.its.util.ParamEncoder;
import com.cmcc.jx.ict.its.util.ThreadPools;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

/**
 * 异步网络请求：在线程池中执行，结果通过主线程回调 MsgCallback
 */
public class HttpUtil {
	/** ivhs 服务地址，未给出地址的请求都发往这里 */
	public static final String IVHS = "http://203.0.113.10:8080/ivhs/";

	/**
	 * Alphabet for randomString: 62 letters and digits.
	 */
	private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

	/**
	 * Shared by all requests; it is built once in getHttpClient under the class lock.
	 */
	private static HttpClient client;

	/**
	 * 系统属性 its.server 设置时，用它替换地址中的协议、主机和端口，保留路径和参数
	 */
	public static String serverUrl(String url) {
		String server = System.getProperty("its.server");
		int host = url.indexOf("://");
		// An unset or empty property, or a URL without "://", leaves the URL unchanged.
		if (server == null || server.length() == 0 || host < 0) {
			return url;
		}
		// The search starts after "://" so that the scheme's slashes are skipped; with no later
		// slash, only the server value is returned.
		int path = url.indexOf('/', host + 3);
		return server + (path < 0 ? "" : url.substring(path));
	}

	/** 加密提交 msgType 请求 */
	public static void sendPostBatch(RequestType type, Map params, int timeout, MsgCallback callback) {
		// Runs off the calling thread; the task itself reports to callback.
		ThreadPools.getExecutor().execute(new MsgRequestTask(params, timeout, callback, type));
	}

	public static void sendMessage(RequestType type, Map params, int timeout, MsgCallback callback) {
		sendPostBatch(type, params, timeout, callback);
	}

	public static void sendGet(RequestType type, String path, String params, int timeout, MsgCallback callback) {
		send(type, new HttpGet(url(IVHS, path, params)), timeout, callback);
	}

	public static void sendGet(String baseUrl, RequestType type, String path, String params, boolean flag,
			int timeout, MsgCallback callback) {
		sendGetUrl(baseUrl, type, path, params, flag, timeout, callback);
	}

	public static void sendGetUrl(String baseUrl, RequestType type, String path, String params, boolean flag,
			int timeout, MsgCallback callback) {
		send(type, new HttpGet(url(baseUrl, path, params)), timeout, callback);
	}

	/** 参数中的加密字段由调用方用 desKey 加密，返回内容原样回调 */
	public static void sendGetUrl(String baseUrl, RequestType type, String path, String params, boolean flag,
			int timeout, String desKey, MsgCallback callback) {
		sendGetUrl(baseUrl, type, path, params, flag, timeout, callback);
	}

	/** 以 JSON 提交 params，rootName 非空时外包一层 {rootName: params} */
	public static void sendPostUrl(String baseUrl, RequestType type, String path, Map params, String rootName,
			boolean flag, int timeout, MsgCallback callback) {
		Map body = params;
		// With rootName "data" and params {a=1}, the encoded body is {data: {a=1}}. A null or
		// empty rootName sends params unwrapped.
		if (rootName != null && rootName.length() > 0) {
			body = new HashMap();
			body.put(rootName, params);
		}
		// The query part is null, so no "?" is added to a POST URL.
		send(type, post(url(baseUrl, path, null), ParamEncoder.encode(body), "application/json"), timeout, callback);
	}

	/** 表单提交到 ivhs */
	public static void sendPost(RequestType type, String path, String params, int timeout, boolean flag,
			MsgCallback callback) {
		send(type, post(url(IVHS, path, null), params, "application/x-www-form-urlencoded"), timeout, callback);
	}

	/** 表单提交到 ivhs：command=命令&data=JSON 参数 */
	public static void sendPost(RequestType type, String path, Map params, String command, int timeout,
			MsgCallback callback) {
		// Only the data part is URL-encoded as UTF-8; command is inserted exactly as given.
		String form = "command=" + command + "&data=" + URLEncoder.encode(ParamEncoder.encode(params), StandardCharsets.UTF_8);
		send(type, post(url(IVHS, path, null), form, "application/x-www-form-urlencoded"), timeout, callback);
	}

	public static synchronized HttpClient getHttpClient() {
		if (client == null) {
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");
			// Up to 20 connections in total and 20 per route, so up to 20 requests to one host can
			// run at once.
			ConnManagerParams.setMaxTotalConnections(params, 20);
			ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(20));
			// These are client-wide defaults of 5 s to connect and 30 s to read; send overrides
			// both per request with its timeout.
			HttpConnectionParams.setConnectionTimeout(params, 5000);
			HttpConnectionParams.setSoTimeout(params, 30000);
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
			// The thread-safe connection manager lets the pool threads share this single client.
			client = new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params);
		}
		return client;
	}

	public static String randomString(int length) {
		// Each character is chosen uniformly from LETTERS with a fresh Random; a length of 0 gives
		// an empty string.
		Random random = new Random();
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < length; i++) {
			text.append(LETTERS.charAt(random.nextInt(LETTERS.length())));
		}
		return text.toString();
	}

	/** 地址为空时用 ivhs；params 为空时不加 "?"；调用方未编码的参数（如用户输入的空格）在此编码 */
	private static String url(String baseUrl, String path, String params) {
		// path is appended as given, so the base must end with "/" or path must start with one.
		String url = (baseUrl == null || baseUrl.length() == 0 ? IVHS : baseUrl) + path;
		// Only spaces are encoded, so any other reserved characters in params must already be
		// encoded. For example, "name=a b" gives ...?name=a%20b. The result then goes through
		// serverUrl.
		return serverUrl(params == null || params.length() == 0 ? url : url + "?" + params.replace(" ", "%20"));
	}

	private static HttpPost post(String url, String body, String contentType) {
		HttpPost post = new HttpPost(url);
		try {
			// Every Java platform supports UTF-8, so the checked exception is rethrown unchecked.
			StringEntity entity = new StringEntity(body, "UTF-8");
			entity.setContentType(contentType + "; charset=UTF-8");
			post.setEntity(entity);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return post;
	}

	/** 在线程池中执行请求，结果投递到主线程 */
	private static void send(final RequestType type, final HttpUriRequest request, final int timeout,
			final MsgCallback callback) {
		ThreadPools.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				Runnable reply;
				try {
					// timeout is in milliseconds and replaces the client's connect and read
					// defaults for this request only.
					HttpConnectionParams.setConnectionTimeout(request.getParams(), timeout);
					HttpConnectionParams.setSoTimeout(request.getParams(), timeout);
					HttpResponse response = getHttpClient().execute(request);
					int status = response.getStatusLine().getStatusCode();
					HttpEntity entity = response.getEntity();
					// Only status 200 counts as success; a missing body becomes an empty string.
					if (status == 200) {
						reply = new SuccessRunnable(null, callback, type,
								entity == null ? "" : EntityUtils.toString(entity, "UTF-8"));
					} else {
						// Aborting releases the connection, since the body of an error response is
						// not read.
						request.abort();
						reply = new ErrorCodeRunnable(null, callback, type, status);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Aborting releases any connection the failed request still holds.
					request.abort();
					reply = new NetworkErrorRunnable(null, callback, type);
				}
				// Exactly one reply runnable is posted per request, on the handler's thread, so
				// the callback never runs on the pool thread.
				ThreadPools.getHandler().post(reply);
			}
		});
	}
}
