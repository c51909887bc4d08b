/*
 * Contract for a location provider: it is initialised with a Context, started and stopped, reports
 * results through an ILocationListener and exposes the last fix, place names and an error code.
 */
package com.yunos.lifecard.service;

import android.content.Context;
import android.location.Location;

public interface ILocationService {
	public boolean isReady();
	public void initLocation(Context context);
	public boolean isInited();
	public void startLocation();
	public void stopLocation();
	public void releaseLocation();
	public void setCallback(ILocationListener listener);
	public String getCity();
	public String getArea();
	public String getProvince();
	public Location getLastLocation();
	public int getError();
}
