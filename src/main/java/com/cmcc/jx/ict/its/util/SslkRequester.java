/*
 * Performs GET requests on a fixed service path through a single lazily built, pooled HttpClient
 * and returns the body as text. requestService forms the URL and repeats execution until one call
 * completes or its try and time limits are used up. It converts those limits, and errors while
 * reading the body, into NetworkErrorSslk. getHttpClient constructs the shared client once, with
 * fixed protocol, pool and socket timeouts.
 */
package com.cmcc.jx.ict.its.util;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class SslkRequester {

	private static HttpClient client = null;

	public static String requestService(String path, String param, int timeOut) throws NetworkErrorSslk {

		String result = null;
		// param is appended unchanged, so it must already be a complete query string.
		String reqUrl = app.net.HttpUtil.serverUrl("http://203.0.113.20:8080/sslk/" + path + "?" + param);

		HttpGet request = new HttpGet(reqUrl);

		try {
			HttpClient client = getHttpClient();
			long start = System.currentTimeMillis();
			int i = 0;
			while (true) {
				i++;
				// Evaluated before each attempt: no more than 10 tries, and only while elapsed
				// time is within timeOut ms, though one attempt can exceed it. With timeOut 3000
				// and a first call failing after its 5 s connect timeout, the next check finds
				// 5000 > 3000 and throws.
				if (System.currentTimeMillis() - start <= timeOut
						&& i <= 10) {
					HttpResponse httpResponse;
					try {
						httpResponse = client.execute(request);
					} catch (Exception e) {
						System.out.println("WebService 请求失败======="
								+ e.toString());
						e.printStackTrace();
						continue;
					}

					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						result = EntityUtils.toString(httpResponse.getEntity());
						result = result.replace("\n", "");
					} else {
						// A non-200 response has its body consumed to release the pooled
						// connection, and null is returned.
						httpResponse.getEntity().consumeContent();
					}
					break;
				} else {
					System.out.println("WebService 请求超时=======");
					throw new NetworkErrorSslk();
				}
			}

		} catch (ClientProtocolException e) {
			throw new NetworkErrorSslk();
		} catch (IOException e) {
			throw new NetworkErrorSslk();
		}

		return result;
	}

	public static synchronized HttpClient getHttpClient() {
		try {
			// Synchronization lets concurrent first callers build just one client; if setup
			// throws, the error is printed and null is returned.
			if (client == null) {
				HttpParams httpParameters = new BasicHttpParams();
				HttpProtocolParams.setVersion(httpParameters,
						HttpVersion.HTTP_1_1);
				HttpProtocolParams.setContentCharset(httpParameters, "UTF-8");
				HttpProtocolParams.setUseExpectContinue(httpParameters, true);
				HttpProtocolParams
						.setUserAgent(
								httpParameters,
								"Mozilla/5.0(Linux;U;Android 2.2.1;en-us;Nexus One Build.FRG83) AppleWebKit/553.1(KHTML,like Gecko) Version/4.0 Mobile Safari/533.1");
				// 设置连接池超时时间
				ConnManagerParams.setTimeout(httpParameters, 2000);

				// 5秒连接超时
				HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
				// 15秒传输超时
				HttpConnectionParams.setSoTimeout(httpParameters, 15000);
				// Create and initialize scheme registry
				SchemeRegistry schemeRegistry = new SchemeRegistry();
				schemeRegistry.register(new Scheme("http",
						PlainSocketFactory.getSocketFactory(), 80));
				schemeRegistry.register(new Scheme("https",
						SSLSocketFactory.getSocketFactory(), 443));

				ClientConnectionManager threadSafeConnManager = new ThreadSafeClientConnManager(
						httpParameters, schemeRegistry);
				client = new DefaultHttpClient(threadSafeConnManager,
						httpParameters);
			}
		} catch (Exception e) {
			System.out.println("http ERROR===========================" + e);
		}

		return client;
	}
}
