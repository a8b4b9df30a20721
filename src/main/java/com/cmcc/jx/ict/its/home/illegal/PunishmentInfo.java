/*
 * Each of the seven order fields can be set only through its setter. key has a setter but no
 * getter, so outside code can store it but never read it back. The activity reference is kept, but
 * no method here reads it.
 */
package com.cmcc.jx.ict.its.home.illegal;

/**
 * Holds the fields of the payment order that the server made for one punishment, as plain
 * strings. Nothing is validated, and each field stays null until its setter runs.
 */
class PunishmentInfo {
    private String orderId;

    private String requestId;

    /**
     * The amount is kept as text, so any arithmetic on it needs parsing by the caller.
     */
    private String money;

    private String key;

    private String merchantId;

    private String merchantPass;

    private String returnUrl;

    final HomeIllegalPayActivity activity;

    PunishmentInfo(final HomeIllegalPayActivity activity) {
        this.activity = activity;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(final String orderId) {
        this.orderId = orderId;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(final String requestId) {
        this.requestId = requestId;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(final String money) {
        this.money = money;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setKey(final String key) {
        this.key = key;
    }

    public String getMerchantPass() {
        return merchantPass;
    }

    public void setMerchantId(final String merchantId) {
        this.merchantId = merchantId;
    }

    public String getReturnUrl() {
        return returnUrl;
    }

    public void setMerchantPass(final String merchantPass) {
        this.merchantPass = merchantPass;
    }

    public void setReturnUrl(final String returnUrl) {
        this.returnUrl = returnUrl;
    }
}
