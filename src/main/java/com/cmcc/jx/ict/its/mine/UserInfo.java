/*
 * Holds one user's profile as string fields and carries it between components as a Parcelable, for
 * example as the user extra MineFragment sends. getMobile and getPhone both return the same phone
 * field.
 */
package com.cmcc.jx.ict.its.mine;

import android.os.Parcel;
import android.os.Parcelable;

public class UserInfo implements Parcelable{

    private String name;
    private String phone;
    private String userId;
    private String idCard;
    private String email;
    private String address;
    private String avatarUrl;

    public String getPhone() {
        return phone;
    }

    public String getMobile() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    /**
     * Android uses CREATOR to rebuild instances from a Parcel, so its reads must follow
     * writeToParcel's order exactly.
     */
    public static final Parcelable.Creator CREATOR = new UserInfoCreator();

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Eight strings are written in this order: phone, userId, idCard, address, email, name,
        // phone again, avatarUrl. Any change to the fields must update this list and the reader
        // together.
        dest.writeString(this.phone);
        dest.writeString(this.userId);
        dest.writeString(this.idCard);
        dest.writeString(this.address);
        dest.writeString(this.email);
        dest.writeString(this.name);
        dest.writeString(this.phone);
        dest.writeString(this.avatarUrl);
    }
}
