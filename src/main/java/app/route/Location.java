/*
 * Mutable holder for a named map point: title starts null, and latitude and longitude start at 0
 * until set.
 */
package app.route;

/**
 * 地图上的一个点：名称和经纬度
 */
public class Location {
	private String title;
	private double latitude;
	private double longitude;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
