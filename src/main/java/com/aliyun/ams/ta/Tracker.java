/*
 * Turns page, control, event and property calls into JSON records and hands each to the shared
 * protocol writer. Each tracking method builds an object with an integer type code under
 * _taap_mnk, its values under _d1 to _d5 and optional string arguments under _dargs. It then calls
 * send, which merges in built-in arguments such as the appkey, app version, user, channel and
 * debug flag. Activity-based entries first map the activity class to a page name and append the
 * tracker's appkey before delegating to the name-based entries.
 */
package com.aliyun.ams.ta;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.aliyun.ams.ta.core.TAAProtocolWritter;
import com.aliyun.ams.ta.core.TALogger;
import com.aliyun.ams.ta.utils.JSONUtils;
import com.aliyun.ams.ta.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Tracker {
	/**
	 * Static, so updateUserAccount on any tracker sets the user attached to records from every
	 * tracker.
	 */
	private static String s_usernick = null;
	private static String s_userid = null;
	/**
	 * build-in key
	 */
	private String mAppkey = null;
	/**
	 * Set by the constructor; TA passes the appkey here too, so for trackers it creates this
	 * equals mAppkey.
	 */
	private String mName = null;
	private String mAppVersion = null;
	/**
	 * Maps an activity's simple class name to a bound page name; bindPageName replaces it as a
	 * whole.
	 */
	private Map<String, String> mPageNameCache = new HashMap<String, String>();
	
	public String getName() {
		return this.mName;
	}
	
	public void setAppKey(String pAppkey) {
		if( pAppkey != null ) {
			mAppkey = pAppkey;
		}
	}

	public Tracker(String pName) {
		this.mName = pName;
	}
	
	private String _getAppVersion() {
		String retAppVersion = null;
		// Lookup order is the cached value, then StatConfig's version, then the package manager's
		// versionName. A found value is cached in mAppVersion, so later calls skip the lookup.
		if( !StringUtils.isEmpty(mAppVersion) ) {
			retAppVersion = mAppVersion;
		}
		else {
		    // get app version from config
            if( !StringUtils.isEmpty(StatConfig.getInstance().getAppVersion())) {
                mAppVersion = StatConfig.getInstance().getAppVersion();
                retAppVersion = mAppVersion;
            }
            else {
                try {
                    Context lContext = StatConfig.getInstance().getContext();
                    PackageInfo packageInfo = lContext.getPackageManager()
                        .getPackageInfo(lContext.getPackageName(), 0);
                    String lVersionName = packageInfo.versionName;
                    mAppVersion = lVersionName;
                    retAppVersion = mAppVersion;

                } catch (Exception e) {
                    // Any failure, including a missing context, leaves mAppVersion null, so the
                    // lookup is retried on the next record.
                    e.printStackTrace();
                }
            }
		}
		return retAppVersion;
	}
	
	/// <summary>
	/// 添加内置参数后发送打点记录。
	/// </summary>
	/// <param name="pJsonObject">打点内容</param>
	private void send(JSONObject pJsonObject) {
		// Records are dropped with only a log line unless the app holds the com.aliyun.ams.ta.TA
		// permission. This reads StatConfig's context, which TA.getTracker requires to be set.
		if (PackageManager.PERMISSION_DENIED == StatConfig.getInstance().getContext().checkCallingOrSelfPermission("com.aliyun.ams.ta.TA"))
		{
			Log.e("Permission Denied", "TAEngine:Please check whether permission has been configured com.aliyun.ams.ta.TA");
			return;
		}
		
		// A null record or an empty appkey drops the record; only the missing appkey is logged.
		if( pJsonObject == null || StringUtils.isEmpty(mAppkey)) {
		    if( StringUtils.isEmpty(mAppkey) ) {
		        TALogger.e(1, "Parameter error", "Appkey must be set.Please check(Tracker.setAppkey)");
		    }
			return;
		}

		try {
			Map<String, String> lMap = null;
			// Callers put their parameter map under _dargs, and getMap reads it back so built-in
			// keys join the same map. org.json's put with a null value removes the key, so a null
			// pParams leads to a fresh empty map here.
			if (pJsonObject.has("_dargs")) {
				try {
					lMap = JSONUtils.getMap(pJsonObject, "_dargs");
				} catch (Exception e) {
					// unreadable arguments: drop the record
					return;
				}
			}
			if (lMap == null) {
				lMap = new HashMap<String, String>();
			}
            // Built-in keys are put after the caller's values, so a caller key of the same name is
            // replaced. _un, _uid, _cl and _dg are only added when set.
            lMap.put("_ak", this.mAppkey);
            lMap.put("_sv", "2");
            lMap.put("_av", this._getAppVersion());
            if( !StringUtils.isEmpty(s_usernick) ) {
            	lMap.put("_un", s_usernick);
            }
            if( !StringUtils.isEmpty(s_userid) ) {
            	lMap.put("_uid", s_userid);
            }
            String lChannel = StatConfig.getInstance().getChannel();
            if( !StringUtils.isEmpty(lChannel) ){
            	lMap.put("_cl", lChannel);
            }
            boolean lIsDebug = StatConfig.getInstance().isDebug();
            if( lIsDebug ) {
            	lMap.put("_dg", "on");
            }
            pJsonObject.put("_dargs", lMap);

            if( StatConfig.getInstance().isDebug() ) {
                Log.i("json", "json=" + pJsonObject.toString());
            }

            // Every tracker writes through the same singleton writer that TA.closeConnection
            // closes.
            TAAProtocolWritter.getInstance().write(pJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	// ---- Session properties ----

	public void updateSessionProperties(Map<String, String> pParams) {
		// Null or empty maps send nothing. The properties go under _d1, so send builds _dargs from
		// built-in keys only.
		if( pParams != null && pParams.size() > 0) {
			JSONObject lJsonData = new JSONObject();
			try {
				lJsonData.put("_taap_mnk", 6);
				lJsonData.put("_d1", pParams);
				this.send(lJsonData);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	// ---- Event Track ----
	/**
	 * @param eventID
	 * @param pParams
	 */
	public void commitEvent(String eventID, Map<String, String> pParams) {
		if( eventID != null ) {
			JSONObject lJsonData = new JSONObject();
			try {
				lJsonData.put("_taap_mnk", 7);
				lJsonData.put("_d1", eventID);
				lJsonData.put("_dargs", pParams);
				this.send(lJsonData);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
    /**
     * Codes 10 and 11 mark begin and end with the same layout as commitEvent; nothing here checks
     * that a begin is followed by an end.
     */
    public void commitEventBegin(String eventID, Map<String, String> pParams) {
        if( eventID != null ) {
            JSONObject lJsonData = new JSONObject();
            try {
                lJsonData.put("_taap_mnk", 10);
                lJsonData.put("_d1",eventID);
                lJsonData.put("_dargs", pParams);
                this.send(lJsonData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    
    public void commitEventEnd(String eventID, Map<String, String> pParams) {
        if( eventID != null ) {
            JSONObject lJsonData = new JSONObject();
            try {
                lJsonData.put("_taap_mnk", 11);
                lJsonData.put("_d1", eventID);
                lJsonData.put("_dargs", pParams);
                this.send(lJsonData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
	
	public void commitEvent(String pageName, int eventID, Object arg1, Object arg2, Object arg3, Map<String, String> pParams) {
		// Zero or negative ids send nothing. The three free arguments are turned into strings by
		// convertObjectToString and stored under _d3 to _d5.
		if( pageName != null && eventID > 0 ) {
			JSONObject lJsonData = new JSONObject();
			try {
				lJsonData.put("_taap_mnk", 12);
				lJsonData.put("_d1", pageName);
				lJsonData.put("_d2", eventID);
				lJsonData.put("_d3", StringUtils.convertObjectToString(arg1));
				lJsonData.put("_d4", StringUtils.convertObjectToString(arg2));
				lJsonData.put("_d5", StringUtils.convertObjectToString(arg3));
				lJsonData.put("_dargs", pParams);
				this.send(lJsonData);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	


	// ---- Control Track ----

    public void ctrlClicked(Class<? extends Activity> pActivity, String controlName) {
        this.ctrlClicked(pActivity, controlName, null);
    }
    
	/// <summary>
	/// Button or any normal control clicked.
	/// </summary>
	/// <param name="pActivity">In which activity(class).</param>
	/// <param name="controlName">Control's name or id.</param>
	/// <param name="pParams">Attach parameters in json format.</param>
    public void ctrlClicked(Class<? extends Activity> pActivity, String controlName, Map<String, String> pParams) {
        if( pActivity == null || controlName == null ) {
            return;
        }
        
		// The page name is passed on without the appkey, because the name-based overload appends
		// it.
		String lPageName = this._getActivityPageName(pActivity);
		
		if( lPageName == null ) {
			return;
		}
		
		this.ctrlClicked(lPageName, controlName, pParams);
    }
	// for iOS compatible only
	void ctrlClicked(String pageName, String controlName, Map<String, String> pParams) {
		// Empty names are ignored. Both names get ':' and the appkey appended, e.g. page Main and
		// control Ok with appkey k1 become Main:k1 and Ok:k1. The record uses code 4.
		if (StringUtils.isEmpty(pageName) || StringUtils.isEmpty(controlName)) {
			return;
		}
		
        String lPageName = pageName;
        if( lPageName != null ) {
            // append appkey
            lPageName = this._appendAppkey(lPageName);
            controlName = this._appendAppkey(controlName);

            JSONObject lJsonData = new JSONObject();
            try {
                lJsonData.put("_taap_mnk", 4);
                lJsonData.put("_d1", lPageName);
                lJsonData.put("_d2", controlName);
                lJsonData.put("_dargs", pParams);
                this.send(lJsonData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    
    /// <summary>
    /// Item selected ,usally means in ListView/GridView.
    /// </summary>
    /// <param name="pActivity">In which activity(class).</param>
    /// <param name="controlName">Control's name or id.</param>
    /// <param name="selectedIndex">Which item is selected(begin with 0).</param>
    public void itemSelected(Class<? extends Activity> pActivity, String controlName, int selectedIndex) {
    	this.itemSelected(pActivity, controlName, selectedIndex, null);
    }
    
    /// <summary>
    /// Item selected ,usally means in ListView/GridView.
    /// </summary>
    /// <param name="pActivity">In which activity(class).</param>
    /// <param name="controlName">Control's name or id.</param>
    /// <param name="selectedIndex">Which item is selected(begin with 0).</param>
    /// <param name="pParams">Attach parameters in json format.</param>
    public void itemSelected(Class<? extends Activity> pActivity, String controlName, int selectedIndex, Map<String, String> pParams) {
        if( pActivity == null || controlName == null ) {
            return;
        }
        
        String lPageName = this._getActivityPageName(pActivity);
        
        if( lPageName == null ) {
            return;
        }
        
        this.itemSelected(lPageName, controlName, selectedIndex, pParams);
    }
    // for iOS compatible only
    void itemSelected(String pageName, String controlName, int selectedIndex, Map<String, String> pParams) {
    	// Same rules as the name-based ctrlClicked, using code 3 and the index under _d3. The
    	// index is not range-checked.
    	if( StringUtils.isEmpty(pageName) || StringUtils.isEmpty(controlName) ) {
    		return;
    	}
        
        String lPageName = pageName;
        if( lPageName != null ) {
            // append appkey
            lPageName = this._appendAppkey(lPageName);
            controlName = this._appendAppkey(controlName);

            JSONObject lJsonData = new JSONObject();
            try {
                lJsonData.put("_taap_mnk", 3);
                lJsonData.put("_d1", lPageName);
                lJsonData.put("_d2", controlName);
                lJsonData.put("_d3", selectedIndex);
                lJsonData.put("_dargs", pParams);
                this.send(lJsonData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

	
	// ---- Page Track ----

	/// <summary>
	/// Page/Activity coming.
	/// </summary>
	/// <param name="pPageName">Page/Activity's name or id.</param>
	public synchronized void pageEnter(String pPageName) {
		// Sends the name unchanged. activityStart passes a name already carrying the appkey, while
		// direct callers get no suffix. Synchronized on this tracker, like pageLeave and
		// bindPageName.
		if( pPageName != null ) {
			JSONObject lJsonData = new JSONObject();
			try {
				lJsonData.put("_taap_mnk", 1);
				lJsonData.put("_d1", pPageName);
				this.send(lJsonData);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/// <summary>
	/// Page/Activity leaving
	/// </summary>
	/// <param name="pPageName">Page/Activity's name or id.</param>
	public synchronized void pageLeave(String pPageName) {
		if( pPageName != null ) {
			JSONObject lJsonData = new JSONObject();
			try {
				lJsonData.put("_taap_mnk", 2);
				lJsonData.put("_d1", pPageName);
				this.send(lJsonData);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Append more parameters to current / active page.
	 * 
	 * @param pPageName
	 * @param pParams
	 */
	public void updatePageProperties(String pPageName, Map<String, String> pParams) {
		// Unlike updateActivityProperties, a null pParams still sends a record, which carries only
		// the built-in arguments.
		if( pPageName != null ) {
			JSONObject lJsonData = new JSONObject();
			try {
				lJsonData.put("_taap_mnk", 5);
				lJsonData.put("_d1", pPageName);
				lJsonData.put("_dargs", pParams);
				this.send(lJsonData);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * With no appkey set, or a null value, the input is returned unchanged.
	 */
	private String _appendAppkey(String pValue) {
	    if( pValue != null ) {
	        String lAppkey = this.mAppkey;
	        if( !StringUtils.isEmpty(lAppkey) ) {
	            pValue = pValue + ":" + lAppkey;
	        }
	    }
	    return pValue;
	}
	
	/// <summary>
	/// 拦截Activity.OnStart事件。需要为Activity创建基类。
	/// </summary>
	/// <param name="pActivity">发生事件的Activity</param>
	public void activityStart(Activity pActivity) {
		// Meant for an activity's onStart. The page name gets the appkey suffix, so it matches the
		// names used by the control records.
		if( pActivity != null ) {
			String lPageName = this._getActivityPageName(pActivity);
			if( lPageName != null ) {
				// append appkey
				lPageName = this._appendAppkey(lPageName);
				this.pageEnter(lPageName);
			}
		}
	}

	/// <summary>
	/// 拦截Activity.OnStop事件。需要为Activity创建基类。
	/// </summary>
	/// <param name="pActivity">发生事件的Activity</param>
	public void activityStop(Activity pActivity) {
		// Counterpart for onStop, so enter and leave records carry identical page names.
		if( pActivity != null ) {
			String lPageName = this._getActivityPageName(pActivity);
			if( lPageName != null ) {
				// append appkey
				lPageName = this._appendAppkey(lPageName);
				this.pageLeave(lPageName);
			}
		}
	}


    public void updateActivityProperties(Class<? extends Activity> pActivity, Map<String, String> pParams) {
        if( pActivity == null || pParams == null ) {
            return;
        }
        String lPageName = this._getActivityPageName(pActivity);
        if( lPageName != null ) {
            // append appkey
            lPageName = this._appendAppkey(lPageName);
            this.updatePageProperties(lPageName, pParams);
        }
    }
	
	public synchronized void bindPageName(Map<Class<? extends Activity>, String> pParams) {
		// Keys are simple class names, so same-named classes in different packages share one
		// entry. Pairs with a null class or name are skipped. The old bindings survive unless at
		// least one pair is valid.
		if( pParams != null && pParams.size() > 0 ) {
			Map<String, String> lSParams = new HashMap<String, String>() ;
			for(Object lKey : pParams.keySet()){
				Class lClass = (Class)lKey;
				String lValue = pParams.get(lKey);
				if( lKey != null && lValue != null ) {
					lSParams.put(lClass.getSimpleName(), lValue);
				}
			}
			if( lSParams.size() > 0 ) {
				mPageNameCache = lSParams;
			}
		}
	}

	private String _getActivityPageName(Object pActivity) {
		// get class simple name
		String lShortClassName = null;
		// Accepts an Activity instance, as activityStart passes, or a Class, as the other entries
		// pass.
		if( pActivity instanceof Activity ) {
			lShortClassName = ((Activity)pActivity).getClass().getSimpleName();
		}
		else if( pActivity instanceof Class ) {
			lShortClassName = ((Class)pActivity).getSimpleName();
		}

		String lPage = null;
		if (mPageNameCache.containsKey(lShortClassName))
		{
			lPage = mPageNameCache.get(lShortClassName);
		}
		
		// A missing or empty binding falls back to the simple name minus a trailing Activity or
		// activity, e.g. MainActivity becomes Main, since length minus 8 cuts exactly that suffix.
		if( lPage == null || lPage.length() == 0 ) {
			lPage = lShortClassName;
			
			// page name
			if( lPage.endsWith("Activity") || lPage.endsWith("activity") ) {
				lPage = lPage.substring(0, lPage.length()-8);
			}
		}
		
		return lPage;
	}


	public void updateUserAccount(String usernick, String userid) {
		// Empty values are ignored, so this method can change a user but never clear one.
		if( !StringUtils.isEmpty(usernick) ) {
			s_usernick = usernick;
		}
		if( !StringUtils.isEmpty(userid) ) {
			s_userid = userid;
		}
	}
}
