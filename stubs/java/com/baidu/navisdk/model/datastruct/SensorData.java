package com.baidu.navisdk.model.datastruct;

/**
 * Stand-in for the Baidu navigation SDK's SensorData, compass data handed to IBNavigatorListener
 * (the stand-in navigator reads no sensors).
 */
public class SensorData {
}
