/*
 * Lets the user type or scan a mail number, then builds a logistics card and opens the create-card
 * URI for a result. A scan result fills the text field and goes straight into next(), which reads
 * the field, caches an intent holding "scan_code" and calls onResultLogistics. When the create
 * page returns RESULT_OK with a "jump_card_id", the launcher's card view opens for that id and
 * this page closes. The page also closes when the registered receiver gets "result_ok".
 */
package com.yunos.lifecard.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.yunos.lifecard.R;
import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.device.DevicePorting;
import com.yunos.lifecard.myCard.BaseActivity;
import com.yunos.lifecard.scancode.ScanActivity;
import com.yunos.lifecard.storage.LifeCardField;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;
import com.yunos.lifecard.utils.TokenHelper;
import com.yunos.lifecard.utils.UUIDUtils;

import org.json.JSONObject;

public class SearchLogisticsActivity extends BaseActivity{
	private static final String TAG = "saoma_search";
	private final static Uri CREATE_CARD_URI = Uri.parse("lifecard://card/create");
    /**
     * One interval shared by the back, camera and Next buttons, checked against m_nLastClickTime.
     */
    private static final int CLICK_INTERVAL = 2000; // ms
    private long m_nLastClickTime = 0;
    /**
     * Typed or scanned numbers longer than this are cut back to this many characters by the text
     * watcher.
     */
    private static final int MAX_MAIL_NUMBER_LENGTH = 30;
    /**
     * Scanner results and create-card results are told apart by these codes in onActivityResult.
     */
    private static final int REQUEST_CODE_SCAN = 0x06;
    private static final int REQUEST_CODE_DISPLAY_CARD = 0x07;
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private InternalActionReceiver mInternalReceiver = null;
    /**
     * Holds the last intent carrying "scan_code", from a scan result or from typed text in next();
     * it may still be null when onResultLogistics reads it.
     */
    private Intent m_cachedIntent = null;
    /**
     * Set from the initial text in onCreate and then by the text watcher, and starts false.
     */
    private boolean m_bNextAvailable = false;
    /**
     * Created on the first call with that message; later calls show the same toast again, so the
     * msg argument only takes effect the first time.
     */
    protected Toast mToast = null;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logistics_page);

		String title = getResources().getString(R.string.saoma_title);
		String backTitle = null;
		initHeader(title,backTitle);
		
		// The right header button is hidden, so back, camera and Next are the only click targets.
		View rightHeaderBtn = findViewById(R.id.header_right_btn);
		if(rightHeaderBtn != null){
			rightHeaderBtn.setVisibility(View.GONE);
		}
		
		View tvCam = findViewById(R.id.logistics_camera_img);
		View tvNext = findViewById(R.id.logistics_next);
		View imgBack = findViewById(R.id.header_left_btn);
		setOnClickListener(tvCam);
		setOnClickListener(tvNext);
		setOnClickListener(imgBack);

        mInternalReceiver = new InternalActionReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.yunos.lifecard.action.saoma.creation");
        // Another part of the flow can close this page by broadcasting this action with result
        // "result_ok".
        registerReceiver(mInternalReceiver, intentFilter);
        
		final EditText etMailNo = (EditText) findViewById(R.id.logistics_search_et);
        String mailNo = getIntent().getStringExtra("mailNo");
        // A missing "mailNo" extra leaves the field empty, so Next starts dimmed.
        etMailNo.setText(mailNo);
        setNextState(etMailNo.length() > 0);
        
        // The watcher is attached after the initial setText, so the Next state for a number
        // passed in as "mailNo" is set directly above.
        etMailNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Next follows the field: any character enables it and an empty field disables it,
                // before any length check.
                try {
                    String strMailNo = etMailNo.getText().toString();
                    if (strMailNo.length() > 0) {
                        setNextState(true);
                    } else {
                        setNextState(false);
                    }

                    // Example: pasting 35 characters deletes characters 30 to 34, leaving 30,
                    // shows the limit toast and moves the cursor to the end; the listener is
                    // removed around setText so that edit does not call this watcher again.
                    if (strMailNo.length() > MAX_MAIL_NUMBER_LENGTH) {
                        Log.d(TAG, "Activename max length limited!");
                        showToast(gets(R.string.sms_limit_ch));
                        etMailNo.removeTextChangedListener(this);
                        s.delete(MAX_MAIL_NUMBER_LENGTH, strMailNo.length());
                        etMailNo.setText(s);
                        etMailNo.setSelection(s.length());
                        etMailNo.addTextChangedListener(this);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Exception: ", e);
                }
            }
        });
	}

    /**
     * Next stays clickable at either alpha; m_bNextAvailable is what next() checks.
     */
    protected void setNextState(boolean bNext) {
        TextView etMailNo = (TextView)findViewById(R.id.logistics_next);
        m_bNextAvailable = bNext;
        if(bNext)
            etMailNo.setAlpha(1.0f);
        else
            etMailNo.setAlpha(0.3f);
    }
	
    protected String gets(int id) {
        return getResources().getString(id);
    }

    @Override
    protected void onDestroy(){
        if (mInternalReceiver != null) {
            unregisterReceiver(mInternalReceiver);
        }
        super.onDestroy();
    }
    
    private void showToast(String msg) {
        if (mToast != null) {
            mToast.show();
        } else {
            mToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
            mToast.show();
        }
    }
    
    private void setOnClickListener(final View v) {
        if (v == null) {
            Log.e(TAG, "child is empty!");
            return;
        }
        v.setOnClickListener(createOnClickListener(v.getId()));
    }

    private View.OnClickListener createOnClickListener(final int resId) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click less than CLICK_INTERVAL after the last accepted one is dropped without
                // updating the stored time.
                if ((SystemClock.elapsedRealtime() - m_nLastClickTime) >= CLICK_INTERVAL) {
                    m_nLastClickTime = SystemClock.elapsedRealtime();
                    switch (resId) {
                        case R.id.header_left_btn:
                        finish();
                        break;
                        case R.id.logistics_camera_img:
                        launchCamera();
                        break;
                        case R.id.logistics_next:
                        next();
                        break;
                    }
                }
            }
        };
    }
    
    private void launchCamera(){
    	Log.d(TAG, "LaunchCamera!!!!");
        try {
            // The scanner's result comes back under REQUEST_CODE_SCAN; a failed launch is only
            // logged.
            Intent intent = new Intent(this, ScanActivity.class);
            startActivityForResult(intent, REQUEST_CODE_SCAN);
        } catch(Exception e) {
            Log.e(TAG, "launchCamera.exception: ", e);
        }
    }

    /**
     * A null intent turns into an empty mail number, so the card is still built and sent.
     */
    private void onResultLogistics(Intent data) {
        String mailNo = "";
        if(data != null)
        {
            mailNo = data.getStringExtra("scan_code");
        }
        try {
            JSONObject jCardData = new JSONObject();
            JSONObject jContent = new JSONObject();
            jContent.put("mailNo", mailNo);
            jContent.put("goodsCount", 1);
            jContent.put("from", "scan");
            // Content is stored as a JSON string here, and the card's type, title, service id,
            // owner, sync status and fresh UUID id are set alongside it.
            jCardData.put("content", jContent.toString());
            jCardData.put("type", "2");
            jCardData.put("title", getResources().getString(R.string.saoma_title_default));
            jCardData.put("service_id", "CWQB09HSM260NMO1LKXV");
            String userKP = TokenHelper.getInstance().getUserKP(CardManager.getInstance().getHomeContext());
            jCardData.put(LifeCardField.ownerid.name(), userKP);
            // current time plus one hour
            String modifyTime = "" + (System.currentTimeMillis() + 3600 * 1000L);
            jCardData.put(LifeCardField.local_modifydate.name(), modifyTime);
            jCardData.put(LifeCardField.local_createtime.name(), modifyTime);
            jCardData.put(LifeCardField.sync_status.name(), "n");
            jCardData.put(LifeCardField.card_id.name(), UUIDUtils.newId());

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(CREATE_CARD_URI);
            intent.putExtra("card", jCardData.toString());
            intent.putExtra("from", "scan");
            // Started for a result so the created card's id can come back under
            // REQUEST_CODE_DISPLAY_CARD.
            startActivityForResult(intent, REQUEST_CODE_DISPLAY_CARD);
        } catch(Exception e) {
            Log.e(TAG, "onResultLogistics.exception: ", e);
        }
    }
    
    /**
     * Does nothing unless Next is enabled; when the field is non-empty its text replaces the
     * cached intent, otherwise the older cached intent (or null) is sent.
     */
    private void next(){
    	Log.d(TAG, "next!!!!" + m_bNextAvailable);
    	if (m_bNextAvailable) {
    		EditText etSearch = (EditText)findViewById(R.id.logistics_search_et);
    		String mailNo = etSearch.getText().toString();
    		if(!StringUtils.isEmpty(mailNo))
    		{
    			Intent intent = new Intent();
    			intent.putExtra("scan_code", mailNo);
    			m_cachedIntent = intent;
    		}
    		onResultLogistics(m_cachedIntent);
    	}
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult: requestCode=" + requestCode + ", resultCode=" + resultCode + ", data=" + data);
        if(requestCode == REQUEST_CODE_SCAN) 
        {
            // Cancelled or empty scans leave the page as it is.
            if (resultCode == RESULT_OK) {
                if (data != null) 
                {
                	String mailNo= data.getStringExtra("scan_code");
                	EditText etSearch = (EditText)findViewById(R.id.logistics_search_et);
            		// setText runs the text watcher, so an empty scan disables Next and makes the
            		// next() below do nothing, and an over-long scan is cut to 30 characters
            		// before next() reads the field.
            		etSearch.setText(mailNo);
            		m_cachedIntent = data;
                	next();
                }
            }

        }
        else if(requestCode == REQUEST_CODE_DISPLAY_CARD)
        {
            // Only a successful create with data leaves this page; otherwise the user stays on the
            // search page.
            if(resultCode == RESULT_OK) {

                if(data != null) {
                	String id = data.getStringExtra("jump_card_id");
                    // The id may be null if the extra is missing, and it is passed on as is.
                    jumpToBigCard(id);
                    finish();
                }
            }
        }
    }

    private void jumpToBigCard(String cardId){
        try{
            // Targets the launcher component given by DevicePorting, with the card id under "url";
            // a failed launch is only logged and finish() still follows in the caller.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setClassName(DevicePorting.getLifecardLauncherPackageName(), DevicePorting.getLifecardLauncherActivityName());
            intent.putExtra("url", cardId);
            intent.putExtra("from", "create_card");
            intent.putExtra("type", "cards");
            startActivity(intent);
        }
        catch(Exception e){
            Log.e(TAG, "jumpToBigCard.exception: ", e);
        }
    }

    class InternalActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        	// Calling equals on the literal makes a missing "result" extra simply not match,
        	// leaving the page open.
        	String ret = intent.getStringExtra("result");
        	if("result_ok".equals(ret))
        	{
                Log.d(TAG, "InternalActionReceiver.finish !");
                SearchLogisticsActivity.this.finish();
        	}
        }
    }
}
