/*
 * Rebuilds DriverLicense objects from a Parcel: createFromParcel reads eleven strings into a new
 * object, and newArray makes typed arrays of the requested size.
 */
package com.cmcc.jx.ict.its.home.illegal;

import android.os.Parcel;
import android.os.Parcelable;

class DriverLicenseCreator implements Parcelable.Creator
{
	/**
	 * Reads strings by position, so this order must match the order they were written in; a single
	 * shifted read would put every later value into the wrong field.
	 */
	public DriverLicense readDriverLicense(Parcel parcel)
	{
		DriverLicense license = new DriverLicense();

		license.setArchiveNo(parcel.readString());
		license.setLicenseNo(parcel.readString());
		license.setIdNumber(parcel.readString());
		license.setName(parcel.readString());
		license.setPhone(parcel.readString());
		license.setAddress(parcel.readString());
		license.setOrgan(parcel.readString());
		license.setCarType(parcel.readString());
		license.setStatus(parcel.readString());
		license.setPoints(parcel.readString());
		license.setValidUntil(parcel.readString());

		return license;
	}

	public DriverLicense[] newDriverLicenseArray(int size)
	{
		return new DriverLicense[size];
	}

	@Override
	public Object createFromParcel(Parcel source)
	{
		return readDriverLicense(source);
	}

	@Override
	public Object[] newArray(int size)
	{
		return newDriverLicenseArray(size);
	}

}
