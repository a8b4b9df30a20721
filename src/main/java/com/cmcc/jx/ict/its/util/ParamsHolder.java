/*
 * Wraps a String map so it travels in a Bundle as one Serializable; the map itself must be
 * serializable, such as a HashMap.
 */
package com.cmcc.jx.ict.its.util;

import java.io.Serializable;
import java.util.Map;

/**
 * 在页面之间传递参数表（放入 Bundle）
 */
public class ParamsHolder implements Serializable {
	private static final long serialVersionUID = 1L;

	private Map<String, String> map;

	public Map<String, String> getMap() {
		return map;
	}

	public void setMap(Map<String, String> map) {
		this.map = map;
	}
}
