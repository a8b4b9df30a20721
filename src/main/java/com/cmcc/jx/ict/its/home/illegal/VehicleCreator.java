/*
 * Rebuilds Vehicle objects from a Parcel for Vehicle.CREATOR: createFromParcel delegates to
 * readVehicle, and newArray delegates to newVehicleArray.
 */
package com.cmcc.jx.ict.its.home.illegal;

import android.os.Parcel;
import android.os.Parcelable;

class VehicleCreator implements Parcelable.Creator
{
	public Vehicle readVehicle(Parcel parcel)
	{
		Vehicle vehicle = new Vehicle();

		// Reads the eleven strings in exactly the order Vehicle.writeToParcel writes them; one
		// missing or extra read would shift every later field.
		vehicle.setVehicleId(parcel.readString());
		vehicle.setPlateNumber(parcel.readString());
		vehicle.setPoints(parcel.readString());
		vehicle.setViolationCount(parcel.readString());
		vehicle.setFine(parcel.readString());
		vehicle.setPlateType(parcel.readString());
		vehicle.setInspectionDays(parcel.readString());
		vehicle.setEngineNumber(parcel.readString());
		vehicle.setAddress(parcel.readString());
		vehicle.setEngineNo(parcel.readString());
		vehicle.setIsSelf(parcel.readString());
		
		return vehicle;
	}

	public Vehicle[] newVehicleArray(int size)
	{
		return new Vehicle[size];
	}

	@Override
	public Object createFromParcel(Parcel source)
	{
		return readVehicle(source);
	}

	@Override
	public Object[] newArray(int size)
	{
		return newVehicleArray(size);
	}
}
