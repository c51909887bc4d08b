/*
 * Shows a slide-in chooser of ways to add a card: pick an SMS, search a logistics mail number,
 * create a custom event card, or add a watch. Each choice sends the user onward; the SMS and
 * logistics choices come back through onActivityResult, which builds card JSON and opens the
 * create-card URI. All buttons share one two-second click guard in mLastClickTime. Tapping outside
 * the buttons or pressing Back plays the slide-out animation, and the overridden finish() then
 * turns off the system close transition.
 */
package com.yunos.lifecard.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.yunos.cloudpass.sdk.utils.StringUtil;
import com.yunos.lifecard.R;
import com.yunos.lifecard.cache.LifeCardCache;
import com.yunos.lifecard.cardmanager.CardData;
import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.device.DevicePorting;
import com.yunos.lifecard.storage.LifeCardField;
import com.yunos.lifecard.tools.IPCUtils;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.track.TrackUtil;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;
import com.yunos.lifecard.utils.TokenHelper;
import com.yunos.lifecard.utils.UUIDUtils;
import com.yunos.lifecard.watch.WatchUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class NewCardActivity extends Activity {

    /**
     * Every card-creating path here sends ACTION_VIEW with this URI, a "card" JSON string extra
     * and a "from" tag that names the source ("scan", "sms" or "custom").
     */
    private final static Uri CREATE_CARD_URI = Uri.parse("lifecard://card/create");
    /**
     * onActivityResult uses these request codes to tell an SMS picker result from a logistics
     * search result.
     */
    private static final int REQUEST_CODE_SMS = 0x03;
    private static final int REQUEST_CODE_LOGISTICS = 0x04;
    private Animation mEnterAnimation = null;
    private Animation mExitAnimation = null;
    private Activity mContext;
    /**
     * Shared by every button's listener, so a click on any button blocks all buttons for two
     * seconds; it starts at 0, so the first click always passes.
     */
    private long mLastClickTime;
    /**
     * Set when the exit animation actually starts and cleared after finish(), so repeated Back
     * presses or outside taps don't restart the slide-out.
     */
    private boolean mIsExiting = false;
    private static final String TAG = "cardnew";
    /**
     * Extra keys that onResultSms reads from the SMS picker's result intent.
     */
    public final static String SMS_BODY = "body";
    public final static String SMS_ADDRESS = "address";
    public final static String SMS_DATE = "date";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newcard);
        mContext = this;
        TrackUtil.pageEnter("addcard");
        mEnterAnimation = AnimationUtils.loadAnimation(this, R.anim.newcard_slide_in_up);
        mExitAnimation = AnimationUtils.loadAnimation(this, R.anim.newcard_slide_out_up);
        // vRoot and body are the same view, looked up twice: once as a plain View for the cancel
        // listener and once as a LinearLayout to walk its children.
        View vRoot = findViewById(R.id.newcard_root);
        LinearLayout body = (LinearLayout) findViewById(R.id.newcard_root);
        View vSms2Card = findViewById(R.id.newcard_sms2card);
        // Each direct child gets a listener keyed on its own view id, and a click on a child is
        // consumed there, so only taps outside every child reach the root's cancel listener.
        for (int i = 0; i < body.getChildCount(); i++) {
            View child = body.getChildAt(i);
            setOnClickListener(child, i);
        }
        setOnClickListener(vRoot, -1);
        // If no installed activity handles the SMS list action, the SMS option is hidden up front
        // instead of failing on click.
        Intent intent = new Intent();
        intent.setAction("com.android.mms.SMS_LIST");
        if (!Utils.intentActivityExist(getApplicationContext(), intent)) {
            vSms2Card.setVisibility(View.GONE);
        }

        // The enter and exit animations run on the button container, not on the window, so the
        // close transition is turned off separately in finish().
        body.startAnimation(mEnterAnimation);

        //if the hardware support doov watch then show the indicator
        if(supportDoovWatch() && DevicePorting.supportBLE(mContext)){
            Log.d(TAG,"is doov && support ble");
            body.findViewById(R.id.add_watch).setVisibility(View.VISIBLE);
        }
        Utils.setSystemBar(this, R.color.newcard_title_status_color);
    }

    private void setOnClickListener(final View v, final int i) {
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
                // ignore clicks that come within 2 seconds of the previous one
                if ((SystemClock.elapsedRealtime() - mLastClickTime) >= 2000) {
                    // Worked example: a click at 10,000 ms runs and stores 10,000; a click at
                    // 11,500 ms is dropped (1,500 < 2,000) and leaves the stored time alone, so a
                    // click at 12,000 ms runs.
                    mLastClickTime = SystemClock.elapsedRealtime();
                    switch (resId) {
                        case R.id.newcard_root:
                        onClickCancel();
                        break;
                        case R.id.newcard_sms2card:
                        onClickSms2Card();
                        break;
                        case R.id.newcard_saoma:
                        onClickWuliuSaoma();
                        break;
                        case R.id.newcard_activity:
                        onClickEventCard();
                        break;
                        case R.id.add_watch:
                        startAddWatch();
                        break;
                    }
                    // Called right after the handler so the right-slide transition applies to
                    // whatever that handler just started; the event card is left out.
                    if(resId!=R.id.newcard_activity)
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_from_right);
                }
            }
        };
    }
    /**
     * Reuses the existing watch card if one exists, otherwise adds a raw card; only a non-empty id
     * opens the card page and closes this chooser, so on an empty id the chooser stays open.
     */
    private void startAddWatch(){
        CardData card = WatchUtils.getWatchCard(getApplicationContext());
        String cardid = "";
        if(card == null){
        	 cardid = WatchUtils.addRawCard(getApplicationContext(), "", "", "-", "-");
        }else{
        	cardid = card.card_id;
        }
        if(!StringUtil.isEmpty(cardid)){
        	IPCUtils.startMyCardActivity(null, this,this, cardid, "create_card");
	        finish();
        }
    }

    protected void onClickCancel() {
        exitAnimation();
    }

    protected void onClickWuliuSaoma() {
        try {
            // No launch animation is set here, because the click handler sets the right-slide
            // transition after this call; the result comes back under REQUEST_CODE_LOGISTICS.
            Intent intent = new Intent(this, SearchLogisticsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivityForResult(intent, REQUEST_CODE_LOGISTICS);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.system_not_support), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Closes at once without waiting for a result, unlike the SMS and logistics paths, which come
     * back through onActivityResult.
     */
    protected void onClickEventCard() {
        launchEventCardActivity();
        finish();
    }

    private void startScanCodeActivity(){
        Intent intent = new Intent();
        intent.setClassName("com.yunos.lifecard", "com.yunos.lifecard.scancode.ScanActivity");
        startActivityForResult(intent, REQUEST_CODE_LOGISTICS);
    }

    protected void onClickSms2Card() {
        try {
            // The same implicit action that onCreate checks; if it still can't be started, the
            // exception is caught and the user sees a "not supported" toast.
            Intent intent = new Intent();
            intent.setAction("com.android.mms.SMS_LIST");
            startActivityForResult(intent, REQUEST_CODE_SMS);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.system_not_support), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult: requestCode=" + requestCode + ", resultCode=" + resultCode + ", data=" + data);
        if (requestCode == REQUEST_CODE_SMS) {
            if (data != null) {
                onResultSms(data);
            }
        } else if (requestCode == REQUEST_CODE_LOGISTICS) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    onResultLogistics(data);
                }
            }
        }
        // The chooser closes after every returned result, including cancelled or unknown ones, so
        // coming back from a child never shows the chooser again.
        finish();
    }

    /**
     * Builds a type "2" logistics card whose content holds the scanned mail number and a goods
     * count of 1, stamps the owner, both local times, sync status "n" and a fresh UUID card id,
     * then opens the create URI; any failure, such as no handler for the URI, is only logged.
     */
    private void onResultLogistics(Intent data) {
        String mailNo = data.getStringExtra("scan_code");
        try {
            JSONObject jCardData = new JSONObject();
            JSONObject jContent = new JSONObject();
            jContent.put("mailNo", mailNo);
            jContent.put("goodsCount", 1);
            jContent.put("from", "scan");
            jCardData.put("content", jContent);
            jCardData.put("type", "2");
            jCardData.put("title", getResources().getString(R.string.saoma_title_default));
            jCardData.put("service_id", "CWQB09HSM260NMO1LKXV");
            String userKP = TokenHelper.getInstance().getUserKP(CardManager.getInstance().getHomeContext());
            jCardData.put(LifeCardField.ownerid.name(), userKP);
            // Creation and modify time share one millisecond timestamp, stored as a string.
            String modifyTime = "" + System.currentTimeMillis();
            jCardData.put(LifeCardField.local_modifydate.name(), modifyTime);
            jCardData.put(LifeCardField.local_createtime.name(), modifyTime);
            jCardData.put(LifeCardField.sync_status.name(), "n");
            jCardData.put(LifeCardField.card_id.name(), UUIDUtils.newId());

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(CREATE_CARD_URI);
            intent.putExtra("card", jCardData.toString());
            intent.putExtra("from", "scan");
            startActivity(intent);
        } catch(Exception e) {
            Log.e(TAG, "onResultLogistics.exception: ", e);
        }
    }

    /**
     * Wraps the picked SMS in a type "17" card whose content is a JSON string of body, sender,
     * timestamp and an empty recipient.
     */
    private void onResultSms(Intent data) {
        try {
            String address = data.getStringExtra(SMS_ADDRESS);
            String body = data.getStringExtra(SMS_BODY);
            // A missing date extra becomes 0 rather than failing.
            long date = data.getLongExtra(SMS_DATE, 0);
            JSONObject card = new JSONObject();
            // The inner catch lets the create page still open with whatever fields were set before
            // a JSON error.
            try {
                JSONObject content = new JSONObject();
                content.put("content", body);
                content.put("from", address);
                content.put("date", date);
                content.put("to", "");
                card.put("type", "17");
                card.put("content", content.toString());
            } catch (Exception e) {
                Log.e(TAG, "onResultSms.exception: ", e);
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(CREATE_CARD_URI);
            intent.putExtra("card", card.toString());
            intent.putExtra("from", "sms");
            startActivity(intent);
        } catch (Exception ex) {
            Log.e(TAG, "ex:", ex);
        }
    }

    /**
     * 启动自定义活动编辑及贴入页面
     */
    protected void launchEventCardActivity() {
        Log.d(TAG, "launchEventCardActivity!!!!!!!!!!!!!!!!!!!!!!!!!");
        // Sends a type "17" card with empty content and the "newcard_event" source, tagged
        // "custom", so the create page opens blank; a failed launch is only logged.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(CREATE_CARD_URI);
        JSONObject card = new JSONObject();
        try {
            card.put("type", "17");
            JSONObject content = new JSONObject();
            content.put("content", "");
            content.put("source", "newcard_event");
            card.put("content", content);
        } catch (JSONException e) {
            Log.e(TAG, "", e);
        }
        intent.putExtra("card", card.toString());
        intent.putExtra("from", "custom");
        try {
            startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "Failed in startActivitySafely : " + e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the animation references; a slide-out started before destruction keeps its own
        // listener.
        mEnterAnimation = null;
        mExitAnimation = null;
        TrackUtil.pageLeave("addcard");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and replaced by the slide-out, whose end calls finish(); other keys go
        // to the default handling.
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitAnimation();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /**
     * A missing root view only logs, so the activity then does not close from this path.
     */
    private void exitAnimation() {
        LinearLayout body = (LinearLayout) findViewById(R.id.newcard_root);
        if (body == null) {
            Log.e(TAG, "exitAnimation.body is null !");
        } else {
            if (!mIsExiting) {
                // The listener is set again on each call; because mIsExiting is set only in
                // onAnimationStart, the guard takes effect from the first animation frame.
                mExitAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        mIsExiting = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Log.d(TAG, "onAnimationEnd");
                        // finish() runs before the flag is cleared, and the override below
                        // suppresses the system transition because the slide-out has already
                        // played.
                        finish();
                        mIsExiting = false;
                    }
                });
                body.startAnimation(mExitAnimation);
            }
        }
    }

    @Override
    public void finish() {
        // Applies to every close, including those after results and the event-card path, so none
        // of them shows a second system animation.
        super.finish();
        Log.d(TAG, "finish");
        overridePendingTransition(0, 0);
    }
    
    /**
     * True whenever any non-empty value is stored under this key in the shared cache, whatever the
     * value; the "" default means not supported.
     */
    private boolean supportDoovWatch(){
		String DOOV_SUPPORT_FLAG="DOOV_SUPPORT_FLAG";
    	String str = LifeCardCache.getInstance().getShared(mContext, DOOV_SUPPORT_FLAG, "");
    	if (!StringUtils.isEmpty(str)) {
    		return true;
		}
    	return false;
    }
}
