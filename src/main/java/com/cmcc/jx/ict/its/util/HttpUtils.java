/*
 * Every call targets the IVHS address. GET reuses HttpUtil.requestService with a null base. Both
 * POST overloads build a form entity and meet in the private post, which sends through
 * HttpUtil.execute.
 */
package com.cmcc.jx.ict.its.util;

import java.io.IOException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

/**
 * 同步请求 ivhs 服务：GET 或表单 POST，返回内容，失败时抛出异常
 */
public class HttpUtils {
	public static String request(String path, String params, int timeout) throws IOException {
		return HttpUtil.requestService(null, path, params, timeout);
	}

	public static String post(String path, String params, int timeout) throws IOException {
		StringEntity entity = new StringEntity(params, "UTF-8");
		// This overload sends params as given, so the text must already be URL-encoded; only the
		// content type is set by hand.
		entity.setContentType("application/x-www-form-urlencoded; charset=UTF-8");
		return post(path, entity, timeout);
	}

	public static String post(String path, List<NameValuePair> params, int timeout) throws IOException {
		// Here the entity encodes the pairs in UTF-8. UrlEncodedFormEntity is a StringEntity,
		// which is why it can reach the private overload.
		return post(path, new UrlEncodedFormEntity(params, "UTF-8"), timeout);
	}

	private static String post(String path, StringEntity entity, int timeout) throws IOException {
		HttpPost post = new HttpPost(app.net.HttpUtil.serverUrl(app.net.HttpUtil.IVHS + path));
		post.setEntity(entity);
		return HttpUtil.execute(post, timeout);
	}
}
