package com.cmcc.jx.ict.its.home.illegal;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Vehicle passed between screens under the intent extra "vehicle". All eleven fields are nullable
 * strings.
 */
public class Vehicle implements Parcelable
{
	private String vehicleId;
	private String plateNumber, plateType, brand;
	private String owner, phone, address, engineNo, model, color;
	private String ownerId;

	public static final Parcelable.Creator CREATOR = new VehicleCreator();

	public String getOwnerId()
	{
		return ownerId;
	}

	public void setOwnerId(String ownerId)
	{
		this.ownerId = ownerId;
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

	public String getBrand()
	{
		return brand;
	}

	public void setBrand(String brand)
	{
		this.brand = brand;
	}

	public String getModel()
	{
		return model;
	}

	public void setModel(String model)
	{
		this.model = model;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	public String getColor()
	{
		return color;
	}

	public void setColor(String color)
	{
		this.color = color;
	}

	public String getPlateType()
	{
		return plateType;
	}

	public void setPlateType(String plateType)
	{
		this.plateType = plateType;
	}

	public String getOwner()
	{
		return owner;
	}

	public void setOwner(String owner)
	{
		this.owner = owner;
	}

	public String getPhone()
	{
		return phone;
	}

	public void setPhone(String phone)
	{
		this.phone = phone;
	}

	public void setAddress(String address)
	{
		this.address = address;
	}

	public void setEngineNo(String engineNo)
	{
		this.engineNo = engineNo;
	}

	/** Readers take the violation count from getModel. */
	public void setViolationCount(String count)
	{
		this.model = count;
	}

	/** Readers take the own-vehicle flag from getOwnerId. */
	public void setIsSelf(String isSelf)
	{
		this.ownerId = isSelf;
	}

	/** Readers take the binding id from getVehicleId. */
	public void setBindId(String bindId)
	{
		this.vehicleId = bindId;
	}

	/** Readers take the engine number from getPhone. */
	public void setEngineNumber(String engineNumber)
	{
		this.phone = engineNumber;
	}

	/**
	 * Eleven strings in this order. VehicleCreator.readVehicle reads them in the same order, so a
	 * change here must be made there too.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(vehicleId);
		dest.writeString(plateNumber);
		dest.writeString(brand);
		dest.writeString(model);
		dest.writeString(color);
		dest.writeString(plateType);
		dest.writeString(owner);
		dest.writeString(phone);
		dest.writeString(this.address);
		dest.writeString(engineNo);
		dest.writeString(ownerId);
	}

}
