package com.baidu.navisdk.model.datastruct;

/**
 * Stand-in for the Baidu navigation SDK's LocData, a located position handed to
 * IBNavigatorListener (the stand-in navigator locates nothing).
 */
public class LocData {
}
