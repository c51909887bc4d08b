/*
 * Checks an outside app's request to show a card and displays the card only if that app is allowed
 * to use its template. onCreate checks three things in turn: that there is a calling package, that
 * the data URI matches, and that the "card" extra parses. Any failure finishes the activity. The
 * permission lookup then runs on an AsyncTask, and its result decides whether the displayer shows
 * the card or the activity closes. Back presses and destruction are handed to the same displayer.
 */
package com.yunos.lifecard.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;

import com.yunos.lifecard.R;
import com.yunos.lifecard.Toast;
import com.yunos.lifecard.cardmanager.CardData;
import com.yunos.lifecard.myCard.BaseActivity;
import com.yunos.lifecard.pass.openapi.ApiUtil;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;

public class OpenApiAct extends BaseActivity {
    private static final String TAG = OpenApiAct.class.getSimpleName();
    private CardDisplayer mDisplayer;
    private static String URI_ADD="lifecard://cloudcard";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_stack_container);
        Utils.setSystemBar(this, R.color.display_card_bg);
        mDisplayer = new CardDisplayer(this,(CardstackContainer) findViewById(R.id.displayCardLayout));
        Intent intent = getIntent();
        // getCallingPackage is null when the activity was started with plain startActivity, so
        // such callers get this toast and nothing is shown.
        String pkg = getCallingPackage();
        if(StringUtils.isEmpty(pkg)){
            Toast.makeText(getApplicationContext(), "please use startActivityForResult", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        String dataString = intent.getDataString();
        // Requires an exact match, so any added path or query is rejected.
        if(dataString == null || !dataString.equals(URI_ADD)){
            finish();
            return;
        }
        Log.d(TAG, dataString);
        String strCardData = intent.getStringExtra("card");
        final CardData data = ApiUtil.Json2Card(strCardData);
        // A card that does not parse ends the activity before any permission check runs.
        if(data == null) {
            Log.e(TAG, "card data error");
            finish();
            return;
        }
        // The order matters to doInBackground: calling package, template id, service id.
        final String[] param = new String[]{pkg,data.tpl_id,data.service_id};
        // doInBackground runs off the main thread, and onPostExecute runs back on it, so
        // mDisplayer is only touched from the UI thread.
        new AsyncTask<String,Void,Boolean>(){
            @Override
            protected void onPostExecute(Boolean permission) {
                // The value comes from a primitive boolean expression, so unboxing it here cannot
                // hit null.
                if(permission){
                    mDisplayer.showActionCard(data);;
                }else{
                    // The denial toast names the rejected template id before the activity closes.
                    Toast.makeText(getApplicationContext(), "no permission use this tpl, tplid:" + data.tpl_id, Toast.LENGTH_LONG).show();
                    finish();
                }
            }
            @Override
            protected Boolean doInBackground(String... arg) {
                // The signature check runs first. The package and template check runs only when it
                // fails.
                return ApiUtil.checkPermissionBySign(getApplicationContext(), arg[0]) || ApiUtil.checkPermissionByPkg(getApplicationContext(), arg[0], arg[1], arg[2]);
            }
        }.execute(param);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.d(TAG, "key back");
            // The displayer handles the exit itself; back is consumed here.
            mDisplayer.exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy(){
        Log.d(TAG, "on destroy");
        super.onDestroy();
        if(mDisplayer != null) {
            mDisplayer.Destroy();
        }
    }
}
