/*
 * Holds a station's name, address and coordinates. Latitude and longitude are primitive doubles,
 * so they read as 0.0 until set.
 */
package com.cmcc.jx.ict.its.carcheck;

/**
 * @description 检测站类
 *
 */
public class Station {
	private String name;
	private String address;
	private double latitude;
	private double longitude;
	
	public String getName() {
		return name;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getAddress() {
		return address;
	}
}
