/*
 * Passes every argument unchanged to HttpUtil.requestService, so an empty baseUrl gets the same
 * default service.
 */
package com.cmcc.jx.ict.its.util;

import java.io.IOException;

/**
 * 同步 GET 请求，见 HttpUtil.requestService
 */
public class HttpHelper {
	public static String request(String baseUrl, String path, String params, int timeout) throws IOException {
		return HttpUtil.requestService(baseUrl, path, params, timeout);
	}
}
