/*
 * Holds one process-wide mutable flag that is true from class load until some code assigns it.
 */
package com.cmcc.jx.ict.its;

/**
 * 标记应用状态
 */
public class AppFlags {
	public static boolean enabled = true; // 默认启用
}
