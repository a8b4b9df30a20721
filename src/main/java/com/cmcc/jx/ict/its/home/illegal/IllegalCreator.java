/*
 * Rebuilds Illegal objects from an Android Parcel for the platform's Parcelable machinery. The
 * interface methods createFromParcel and newArray hand off to typed helpers that return Illegal
 * and Illegal[].
 */
package com.cmcc.jx.ict.its.home.illegal;

import android.os.Parcel;
import android.os.Parcelable;

class IllegalCreator implements Parcelable.Creator {

    @Override
    public Illegal createFromParcel(final Parcel parcel) {
        return readIllegal(parcel);
    }

    /**
     * Reads twenty strings in one fixed sequence. Parcel data carries no field names, so this
     * sequence has to match the one used when the Illegal was written. One read out of place
     * shifts every later value into the wrong setter.
     */
    public Illegal readIllegal(final Parcel parcel) {
        final Illegal item = new Illegal();
        item.setSerialNo(parcel.readString());
        item.setViolationTime(parcel.readString());
        item.setViolationAddress(parcel.readString());
        item.setViolationCode(parcel.readString());
        item.setFee(parcel.readString());
        item.setDetectDepartment(parcel.readString());
        item.setPaymentFlag(parcel.readString());
        item.setViolationContent(parcel.readString());
        item.setReserved1(parcel.readString());
        item.setReserved2(parcel.readString());
        item.setReserved3(parcel.readString());
        item.setReserved4(parcel.readString());
        item.setReserved5(parcel.readString());
        item.setPoints(parcel.readString());
        item.setPenalty(parcel.readString());
        item.setPaymentMethod(parcel.readString());
        item.setDecisionNo(parcel.readString());
        item.setPunishId(parcel.readString());
        item.setStatus(parcel.readString());
        item.setHandleStatus(parcel.readString());
        return item;
    }

    @Override
    public Object[] newArray(final int size) {
        return newIllegalArray(size);
    }

    /**
     * Returns an array of size nulls. A negative size throws NegativeArraySizeException.
     */
    public Illegal[] newIllegalArray(final int size) {
        return new Illegal[size];
    }
}
