/*
 * Mutable holder for one user location, the current city name and the three points of a route.
 * Nothing is checked, so any field may be null until set.
 */
package app.route;

/**
 * 全局共享的位置状态（ITSApplication.getSharedState）：我的位置、所在城市，以及路线的起点、途经点和终点
 */
public class RoutePlan {
	private Location myLocation;
	private String city;
	private Location start;
	private Location waypoint;
	private Location end;

	/** 我的位置 */
	public Location getDestination() {
		return myLocation;
	}

	/**
	 * getDestination, getMyLocation and getLocation all read myLocation, and setMyLocation,
	 * setLocation and addLocation all overwrite it.
	 */
	public Location getMyLocation() {
		return myLocation;
	}

	public Location getLocation() {
		return myLocation;
	}

	public void setMyLocation(Location location) {
		myLocation = location;
	}

	public void setLocation(Location location) {
		myLocation = location;
	}

	public void addLocation(Location location) {
		myLocation = location;
	}

	/** 所在城市 */
	public String getName() {
		return city;
	}

	/**
	 * getName returns this value.
	 */
	public void setCity(String city) {
		this.city = city;
	}

	public Location getStart() {
		return start;
	}

	public void setStart(Location start) {
		this.start = start;
	}

	public Location getWaypoint() {
		return waypoint;
	}

	public void setWaypoint(Location waypoint) {
		this.waypoint = waypoint;
	}

	public Location getEnd() {
		return end;
	}

	public void setEnd(Location end) {
		this.end = end;
	}
}
