package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's LocationClientOption. Only the scan span changes what the
 * stand-in client does; the stand-in has one mode, one coordinate type and no address or
 * direction to add, so the other settings change nothing.
 */
public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy
    }

    int scanSpan;

    public void setLocationMode(LocationMode mode) {
    }

    public void setCoorType(String type) {
    }

    public void setOpenGps(boolean open) {
    }

    /** Milliseconds between fixes; below 1000 the client gives one fix per start. */
    public void setScanSpan(int span) {
        scanSpan = span;
    }

    public void setIsNeedAddress(boolean need) {
    }

    public void setNeedDeviceDirect(boolean need) {
    }
}
