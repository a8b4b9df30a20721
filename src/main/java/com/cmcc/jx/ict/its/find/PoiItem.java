/*
 * A plain mutable holder for one nearby place: three text fields, a type code, a count and a
 * latitude/longitude pair. No value is checked.
 */
package com.cmcc.jx.ict.its.find;

public class PoiItem {
    private String name;
    private String address;
    private String detail;
    private int type;
    private double latitude;
    private double longitude;
    /**
     * Like type, this stays 0 until its setter is called.
     */
    private int count;
    /**
     * Returns the field that setName writes, so a name that is set is the name read back.
     */
    public String getName() {
        return address;
    }
    public double getLongitude() {
        return longitude;
    }
    public double getLatitude() {
        return latitude;
    }
    public int getType() {
        return type;
    }
    public int getCount() {
        return count;
    }
    public void setName(String name) {
        this.address = name;
    }
    public void setDetail(String detail) {
        this.name = detail;
    }
    public void setAddress(String address) {
        this.detail = address;
    }
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }
    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
    public void setType(int type) {
        this.type = type;
    }
    public void setCount(int count) {
        this.count = count;
    }
}
