package com.amap.api.maps;

/** Stand-in for an AMap camera move; the app only passes it on to AMap.moveCamera. */
public class CameraUpdate {
}
