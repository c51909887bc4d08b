/*
 * Shows one card over the lock screen. onCreate sets the lock wallpaper as the window background.
 * A worker thread then reads the card id and top offset from the launching intent, loads the card
 * row from the provider and builds a card stack and view. It posts to a main-thread Handler:
 * ANIM_SHOW adds and slides in the view, and ENTER_BIG follows 600 ms later. Lifting a finger off
 * the card broadcasts an unlock request carrying a pending intent that opens the launcher at that
 * card. Screen-off and that touch both finish the activity, and finish closes the tracking page
 * that trackDisplay opened.
 */
package com.yunos.lifecard.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.yunos.lifecard.CardScrollView;
import com.yunos.lifecard.R;
import com.yunos.lifecard.cardmanager.CardData;
import com.yunos.lifecard.device.DevicePorting;
import com.yunos.lifecard.objects.CardCreator;
import com.yunos.lifecard.objects.CardStack;
import com.yunos.lifecard.objects.RecycleBodyCardStack;
import com.yunos.lifecard.provider.LifeCardProvider;
import com.yunos.lifecard.service.CardServiceTool;
import com.yunos.lifecard.track.TrackUtil;
import com.yunos.lifecard.utils.JsonUtils;
import com.yunos.lifecard.utils.Log;

import java.io.File;
import java.util.Properties;

import org.json.JSONObject;

public class KeyguardShowActivity extends Activity{
	private final static String TAG = KeyguardShowActivity.class.getSimpleName();
	/**
	 * Base content URI; getCardObjById appends the card id to it as a path segment.
	 */
	private static Uri CARD_URI = LifeCardProvider.CONTENT_URI;
	/**
	 * Theme lock wallpaper, preferred by getBgPath whenever the file exists; SYS_BG is the
	 * fallback.
	 */
	private static final String DATA_BG = "/data/system/auitheme/lockwallpaper";
	private static final String SYS_BG = "/system/auitheme/default/lockwallpaper";
	private CardStack mCardStack = null;
	private View mCardView = null;
	private BroadcastReceiver mReceiver = null;
	
	/**
	 * Message codes for the main-thread Handler built in onCreate.
	 */
	private static final int ANIM_SHOW = 1;
	private static final int ENTER_BIG = 2;

	/**
	 * Set by trackDisplay so finish closes the "bcard" page only after one was opened, and only
	 * once.
	 */
	private boolean mTracked = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "keyguard oncreate");
		setContentView(R.layout.display_card);
		
		String bgPath = getBgPath();
		BitmapDrawable background = new BitmapDrawable(getResources(), bgPath);
		getWindow().setBackgroundDrawable(background);
		
		final FrameLayout displayLayout = (FrameLayout) findViewById(R.id.displayCardLayout);
		
		final KeyguardShowActivity activity = this;
		
		// Built without a Looper argument on the UI thread, so handleMessage runs on the main
		// thread; the worker thread uses it to hand over view insertion and the big-card step.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case ANIM_SHOW:
					// arg1 carries the keyguard_top height and arg2 the intent's top_y;
					// showCardWithAnim receives them as position and top.
					showCardWithAnim(displayLayout, mCardView, msg.arg1, msg.arg2);
					break;
				case ENTER_BIG:
					mCardStack.onEnterBigCard(activity);
					break;
				default:
					break;
				}
			}
		};
		
		Thread thread = new Thread(){
			@Override
			public void run() {
				// Gives the worker thread its own Looper, which any Handler created while building
				// the card on this thread requires.
				Looper.prepare();
				Log.d(TAG, "thread run");
				// 获取intent数据
				Intent intent = getIntent();
				final String cardId = intent.getStringExtra("card_id");
				// top_y defaults to 0 when the extra is absent.
				int top = intent.getIntExtra("top_y", 0 );
				Log.d(TAG, "cardId:" + cardId + ", top:" + top);
				
				// 根据cardId去数据库获取对应的cardObj
				JSONObject cardObj = getCardObjById(cardId);
				String serviceID = JsonUtils.getString(cardObj, "service_id", null);
				// When the row is missing or has no service_id the thread ends here, so no card
				// view is added and no messages are posted.
				if (cardObj == null || serviceID == null) {
					return;
				}
				Log.d(TAG, "to show card:" + cardId);
				CardData card = CardData.transferTo(cardObj);
				// A cloud card is drawn from its template, as CardServiceTool.getCardDataById gives it.
				if (card.isCloudCard()) {
					CardServiceTool.fillTpl(activity, card);
				}
				
				// 创建card view
				mCardStack = new RecycleBodyCardStack(activity, serviceID);
				CardCreator.createCard(mCardStack, serviceID, cardId, card, false, false, activity);
				((RecycleBodyCardStack) mCardStack).mTrack = false;
				// This one dimension sets the empty space above the card and is also sent as
				// ANIM_SHOW's arg1.
				int topHeight = (int) activity.getResources().getDimension(R.dimen.keyguard_top);
		        mCardStack.setEmptyViewHeight(topHeight);
				mCardView = mCardStack.getView(activity);
				((CardScrollView) mCardView).setScrollable(true);
				mCardStack.setClickAble(false);
				mCardStack.setLinkServiceShow(false);
				mCardStack.changeBigCardContainer();
				
				Log.d(TAG, "to add view");
				View view = mCardStack.findCardByID(cardId).getView(activity);
				// Returning true for every event makes the card consume all touches; only
				// ACTION_UP acts.
				view.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_UP:
							openLifeCenter(cardId, activity);
							break;
						}
						return true;
					}
				});
				// Example: topHeight 100 and top_y 300 start the card 200 px below its resting
				// place.
				Message msg = handler.obtainMessage(ANIM_SHOW, topHeight ,top);
				handler.sendMessage(msg);
				trackDisplay(serviceID, "keyguard");
				
				// The 600 ms delay lets the 500 ms show animation finish before entering the big
				// card.
				Message msgEnter = handler.obtainMessage(ENTER_BIG);
				handler.sendMessageDelayed(msgEnter, 600);
				
			}};
		thread.start();
		
		// Screen off closes the card; the receiver is unregistered in onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		mReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				Log.d(TAG, "screen off received");
				finish();
			}
		};
        registerReceiver(mReceiver, filter);
	}
	
	private String getBgPath() {
		File data = new File(DATA_BG);
		if(data.exists()) {
			return DATA_BG;
		}
		return SYS_BG;
	}
	
	/**
	 * Static and Context-typed so other callers can use it; finish only succeeds when the context
	 * is an Activity, otherwise the cast exception is logged.
	 */
	public static void openLifeCenter(String cardId, Context context) {
		Log.d(TAG, "keyguard on touch click, broadcast lockscreen");
		Intent aliyun = new Intent();
		aliyun.setAction("aliyun.intent.action.KEYGUARD_GOTO_UNLOCKSCREEN");
		aliyun.putExtra("unlock", true);
		// 解锁之后要跳转的Activity
		Intent it = new Intent(Intent.ACTION_MAIN);
		// 跳转到哪个包名下的activity
		it.setClassName(DevicePorting.getLifecardLauncherPackageName(), DevicePorting.getLifecardLauncherActivityName());
		it.putExtra("url", cardId);
		it.putExtra("from", "keyguard");
		// Request code 0 with FLAG_UPDATE_CURRENT updates a matching pending intent with the new
		// extras, so the latest card id is what the launcher receives.
		aliyun.putExtra("pending", PendingIntent.getActivity(context, 0, it, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		context.sendBroadcast(aliyun); 

		try{
			((Activity) context).finish();
		} catch (Exception e) {
			Log.e(TAG, "openLifeCenter" + e);
		}
	}

	/**
	 * Returns the first row as JSON, or null when the cursor is null or empty; a query exception
	 * also finishes the activity. The cursor is closed on every path.
	 */
	private JSONObject getCardObjById(String cardId) {
		JSONObject result = null;
		Uri uri = Uri.withAppendedPath(CARD_URI, cardId);
		ContentResolver resolver = getContentResolver();
		Cursor cursor = null;
		try {
			cursor = resolver.query(uri, null, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				result = CardServiceTool.getResultJSONObject(cursor);
			}
		} catch (Exception e) {
			Log.w(TAG, "exception", e);
			finish();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}
	
	private void showCardWithAnim(FrameLayout displayLayout, View view, float position, float top){
		Log.d(TAG, "keyguard animate show");
		AnimationSet animSet = new AnimationSet(true);
		DecelerateInterpolator decInterpolator = new DecelerateInterpolator();
		animSet.setInterpolator(decInterpolator);
		
		Log.d(TAG, "position:" + position + ", top:" + top);	
		// Moves on Y from (top - position) to 0, so the card slides into its final place.
		TranslateAnimation translateAnim = new TranslateAnimation(0, 0, top - position, 0);
		AlphaAnimation alphaAnim = new AlphaAnimation(0.4f, 1f);
		
		// 组合拖入动画的属性：位移和透明度
		animSet.addAnimation(translateAnim);
		animSet.addAnimation(alphaAnim);
		animSet.setDuration(500);

		// Added immediately before animating; this runs from the main-thread Handler because views
		// are attached on the UI thread.
		displayLayout.addView(view);
		view.startAnimation(animSet);
		Log.d(TAG, "animate show end");
	}
	
	/**
	 * Opens the "bcard" tracking page with the service id as "style" and the entry source as
	 * "from".
	 */
	private void trackDisplay(String serviceId, String from) {
		TrackUtil.pageEnter("bcard");
		Properties prop = new Properties();
		prop.put("style", serviceId);
		prop.put("from", from);
		TrackUtil.updatePageProperties("bcard", prop);
		mTracked = true;
	}

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "on start");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d(TAG, "on restart");
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "display on resume");
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Lets the window show above the lock screen and clears the wallpaper flag, since onCreate
        // draws the lock wallpaper itself as the window background.
        params.flags |= WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
        params.flags &= ~WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "on pause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "on stop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "on destroy");
        unregisterReceiver(mReceiver);
        mReceiver = null;
    }
	
	@Override
	public void finish() {
		super.finish();
        Log.d(TAG, "finish");
        // finish can be reached several times (screen off, touch, failed query), so the flag keeps
        // pageLeave and resetSession to one call.
        if (mTracked) {
			TrackUtil.pageLeave("bcard");
			TrackUtil.resetSession(); // 重置埋点会话
			mTracked = false;
		}
    }
}
