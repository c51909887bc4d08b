/*
 * Callback interface that receives a new Location whenever the position changes.
 */
package com.yunos.lifecard.service;

import android.location.Location;

public interface ILocationListener {
	public void onLocationChanged(Location location);
}
