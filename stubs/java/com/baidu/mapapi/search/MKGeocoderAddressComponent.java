package com.baidu.mapapi.search;

/**
 * Stand-in for the Baidu map SDK 2.x MKGeocoderAddressComponent: the parts of an address.
 */
public class MKGeocoderAddressComponent {

    public String city;
}
