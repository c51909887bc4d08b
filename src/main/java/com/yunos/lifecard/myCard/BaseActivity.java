/*
 * Base activity supplying a shared header setup, a slide-out close animation and usage-tracking
 * broadcasts. When DevicePorting.isAppLaunch is true, onResume broadcasts an enter action and
 * onStop an exit action. The exit broadcast is skipped while TrackFunction.isInLifecardProgress
 * holds for this activity.
 */
package com.yunos.lifecard.myCard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yunos.lifecard.R;
import com.yunos.lifecard.TrackFunction;
import com.yunos.lifecard.device.DevicePorting;

public class BaseActivity extends Activity {
    private static final String TAG = BaseActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Empty hook that subclasses may override to set a background view.
     */
    protected void setBackGroud(View backGroud) {

    }

    /**
     * A null title or drawable, or a layout lacking the view, leaves that part of the header
     * unchanged.
     */
    public void initHeader(String title, Drawable right) {
        TextView tv = (TextView) findViewById(R.id.header_title);
        if (tv != null && title != null) {
            tv.setText(title);
        }

        ImageView iv = (ImageView) findViewById(R.id.header_right_btn);
        if (iv != null && right != null) {
            iv.setImageDrawable(right);
        }

    }

    /**
     * Same as the drawable overload, except that the right button is treated as a TextView and
     * given text.
     */
    public void initHeader(String title, String right) {
        TextView tv = (TextView) findViewById(R.id.header_title);
        if (tv != null && title != null) {
            tv.setText(title);
        }

        TextView tv1 = (TextView) findViewById(R.id.header_right_btn);
        if (tv1 != null && right != null) {
            tv1.setText(right);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Zero means no enter animation for the activity underneath; only this one slides out.
        overridePendingTransition(0, R.anim.activity_close_exit_slide);
    }

	@Override
	protected void onResume() {
    	super.onResume();
    	if(DevicePorting.isAppLaunch()){
        	// 1、进入外卡的统计，统计正在使用外卡
        	Intent sendIntent = new Intent("com.yunos.lifecard.action.enterTrack");
        	this.sendBroadcast(sendIntent);
    	}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
    	if(DevicePorting.isAppLaunch()){
    		if(TrackFunction.isInLifecardProgress(this)){ //卡片逻辑不统计
    			return;
    		}
    		
        	Intent sendIntent = new Intent("com.yunos.lifecard.action.existTrack");
        	this.sendBroadcast(sendIntent);
    	}
	} 
}
