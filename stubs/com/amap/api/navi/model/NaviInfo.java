package com.amap.api.navi.model;

/** Stand-in for an AMap navigation callback value; the app only receives it. */
public class NaviInfo {
}
