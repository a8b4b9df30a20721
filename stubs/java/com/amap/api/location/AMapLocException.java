package com.amap.api.location;

/**
 * Stand-in for the AMap location SDK's error of a weather answer: getErrorCode is 0 for none.
 */
public class AMapLocException {

    private final int code;

    AMapLocException(int code) {
        this.code = code;
    }

    public int getErrorCode() {
        return code;
    }
}
