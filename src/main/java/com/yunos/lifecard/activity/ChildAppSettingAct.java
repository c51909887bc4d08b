/*
 * Settings screen for one child app's tips menu. It takes an app id and an optional title from
 * intent extras, or from the URI query when the extra id is empty. It sets the header, then after
 * onCreate returns it logs a filter hook and builds a ChildMenuController over the tips_setting
 * view. If no app id can be found, it shows a toast and closes.
 */
package com.yunos.lifecard.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.yunos.lifecard.R;
import com.yunos.lifecard.dynamicmenu.ChildMenuController;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;

public class ChildAppSettingAct extends Activity {
    private static final String TAG = ChildAppSettingAct.class.getSimpleName();

    private ChildMenuController mController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any exception during setup is only logged, which can leave the activity open but partly
        // initialised.
        try{
            setContentView(R.layout.tips_child_setting);
            View v = findViewById(R.id.header_right_btn);
            if (v != null)
                v.setVisibility(View.GONE);

            Intent intent = getIntent();
            String appid = intent.getStringExtra("appid");
            String menuname = intent.getStringExtra("menuname");
            // The URI is consulted only when the extra appid is empty. In that case menuname is
            // also replaced by the URI value, even if an extra menuname was given.
            if (StringUtils.isEmpty(appid)){
                Uri uri = intent.getData();
                if (uri != null){
                    appid = uri.getQueryParameter("appid");
                    menuname = uri.getQueryParameter("menuname");
                }
            }
            if (!StringUtils.isEmpty(menuname)) {
                ((TextView) findViewById(R.id.header_title)).setText(menuname);
            } else
                ((TextView) findViewById(R.id.header_title)).setText(getResources().getString(R.string.setting_tips));

            // An empty app id leaves nothing to load, so the screen shows a short toast and
            // finishes.
            if (StringUtils.isEmpty(appid)){
                Toast.makeText(this, "weizhi", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            
            final String app_id = appid;
            // A zero-delay post still runs later, on the main looper after onCreate returns, so
            // the layout is in place before the controller is created.
            new Handler().postDelayed(new Runnable(){
                @Override
                public void run(){
                    jumpFilter(app_id);
                    getChildTipsItemList (app_id);
                }
            }, 0);
        } catch (Exception e) {
            Log.e(TAG, "onCreate", e);
        }
    }

    /**
     * Creates the controller on the tips_setting container for this app and wires the header back
     * button to finish. mController is replaced each time this runs.
     */
    protected void getChildTipsItemList(String appid){
        Log.d(TAG, "getChildTipsItemList : " + appid);
        mController = new ChildMenuController((ViewGroup)findViewById(R.id.tips_setting), this, appid);

        findViewById(R.id.header_left_btn).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                finish();
            }});
    }

    /**
     * Only logs, and runs just before the menu list is built.
     */
    private void jumpFilter(String appId) {
        Log.d(TAG, "jumpFilter start");
    }

}
