/*
 * Handles pushed tip messages and shows or removes them as notification-bar entries, lock-screen
 * notifications or widget updates. handleMsg queues a TipMsgProcessor on the data engine, and the
 * processor parses the JSON into a TipsMsg. It drops messages meant for another user or outside
 * their time window, stores the rest through NotifyDao, and then acts on each entry of the
 * message's show list. Notifications are built from the message's content JSON, with a bridge URI
 * wrapping the deep link and extra fields set by reflection. Their ids come from the dataId hash,
 * plus one for the lock-screen copy, which the cancel helpers rebuild to remove them.
 */
package com.yunos.lifecard.sys.appSys;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.yunos.cloudpass.sdk.utils.ListUtils;
import com.yunos.cloudpass.sdk.utils.json.GsonUtil;
import com.yunos.lifecard.R;
import com.yunos.lifecard.model.bean.LifeTipsMsg;
import com.yunos.lifecard.model.dao.NotifyDao;
import com.yunos.lifecard.sys.base.BaseDataHandler;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;
import com.yunos.lifecard.utils.TimeUtil;
import com.yunos.lifecard.utils.TokenHelper;
import com.yunos.lifecard.utils.process.DataEngine;
import com.yunos.lifeservice.hsf.model.TipsMsg;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TipMsgHandler extends BaseDataHandler{
	
	public static final String TAG=TipMsgHandler.class.getSimpleName();
	public final static String MSG_ID_TIP="lifecard.tips";//消息ID

	public final static String SHOW_WIDGET="widget";
	public final static String SHOW_NOTIFY="notify";
	public final static String SHOW_LOCK="lock";
	public final static String FROM_NOTIFY="notification";
	public final static String FROM_KEYGUARD="keyguard";
	public final static String FROM_WIDGET="widget";

	public final static int NOT_BANNER_SHOW=1;
	
	private final static String ACTION_WIDGET="com.yunos.lifecard.widget.NOWCARD_UPDATE";

	public final static String CANCEL_SHOW="cancel_show";
	public final static String CANCEL_NOTIFY_ID="notifyid";
	public final static String CANCEL_REL_ID="relid";
	
	public final static String CMD_DEL="DEL";
	
	
	/**
	 * The context and engine go to BaseDataHandler; the rest of the class uses them as mContext
	 * and mEngine.
	 */
	public TipMsgHandler(Context context, DataEngine engine) {
		super(context, engine);		
	}
	
	@Override
	public void handleMsg(String msgId, String data) {
		super.handleMsg(msgId,data);
		Log.d(TAG, "tip handleMsg : msgId = "+msgId);
		Log.d(TAG, "tip msgData = "+data);
		// Returns at once, because parsing, the image download and posting all run later on the
		// engine.
		mEngine.submit(new TipMsgProcessor(data));
	}
	
	
	
	/**
	 * Inner, not static, so run() can use the outer handler's mContext and its send and build
	 * methods.
	 */
	class TipMsgProcessor implements Runnable {
		String mdata;

		public TipMsgProcessor(String data) {
			mdata=data;
		}

		@Override
		public void run() {	
			try{
				TipsMsg msg = null;

				// A null or empty payload leaves msg null, so the next check logs and stops.
				if (msg == null && !StringUtils.isEmpty(mdata)) {
					msg = GsonUtil.fromJson(mdata, TipsMsg.class);
				}

				if (msg == null) {
					Log.e(TAG, "model == null");
					return;
				} 

				// A message with an empty kp goes to everyone. A non-empty kp is shown only while
				// a user is logged in whose kp equals it exactly.
				if (!StringUtils.isEmpty(msg.getKp())) {					
					// 未登陆
					if (!TokenHelper.getInstance().isLocalLogin(mContext)) {
						Log.d(TAG, "no login return, msg kp:"+msg.getKp());
						return;
					}
					// 登陆但与当前登陆用户信息不一致
					String currentKp = TokenHelper.getInstance().getUserKP(mContext);
					if (!msg.getKp().equals(currentKp)) {
						Log.d(TAG, "msg kp != currentKp return, msg kp:"+msg.getKp()+", currentKp:"+currentKp);
						return;
					}
				} 

				long now = System.currentTimeMillis();	
				// Both bounds are inclusive epoch-millisecond times. A message is shown when
				// gmtStart <= now <= gmtEnd.
				if (now < msg.getGmtStart() || now > msg.getGmtEnd()) {
					Log.d(TAG, "now not in gmt return, gmtstart:"+TimeUtil.convertToTime(msg.getGmtStart())+",gmtend:"+TimeUtil.convertToTime(msg.getGmtEnd()));
					return;				
				}

                Log.d(TAG, "show:"+msg.getShow());
				List<String> showList = GsonUtil.fromJson(msg.getShow(), new TypeToken<List<String>>(){});
				if (!ListUtils.isEmpty(showList)) {
					// The message is stored before any show target runs, DEL commands included,
					// but only when the show list has entries.
					NotifyDao.insertNotify(mContext,msg);					
					// Names are matched ignoring case; unknown names are skipped, and a repeated
					// name runs its target again.
					for (String show:showList) {
						if (SHOW_NOTIFY.equalsIgnoreCase(show)) {
							sendNotify(msg,SHOW_NOTIFY);
						} else if (SHOW_LOCK.equalsIgnoreCase(show)) {
							sendLock(msg,SHOW_LOCK);
						} else if (SHOW_WIDGET.equalsIgnoreCase(show)) {						
							sendWidget(msg);
						}
					}			
				}

			}catch(Exception e){
				// Any failure here, including a bad cast of a content item, is logged, and the
				// message is dropped.
				Log.e(TAG, "Exception", e);
			}

		}
	}

	private void sendLock(TipsMsg msg,String show) {
		Log.d(TAG, "sendLock");
		// DEL removes only the lock-screen copy; an empty dataId cancels nothing but is still
		// logged.
		if (CMD_DEL.equalsIgnoreCase(msg.getCmd())) {
			if (!StringUtils.isEmpty(msg.getDataId())) {
				NotificationManager nm=(NotificationManager) mContext
						.getSystemService(Context.NOTIFICATION_SERVICE);
				nm.cancel(buildLockId(msg.getDataId()));
			}
			Log.d(TAG, "cancel lock notify, dataid:"+msg.getDataId());			
		} else {
			Notification notification=buildNotification(msg,show);
			if (notification!=null) {
				String dataId=msg.getDataId();
				if (!StringUtils.isEmpty(dataId)) {
					NotificationManager nm=(NotificationManager) mContext
							.getSystemService(Context.NOTIFICATION_SERVICE);
					// Offset by one so the lock-screen entry and the notification-bar entry for
					// the same dataId get different ids. Without it, posting one would replace the
					// other. cancelNotifyById cancels only the buildNotifyId id.
					int id=buildLockId(dataId);
					nm.notify(id, notification);
					Log.d(TAG, "notify: id:"+id+",dataid:"+dataId);
				}
			}
		}
	}
	
	private void sendWidget(TipsMsg msg) {
		Log.d(TAG, "sendWidget");
		
		// No notification is built for the widget. The receiver gets the dataId and the raw cmd,
		// so a DEL message is passed on as a delete.
		Intent intent=new Intent(ACTION_WIDGET);
		Bundle bundle=new Bundle();
		bundle.putString("dataId", msg.getDataId());
		bundle.putString("cmd", msg.getCmd());
		intent.putExtras(bundle);
		mContext.sendBroadcast(intent);
		
	}
	
	private void sendNotify(TipsMsg msg, String show) {
		Log.d(TAG, "sendNotify");
		// cancelNotifyById rebuilds the notification-bar id from dataId and ignores an empty
		// dataId.
		if (CMD_DEL.equalsIgnoreCase(msg.getCmd())) {
			cancelNotifyById(mContext,msg.getDataId());
		} else {
			Notification notification=buildNotification(msg,show);
			if (notification!=null) {
				String dataId=msg.getDataId();
				// Without a dataId the notification is still built, with its image download, but
				// it is never posted.
				if (!StringUtils.isEmpty(dataId)) {
					NotificationManager nm=(NotificationManager) mContext
							.getSystemService(Context.NOTIFICATION_SERVICE);
					int id=buildNotifyId(dataId);
					nm.notify(id, notification);
					Log.d(TAG, "notify: id:"+id+",dataid:"+dataId);
				}
			}
		}
	}
	
	public static String buildBridgeUri(String deeplink,String dataid,String fromType)  {		
		String bridge="lifecard://bridge";
		String deepLinkPara="deeplink="+Uri.encode(deeplink);
		String dataidPara="&dataid="+Uri.encode(dataid);
		
		String fromString="";
		
		if (SHOW_NOTIFY.equals(fromType)) {
			fromString=FROM_NOTIFY;
		} else if (SHOW_LOCK.equals(fromType)) {
			fromString=FROM_KEYGUARD;
		} else if (SHOW_WIDGET.equals(fromType)) {
			fromString=FROM_WIDGET;
		}
		
		String typePara="&from="+Uri.encode(fromString);		
		return bridge+"?"+deepLinkPara+dataidPara+typePara;
		
	}
	
	// 生成通知信息
	private Notification buildNotification(TipsMsg msg,String show) {
		Notification notification=null;
		
		try {
			// Content must be a JSON object string. If itemList is missing, optString gives "",
			// and new JSONArray("") throws, so null is returned.
			JSONObject contentOb=new JSONObject(msg.getContent());

			String logo	=contentOb.optString("logo");
			String logoText=contentOb.optString("logoText");
			String itemList=contentOb.optString("itemList");
			String deeplink=contentOb.optString("deeplink");

			JSONArray items=new JSONArray(itemList);

			String logoTextDes="";
			String picUrl="";

			if (items.length()>0) {

				// Only the first item supplies the body text and picture.
				JSONObject item=(JSONObject) items.get(0);
				logoTextDes=item.optString("name");
				picUrl=item.optString("picUrl");
			}

			// logoText is required because it is both the ticker and the title.
			if (StringUtils.isEmpty(logoText)) {
				Log.e(TAG, "logoText is empty");
				return null;
			}

			Notification.Builder builder=new Notification.Builder(mContext);
			Intent intentNow = new Intent(Intent.ACTION_VIEW);
			// The package restriction keeps the bridge URI inside this app. If no activity here
			// resolves it, no notification is made.
			intentNow.setPackage(mContext.getPackageName());

			String uri=buildBridgeUri(deeplink,msg.getDataId(),show);				
			intentNow.setData(Uri.parse(uri));
			if (!Utils.intentActivityExist(mContext, intentNow)) {
				Log.e(TAG, "intentActivityExist not, uri:"+deeplink);
				return null;
			}

			Bitmap logoBitmap=null;

			// The picture falls back from the item's picUrl to logo and then to the bundled
			// ic_meike_s drawable.
			if (StringUtils.isEmpty(picUrl)) {
				Log.d(TAG, "picUrl is empty, = logo");
				picUrl=logo;
			}						

			if (!StringUtils.isEmpty(picUrl)) {
				Log.d(TAG, "picUrl is not empty");
				logoBitmap=getBitmapFromURL(picUrl);
			}

			if (logoBitmap==null) {
				Log.d(TAG, "logoBitmap == null");
				logoBitmap = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.ic_meike_s);
			}

			// With request code 0, PendingIntents are told apart by the intent's data. So each
			// bridge URI gets its own PendingIntent, and FLAG_UPDATE_CURRENT only refreshes one
			// with the same URI.
			PendingIntent contentIntent=PendingIntent.getActivity(mContext, 0, intentNow, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);		

			builder.setContentIntent(contentIntent)
			.setSmallIcon(R.drawable.ic_servicecenter)
			.setLargeIcon(logoBitmap)
			.setTicker(logoText)
			.setWhen(System.currentTimeMillis())
			.setAutoCancel(true)						
			.setContentTitle(logoText);		

			if (!StringUtils.isEmpty(logoTextDes)) {
				builder.setContentText(logoTextDes);
			}

			notification = builder.build();

			// The notification bar gets showType 1 and the lock screen gets 0. Any other show
			// value gets no custom fields.
			if (SHOW_NOTIFY.equals(show)) {
				configNotification(notification,msg.getDataId(),uri,NOT_BANNER_SHOW);
			} else if (SHOW_LOCK.equals(show)) {
				configNotification(notification,msg.getDataId(),uri,0);
			} 

		} catch (JSONException e1) {
			Log.e(TAG, "JSONException",e1);	
			return null;
		}
		return notification;
	}
	
	
	private static int buildNotifyId(String dataid) {
		// The caller must pass a non-null dataId. For example, "a" hashes to 97, which is the
		// notification-bar id.
		return dataid.hashCode();
	}

	private static int buildLockId(String dataid) {
		// For example, "a" gives 98. A hash of Integer.MAX_VALUE wraps to Integer.MIN_VALUE.
		return dataid.hashCode()+1;
	}

	
	// 获取远程图片
	public Bitmap getBitmapFromURL(String strURL) {
		// This blocks the calling engine thread. It returns null on any IOException or when the
		// stream does not decode as an image, and the finally block closes the stream and
		// disconnects on every path.
		HttpURLConnection connection = null;
		InputStream input = null;
		try {
			URL url = new URL(strURL);
			connection = (HttpURLConnection) url
					.openConnection();
			connection.setDoInput(true);
			connection.connect();
			input = connection.getInputStream();
			return BitmapFactory.decodeStream(input);
		} catch (IOException e) {
			Log.e(TAG, "IOException",e);
			return null;
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					Log.e(TAG, "IOException",e);
				}
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	// 配置notification
	private void configNotification(Notification notification,String dataid,String deeplink,int showType) {

		// 通知栏定制参数
		Class notiClazz =notification.getClass();

		try {
			// getField finds only public fields, so setAccessible does not widen the search. If
			// the platform's Notification has no such field, the exception is logged and the
			// notification is posted without the custom fields.
			Field c=notiClazz.getField("showType");
			c.setAccessible(true);
			c.setInt(notification, showType);

			// extraKey carries the dataId and the full bridge URI, not the bare deep link.
			JSONObject extraJSON = new JSONObject();
			extraJSON.put("dataid", dataid);
			extraJSON.put("uri", deeplink);	
			String extra=extraJSON.toString();
			Log.d(TAG, "extra:"+extra);
			
			// If showType exists but extraKey does not, the first field stays set and only the
			// second is skipped.
			c = notiClazz.getField("extraKey");
			c.setAccessible(true);
			c.set(notification, extra);
		} catch (IllegalArgumentException e) {
			Log.e(TAG, "Exception",e);
		} catch (IllegalAccessException e) {
			Log.e(TAG, "Exception",e);
		} catch (NoSuchFieldException e) {
			Log.e(TAG, "Exception",e);
		} catch (JSONException e) {
			Log.e(TAG, "Exception",e);
		}
	}
	
	private static void cancelNotifyByRelid(Context context,String relId) {
		Log.d(TAG, "cancelNotifyByRelid, relId:"+relId);
		
		// Looks up every stored message sharing relId and cancels each one's notification-bar
		// entry by its own dataId.
		List<LifeTipsMsg> list=NotifyDao.getNotifyByRelid(context, relId);
		for (LifeTipsMsg msg:list) {
			cancelNotifyById(context,msg.getDataId());
		}
				
	}

	public static void cancelNotifyById(Context context,String dataid) {
		Log.d(TAG, "cancelNotifyById, dataid:"+dataid);
		if (!StringUtils.isEmpty(dataid)) {
			NotificationManager nm=(NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			try{
				// Only the notification-bar id is cancelled, never the lock-screen id, and any
				// failure is only logged.
				nm.cancel(buildNotifyId(dataid));			
			}catch(Exception e){
				Log.e(TAG, "Exception",e);
			}
		}
	}
	
	private static void cancelWidgetByRelid(Context context,String relid) {	
		Log.d(TAG, "cancelWidgetByRelid, relid:"+relid);		
		
		// Each stored message with this relid gets its own widget delete broadcast.
		List<LifeTipsMsg> list=NotifyDao.getNotifyByRelid(context, relid);
		
		for (LifeTipsMsg msg:list) {
			cancelWidgetById(context,msg.getDataId());
		}
		
	}

	private static void cancelWidgetById(Context context,String dataid) {
		Log.d(TAG, "cancelWidgetById, dataid:"+dataid);
		Intent intent=new Intent(ACTION_WIDGET);
		Bundle bundle=new Bundle();
		bundle.putString("dataId", dataid);
		// The same delete command as CMD_DEL, so the widget receiver sees it as a DEL message.
		bundle.putString("cmd", "DEL");
		intent.putExtras(bundle);
		context.sendBroadcast(intent);
	}
	
	public static void cancelNotify(Context context,Bundle bundle) {		
		
		// The show list is a JSON string array, and ids come from notifyid and relid. A show entry
		// uses both ids when both are present.
		String showStr=bundle.getString(CANCEL_SHOW);
		String notifyid=bundle.getString(CANCEL_NOTIFY_ID);
		String relid=bundle.getString(CANCEL_REL_ID);
		
		List<String> showList = GsonUtil.fromJson(showStr, new TypeToken<List<String>>(){});
		
		if (!ListUtils.isEmpty(showList)) {
			for (String item:showList) {
				// "notify" cancels notification-bar entries and "widget" sends widget deletes;
				// "lock" and other names do nothing.
				if (SHOW_NOTIFY.equalsIgnoreCase(item)) {
					if (!StringUtils.isEmpty(relid)) {
						cancelNotifyByRelid(context,relid);
					}
					if (!StringUtils.isEmpty(notifyid)) {
						cancelNotifyById(context,notifyid);
					}
				} else if (SHOW_WIDGET.equalsIgnoreCase(item)) {
					if (!StringUtils.isEmpty(relid)) {
						cancelWidgetByRelid(context,relid);
					} 
					if (!StringUtils.isEmpty(notifyid)) {
						cancelWidgetById(context,notifyid);
					} 
				}
			}
		}		
	}
	
	
	public static void cancelAllByRelid(Context context,String relId) {
		Log.d(TAG, "cancelAllByRelid, relid:"+relId);
		
		// Both cancelAll methods send the cancel request to the card service in this app's
		// package. They use the same keys cancelNotify reads, with "cancel_notify" as the action.
		Intent intent=new Intent("com.yunos.lifecard.action.StartCardService");
		intent.setPackage("com.yunos.lifecard");
		intent.putExtra("action", "cancel_notify");
		intent.putExtra(CANCEL_REL_ID,relId);
		// The show list is written as bracketed text naming the notification and widget targets.
		intent.putExtra(CANCEL_SHOW, "["+SHOW_NOTIFY+","+SHOW_WIDGET+"]");
		context.startService(intent);
	}
	
	public static void cancelAllByDataid(Context context,String dataid) {
		Log.d(TAG, "cancelAllByDataid, dataid:"+dataid);
		
		Intent intent=new Intent("com.yunos.lifecard.action.StartCardService");
		intent.setPackage("com.yunos.lifecard");
		intent.putExtra("action", "cancel_notify");
		// Only dataid is set, so the request carries no relid lookup.
		intent.putExtra(CANCEL_NOTIFY_ID, dataid);
		intent.putExtra(CANCEL_SHOW, "["+SHOW_NOTIFY+","+SHOW_WIDGET+"]");
		context.startService(intent);
		
	}
	
	 
}
