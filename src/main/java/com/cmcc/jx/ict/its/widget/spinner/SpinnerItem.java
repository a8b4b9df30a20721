/*
 * Holds two string fields behind aliased accessors. setCode and setValue write code, which
 * getValue reads. setName and setLabel write name, which getName or getLabel reads.
 */
package com.cmcc.jx.ict.its.widget.spinner;

/**
 * One choice of a CommonSpinner. The code is its value and the name its label: callers use
 * either pair of names for the same two fields.
 */
public class SpinnerItem {
	/**
	 * Both fields start as null; CommonSpinner and SpinnerAdapter pass name to setText as it is.
	 */
	private String code;
	private String name;

	public void setCode(String code) {
		this.code = code;
	}

	public void setValue(String value) {
		this.code = value;
	}

	public String getValue() {
		return code;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLabel(String label) {
		this.name = label;
	}

	public String getName() {
		return name;
	}

	public String getLabel() {
		return name;
	}
}
