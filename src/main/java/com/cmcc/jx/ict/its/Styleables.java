/*
 * Gives the flow indicator attribute array a name outside R; indexes into it follow the field
 * comment.
 */
package com.cmcc.jx.ict.its;

/**
 * 自定义控件的属性数组（res/values/attrs.xml）；下标即数组中的位置
 */
public final class Styleables {
	/** 0 flowCount，1 flowSpace，2 flowType（不用），3 flowSelectedColor，4 flowUnselectedColor，5 flowRadius */
	public static final int[] flowIndicator = R.styleable.flowIndicator;

	private Styleables() {
	}
}
