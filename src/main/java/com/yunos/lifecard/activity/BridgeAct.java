/*
 * Trampoline activity opened through a URI. It reads the dataid, deeplink and from query
 * parameters. When both a link and a source are present it launches the link as a VIEW intent.
 * When a data id is present it cancels every tip tied to that id. It finishes in every case,
 * including a missing URI, so it never stays on screen.
 */
package com.yunos.lifecard.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.yunos.cloudpass.sdk.utils.StringUtil;
import com.yunos.lifecard.R;
import com.yunos.lifecard.myCard.BaseActivity;
import com.yunos.lifecard.sys.appSys.TipMsgHandler;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.utils.Log;

public class BridgeAct extends BaseActivity {
    private static final String TAG = "m" + BridgeAct.class.getSimpleName();
    public static final String DATA_ID_KEY = "dataid";
    public static final String DEEP_LINK_KEY = "deeplink";
    public static final String FROM_KEY = "from";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        setContentView(R.layout.bridge);
        
        Intent intent = getIntent();
        Uri uri = intent.getData();
        if (uri != null){
            String dataid = uri.getQueryParameter(DATA_ID_KEY);
            String link = uri.getQueryParameter(DEEP_LINK_KEY);
            String from = uri.getQueryParameter(FROM_KEY);
            Log.d(TAG, "uri:" + uri.toString() + ",dataid:" + dataid + ",deeplink:" + link + ",from:" + from);
            // Both link and from are required. With only one of them, no forwarding happens, but a
            // dataid is still handled below.
            if (!StringUtil.isEmpty(link) && !StringUtil.isEmpty(from)){
                forward(link, from);
            }
            if (!StringUtil.isEmpty(dataid)){
                TipMsgHandler.cancelAllByDataid(this, dataid);
            }
        }
        // Runs whether or not anything was forwarded or cancelled. This also covers an intent with
        // no data.
        finish();
    }
    
    private void forward(String link, String from){
        String realLink = link;
        if (link.startsWith("lifecard://")){
            realLink = link + "&from=" + from;
        }
        
        Intent lifecardIntent = new Intent(Intent.ACTION_VIEW);
        lifecardIntent.setData(Uri.parse(realLink));
        Utils.startActivitySafely(this, lifecardIntent);
    }

}
