/*
 * Shows one card, picked by the "card_id" intent extra, inside the valid-card container of the
 * my-card layout. getCard looks the card up on a worker thread and posts ANIM_SHOW or NOT_FOUND to
 * MainPageHandler, which forwards each message to handleMessage on the main thread. ANIM_SHOW
 * builds a TimeLineCardStack, fades it in and then enters it. NOT_FOUND shows a toast and closes
 * the screen. Account broadcasts also close the screen, and finish() drops the activity from the
 * CardManager, GeoLocation and handler references and points CardManager back at the application
 * context.
 */
package com.yunos.lifecard.myCard;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewStub;

import com.yunos.lifecard.MyCardPageStateMachine;
import com.yunos.lifecard.R;
import com.yunos.lifecard.SmsCard;
import com.yunos.lifecard.TimeLineCardContainer;
import com.yunos.lifecard.Toast;
import com.yunos.lifecard.TrackFunction;
import com.yunos.lifecard.business.CardBusiness;
import com.yunos.lifecard.cardmanager.CardData;
import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.linkservice.LinkserviceBuilder;
import com.yunos.lifecard.objects.Card;
import com.yunos.lifecard.objects.CardCreator;
import com.yunos.lifecard.objects.TimeLineCardStack;
import com.yunos.lifecard.service.CardServiceTool;
import com.yunos.lifecard.tools.GeoLocation;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.track.TrackUtil;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class NowMyCardFragmentActivity extends BaseActivity {

    private final static String TAG = NowMyCardFragmentActivity.class.getSimpleName();
    
    /**
     * Holds at most the one stack built for the current card; it is cleared on each new intent and
     * again before each show.
     */
    private TimeLineCardContainer mValidContainer;

    /**
     * Set to null by finish(); getCard's worker checks it first, so a lookup that starts after
     * finishing posts nothing.
     */
    private Handler mHandler;
    private MyCardPageStateMachine mStateMachine;
    /**
     * Replaced by each ANIM_SHOW and then read by showCardWithAnim and its delayed enter step.
     */
    private TimeLineCardStack mCardStack=null;
    /**
     * These are the two message codes handleMessage acts on; any other code is ignored.
     */
    private final static int ANIM_SHOW = 1;
    private final static int NOT_FOUND = 2;
    /**
     * Non-null only between registration and release, so releaseLoginReceiver can run from both
     * finish() and onDestroy() but unregisters once.
     */
    private BroadcastReceiver mLoginReceiver = null;
    
    /**
     * Runs for delete, login or update account broadcasts, and for each one it closes this screen.
     */
    public void onAccountChange() {
        finish();
    }
    
    /**
     * Called once from onCreate; each registration must be undone by releaseLoginReceiver.
     */
    private void registerLoginReceiver() 
    {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.aliyun.xiaoyunmi.action.DELETE_ACCOUNT");
        filter.addAction("com.aliyun.xiaoyunmi.action.AYUN_LOGIN_BROADCAST");
        filter.addAction("com.aliyun.xiaoyunmi.action.UPDATE_ACCOUNT");
        mLoginReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onAccountChange();
            }
        };
        registerReceiver(mLoginReceiver, filter);
    }

    /**
     * Carries the looked-up card from the worker thread to handleMessage in msg.obj; the fields
     * are filled before sending and read only on the main thread.
     */
    public class PassInfo {
        String serviceID;
        String cardID;
        CardData cardObj;
    }
    
    /**
     * Reached only through MainPageHandler, so it runs on the main thread. For ANIM_SHOW a new
     * stack keyed by the service id is created first, because CardCreator takes it as the stack
     * the card is built into.
     */
    public void handleMessage(android.os.Message msg) {
        switch (msg.what) {
            case ANIM_SHOW:
                PassInfo info=(PassInfo)msg.obj;
                mCardStack=new TimeLineCardStack(this, info.serviceID);
                CardCreator.createCard(mCardStack, info.serviceID, info.cardID, info.cardObj, false, false, this);
                showCardWithAnim();
                break;
            case NOT_FOUND:
                notFoundCard();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        // Everything is wrapped so that a failure in tracking or CardManager calls can never skip
        // super.onPause().
        try{
            Intent intent = getIntent();
            String from = intent.getStringExtra("from");
            intent.getStringExtra("from");
            // A CardManager flag is set only when the screen was opened with from equal to
            // "create_card".
            if("create_card".equals(from)){
                CardManager.getInstance().mResetMyCardActivity = true;
            }
            // The pending state is reset before the homeshell reset, so a later pause does not
            // repeat it.
            if(CardManager.getInstance().isDeleteCardInRecent()){
                Log.d(TAG, "reset delete card in recent");
                CardManager.getInstance().resetDeleteCardInRecentState();
                Utils.resetHomeshellNow(getApplicationContext());
            }
            // "bcard" leave is tracked only if the valid or history mode is BIGCARD; "cardcenter"
            // leave is tracked on every pause.
            if(CardManager.getInstance().getValidCardMode() == CardManager.Mode.BIGCARD 
                    || CardManager.getInstance().getHistoryCardMode() == CardManager.Mode.BIGCARD){
                TrackUtil.pageLeave("bcard");
            }
            TrackUtil.pageLeave("cardcenter");
        } catch (Exception e) {
        }
        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent" + intent.toString());
        final String cardId = intent.getStringExtra("card_id");
        super.onNewIntent(intent);
        // The previous card's stack is removed so the new card replaces it rather than being added
        // next to it.
        if(mValidContainer != null){
            mValidContainer.clearCardStackList();
        }
      
        getCard(cardId);
    }
    
    /**
     * Loads the card off the main thread and reports back through mHandler: ANIM_SHOW carries a
     * PassInfo, and NOT_FOUND is sent for a missing card, a card whose sync_status is "d", a card
     * removed by CardBusiness.filter, or a null service_id, and for an empty or null id.
     */
    private void getCard(final String cardId) {
    	Log.d(TAG, "getCard");
        new Thread() {
            public void run() {
                if (mHandler != null) {
                    // This worker's Looper never loops, so the not-found toast and its delayed
                    // finish go through mHandler to the main thread.
                    Looper.prepare();

                    try {
                        if (StringUtils.isEmpty(cardId)) {
                            mHandler.sendMessage(mHandler.obtainMessage(NOT_FOUND));
                        } else {
                        	// The id "test" skips the card service and builds a stack with one
                        	// SmsCard right here on the worker thread.
                        	if ("test".equals(cardId)) {
                        		mCardStack=new TimeLineCardStack(NowMyCardFragmentActivity.this, "test1");
                        		Card card = new SmsCard(NowMyCardFragmentActivity.this,"test","test1");
                        		mCardStack.addChildCard(NowMyCardFragmentActivity.this, card);
                        		Message msg = mHandler.obtainMessage(ANIM_SHOW);
                                mHandler.sendMessage(msg);
                        	} else {
                                CardData cardObj = CardServiceTool.getCardDataById(
                                        getApplicationContext(), cardId);
                                // A sync_status of "d" is handled the same as a missing record,
                                // and NOT_FOUND is sent at once.
                                if ((cardObj == null) || "d".equals(cardObj.sync_status)) {
                                    Log.d(TAG, "error cardObj is null or card is delete : " + cardObj);
                                    Message msg = mHandler.obtainMessage(NOT_FOUND);
                                    mHandler.sendMessage(msg);
                                }
                                else {
                                    // CardBusiness.filter works on the list it is given, so a
                                    // one-element list that comes back empty means this card was
                                    // rejected.
                                    List<CardData> cloudCard = new ArrayList<>();
                                    cloudCard.add(cardObj);
                                    CardBusiness.filter(getApplicationContext(), cloudCard, false);
                                    if (cloudCard.size() == 0) {
                                        Log.d(TAG, "error cardObj is null");
                                        Message msg = mHandler.obtainMessage(NOT_FOUND);
                                        mHandler.sendMessage(msg);
                                    }
                                    else {
                                        String serviceId = cardObj.service_id;
                                        if (serviceId != null) {
                                            Log.d(TAG, "to show card:" + cardId);
                                            PassInfo info=new PassInfo();
                                            info.cardID=cardId;
                                            info.cardObj=cardObj;
                                            info.serviceID=serviceId;
                                            Message msg = mHandler.obtainMessage(ANIM_SHOW);
                                            msg.obj = info;
                                            // Only this success path is delayed by 100 ms; every
                                            // NOT_FOUND is sent at once.
                                            mHandler.sendMessageDelayed(msg, 100);
                                        }
                                        else {
                                            Log.d(TAG, "serviceID is null");
                                            Message msg = mHandler.obtainMessage(NOT_FOUND);
                                            mHandler.sendMessage(msg);
                                        }
                                    }
                                }//(cardObj == null)
                        	}
                        }
                    } catch (Exception e) {
                       // Any exception is only logged and no message is sent.
                       Log.e(TAG, "error", e);
                    }
                }
            }
        }.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.card_mycard_layout);
        
        // The Linkservice singleton is initialised only if no earlier screen has done it.
        if(!LinkserviceBuilder.getInstance(this).isInit()){
        	LinkserviceBuilder.getInstance(this).init(this);
        }
        
        registerLoginReceiver();
        
        initHeader(getResources().getString(R.string.title_mycard), (Drawable) null);
        setBackGroud(findViewById(R.id.activity_root));
        Log.d(TAG, "onCreate");
        
        ViewStub rootview = (ViewStub)findViewById(R.id.mycard_root_sub);
        rootview.inflate();
        // Only the valid container stays visible; the history part and the valid title are hidden.
        findViewById(R.id.history_root).setVisibility(View.GONE);
        findViewById(R.id.title_valid_text).setVisibility(View.GONE);
        mValidContainer=(TimeLineCardContainer) findViewById(R.id.valid_container);
        mValidContainer.setUseInNow(false);
        // The state machine is fixed on the VALID page with page switching turned off, and it
        // takes focus.
        mStateMachine=(MyCardPageStateMachine) findViewById(R.id.mycard_root);
        mStateMachine.mCurrentPage=MyCardPageStateMachine.Page.VALID;
        mStateMachine.setSwitchAble(false);
        mStateMachine.setFocusable(true);
        mStateMachine.requestFocus();
        CardManager.getInstance().setLifeCardRootView(findViewById(R.id.activity_root));
        // Created on the main thread, so every ANIM_SHOW and NOT_FOUND message is handled on the
        // UI thread, after onCreate has returned.
        mHandler = new MainPageHandler(this);
        
        try {
            // This binds CardManager to this activity; finish() binds it back to the application
            // context. A failure here is only logged, and creation continues.
            CardManager.getInstance().changeContext(this, this);
        } catch (Exception e) {
            Log.e(TAG, "error", e);
        }

        View backView = findViewById(R.id.header_left_btn);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The first lookup uses the launching intent; later intents go through onNewIntent.
        String cardId=getIntent().getStringExtra("card_id");
        getCard(cardId);
        // With the layout transition removed, adding the stack is not animated by the container;
        // only the alpha fade in showCardWithAnim is seen.
        mValidContainer.setLayoutTransition(null);
        TrackUtil.initUserTrack("lifecard");
    }

    @Override
    public void finish() {
        Log.d(TAG, "finish");
        try {
            if(mValidContainer != null){
                mValidContainer.onExistApp();
            }
            CardManager.getInstance().releaseActivityReference();
            // Pending messages, including a 100 ms delayed ANIM_SHOW, are dropped so none is
            // handled after the screen has started finishing.
            mHandler.removeMessages(ANIM_SHOW);
            mHandler.removeMessages(NOT_FOUND);
            mHandler = null;
        } catch (Exception e) {
            Log.e(TAG, "error", e);
        }
        releaseLoginReceiver();
        // Pointing CardManager at the application context stops the singleton from keeping this
        // activity.
        CardManager.getInstance().changeContext(getApplicationContext(), getApplicationContext());
        CardManager.getInstance().setAliPayCard(null);
        GeoLocation.getInstance(this).releaseActivityReference();
        super.finish();
        // There is no enter animation, and the exit animation is mycard_activity_out.
        overridePendingTransition(0, R.anim.mycard_activity_out);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver when the screen is destroyed without finish(), e.g. recreated.
        releaseLoginReceiver();
        super.onDestroy();
    }

    /**
     * The null check and the reset make this idempotent; an unregister failure is only logged.
     */
    private void releaseLoginReceiver() {
        if(mLoginReceiver != null){
            try {
                unregisterReceiver(mLoginReceiver);
            } catch (Exception e) {
                Log.e(TAG, "error", e);
            }
            mLoginReceiver = null;
        }
    }

    /**
     * Called from main-thread code, so new Handler() binds to the main looper; finish() runs 300
     * ms after the toast appears.
     */
    private void showNotFoundToast(){
        Toast.makeText(this, getResources().getString(R.string.not_found), Toast.LENGTH_SHORT).show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                 finish();
            }
        }, 300);
    }
    private void notFoundCard() {
        showNotFoundToast();
    }

    /**
     * The container is cleared first so only this stack is shown. A null stack or a stack without
     * a child card goes to the not-found path.
     */
    private void showCardWithAnim() {
    	if(mValidContainer != null){
    		mValidContainer.clearCardStackList();
    	}
    	if ((mCardStack!=null) && (mCardStack.getChildCard()!=null)) {
            mValidContainer.addCardStackAtLast(mCardStack,false);
            // The stack's view fades from alpha 0 to 1 over 300 ms.
            PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
            ObjectAnimator animIn = ObjectAnimator.ofPropertyValuesHolder(mCardStack.getView(this), pvhAlpha);
            animIn.setDuration(300);
            animIn.start();
            
            // The stack is entered after 200 ms, while the fade is still running; the "from" extra
            // is passed through and errors are only logged.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        String from=getIntent().getStringExtra("from");
                        mValidContainer.enterCardStack(mCardStack,from);
                    } catch (Exception e) {
                        Log.e(TAG, "error", e);
                    }
                }
            }, 200);
            String from=getIntent().getStringExtra("from");
            // The page is tracked with the container's stack list and the same "from" value.
            TrackFunction.trackCardCenterPage(mValidContainer.getCardStackList(),from);
    	} else {
    		notFoundCard();
    	}

        Log.d(TAG, "animate show end");
    }
    
    /**
     * Keeps only a weak reference, so queued messages do not keep the activity alive; a message
     * that arrives after the activity has been collected is dropped.
     */
    private static class MainPageHandler extends Handler {
        WeakReference<NowMyCardFragmentActivity> mObject;
        
        MainPageHandler(NowMyCardFragmentActivity object){
            mObject = new WeakReference<NowMyCardFragmentActivity>(object);
        }

        @Override
        public void handleMessage(Message msg) {
            // The reference is checked on every message because it can be cleared or collected
            // between messages.
            if(mObject != null && mObject.get() != null){
                mObject.get().handleMessage(msg);
            }
        }

        /**
         * Clears the reference so later messages reach no activity.
         */
        public void releaseReference() {
            if(mObject != null && mObject.get() != null){
                mObject.clear();
            }
        }
    }
}
