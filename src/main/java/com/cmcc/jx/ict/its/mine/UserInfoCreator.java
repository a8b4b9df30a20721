/*
 * Parcelable.Creator that rebuilds UserInfo objects from a Parcel. The Object-typed interface
 * methods simply delegate to the typed createUserInfo and newUserInfoArray.
 */
package com.cmcc.jx.ict.its.mine;

import android.os.Parcel;
import android.os.Parcelable;

class UserInfoCreator implements Parcelable.Creator{

	@Override
	public Object createFromParcel(Parcel source) {
		return createUserInfo(source);
	}

	@Override
	public Object[] newArray(int size) {
		return newUserInfoArray(size);
	}

	/**
	 * Parcel strings are read back strictly in sequence, so these eight reads must follow the
	 * order the fields were written in; moving one shifts every later value.
	 */
	public UserInfo createUserInfo(Parcel in){
		UserInfo info = new UserInfo();
		info.setPhone(in.readString());
		info.setUserId(in.readString());
		info.setIdCard(in.readString());
		info.setAddress(in.readString());
		info.setEmail(in.readString());
		info.setName(in.readString());
		info.setPhone(in.readString());
		info.setAvatarUrl(in.readString());
		return info;
	}
	
	public UserInfo[] newUserInfoArray(int size){
		return new UserInfo[size];
	}
}
