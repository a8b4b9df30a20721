/*
 * Holds one bookable screening slot. It is filled through setters and read by the adapter, the
 * start-time comparator, and the vehicle listeners, which copy its fields into the payment Bundle.
 * The numeric fields are boxed Integers, so they stay null until set. remaining is unboxed when
 * compared with 0 and screenId when put into the Bundle, so both must be set before an item is
 * tapped.
 */
package com.cmcc.jx.ict.its.carcheck;

/**
 * @description 年检场次类
 *
 */
public class ScreeningItem {
	private String title;
	private Integer capacity;
	private Integer screenId;
	private String date;
	private String startTime;
	private String endTime;
	private Integer state;
	private Integer remaining;
	private Integer flag;

	public void setScreenId(Integer screenId) {
		this.screenId = screenId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setCapacity(Integer capacity) {
		this.capacity = capacity;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setRemaining(Integer remaining) {
		this.remaining = remaining;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setFlag(Integer flag) {
		this.flag = flag;
	}

	public String getTitle() {
		return title;
	}

	public Integer getScreenId() {
		return screenId;
	}
	public String getDate() {
		return date;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public Integer getRemaining() {
		return remaining;
	}
}
