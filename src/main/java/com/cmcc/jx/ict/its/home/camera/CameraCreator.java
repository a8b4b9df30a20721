/*
 * Rebuilds Camera objects from a Parcel for Android's Parcelable machinery, reading each field
 * through its setter in the order Camera.writeToParcel wrote it.
 */
package com.cmcc.jx.ict.its.home.camera;

import android.os.Parcel;
import android.os.Parcelable;

class CameraCreator implements Parcelable.Creator<Camera> {
    // 从序列化后的对象中创建原始对象
    public Camera createFromParcel(Parcel source) {
        Camera camera = new Camera();
        // Each read consumes the next value, so a type or order mismatch with writeToParcel shifts
        // every later field.
        camera.setIndex(source.readInt());
        camera.setUrl(source.readString());
        camera.setLongitude(source.readDouble());
        camera.setLatitude(source.readDouble());
        camera.setAddress(source.readString());
        camera.setName(source.readString());
        return camera;
    }
    // 创建指定长度的原始对象数组
    public Camera[] newArray(int size) { return new Camera[size];  }
  }
