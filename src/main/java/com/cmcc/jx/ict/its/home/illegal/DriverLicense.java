/*
 * A driver licence record that holds eleven text fields with getters and setters, and can be
 * passed between Android components as a Parcelable. writeToParcel writes the fields in a fixed
 * order, and CREATOR reads them back in that same order into a new instance, so both lists must
 * change together. Every field is a plain String, so points and validity are kept as text rather
 * than parsed.
 */
package com.cmcc.jx.ict.its.home.illegal;

import android.os.Parcel;
import android.os.Parcelable;

public class DriverLicense implements Parcelable {
	private String archiveNo;			// 档案编号
	private String licenseNo;
	private String name;				// 姓名
	private String idNumber;
	private String phone;				// 联系电话
	private String address;				// 联系地址
	private String organ;				// 发证机关
	private String carType;
	private String status;
	private String points;
	private String validUntil;
	
	public String getArchiveNo() {
		return archiveNo;
	}
	public void setArchiveNo(String archiveNo) {
		this.archiveNo = archiveNo;
	}
	
	public String getLicenseNo() {
		return licenseNo;
	}
	public void setLicenseNo(String licenseNo) {
		this.licenseNo = licenseNo;
	}
	
	public String getName() {
		return name;
	}
	public void setIdNumber(String idNumber) {
		this.idNumber = idNumber;
	}
	
	public String getPhone() {
		return phone;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Returns 0 because the object writes only strings and holds no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	
	public String getOrgan() {
		return organ;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	
	public String getAddress() {
		return address;
	}
	public void setOrgan(String organ) {
		this.organ = organ;
	}
	
	public String getCarType() {
		return carType;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	
	public String getStatus() {
		return status;
	}
	public void setCarType(String carType) {
		this.carType = carType;
	}
	
	public String getPoints() {
		return points;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	
	public String getValidUntil() {
		return validUntil;
	}
	public void setPoints(String points) {
		this.points = points;
	}
	public void setValidUntil(String validUntil) {
		this.validUntil = validUntil;
	}
	
	/**
	 * The write order is archiveNo, licenseNo, idNumber, name, phone, address, organ, carType,
	 * status, points, validUntil. Note that idNumber comes before name, which differs from the
	 * field declaration order. A Parcel has no field names, so createFromParcel must read the
	 * values in exactly this sequence.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Null fields are written as null strings and read back as null, so a partly filled
		// licence survives the round trip unchanged.
		dest.writeString(archiveNo);
		dest.writeString(licenseNo);
		dest.writeString(idNumber);
		dest.writeString(name);
		dest.writeString(phone);
		dest.writeString(address);
		dest.writeString(organ);
		dest.writeString(carType);
		dest.writeString(status);
		dest.writeString(points);
		dest.writeString(validUntil);
	}
	
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public DriverLicense createFromParcel(Parcel source) {
			// Each readString here matches the writeString in the same position in writeToParcel.
			// Swapping two lines would silently put one field's value into another.
			DriverLicense license = new DriverLicense();
			
			license.setArchiveNo(source.readString());
			license.setLicenseNo(source.readString());
			license.setIdNumber(source.readString());
			license.setName(source.readString());
			license.setPhone(source.readString());
			license.setAddress(source.readString());
			license.setOrgan(source.readString());
			license.setCarType(source.readString());
			license.setStatus(source.readString());
			license.setPoints(source.readString());
			license.setValidUntil(source.readString());
			
			return license;
		}
		
		// Used by the framework to build arrays when a list of licences is unparcelled.
		@Override
		public DriverLicense[] newArray(int size) {
			return new DriverLicense[size];
		}
	};
}
