/*
 * Gets device location through a YunLocationClient shared by every instance through a static
 * field, and reports outcomes with sendLocateResultMessage. initialLocationClient connects the
 * client and arms a 60000 ms timer, and resumeLocateOperation requests updates and re-arms it. A
 * good fix reaching onLocationChanged cancels the timer and is saved with setLocationStr; if the
 * timer fires first, run() reports code 1. pauseLocateOperation and removeLocationClient cancel
 * the timer and stop updates, and the latter also disconnects.
 */
package com.yunos.alimobilesearch.location;

import android.content.Context;
import android.os.Handler;

import com.yunos.alimobilesearch.util.L;
import com.yunos.lbs.location.YunLocation;
import com.yunos.lbs.location.YunLocationClient;
import com.yunos.lbs.location.YunLocationListener;
import com.yunos.lbs.location.YunLocationRequest;

public class MSearchLocationYunOs extends MSearchLocation 
	implements YunLocationListener,Runnable{

	/**
	 * Created on the constructing thread, so the timeout runnable runs on that thread's looper.
	 */
	private Handler mSelfHandler = new Handler();
	
	/**
	 * Static, so every instance connects, pauses and disconnects the same client; it stays set
	 * after removeLocationClient.
	 */
	private static YunLocationClient mLocationClient = null;
	
	/**
	 * Non-null only while sendLocateResultMessage(0) runs in onLocationChanged; run() reports a
	 * timeout only when it is null.
	 */
	private YunLocation mYunTempLocation = null;
	
	public MSearchLocationYunOs(Context context) {
		super(context);
		mContext = context;
	}
	
	public MSearchLocationYunOs(Context context, Handler handler) {
		super(context, handler);
		mContext = context;
	}
	
	//is connected yunos location service
	@Override
	public boolean isConnected() {
		return mLocationClient != null && mLocationClient.isConnected() ;
	}
	
	//initial yunos location client
	private void initialBackground() {
		if (mLocationClient == null) {
			mLocationClient = YunLocationClient.getInstance(mContext);
		}
		
		// Removing before posting keeps at most one pending timeout; if onConnected does not
		// arrive within 60000 ms, run() reports code 1.
		mSelfHandler.removeCallbacks(this);
        mSelfHandler.postDelayed(this, 60000);
        
		mLocationClient.setConnectionListener(new YunLocationClient.ConnectionListener() {

			@Override
			public void onDisconnected() {
				L.i("YunOS Location Service onDisconnected...");
			}
			
			@Override
			public void onConnected() {
				L.i("YunOS Location Service onConnected...");
	            // A successful connection cancels the pending timeout before code 3 is reported.
	            mSelfHandler.removeCallbacks(MSearchLocationYunOs.this);
	            sendLocateResultMessage(3);
			}
		});
		mLocationClient.connect();
	}
	
	@Override
	//initial location client
	public void initialLocationClient() {
		initialBackground();
	}
	
	//remove location client
	@Override
	public void removeLocationClient() {
		mSelfHandler.removeCallbacks(this);
		if (mLocationClient != null) {
			mLocationClient.removeLocationUpdates(this);
			mLocationClient.disconnect();
		}
	}
	
	//start location system
	@Override
	public void resumeLocateOperation() {
		// Needs mLocationClient already set by initialLocationClient or
		// getAndSaveLastLocationRemote, since it is used here without a null check; the 60000 ms
		// local timer matches the request timeout.
		YunLocationRequest request = new YunLocationRequest();
		request.setPriority(YunLocationRequest.PRIORITY_BALANCED);
		request.setInterval(20000);
		request.setTimeout(60000);
		request.needAddress(false);
		mLocationClient.requestLocationUpdates(request, this);
		mSelfHandler.removeCallbacks(this);
        mSelfHandler.postDelayed(this, 60000);
	}
	
	//stop location
	@Override
	public void pauseLocateOperation() {
		mSelfHandler.removeCallbacks(this);
		if (mLocationClient != null) {
			mLocationClient.removeLocationUpdates(this);
		}
	}

	//get last location from remote
	@Override
	public void getAndSaveLastLocationRemote() {
		if (mLocationClient == null) {
			mLocationClient = YunLocationClient.getInstance(mContext);
		}
		
		mLocationClient.setAccessDirectly(true);
		YunLocation location = mLocationClient.getLastLocation();
		if (location != null) {
			// Saves the fix's own timestamp, whereas onLocationChanged saves the current clock
			// time.
			long time = location.getTime();
			double lati = location.getLatitude();
			double longi = location.getLongitude();
			L.i("get last location from remote time : " + time + "[" + lati + "," + longi + "]");
			setLocationStr(mContext, lati, longi, time);
		}
	}
	
	//yunos location listener
	@Override
	public void onLocationChanged(YunLocation location) {
		// A null location and a non-zero error code are both reported as code 2; neither cancels
		// the timer, so run() can still report code 1 later.
		if (location == null) {
			L.i("location failed1...");
			sendLocateResultMessage(2);
		} else {
			int code = location.getErrorCode();
			if (code == 0) {
				L.i("location success...");
				// The fix is exposed only for the duration of the success message and cleared
				// right after, before it is saved.
				mYunTempLocation = location;
				mSelfHandler.removeCallbacks(this);
				sendLocateResultMessage(0);
				mYunTempLocation = null;
				long time = System.currentTimeMillis();
				double lati = location.getLatitude();
				double longi = location.getLongitude();
				setLocationStr(mContext, lati, longi, time);
			} else {
				L.i("location failed2...");
				sendLocateResultMessage(2);
			}
		}
	}

	// runs when no location arrived in time
	@Override
	public void run() {
		// Only reached when no successful fix or connection cancelled the timer first.
		if (mYunTempLocation == null) {
			sendLocateResultMessage(1);
		}

	}
}
