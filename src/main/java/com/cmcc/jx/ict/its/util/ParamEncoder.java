/*
 * Serialises a parameter map with org.json and returns the compact JSON text.
 */
package com.cmcc.jx.ict.its.util;

import java.util.Map;

import org.json.JSONObject;

/**
 * 请求参数转为 JSON 文本（嵌套的 Map 为对象，List 为数组）
 */
public class ParamEncoder {
	public static String encode(Map params) {
		return new JSONObject(params).toString();
	}
}
