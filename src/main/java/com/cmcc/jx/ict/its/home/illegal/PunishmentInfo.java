package com.cmcc.jx.ict.its.home.illegal;

/**
 * Holds one punishment record's fields as plain strings. Nothing is validated, and each field
 * stays null until its setter runs.
 */
class PunishmentInfo {
    private String plateNo;

    private String owner;

    private String phone;

    private String address;

    private String code;

    private String date;

    private String amount;

    /**
     * The activity stays reachable for as long as this holder does.
     */
    final HomeIllegalPayActivity activity;

    PunishmentInfo(final HomeIllegalPayActivity activity) {
        this.activity = activity;
    }

    public String getPlateNo() {
        return plateNo;
    }

    public void setPlateNo(final String plateNo) {
        this.plateNo = plateNo;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(final String owner) {
        this.owner = owner;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(final String phone) {
        this.phone = phone;
    }

    public String getCode() {
        return code;
    }

    public void setAddress(final String address) {
        this.address = address;
    }

    public String getDate() {
        return date;
    }

    public void setCode(final String code) {
        this.code = code;
    }

    public String getAmount() {
        return amount;
    }

    public void setDate(final String date) {
        this.date = date;
    }

    public void setAmount(final String amount) {
        this.amount = amount;
    }
}
