/*
 * A scene record that extends RuleGroupModel. It adds construction from a sceneinfo cursor row and
 * readers that each pull one key out of the JSON text in jsonConfig. Every reader parses the JSON
 * again on each call. An empty config or a parse error gives null, while a missing key gives the
 * empty string from optString. buildEndTime reads the stored end time as seconds after today's
 * local midnight and returns it as an absolute millisecond timestamp.
 */
package com.yunos.lifecard.scene;

import android.database.Cursor;

import com.yunos.lifecard.device.DevicePorting;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;
import com.yunos.lifeservice.hsf.model.RuleGroupModel;

import java.util.Calendar;

import org.json.JSONObject;

public class SceneModel extends RuleGroupModel {
	public static final String TAG = SceneModel.class.getSimpleName();

	static final private long serialVersionUID = 1L;

	public static SceneModel fromCursor(Cursor cursor) {
		// A null cursor gives null. The cursor is not moved here, so the caller must already have
		// it positioned on a row.
		SceneModel _ret = null;
		if(cursor != null){
			_ret = new SceneModel(cursor);
		}
		return _ret;
	}

	private SceneModel(Cursor cursor) {
		// Each column is read by its SceneField index, which assumes a full-row query. arg0
		// becomes the model's order.
		setDescription(cursor.getString(SceneField.description.index()));
		setEndTime(cursor.getLong(SceneField.endTime.index()));
		setId(cursor.getLong(SceneField.group_id.index()));
		setJsonConfig(cursor.getString(SceneField.jsonConfig.index()));
		setName(cursor.getString(SceneField.name.index()));
		setRelRules(cursor.getString(SceneField.relRules.index()));
		setTags(cursor.getString(SceneField.tags.index()));
		setStartTime(cursor.getLong(SceneField.startTime.index()));
		setOrder(cursor.getLong(SceneField.arg0.index()));
	}

	public SceneModel() {
	}

	/**
	 * For example, a jsonConfig of {"color":"#ff0000"} returns "#ff0000", while {} returns "".
	 */
	public String getColor() {
		String ret = null;
		String jsonconfig = getJsonConfig();
		Log.d(TAG,"jsonconfig:"+jsonconfig);
		if (!StringUtils.isEmpty(jsonconfig)) {
			   JSONObject jobj = null;
			try {
				jobj = new JSONObject(jsonconfig);
				ret = jobj.optString("color");
			} catch (Exception e) {
				Log.e(TAG, "getColor", e);
			}
		}
		return ret;
	}

	public String getUrl() {
		String ret = null;
		String jsonconfig = getJsonConfig();
		Log.d(TAG,"jsonconfig:"+jsonconfig);
		if (!StringUtils.isEmpty(jsonconfig)) {
			JSONObject jobj = null;
			try {
				jobj = new JSONObject(jsonconfig);
				ret = jobj.optString("url");
			} catch (Exception e) {
				Log.e(TAG, "getUrl", e);
			}
		}
		return ret;
	}

	public String getScheme() {
		String ret = null;
		String jsonconfig = getJsonConfig();
		Log.d(TAG, "jsonconfig:" + jsonconfig);
		if (!StringUtils.isEmpty(jsonconfig)) {
			JSONObject jobj = null;
			try {
				jobj = new JSONObject(jsonconfig);
				ret = jobj.optString("scheme");
			} catch (Exception e) {
				Log.e(TAG, "getUrl", e);
			}
		}
		return ret;
	}

	public String getSubName() {
		String ret = null;
		String jsonconfig = getJsonConfig();
		Log.d(TAG, "jsonconfig:" + jsonconfig);
		if (!StringUtils.isEmpty(jsonconfig)) {
			JSONObject jobj = null;
			try {
				jobj = new JSONObject(jsonconfig);
				ret = jobj.optString("subName");
			} catch (Exception e) {
				Log.e(TAG, "getUrl", e);
			}
		}
		return ret;
	}

	public String getHistoryName() {
		String ret = null;
		String jsonconfig = getJsonConfig();
		Log.d(TAG, "jsonconfig:" + jsonconfig);
		if (!StringUtils.isEmpty(jsonconfig)) {
			JSONObject jobj = null;
			try {
				jobj = new JSONObject(jsonconfig);
				ret = jobj.optString("textCh");
			} catch (Exception e) {
				Log.e(TAG, "getUrl", e);
			}
		}
		return ret;
	}


	/**
	 * Defaults to true. A non-empty "display" value hides the scene unless it equals "true",
	 * ignoring case. An absent or empty value, or unparseable JSON, keeps it shown.
	 */
	public boolean needDisplay() {
		boolean ret = true;
		String jsonconfig = getJsonConfig();

		Log.d(TAG,"jsonconfig:"+jsonconfig);
		if (!StringUtils.isEmpty(jsonconfig)) {
			JSONObject jobj = null;
			try {
				jobj = new JSONObject(jsonconfig);
				String display =  jobj.optString("display");
				//显示
				if (!StringUtils.isEmpty(display)) {
					ret = "true".equalsIgnoreCase(display);
				}
			} catch (Exception e) {
				Log.e(TAG, "getUrl", e);
			}
		}
		// On devices where is64Base is true, group id 8 is always hidden, whatever its config
		// says.
		if (DevicePorting.is64Base()) {
			Log.d(TAG,"64 base phone");
			if (getId() == 8) {
				Log.d(TAG,"group id is 8, route guide do not show in 64 base");
				ret = false;
			}
		}


		return ret;
	}

	/**
	 * For example, an endTime of 3600 returns today's local midnight plus 3,600,000 ms, which is
	 * 01:00 today. A null endTime returns midnight itself.
	 */
	public long buildEndTime(){
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);

		long time = cal.getTimeInMillis();

		Long endTime = getEndTime();

		if(endTime != null){
			time += endTime * 1000l;
		}

		return time;
	}
}
