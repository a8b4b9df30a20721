/*
 * Carries one vehicle's details as strings and passes them between screens as a Parcelable. The
 * list fragments read it from the activity's intent and send its plate number and plate type in
 * their queries. writeToParcel writes the eleven fields in a fixed order that VehicleCreator reads
 * back the same way.
 */
package com.cmcc.jx.ict.its.home.illegal;

import android.os.Parcel;
import android.os.Parcelable;

public class Vehicle implements Parcelable
{
	private String vehicleId;
	private String plateNumber, plateType, points;
	private String inspectionDays, engineNumber, address, engineNo, violationCount, fine;
	private String isSelf;

	public static final Parcelable.Creator CREATOR = new VehicleCreator();

	public String getIsSelf()
	{
		return isSelf;
	}

	public void setIsSelf(String isSelf)
	{
		this.isSelf = isSelf;
	}

	public String getVehicleId()
	{
		return vehicleId;
	}

	public void setVehicleId(String vehicleId)
	{
		this.vehicleId = vehicleId;
	}

	public String getPlateNumber()
	{
		return plateNumber;
	}

	public void setPlateNumber(String plateNumber)
	{
		this.plateNumber = plateNumber;
	}

	public String getPoints()
	{
		return points;
	}

	public void setPoints(String points)
	{
		this.points = points;
	}

	public String getViolationCount()
	{
		return violationCount;
	}

	public void setViolationCount(String violationCount)
	{
		this.violationCount = violationCount;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	public String getFine()
	{
		return fine;
	}

	public void setFine(String fine)
	{
		this.fine = fine;
	}

	public String getPlateType()
	{
		return plateType;
	}

	public void setPlateType(String plateType)
	{
		this.plateType = plateType;
	}

	public String getInspectionDays()
	{
		return inspectionDays;
	}

	public void setInspectionDays(String inspectionDays)
	{
		this.inspectionDays = inspectionDays;
	}

	public String getEngineNumber()
	{
		return engineNumber;
	}

	public void setEngineNumber(String engineNumber)
	{
		this.engineNumber = engineNumber;
	}

	/**
	 * address and engineNo have setters but no getters here, so they leave the object only through
	 * the parcel.
	 */
	public void setAddress(String address)
	{
		this.address = address;
	}

	public void setEngineNo(String engineNo)
	{
		this.engineNo = engineNo;
	}

	/** Readers take the binding id from getVehicleId. */
	public void setBindId(String bindId)
	{
		// Shares the vehicleId field with setVehicleId, so the last call wins. For example,
		// setVehicleId("a") then setBindId("b") leaves getVehicleId returning "b".
		this.vehicleId = bindId;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// The order differs from the declaration order (points comes before plateType);
		// VehicleCreator.readVehicle mirrors it, and the two must change together.
		dest.writeString(vehicleId);
		dest.writeString(plateNumber);
		dest.writeString(points);
		dest.writeString(violationCount);
		dest.writeString(fine);
		dest.writeString(plateType);
		dest.writeString(inspectionDays);
		dest.writeString(engineNumber);
		dest.writeString(this.address);
		dest.writeString(engineNo);
		dest.writeString(isSelf);
	}

}
