/*
 * Blurs the device wallpaper on request, sends the result to other components as PNG bytes in a
 * broadcast, and then ends its own process. onStartCommand reads the action, scale and radius from
 * the intent extras and resets the death timer when self-killing is supported. For the wallpaper
 * action it calls sendBlurWallPaperBroadCast, which gets the blurred bitmap from blurWallPaper,
 * compresses it and broadcasts it. Every wallpaper request ends in stopSelf and System.exit.
 */
package com.yunos.lifecard.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;

import com.yunos.lifecard.blur.FrostedGlassUtils;
import com.yunos.lifecard.lowmemory.DeathTimer;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.utils.Log;

import java.io.ByteArrayOutputStream;

/**
 * 毛玻璃服务
 *
 */

public class LifeCardWallPaperService extends Service {
	private static final String TAG = LifeCardWallPaperService.class.getSimpleName();
	public static final String ACTION = "action";
	public static final String SCALE = "scale";
	public static final String RADIUS = "radius";
	
	/**
	 * Fallbacks for missing extras: a request with no SCALE extra blurs with scale 6, and one with
	 * no RADIUS extra uses radius 12.
	 */
	private float mDefaultScale = 6;
	private float mDefaultRadius = 12;
	
    @Override  
    public IBinder onBind(Intent intent) {  
        return null;  
    }  
    

    public int onStartCommand(Intent intent, int flags, int startId) {
    	// A null intent gives a null bundle, so only the timer reset runs and no blur happens.
    	Bundle b = intent == null? null: intent.getExtras();
    	if (Utils.supportKillSelf(getApplicationContext())) {
    		//reset 死亡时钟
    		DeathTimer.getInstance(getApplicationContext()).resetTimer();
		}
        if (b != null && b.containsKey(ACTION)) {
        	String action = b.getString(ACTION);
			if ("com.yunos.lifecard.action.getWallpaper".equals(action)) {
				float scale = b.getFloat(SCALE, mDefaultScale);
				float radius = b.getFloat(RADIUS, mDefaultRadius);
				Log.d(TAG, "scale:"+scale+", radius:"+radius);
				//在广播中发送图片
				sendBlurWallPaperBroadCast(scale, radius);
			}
		}
        super.onStartCommand(intent, flags, startId);    
        
        // START_NOT_STICKY means Android does not recreate the service after its process dies,
        // which fits the System.exit at the end of each request.
        return START_NOT_STICKY;    
    }
	
	/**
	 * 将壁纸进行高斯模糊
	 * @return 模糊后的壁纸
	 */
	private Bitmap blurWallPaper(float scale, float radius) {
			Bitmap wallPaper = Utils.getWallPaper(getApplicationContext());
			Log.d(TAG, "wallpaper:"+wallPaper.getWidth() + 
					"h:" + wallPaper.getHeight());
			// The blur covers the wallpaper's full width and height, with the caller's scale and
			// radius.
			return FrostedGlassUtils.getInstance(getApplicationContext()).blur(wallPaper, 
					wallPaper.getWidth(), 
					wallPaper.getHeight(), 
					scale, 
					radius, 
					0, 0);
	}
	
	private void sendBlurWallPaperBroadCast(float scale, float radius) {
		try {
			//毛玻璃图片更新
			Intent intent = new Intent("com.yunos.lifecard.action.wallpaperchange");
			//发送毛玻璃图片
			Bitmap blurBitmap = blurWallPaper(scale, radius);
			int byteCount = Utils.getBitmapSize(blurBitmap);
			Log.d(TAG, "sendBlurWallPaperBroadCast"+byteCount);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value 100 has no effect; the bytes go into the
			// "blur_bitmap" extra because a Bitmap object is not put in the intent.
			blurBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
			byte[] bytes = bos.toByteArray();
			intent.putExtra("blur_bitmap", bytes);
			//发送广播
			getApplication().sendBroadcast(intent);
		} catch (Exception e) {
			Log.e(TAG, "error", e);
		}
		//自己结束掉，待进程回收
		stopSelf();
		// Runs after the catch, so the service stops and the process exits whether or not the blur
		// and broadcast succeeded.
		System.exit(0);
	}


}
