package com.brinofen.b2c.api.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the payment client SDK's OrderBean: an order for the payment app. getSignStr is the
 * text to sign, "name=value" of each field set (the sign aside) joined by "&" in the order set;
 * getSignedXml the order as XML, one element per field named as
 * its setter, the sign last.
 */
public class OrderBean {

    private final Map<String, String> fields = new LinkedHashMap<String, String>();
    private String sign;

    public void setCharacter(String value) {
        fields.put("character", value);
    }

    public void setNotifyUrl(String value) {
        fields.put("notifyUrl", value);
    }

    public void setPartner(String value) {
        fields.put("partner", value);
    }

    public void setRequestId(String value) {
        fields.put("requestId", value);
    }

    public void setSignType(String value) {
        fields.put("signType", value);
    }

    public void setType(String value) {
        fields.put("type", value);
    }

    public void setItfVer(String value) {
        fields.put("itfVer", value);
    }

    public void setTxnAmt(String value) {
        fields.put("txnAmt", value);
    }

    public void setCcy(String value) {
        fields.put("ccy", value);
    }

    public void setOrderDate(String value) {
        fields.put("orderDate", value);
    }

    public void setOrderNo(String value) {
        fields.put("orderNo", value);
    }

    public void setAcDate(String value) {
        fields.put("acDate", value);
    }

    public void setPeriod(String value) {
        fields.put("period", value);
    }

    public void setPeriodUnit(String value) {
        fields.put("periodUnit", value);
    }

    public void setProDesc(String value) {
        fields.put("proDesc", value);
    }

    public void setProId(String value) {
        fields.put("proId", value);
    }

    public void setProName(String value) {
        fields.put("proName", value);
    }

    public void setProNum(String value) {
        fields.put("proNum", value);
    }

    public void setCouponsFlag(String value) {
        fields.put("couponsFlag", value);
    }

    public void setSign(String value) {
        sign = value;
    }

    public String getSignStr() {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            if (field.getValue() != null && field.getValue().length() > 0) {
                text.append(text.length() == 0 ? "" : "&").append(field.getKey()).append('=').append(field.getValue());
            }
        }
        return text.toString();
    }

    public String getSignedXml() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><message>");
        for (Map.Entry<String, String> field : fields.entrySet()) {
            xml.append(element(field.getKey(), field.getValue()));
        }
        return xml.append(element("sign", sign)).append("</message>").toString();
    }

    private static String element(String name, String value) {
        String text = value == null ? "" : value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<" + name + ">" + text + "</" + name + ">";
    }
}
