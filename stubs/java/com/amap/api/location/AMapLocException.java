package com.amap.api.location;

/**
 * Stand-in for the AMap location SDK's error of a weather answer, kept with the method name the
 * app's code uses: a() is the error code, 0 for none.
 */
public class AMapLocException {

    private final int code;

    AMapLocException(int code) {
        this.code = code;
    }

    public int a() {
        return code;
    }
}
