/*
 * Holds one traffic camera's stream URL, position, name and address as parsed from the server
 * list, and flattens them into a Parcel so the list can travel in an Intent to the video screen.
 */
package com.cmcc.jx.ict.its.home.camera;

import android.os.Parcel;
import android.os.Parcelable;

public class Camera implements Parcelable{
  /**
   * Position of this camera in the list it was parsed into. onSuccess sets it from the loop
   * counter, so the video screen can use it directly as a page and marker index.
   */
  private int index;
  private String url;
  private double longitude;
  private double latitude;
  private String address;
  private String name;

  public int getIndex() {
    return index;
  }

  public void setLongitude(double longitude) {
    this.longitude = longitude;
  }

  public void setIndex(int index) {
    this.index = index;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public String getUrl() {
    return url;
  }

  public void setLatitude(double latitude) {
    this.latitude = latitude;
  }

  public void setAddress(String address) {
    this.address = address;
  }

  public double getLongitude() {
    return longitude;
  }

  public void setName(String name) {
    this.name = name;
  }

  public double getLatitude() {
    return latitude;
  }

  @Override
  public int describeContents() {
    // Zero means no flags are set, since no field holds a file descriptor.
    return 0;
  }

  public String getAddress() {
    return address;
  }

  public String getName() {
    return name;
  }
  
  /**
   * Android looks up this field by the name CREATOR when unparceling, and CameraCreator rebuilds
   * the object field by field.
   */
  public static final Parcelable.Creator CREATOR = new CameraCreator();
  
  //注意此处序列化反序列化的顺序要一致！
  @Override
  public void writeToParcel(Parcel out, int flags) {
    // CameraCreator.createFromParcel reads int, string, double, double, string, string in this
    // sequence, so adding or moving a field means changing both methods together.
    out.writeInt(index);
    out.writeString(url);
    out.writeDouble(longitude);
    out.writeDouble(latitude);
    out.writeString(address);
    out.writeString(name);
  }
}
