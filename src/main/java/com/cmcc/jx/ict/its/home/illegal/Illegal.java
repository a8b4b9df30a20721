/*
 * Holds one violation record as strings, filled from server JSON by the list fragments. As a
 * Parcelable it can travel in intents, as PayClickListener does when opening the pay screen.
 * writeToParcel writes all twenty fields in one fixed order, and CREATOR, an IllegalCreator, turns
 * parcels back into objects.
 */
package com.cmcc.jx.ict.its.home.illegal;

import android.os.Parcel;
import android.os.Parcelable;

public class Illegal implements Parcelable
{
	private String serialNo;
	private String violationTime;
	private String violationAddress;
	/**
	 * Values are stored as received, with no parsing or checks, so fee and points may hold any
	 * text or null.
	 */
	private String violationCode, paymentFlag, points, fee, penalty, detectDepartment;
	private String paymentMethod;
	private String violationContent, decisionNo, punishId, status;
	private String handleStatus;
	private String reserved1, reserved2, reserved3, reserved4, reserved5;
	
	/**
	 * Android looks up this static CREATOR field by name when unparcelling; IllegalCreator must
	 * read the strings back in exactly the order writeToParcel writes them.
	 */
	public static final Parcelable.Creator CREATOR = new IllegalCreator();

	public String getSerialNo()
	{
		return serialNo;
	}

	public void setSerialNo(String serialNo)
	{
		this.serialNo = serialNo;
	}

	public String getViolationTime()
	{
		return violationTime;
	}

	public void setViolationTime(String violationTime)
	{
		this.violationTime = violationTime;
	}

	public String getViolationAddress()
	{
		return violationAddress;
	}

	public void setViolationAddress(String violationAddress)
	{
		this.violationAddress = violationAddress;
	}

	public String getViolationCode()
	{
		return violationCode;
	}

	public void setViolationCode(String violationCode)
	{
		this.violationCode = violationCode;
	}

	@Override
	public int describeContents()
	{
		// Returns 0 because only strings are written and no file descriptors are involved.
		return 0;
	}

	public String getFee()
	{
		return fee;
	}

	public void setFee(String fee)
	{
		this.fee = fee;
	}

	public String getDetectDepartment()
	{
		return detectDepartment;
	}

	public void setDetectDepartment(String detectDepartment)
	{
		this.detectDepartment = detectDepartment;
	}

	public String getViolationContent()
	{
		return violationContent;
	}

	public void setPaymentFlag(String paymentFlag)
	{
		this.paymentFlag = paymentFlag;
	}

	public String getReserved1()
	{
		return reserved1;
	}

	public void setViolationContent(String violationContent)
	{
		this.violationContent = violationContent;
	}

	public String getPoints()
	{
		return points;
	}

	public void setReserved1(String reserved1)
	{
		this.reserved1 = reserved1;
	}

	public String getPenalty()
	{
		return penalty;
	}

	public void setReserved2(String reserved2)
	{
		this.reserved2 = reserved2;
	}

	/**
	 * A null or empty decision number hides the decision-number row in the unhandled list.
	 */
	public String getDecisionNo()
	{
		return decisionNo;
	}

	public void setReserved3(String reserved3)
	{
		this.reserved3 = reserved3;
	}

	public String getPunishId()
	{
		return punishId;
	}

	public void setReserved4(String reserved4)
	{
		this.reserved4 = reserved4;
	}

	/**
	 * Holds the server's zt value, which the unhandled list shows as-is.
	 */
	public String getStatus()
	{
		return status;
	}

	public void setReserved5(String reserved5)
	{
		this.reserved5 = reserved5;
	}

	/**
	 * Holds the server's wfzt value; the unhandled list shows the pay button only when it equals
	 * "1300203".
	 */
	public String getHandleStatus()
	{
		return handleStatus;
	}

	public void setPoints(String points)
	{
		this.points = points;
	}

	public void setPenalty(String penalty)
	{
		this.penalty = penalty;
	}

	public void setPaymentMethod(String paymentMethod)
	{
		this.paymentMethod = paymentMethod;
	}

	public void setDecisionNo(String decisionNo)
	{
		this.decisionNo = decisionNo;
	}

	public void setPunishId(String punishId)
	{
		this.punishId = punishId;
	}

	public void setStatus(String status)
	{
		this.status = status;
	}

	public void setHandleStatus(String handleStatus)
	{
		this.handleStatus = handleStatus;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// This write order is the parcel layout and differs from the declaration order: fee comes
		// fifth, and the five reserved fields sit between violationContent and points. Reordering
		// or adding a field needs the same change in IllegalCreator.
		dest.writeString(serialNo);
		dest.writeString(violationTime);
		dest.writeString(this.violationAddress);
		dest.writeString(this.violationCode);
		dest.writeString(this.fee);
		dest.writeString(this.detectDepartment);
		dest.writeString(this.paymentFlag);
		dest.writeString(this.violationContent);
		dest.writeString(this.reserved1);
		dest.writeString(this.reserved2);
		dest.writeString(this.reserved3);
		dest.writeString(this.reserved4);
		dest.writeString(this.reserved5);
		dest.writeString(this.points);
		dest.writeString(this.penalty);
		dest.writeString(this.paymentMethod);
		dest.writeString(this.decisionNo);
		dest.writeString(this.punishId);
		dest.writeString(this.status);
		dest.writeString(this.handleStatus);
	}

	
}
