package com.cmcc.jx.ict.its;

/**
 * 常量定义
 */
public final class Constants {
	
}
