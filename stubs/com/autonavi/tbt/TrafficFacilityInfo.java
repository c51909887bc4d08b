package com.autonavi.tbt;

/** Stand-in for an AMap traffic-facility notice; the app only receives it. */
public class TrafficFacilityInfo {
}
