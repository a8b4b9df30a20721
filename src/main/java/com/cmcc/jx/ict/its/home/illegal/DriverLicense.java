package com.cmcc.jx.ict.its.home.illegal;

import android.os.Parcel;
import android.os.Parcelable;

public class DriverLicense implements Parcelable {
	private String archiveNo;			// 档案编号
	private String licenseNo;
	private String name;				// 姓名
	private String gender;
	private String phone;				// 联系电话
	private String address;				// 联系地址
	private String organ;				// 发证机关
	private String birthDate;
	private String validDate;
	private String issueDate;
	private String status;
	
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
	public void setGender(String gender) {
		this.gender = gender;
	}
	
	public String getPhone() {
		return phone;
	}
	public void setName(String name) {
		this.name = name;
	}
	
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
	
	public String getBirthDate() {
		return birthDate;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	
	public String getValidDate() {
		return validDate;
	}
	public void setBirthDate(String birthDate) {
		this.birthDate = birthDate;
	}
	
	public String getIssueDate() {
		return issueDate;
	}
	public void setValidDate(String validDate) {
		this.validDate = validDate;
	}
	
	public String getStatus() {
		return status;
	}
	public void setIssueDate(String issueDate) {
		this.issueDate = issueDate;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(archiveNo);
		dest.writeString(licenseNo);
		dest.writeString(gender);
		dest.writeString(name);
		dest.writeString(phone);
		dest.writeString(address);
		dest.writeString(organ);
		dest.writeString(birthDate);
		dest.writeString(validDate);
		dest.writeString(issueDate);
		dest.writeString(status);
	}
	
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public DriverLicense createFromParcel(Parcel source) {
			DriverLicense license = new DriverLicense();
			
			license.setArchiveNo(source.readString());
			license.setLicenseNo(source.readString());
			license.setGender(source.readString());
			license.setName(source.readString());
			license.setPhone(source.readString());
			license.setAddress(source.readString());
			license.setOrgan(source.readString());
			license.setBirthDate(source.readString());
			license.setValidDate(source.readString());
			license.setIssueDate(source.readString());
			license.setStatus(source.readString());
			
			return license;
		}
		
		@Override
		public DriverLicense[] newArray(int size) {
			return new DriverLicense[size];
		}
	};
}
