/*
 * Builds a GET request from base, path and query. It then runs the request on the shared client
 * from app.net.HttpUtil, using one timeout for both connecting and reading. execute is also the
 * sending step for HttpUtils' POSTs.
 */
package com.cmcc.jx.ict.its.util;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * 同步请求（在调用方线程中执行）：返回内容，失败时抛出异常。地址为空时请求 ivhs 服务
 */
public class HttpUtil {
	public static String requestService(String baseUrl, String path, String params, int timeout) throws IOException {
		// A null or empty base selects IVHS. "?" is always appended, so empty params still leave a
		// trailing "?".
		String base = baseUrl == null || baseUrl.length() == 0 ? app.net.HttpUtil.IVHS : baseUrl;
		return execute(new HttpGet(app.net.HttpUtil.serverUrl(base + path + "?" + params)), timeout);
	}

	static String execute(HttpUriRequest request, int timeout) throws IOException {
		// The same millisecond timeout limits both the connection setup and each socket read.
		HttpConnectionParams.setConnectionTimeout(request.getParams(), timeout);
		HttpConnectionParams.setSoTimeout(request.getParams(), timeout);
		HttpResponse response = app.net.HttpUtil.getHttpClient().execute(request);
		int status = response.getStatusLine().getStatusCode();
		// Any status other than 200, including other 2xx codes, becomes an IOException carrying
		// the code; the request is aborted because its body is never read.
		if (status != HttpStatus.SC_OK) {
			request.abort();
			throw new IOException("HTTP " + status);
		}
		return EntityUtils.toString(response.getEntity(), "UTF-8");
	}
}
