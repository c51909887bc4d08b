/*
 * Process-wide singleton that binds an Android service through a CmnsClientSDK binder, reports
 * whether it is connected and commits tracking events. The constructor registers a receiver for
 * the connect-status broadcast. When status 0 arrives while a non-trigger session id is set, it
 * records a wake event with the time since the session began. isConnected either asks the bound
 * service directly or starts a bind, and then onServiceConnected answers the caller's
 * CallbackListener later on a background executor. releaseInstance unbinds, unregisters the
 * receiver and clears the singleton, so the next getInstance builds a fresh observer.
 */
package com.yunos.lifecard.rule;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.IBinder;
import android.widget.Toast;

import com.yunos.baseservice.cmns_client.sdk.CmnsClientSDK;
import com.yunos.lifecard.R;
import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.tools.CallbackListener;
import com.yunos.lifecard.track.TrackUtil;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;
import com.yunos.lifecard.utils.UUIDUtils;

import java.util.Properties;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class CmnsObserver {
	private static CmnsObserver instance;

	private static final String TAG = CmnsObserver.class.getSimpleName();
	private CmnsClientSDK mCmnsService = null;
	private CmnsServiceConnection mServiceConn = null;
	private Executor mExecutor = null;
	private SessionID mSid = null;
	private boolean DEBUG = false;
	private Context mContext;
	private Toast mToast = null;

	public static class SessionID {
		/**
		 * Five minutes in milliseconds: 60 * 1000 * 5 = 300000.
		 */
		private static final long DURATION = 60 * 1000 * 5;

		private String mID;
		private boolean isTrigger;

		public SessionID(String id , boolean trigger){
			mID = id;
			isTrigger = trigger;
		}

		public SessionID(String id){
			this(id,false);
		}

		public String getID() {
			return mID;
		}

		public void setID(String id) {
			this.mID = id;
		}

		public boolean isTrigger() {
			return isTrigger;
		}

		public void setTrigger(boolean trigger) {
			this.isTrigger = trigger;
		}

		/**
		 * The id is read as "<millis>_<rest>", and the part before the first underscore is the
		 * session start. For "1000_x" at time 400000 the gap is 399000 > 300000, so it is overdue.
		 * Empty ids and ids without an underscore are never overdue, and a non-numeric prefix
		 * makes Long.parseLong throw.
		 */
		public boolean isOverdue() {
			boolean ret = false;
			if (StringUtils.isEmpty(mID) || mID.indexOf("_") == -1){
				ret = false;
			} else {
				if (Math.abs(System.currentTimeMillis() - Long.parseLong(mID.substring(0, mID.indexOf("_")))) > DURATION) {
					ret = true;
				} else {
					ret = false;
				}
			}

			return ret;
		}
	}

	protected boolean isInSession(){
		Log.d(TAG, "sid judge:" + mSid);
		boolean ret = false;

		// A session counts only when a sid is set and not marked as trigger.
		if (mSid == null || mSid.isTrigger()) {
			Log.d(TAG, "sid has trigger or null");
		} else {
			ret = true;
		}

		return ret;
	}

	/**
	 * Only the first caller's context is kept; contexts passed to later calls are ignored until
	 * releaseInstance.
	 */
	public static CmnsObserver getInstance(Context context) {
		if(instance == null) {
			instance = new CmnsObserver(context);
		}
		return instance;
	}

	private CmnsObserver(Context context) {
		Log.d(TAG, "CmnsObserver " + context);
		Log.d(TAG,"new cmns observer " + this);
		mContext = context;
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.yunos.cmns.ConnectStatus");
		// The receiver stays registered until unbindCmnsService runs.
		mContext.registerReceiver(mReceiver,filter);
	}

	private boolean bindCmnsService(){
		boolean result = false;
		Log.d(TAG,"bindCmnsService, start");
		try {
			if (mContext != null) {
				// The bind uses an implicit intent with action "com.yunos.CmnsService";
				// mServiceConn must already be set, and isConnected sets it before calling here.
				result = mContext.bindService(new Intent("com.yunos.CmnsService"),mServiceConn,Context.BIND_AUTO_CREATE);
			}
		} catch (Exception e) {
			Log.e(TAG, "bindCmnsService", e);
		}
		Log.d(TAG,"bindCmnsService result = "+result);

		return result;
	}

	private void unbindCmnsService(){
		Log.d(TAG,"unbindService mCmnsService = "+mServiceConn + ",mContext = "+mContext+",mReceiver = "+mReceiver);
		if(mContext != null){
			if(mServiceConn != null){
				mContext.unbindService(mServiceConn);
			}
			if(mReceiver != null){
				mContext.unregisterReceiver(mReceiver);
			}
		}
		this.mCmnsService = null;
	}

	public static void releaseInstance() {
		if(instance != null){
			instance.unbindCmnsService();
			instance = null;
		}
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				Log.e(TAG, "intent is null");
				return ;
			}

			String action = intent.getAction();
			Log.d(TAG,"cmnsobserver receive action:"+action);
			if ("com.yunos.cmns.ConnectStatus".equals(action)) {
				// A missing extra yields -1, which is not treated as connected.
				final int status = intent.getIntExtra("status", -1);
				Log.d(CmnsObserver.TAG,"cmns status = "+status);
				// status 0 means connected
				if (status == 0 && isInSession()) {
					Log.d(CmnsObserver.TAG, "cmns start trigger");
					cmnsWakeTrace();
				}
			}
		}
	};

	/**
	 * The return value comes only from the direct path. When a bind is started it returns false,
	 * and the real result reaches cb later through onServiceConnected.
	 */
	public boolean isConnected(CallbackListener cb){
		boolean isConnected = false;
		try{
			Log.d(TAG,"service:" +mCmnsService);
			if (mCmnsService != null) {
				isConnected = mCmnsService.isConnected();
				if(cb != null){
					cb.onCallback(isConnected);
				}

				if (!isConnected) {
					showToast(R.string.cmns_connect_fail);
				}
				cmnsTrace(isConnected);
			}
			else {
				Log.d(TAG,"mCmnsService is null, bind services");
				if(mServiceConn == null){
					// The connection object is reused while bound; each unbound call hands it
					// its own cb so the latest caller is notified.
					mServiceConn = new CmnsServiceConnection( cb);
				} else {
					mServiceConn.mCb = cb;
				}
				// On a failed bind, cb gets onError, but mServiceConn stays set, so the next call
				// reuses it.
				if(!bindCmnsService()){
					Log.d(TAG, " bind cmns error");
					if(cb != null){
						cb.onError(" bind cmns error");
					}
				}
			}
			Log.d(TAG,"cmns connected? " + isConnected);
		}catch(Exception e){
			Log.e(TAG,"isConnected",e);
			if(cb != null){
				cb.onError("isConnected exception");
			}
		}
		return isConnected;
	}

	public void disConnect(){
		if(mCmnsService != null){
			try{
				mCmnsService.disConnect();
			} catch (Exception ex) {
				Log.e(TAG,"Failed in disConnetc : " + ex.getMessage());
			}
		}
	}

	/**
	 * The cached pool is created on first use and runs the binder check started in
	 * onServiceConnected.
	 */
	private Executor getExecutor() {
		if (mExecutor == null) {
			mExecutor = Executors.newCachedThreadPool();
		}
		return mExecutor;
	}

	public SessionID getSceneSid() {
		return mSid;
	}

	public void setSceneSid(SessionID sid) {
		mSid = sid;
	}

	private class CmnsServiceConnection implements ServiceConnection{
		private CallbackListener mCb;

		public CmnsServiceConnection( CallbackListener cb){
			Log.d(CmnsObserver.TAG,"this="+this);
			mCb = cb;
		}

		@Override
		public void onServiceConnected(final ComponentName name, final IBinder service) {
			Log.d(CmnsObserver.TAG,"onServiceConnected name:"+name+" service:"+service);
			mCmnsService = CmnsClientSDK.Stub
					.asInterface(service);

			// The binder call and cb run on a worker thread. onPostExecute, which AsyncTask runs
			// on the main thread, shows the toast and commits the trace.
			new AsyncTask<Void, Void, Boolean>() {
				@Override
				protected Boolean doInBackground(Void... params) {
					Log.d(TAG,"onService execute");
					Boolean b = false;
					try {
						if (mCmnsService != null && mCmnsService.isConnected()) {
							if (mCb != null) {
								mCb.onCallback(true);
							}
							b = true;
						} else {
							if (mCb != null) {
								mCb.onCallback(false);
							}
						}
					} catch (Exception e) {
						// Dropping the service and the binding makes the next isConnected start a new bind.
						mCmnsService = null;
						mServiceConn = null;
						mContext.unbindService(CmnsServiceConnection.this);
						if (mCb != null) {
							mCb.onError("ServiceConnect exception");
						}
						Log.e(CmnsObserver.TAG,"onServiceConnected",e);
					}
					return b;
				}

				@Override
				protected void onPostExecute(Boolean b) {
					Log.d(CmnsObserver.TAG,"onPostExecute result = "+b);
					if(b != null){
						if(!b){
							showToast(R.string.cmns_connect_fail);
						}
						cmnsTrace(b);
					}
				}
			}.executeOnExecutor(getExecutor());
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.d(CmnsObserver.TAG,"onServiceDisconnected");
			// With the binder cleared, the next isConnected takes the bind path again, reusing the
			// existing connection object.
			mCmnsService = null;
		}
	}

	private void showToast(int resId){
		// Toasts appear only when DEBUG is true; otherwise the failure is only traced.
		if (DEBUG) {
			try {
				Log.d(TAG,"show toast "+mContext.getResources().getString(resId));
				if (mToast == null) {
					mToast = Toast.makeText(CardManager.getInstance().getHomeContext(), mContext.getResources().getString(resId), Toast.LENGTH_SHORT);
				} else {
					mToast.setText(mContext.getResources().getString(resId));
					mToast.setDuration(Toast.LENGTH_SHORT);

				}
				mToast.show();
			} catch (Exception e) {
				Log.e(TAG, "showToast", e);
			}
		}
	}

	private void cmnsTrace(boolean connect){
		try {
			Properties pro = new Properties();
			pro.put("uuid", UUIDUtils.getCloudUUID());
			// The "result" property is 1 for connected and 0 otherwise.
			pro.put("result", connect ? 1 : 0);
			TrackUtil.commitEvent("transfer_cmns", pro);
		} catch (Exception e) {
			Log.e(TAG, "cmnsTrace", e);
		}
	}

	private void cmnsWakeTrace(){
		try {
			Properties pro = new Properties();
			pro.put("uuid", UUIDUtils.getCloudUUID());
			long duration = 0;
			String sid = "";
			if (mSid != null) {
				sid = mSid.getID();
			}

			if (!StringUtils.isEmpty(sid) && sid.indexOf("_") != -1) {
				// The duration is the time since the session started, taken from the id's
				// millisecond prefix; without a usable id, s_id is empty and time is 0.
				duration = System.currentTimeMillis() - Long.parseLong(sid.substring(0, sid.indexOf("_")));
			}

			pro.put("s_id", sid);
			pro.put("time", duration);
			TrackUtil.commitEvent("wake_cmns", pro);
		} catch (Exception e) {
			Log.e(TAG, "cmnsWakeTrace", e);
		}
	}
}
