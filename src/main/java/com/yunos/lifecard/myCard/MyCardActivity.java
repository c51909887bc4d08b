/*
 * Shows the signed-in user's current cards and a history page of past cards; a page state machine
 * decides which page is visible. A shared CardManager singleton holds the card list and gets this
 * activity's handler, and a message with what 1 makes updateUI rebuild the current-card list. That
 * rebuild creates the first 15 cards one at a time through delayed posts and puts the rest into
 * the container's not-initialised list in one pass; a generation counter stops an older chain when
 * a new rebuild starts. History is queried only while the history page shows, grouped into one
 * stack per service id in mCachedHistory, then added to its container after a delay. onCreate
 * defers inflating the layout by 200 ms, onResume reconnects the manager and decides what to
 * refresh, and finish detaches the manager and releases shared singletons.
 */
package com.yunos.lifecard.myCard;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.yunos.lifecard.CardMainPage;
import com.yunos.lifecard.CardStackListScrollView;
import com.yunos.lifecard.MyCardPageStateMachine;
import com.yunos.lifecard.MyCardPageStateMachine.Page;
import com.yunos.lifecard.MyCardsContainer;
import com.yunos.lifecard.MyValidCardsContainer;
import com.yunos.lifecard.R;
import com.yunos.lifecard.Toast;
import com.yunos.lifecard.TrackFunction;
import com.yunos.lifecard.business.CardBusiness;
import com.yunos.lifecard.cardmanager.CardData;
import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.cardmanager.CardManager.Mode;
import com.yunos.lifecard.cardmanager.TaskUtil;
import com.yunos.lifecard.customview.scrollloadingview.OverDragAndScrollLoadingScrollView;
import com.yunos.lifecard.linkservice.LinkserviceBuilder;
import com.yunos.lifecard.now.NowCreator;
import com.yunos.lifecard.objects.Card;
import com.yunos.lifecard.objects.CardCreator;
import com.yunos.lifecard.objects.CardStack;
import com.yunos.lifecard.objects.RecycleBodyCardStack;
import com.yunos.lifecard.objects.TimeLineCardStack;
import com.yunos.lifecard.tools.Account2;
import com.yunos.lifecard.tools.CallbackListener;
import com.yunos.lifecard.tools.GeoLocation;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.track.TrackUtil;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;
import com.yunos.lifecard.utils.TokenHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MyCardActivity extends BaseActivity {
    private static final String TAG = MyCardActivity.class.getSimpleName();
    /**
     * Created in onCreate as a MainPageHandler and given to CardManager, so manager messages reach
     * handleMessage; it also runs every delayed build and refresh step.
     */
    private Handler mHandler = null;
    /**
     * Set when the content view is inflated and passed to CardManager.updateValidCard; it is 0
     * until then.
     */
    private long mEnterTime = 0l;
    protected int activityCloseExitAnimation = 0;
    /**
     * Index of the next card the delayed build creates; updateUI resets it to 0, and it jumps to
     * the list size once the remaining cards are built in one pass.
     */
    private int mCurrentUI = 0;
    /**
     * Bumped by each updateUI; every delayed build step captures the value and returns if it has
     * changed, so an older chain stops when a newer rebuild begins.
     */
    private int mBuildGeneration = 0;
    private MyCardsContainer mHistoryContainer;
    private MyValidCardsContainer mValidContainer;
    protected long m_lastClickTime = 0;
    /**
     * Minimum time in milliseconds between two accepted taps on the add-card button.
     */
    protected long CLICK_INTERVAL_TIME = 800;
    private boolean mHaveHistory = false;
    /**
     * Makes queryHistoryData query again even when the cache already holds stacks; set on account
     * change and cleared when a query starts.
     */
    private boolean mReloadHistory = false;
    /**
     * Card modes saved in onPause and written back to the manager in onResume.
     */
    private CardManager.Mode mLastHistoryMode = CardManager.Mode.CARDLIST;
    private CardManager.Mode mLastValidMode = CardManager.Mode.CARDLIST;
    /**
     * History stacks, at most one per service id, built by the history callback; created in
     * setContextView, so it is null until the deferred inflation has run.
     */
    private ArrayList<CardStack> mCachedHistory;
    private boolean mLoadingValidCardFinish = false;
    private boolean mLoadingHistoryCardFinish = false;
    /**
     * Number of current cards built one per delayed step; cards from index 15 on are built
     * together and go into the container's not-initialised list.
     */
    private static final int MAXVALIDSIZE = 15;
    /**
     * True from onCreate to the end of the first onResume, so page-enter tracking is skipped on
     * that first resume.
     */
    private boolean mOnCreate = false;
    private BroadcastReceiver mLoginReceiver = null;
    private Context mContext;
    private MyCardPageStateMachine mStateMachine;
    /**
     * Maps a card id to its index in the manager list for cards whose creation failed, so
     * checkModify can count them and skip them when it compares.
     */
    private HashMap<String, Integer> mErrorCardList;
    private View mNoMycardView;
    private View mNotLoginView;
    private View mNoHistoryCardView;

    /**
     * Holds the activity only through a weak reference, so pending messages do not keep a finished
     * activity alive; release() drops even that, so messages handled later are ignored.
     */
    private static class MainPageHandler extends Handler {
        WeakReference<MyCardActivity> mObject;

        MainPageHandler(MyCardActivity object) {
            mObject = new WeakReference<MyCardActivity>(object);
        }

        public void release() {
            mObject = null;
        }

        @Override
        public void handleMessage(Message msg) {
            if (mObject != null && mObject.get() != null) {
                mObject.get().handleMessage(msg);
            }
        }
    }

    /**
     * 用户的登陆状态发生变化
     */
    public void onAccountChange(boolean is_login) {
        // Sets the manager's reset flag, reloads data, empties the history cache and flags it for
        // reload; history is queried at once only if that page is showing, otherwise when it is
        // next opened. is_login is used only in the log line.
        Log.d(TAG, "onAccountChange:" + is_login);
        CardManager.getInstance().mResetMyCardActivity = true;
        syncData();
        updateData();
        mCachedHistory.clear();
        mReloadHistory = true;
        if (mStateMachine.getCurrentPage() == Page.HISTORY) {
            queryHistoryData();
        }
    }

    public void handleMessage(Message msg) {
        Log.d(TAG, "handleMessage msg : " + msg);
        // Only what 1 is handled; obj is cast to CardMainPage.CardString and may be null, which
        // makes updateUI take its change-checking path.
        switch (msg.what) {
            case 1:
                CardMainPage.CardString data = (CardMainPage.CardString) msg.obj;
                updateUI(data);
                break;
        }
    }

    /**
     * Builds the card at index currentSize of the manager list. An out-of-range index or an
     * invalid or null entry returns without effect. A card whose stack already exists for its
     * service id joins that stack. On success the stack is either appended or queued
     * uninitialised, depending on addintoCache; on failure the id and index go into
     * mErrorCardList. The 300 ms fade from alpha 0 to 1 runs whenever anim is set.
     */
    private void createView(int currentSize, boolean anim,
            boolean addintoCache) {
        final CardManager cm = CardManager.getInstance();
        final List<CardData> cardList1 = cm.getCardList();
        if (currentSize < 0 || currentSize >= cardList1.size()) {
            return;
        }
        Object valCard = cardList1.get(currentSize);
        if (valCard == null || !((CardData) valCard).isValid()) {
        	Log.e(TAG, "card data is not valid,valCard:"+valCard);
            return;
        }
        String serviceid = ((CardData) valCard).service_id;
        String cardID = ((CardData) valCard).card_id;
        Log.d(TAG, "createView serviceid" + serviceid + ", cardID:" + cardID + ", addintoCache:" + addintoCache);
        // Reusing the stack found by service id makes cards of the same service share one stack
        // rather than adding a duplicate.
        TimeLineCardStack cardStack = mValidContainer.findCardStackByID(serviceid);
        if (cardStack == null) {
            Log.d(TAG, "new card stack :" + serviceid);
            cardStack = new TimeLineCardStack(mContext, serviceid);

        }
        boolean result = CardCreator.createCard(cardStack, serviceid,
                cardID, valCard, false, false, mContext);
        if (result) {
            if (addintoCache) {
                mValidContainer.addNotInitCardStackList(cardStack);
            } else {
                mValidContainer.addCardStackAtLast(cardStack, false);
            }

        } else {
            // Recorded so that checkModify counts this card against the list size and skips it
            // when it pairs cards with stacks.
            mErrorCardList.put(cardID, currentSize);
        }
        if (anim) {
            PropertyValuesHolder holderAlpha = PropertyValuesHolder.ofFloat("alpha", 0.0f,
                    1.0f);
            ObjectAnimator in = ObjectAnimator.ofPropertyValuesHolder(cardStack.getView(mContext), holderAlpha);
            in.setDuration(300);
            in.start();

        }
    }

    /**
     * Schedules the next build step while the index is below both the list size and 15; each step
     * builds one card and then calls this again. For 20 cards, index 0 runs after 10 ms, indexes 1
     * to 7 after 60 ms each, and 8 to 14 after 20 ms each; only 0 to 6 fade in. After index 14 the
     * index is 15, so the second block builds 15 to 19 into the uninitialised list. For 5 cards
     * the chain finishes inside the step for index 4.
     */
    private void createAsyncView() {
        final CardManager cm = CardManager.getInstance();
        final List<CardData> cardList = cm.getCardList();
        final int size = cardList.size();
        if (mCurrentUI <= size - 1 && mCurrentUI < MAXVALIDSIZE) {
            int timeDelay = mCurrentUI > 7 ? 20 : 60;
            // The first card gets the shortest delay, 10 ms, so the progress bar is replaced
            // quickly.
            timeDelay = mCurrentUI == 0 ? 10 : timeDelay;
            final int generation = mBuildGeneration;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A newer updateUI has bumped the generation, so this step belongs to an
                    // abandoned rebuild and must not touch the container.
                    if (generation != mBuildGeneration) {
                        return;
                    }
                    mValidContainer.hideProgressBar();
                    boolean anim = (mCurrentUI < 7);
                    createView(mCurrentUI, anim, false);
                    // Reaching the last list index marks the load as finished, records page
                    // tracking and focuses the container when the current-card page is showing.
                    if (mCurrentUI == size - 1) {// 最后一个了
                        TrackFunction.trackCardCenterPage(mValidContainer.getCardStackList(), null);
                        if (mStateMachine.getCurrentPage() == Page.VALID) {
                            mValidContainer.requestFocus();
                        }
                        mLoadingValidCardFinish = true;
                    }
                    mCurrentUI++;
                    createAsyncView();
                }

            }, timeDelay);

        }
        // Reached once the delayed steps have used up the first 15 cards; the rest are built
        // without delay or animation and the load is marked finished.
        if (mCurrentUI >= MAXVALIDSIZE) {

            for (int currentID = MAXVALIDSIZE; currentID < size; currentID++) {
                createView(currentID, false, true);
            }
            mCurrentUI = size;
            TrackFunction.trackCardCenterPage(mValidContainer.getCardStackList(), null);
            if (mStateMachine.getCurrentPage() == Page.VALID) {
                mValidContainer.requestFocus();
            }
            mLoadingValidCardFinish = true;
        }
    }

    /**
     * Returns true when the current-card container must be rebuilt: for a null list, an empty
     * container, or when the list size differs from the stack count plus the failed-card count.
     * Otherwise it skips failed ids and pairs each remaining card with the next stack in order,
     * comparing the child card's id and both timestamps. For example, 6 cards with 1 failure and 5
     * stacks pass the size check, and 5 pairs are then compared.
     */
    private boolean checkModify(List<CardData> cardList1) {
        if (cardList1 == null) {
            return true;
        }
        final int size = cardList1.size();
        final ArrayList<TimeLineCardStack> stackList = mValidContainer
                .getCardStackList();

        int stackListSize = stackList.size();
        int lastErrorSize = mErrorCardList.size();
        Log.d(TAG, "stacklistSize:" + stackListSize + ",lastErrorSize:"
                + lastErrorSize);

        if (stackListSize == 0 || size != stackList.size() + lastErrorSize) {
            return true;
        }
        int stackListID = 0;
        for (int currentID = 0; currentID < size; currentID++) {
            CardData valdCard = cardList1.get(currentID);
            if (isErrorList(valdCard.card_id)) {
                continue;
            }
            TimeLineCardStack stack = stackList.get(stackListID);
            stackListID++;
            if (stack == null) {
                continue;
            }
            // Only the child card that the stack returns is compared with the list entry.
            Card card = stack.getChildCard();
            if (card.getCardID() == null
                    || !card.getCardID().equals(valdCard.card_id)
                    || card.getLocalModifyData() != valdCard.local_modifydate
                    || card.getModify() != valdCard.gmt_modify) {
                Log.d(TAG, "is modify:" + card.getCardID() + "cardID:"
                        + valdCard.card_id);
                Log.d(TAG, "getLocalModifyData:" + card.getLocalModifyData()
                        + "local_modifydate:" + valdCard.local_modifydate
                        + "getModify:" + card.getModify() + "gmt_modify:"
                        + valdCard.gmt_modify);
                return true;
            }
        }

        return false;
    }

    /**
     * True only when cardId is a key in mErrorCardList; an empty or null id gives false.
     */
    private boolean isErrorList(String cardId) {
        boolean isExist = false;
        if (!StringUtils.isEmpty(cardId)) {
            Iterator iter = mErrorCardList.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                Object key = entry.getKey();
                Object val = entry.getValue();
                if (cardId.equals(key)) {
                    isExist = true;
                    break;
                }
            }
        }
        return isExist;
    }

    /**
     * Rebuilds the current-card page. It bumps the generation so any running chain stops, then
     * resets the container. An empty list clears everything and shows a placeholder that depends
     * on login state. A message that carries a card id rebuilds every card at once with animation,
     * without the 15-card limit. Otherwise the container is rebuilt through the delayed chain only
     * when checkModify reports a change.
     */
    private void updateUI(CardMainPage.CardString cardString) {
        Log.d(TAG, "CardString" + cardString);
        if (mValidContainer == null) {
            return;
        }
        mLoadingValidCardFinish = false;
        mCurrentUI = 0;
        mBuildGeneration++;
        if (mStateMachine.getCurrentPage() == Page.VALID) {
            mValidContainer.requestFocus();
        }
        mValidContainer.resetCardsContainer(true);
        final CardManager cm = CardManager.getInstance();
        List<CardData> cardList = cm.getCardList();
        if (cardList == null || cardList.size() == 0) {
            mValidContainer.clearCardStackList();
            mErrorCardList.clear();
            // Removing any attached placeholder first matters because Android throws when a view
            // that already has a parent is added again.
            hideAbnormalView();
            showAbnormalView();
            return;
        }

        hideAbnormalView();
        final int size = cardList.size();

        Log.d(TAG, "myCard size:" + size);

        if (cardString != null && !StringUtils.isEmpty(cardString.mCardID)) {
            mValidContainer.hideProgressBar();
            mValidContainer.clearCardStackList();
            mErrorCardList.clear();
            Log.d(TAG, "valid size" + size);

            for (int currentID = 0; currentID < size; currentID++) {
                createView(currentID, true, false);
            }
        } else {

            boolean isModify = checkModify(cardList);
            Log.d(TAG, "has modify:" + isModify);
            if (isModify) {
                mValidContainer.clearCardStackList();
                mErrorCardList.clear();
                createAsyncView();
            }
        }
        Log.d(TAG, "updateUI -");
    }

    /**
     * Removes each placeholder only when it is attached, which it detects by a non-null parent.
     */
    public void hideAbnormalView() {
        if (mNoMycardView != null && mNoMycardView.getParent() != null) {
            mValidContainer.removeView(mNoMycardView);
        }
        if (mNotLoginView != null && mNotLoginView.getParent() != null) {
            mValidContainer.removeView(mNotLoginView);
        }
    }

    public void showAbnormalView() {
        // The placeholder is chosen from the local login state: a no-cards message when signed in,
        // a sign-in prompt when not.
        boolean isLogin = TokenHelper.getInstance().isLocalLogin(mContext);
        if (isLogin) {
            showNoMyCardView();
        } else {
            showNotLoginInView();
        }
    }

    private void showNotLoginInView() {
        Log.d(TAG, "showNotLoginView");
        // Inflated once and reused; the click listener is set again each time, and a tap opens the
        // account activity through Account2.
        if (mNotLoginView == null) {
            LayoutInflater inflater = LayoutInflater.from(MyCardActivity.this);
            mNotLoginView = inflater.inflate(R.layout.mycard_notlogin, null);

        }
        mNotLoginView.findViewById(R.id.login_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Account2 account = new Account2(mContext);
                account.startAccountActivity(mContext, null);
            }
        });
        mValidContainer.addView(mNotLoginView);
    }

    private void showNoMyCardView() {
        Log.d(TAG, "showNoMyCardView");
        if (mNoMycardView == null) {
            LayoutInflater inflater = LayoutInflater.from(MyCardActivity.this);
            mNoMycardView = inflater.inflate(R.layout.mycard_nocard, null);
        }
        mValidContainer.addView(mNoMycardView);
    }

    private void showNoHistoryCardView() {
        Log.d(TAG, "showNoHistoryCardView");
        // Inflated once and reused, then added to the history container.
        if (mNoHistoryCardView == null) {
            LayoutInflater inflater = LayoutInflater.from(MyCardActivity.this);
            mNoHistoryCardView = inflater.inflate(R.layout.history_nocard, null);
        }
        mHistoryContainer.addView(mNoHistoryCardView);
    }

    @Override
    protected void onResume() {
        // Points the manager back at this activity and handler, which onPause released, and
        // restores the saved card modes. After 200 ms it takes one of three branches. If the reset
        // flag is set, which onCreate and onAccountChange do, it returns to the current-card page
        // and reloads. Otherwise it refreshes when the current-card page shows outside big-card
        // mode, or queries history when that has not finished loading. Exceptions are only logged.
        Log.d(TAG, "onResume");
        super.onResume();
        try {
            if (mValidContainer != null) {
                mValidContainer.onResume();
            }
            if (mHandler != null) {
                CardManager.getInstance().setHandler(mHandler);
            }

            CardManager.getInstance().changeContext(this, this);
            setCardManager();
            if (!mOnCreate) {
                TrackUtil.pageEnter("cardcenter");
                if (CardManager.getInstance().getValidCardMode() == Mode.BIGCARD
                        || CardManager.getInstance().getHistoryCardMode() == Mode.BIGCARD) {
                    TrackUtil.pageEnter("bcard");
                }
            }
            CardManager.getInstance().setHistoryCardMode(mLastHistoryMode);
            CardManager.getInstance().setValidCardMode(mLastValidMode);
            if (mHandler != null) {
                // On the first resume this relies on the onCreate runnable, posted earlier with
                // the same 200 ms delay, having already run setContextView, since the handler runs
                // posts with equal due times in the order they were posted.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mValidContainer.setLayoutTransition(null);
                        if (CardManager.getInstance().mResetMyCardActivity) {
                            if (mStateMachine.getCurrentPage() != Page.VALID) {
                                mStateMachine.switchPage(true);
                            }
                            syncData();
                            updateData();
                            CardManager.getInstance().mResetMyCardActivity = false;
                        } else if (mStateMachine.getCurrentPage() == Page.VALID
                                && CardManager.getInstance().getValidCardMode() != Mode.BIGCARD) {
                            syncData();
                            updateData();
                        } else if (!mLoadingHistoryCardFinish) {
                            queryHistoryData();
                        }

                    }
                }, 200);

            }

        } catch (Exception e) {
            Log.e(TAG, "error", e);
        }
        // Cleared so that every later resume records the page-enter tracking events.
        mOnCreate = false;

    }

    @Override
    protected void onPause() {
        // Ends page tracking, pauses the container, releases the manager's activity reference and
        // saves both card modes for the next onResume. When a card was deleted from the recent
        // list, that state is reset and Utils.resetHomeshellNow is called.
        Log.d(TAG, "onPause");
        if (CardManager.getInstance().getValidCardMode() == Mode.BIGCARD
                || CardManager.getInstance().getHistoryCardMode() == Mode.BIGCARD) {
            TrackUtil.pageLeave("bcard");
        }
        TrackUtil.pageLeave("cardcenter");
		if (mValidContainer != null) {
			mValidContainer.onPause();
		}
        CardManager.getInstance().releaseActivityReference();
        mLastHistoryMode = CardManager.getInstance().getHistoryCardMode();
        mLastValidMode = CardManager.getInstance().getValidCardMode();
        if (CardManager.getInstance().isDeleteCardInRecent()) {
            Log.d(TAG, "reset delete card in recent");
            CardManager.getInstance().resetDeleteCardInRecentState();
            Utils.resetHomeshellNow(getApplicationContext());
        }

        super.onPause();
    }

    @Override
    protected void onStop() {
        Log.d(TAG, "onStop");
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets the reset flag so the first delayed onResume runs a full sync, and creates and
        // registers the handler before any layout work. Inflating the main views is deferred for
        // 200 ms through setContextView, after which an AsyncTask asks LinkserviceBuilder to
        // update its data off the main thread.
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        mOnCreate = true;
        CardManager.getInstance().mResetMyCardActivity = true;
        try {
            CardManager.getInstance().changeContext(this, this);
            mHandler = new MainPageHandler(this);
            CardManager.getInstance().setHandler(mHandler);
        } catch (Exception e) {
            Log.e(TAG, "error", e);
        }
        mErrorCardList = new HashMap<String, Integer>();
        mContext = this;
        setContentView(R.layout.card_mycard_layout);
        setBackGroud(findViewById(R.id.activity_root));
        CardManager.getInstance().setRootView(findViewById(R.id.activity_root));
        CardManager.getInstance().setAliPayCard(null);
        TextView mTitle = (TextView) findViewById(R.id.header_title);
        mTitle.setText(R.string.title_mycard);
        ImageView imgView = (ImageView) findViewById(R.id.header_right_btn);
        imgView.setImageResource(R.drawable.newcard_selector);

        // Only the header is set up now; the card views in the ViewStub are inflated after this
        // delay.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setContextView();
                new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected Void doInBackground(Void... params) {
                        Log.d(TAG, "check linkservice need update?");
                        if (mContext != null) {
                            LinkserviceBuilder.getInstance(mContext).tryUpdateData();
                        }
                        return null;
                    }
                }.execute();

            }
        }, 200);
    }

    private void setCardManager() {
        CardManager.getInstance().setLifeCardRootView(
                findViewById(R.id.activity_root));
    }

    private void setContextView() {
        // Inflates the stub and wires up the state machine, both containers and the scroll views.
        // The progress bar stays up until the first delayed build step hides it. The receiver is
        // registered only after mStateMachine and mCachedHistory exist, because onAccountChange
        // uses both.
        Log.d(TAG, "setContexView");
        ViewStub mycard_root_sub = (ViewStub) findViewById(R.id.mycard_root_sub);
        mycard_root_sub.inflate();
        mStateMachine = (MyCardPageStateMachine) findViewById(R.id.mycard_root);
        mStateMachine.setFocusable(true);
        setCardManager();
        mHistoryContainer = (MyCardsContainer) findViewById(R.id.history_container);
        CardStackListScrollView cardStackListScrollView = (CardStackListScrollView) findViewById(R.id.history_rootview);
        cardStackListScrollView.setChild(mHistoryContainer);

        mValidContainer = (MyValidCardsContainer) findViewById(R.id.valid_container);
        mValidContainer.setProgressBar(mValidContainer.findViewById(R.id.valid_progress));
        mValidContainer.showProgressBar();
        mValidContainer.setUseInNow(false);
        OverDragAndScrollLoadingScrollView validRootView = (OverDragAndScrollLoadingScrollView) findViewById(R.id.valid_rootView);
        validRootView.setLoadMoreListener(mValidContainer);
        mCachedHistory = new ArrayList<CardStack>();
        View backView = findViewById(R.id.header_left_btn);
        backView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The back button finishes on the current-card page or when history is in list
                // mode; otherwise it only calls existCardStack on the history container.
                if (mStateMachine != null) {
                    if (mStateMachine.getCurrentPage() == Page.VALID) {
                        MyCardActivity.this.finish();
                    } else {
                        if (mHistoryContainer.getCardMode() == Mode.CARDLIST) {
                            MyCardActivity.this.finish();
                        } else {
                            mHistoryContainer.existCardStack();
                        }
                    }
                }
            }
        });
        mStateMachine.enterValidPage();
        // This time becomes the value passed to updateValidCard for this activity's later
        // refreshes.
        mEnterTime = System.currentTimeMillis();
        registerLoginReceiver();
        createAddCardView();
    }

    private void createAddCardView() {
        final View.OnClickListener btnListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rejected taps do not update m_lastClickTime, so the 800 ms counts from the last
                // accepted tap. With a tap accepted at 1000 ms, one at 1700 ms is ignored (700 ≤
                // 800) and one at 1900 ms is accepted (900 > 800).
                long current = System.currentTimeMillis();
                if (current - m_lastClickTime <= CLICK_INTERVAL_TIME) { // too
                                                                        // quick
                                                                        // click,
                                                                        // block
                                                                        // this
                                                                        // operation
                    Log.d(TAG, "toooooo quick click!");

                } else {
                    m_lastClickTime = System.currentTimeMillis();

                    Intent intent = new Intent();
                    intent.setClassName("com.yunos.lifecard",
                            "com.yunos.lifecard.activity.NewCardActivity");
                    Utils.startActivitySafely(MyCardActivity.this, intent, false);
                }

            }
        };

        findViewById(R.id.header_right_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.header_right_btn).setOnClickListener(btnListener);
    }

    /**
     * Connectivity changes are received too, but only actions that TaskUtil.isAccountChange accepts
     * trigger onAccountChange. The receiver is unregistered in finish().
     */
    private void registerLoginReceiver() {
        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction("com.aliyun.xiaoyunmi.action.DELETE_ACCOUNT");
        intentFilter.addAction("com.aliyun.xiaoyunmi.action.AYUN_LOGIN_BROADCAST");
        intentFilter.addAction("com.aliyun.xiaoyunmi.action.UPDATE_ACCOUNT");
        mLoginReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                if (TaskUtil.isAccountChange(action)) {
                    // Both branches call onAccountChange; the login state comes from TokenHelper,
                    // not from the intent.
                    if (TokenHelper.getInstance().isLocalLogin(mContext)) {
                        onAccountChange(true);
                    } else {
                        onAccountChange(false);
                    }
                }
            }
        };
        registerReceiver(mLoginReceiver, intentFilter);
    }

    /**
     * Refreshes the current cards through updateData, with no sync beforehand.
     */
    public void queryMyCard() {
        updateData();
    }

    /**
     * Asks the manager to sync card data and then calendar data; onResume and onAccountChange call
     * this before updateData.
     */
    private void syncData() {
        Log.d(TAG, "syncData +");
        final CardManager cm = CardManager.getInstance();
        cm.syncData();
        cm.syncCalendarData();
        Log.d(TAG, "syncData -");
    }

    /**
     * Asks the manager to refresh the current cards, passing the enter time recorded in
     * setContextView.
     */
    private void updateData() {
        Log.d(TAG, "updateData +");
        final CardManager cm = CardManager.getInstance();
        cm.updateValidCard(null, mEnterTime);
        Log.d(TAG, "updateData -");
    }

    @Override
    public void finish() {
        // Tears down in order: receiver, container, the manager's activity reference, then pending
        // handler work and the handler's weak reference.
        Log.d(TAG, "finish");
        releaseLoginReceiver();
        if (mValidContainer != null) {
            mValidContainer.onExistApp();
        }
        CardManager.getInstance().releaseActivityReference();
        // Dropping every queued callback also stops any running build chain and a pending
        // addCachedHistory.
        mHandler.removeCallbacksAndMessages(null);
        ((MainPageHandler) mHandler).release();
        Context applicationContext = this.getApplicationContext();
        GeoLocation.getInstance(mContext).releaseActivityReference();
        LinkserviceBuilder.releaseInstance();
        NowCreator.releaseInstance();
        CardBusiness.release();
        CardManager cm = CardManager.getInstance();
        cm.setAliPayCard(null);
        cm.setHandler(null);
        // The manager is left holding the application context with no handler or root views, and
        // with history mode back at list.
        cm.changeContext(applicationContext, applicationContext);
        cm.setHistoryCardMode(CardManager.Mode.CARDLIST);
        cm.setLifeCardRootView(null);
        cm.setRootView(null);

        super.finish();
        // Called after super.finish so the closing slide animation replaces the default
        // transition.
        overridePendingTransition(0, R.anim.activity_close_exit_slide);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver when the screen is destroyed without finish(), e.g. recreated.
        releaseLoginReceiver();
        super.onDestroy();
    }

    private void releaseLoginReceiver() {
        // Nulls the field after the attempt, so a second call from onDestroy after finish does
        // nothing; an exception from unregisterReceiver is only logged.
        if (mLoginReceiver != null) {
            try {
                unregisterReceiver(mLoginReceiver);
            } catch (Exception e) {
                Log.e(TAG, "error", e);
            }
            mLoginReceiver = null;
        }
    }

    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed");
        super.onBackPressed();
    }

    public void notFoundHistory() {
        // Shown when history is empty or fails to load; it hides the history progress bar and
        // title.
        Toast.makeText(MyCardActivity.this,
                getResources().getString(R.string.not_found_history),
                Toast.LENGTH_SHORT).show();
        mHistoryContainer.hideProgressBar();
        mHistoryContainer.hideHistoryTitle();
    }

    private int findCachedHistory(String service_id) {
        // Linear search by service id that returns -1 when nothing matches; service_id must be
        // non-null, which the caller checks.
        int ID = -1;
        final int size = mCachedHistory.size();
        for (int currentID = 0; currentID < size; currentID++) {
            if (service_id.equals(mCachedHistory.get(currentID).getServiceId())) {
                ID = currentID;
                break;
            }
        }
        return ID;
    }

    public void queryHistoryData() {
        // Returns early while the cache has stacks and no reload is flagged, or while the
        // current-card page is showing. Otherwise it shows the progress bar and requests history
        // from the manager. The callback clears the cache, stops if the user has returned to the
        // current-card page, and switches page when history is null or empty. Cards are grouped
        // into one RecycleBodyCardStack per service id, and the stacks are added later by
        // addCachedHistory.
        Log.d(TAG, "queryHistoryData" + mHaveHistory);
        if (!mCachedHistory.isEmpty() && !mReloadHistory) {
            return;
        }
        if (mStateMachine.getCurrentPage() == Page.VALID) {
            return;

        }
        final CardManager cm = CardManager.getInstance();
        mHistoryContainer.showProgressBar();
        mReloadHistory = false;
        mLoadingHistoryCardFinish = false;
        cm.queryHistoryCardList(null, 0l, 0, 0, new CallbackListener() {

            @Override
            public void onError(String msg) {
                notFoundHistory();
            }

            @Override
            public void onCallback(Object object) {
                Log.d(TAG, "hikehistoryData" + object);
                try {
                    // The cache is cleared on every result, so findCachedHistory below only finds
                    // stacks created earlier in this same pass.
                    mCachedHistory.clear();
                    if (mStateMachine.getCurrentPage() == Page.VALID) {
                        return;

                    }
                    if (object == null) {
                        notFoundHistory();
                        mHistoryContainer.clearHistory();
                        // switchPage(true) is the same call onResume uses to leave a page other
                        // than the current-card one.
                        mStateMachine.switchPage(true);
                        return;

                    }
                    List<CardData> cardList = (List<CardData>) object;
                    boolean needDelay = false;
                    final int size;
                    size = cardList.size();
                    Log.d(TAG, "history size" + size);
                    if (size == 0) {
                        notFoundHistory();
                        mHistoryContainer.clearHistory();
                        mStateMachine.switchPage(true);
                        return;
                    }

                    for (int cardID = 0; cardID < size; cardID++) {
                        Object valCard = cardList.get(cardID);
                        if (valCard == null) {
                            continue;
                        }
                        String serviceid = ((CardData) valCard).service_id;
                        String cardID1 = ((CardData) valCard).card_id;
                        if (valCard == null || serviceid == null || cardID1 == null) {
                        	Log.e(TAG, "somthing is null,valCard:"+valCard+"serviceId:"+serviceid+"cardID"+cardID1);
                            continue;
                        }
                        Log.d(TAG, "hikehistoryData card stack :" + serviceid);
                        CardStack stack;
                        int position = findCachedHistory(serviceid);
                        if (position >= 0) {
                            stack = mCachedHistory.get(position);
                        } else {
                            stack = new RecycleBodyCardStack(mContext,
                                    serviceid);
                            mCachedHistory.add(stack);
                            needDelay = true;
                            stack.setHistory(true);
                        }

                        Log.d(TAG, "new CardData stack" + stack + "cardId:"
                                + cardID1 + "ServiceID:" + serviceid);
                        // A card id already in the stack is not created again; a stack that is
                        // still empty after creation is removed from the cache.
                        if (stack.findCardByID(cardID1) == null) {
                            CardCreator.createCard(stack, serviceid, cardID1,
                                    valCard, true, false, mContext);
                            if (stack.getCardStackSize() <= 0) {
                                mCachedHistory.remove(stack);
                            }
                            needDelay = true;

                        }
                    }
                    if (mHandler != null) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                addCachedHistory();
                            }
                        }, needDelay ? size * 10 : 20);
                    }
                } catch (Exception e) {
                    // Any exception while building stacks hides the progress bar so the page does
                    // not keep loading.
                    mHistoryContainer.hideProgressBar();
                    Log.e(TAG, "sethistoryData", e);
                }
            }
        });
    }

    public void addCachedHistory() {
        // An empty or null cache clears the history container and hides its progress bar and
        // title.
        if (mCachedHistory == null || mCachedHistory.isEmpty()) {
            mHistoryContainer.hideProgressBar();
            mHistoryContainer.clearHistory();

            mHistoryContainer.hideHistoryTitle();
            return;
        }
        // Rebuilds the history container from the cache, skipping empty stacks. Only the first
        // non-empty stack gets the extra top spacing from R.dimen.history_timeLine_spacing. A
        // failure adding one stack is logged and the loop goes on, then the progress bar is hidden
        // and the list is initialised.
        mLoadingHistoryCardFinish = true;
        final int size = mCachedHistory.size();
        Log.d(TAG, "addCachedHistory" + mCachedHistory + "size" + size);
        boolean isFirstHistoryCard = true;
        mHistoryContainer.clearHistory();
        for (int i = 0; i < size; i++) {
            CardStack stack = mCachedHistory.get(i);
            if (stack.getCardStackSize() > 0) {
                stack.setHistory(true);
                if (isFirstHistoryCard) {
                    stack.setHikeHeight(mHistoryContainer.getResources()
                            .getDimension(R.dimen.history_timeLine_spacing));
                    isFirstHistoryCard = false;
                }
                try {
                    mHistoryContainer.addCardStack(stack, 0, true);
                } catch (Exception e) {
                    Log.e(TAG, "error" + e);
                }

            }

        }
        mHistoryContainer.hideProgressBar();

        mHistoryContainer.initCardList(true);
        if (size == 0) {
            showNoHistoryCardView();
            return;

        }
    }

}
