/*
 * Shows a list of cards built from messages that arrive through the launching intent's URI, and
 * records how long the user viewed them. processExtraData reads either appId and relId query
 * parameters, which trigger a background database lookup whose result returns through onCallback,
 * or a JSON "data" extra holding groups of messages. Each group goes to the inner
 * TopEventListCreator, which picks a sub-creator by card type, and built cards reach CardAdapter
 * through addIntoNow and addCard. Deleting a card removes it from the list and broadcasts
 * TOP_EVENT_SYS_REMOVE, which handleEvent also receives. mFrom and mSubstyle, filled while
 * parsing, are turned into a tracking event in exitTrack.
 */
package com.yunos.lifecard.myCard;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.yunos.cloudpass.sdk.utils.json.GsonUtil;
import com.yunos.lifecard.LifeCardReceiver;
import com.yunos.lifecard.R;
import com.yunos.lifecard.Toast;
import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.customview.CustomRoundedFrameLayout;
import com.yunos.lifecard.model.dao.MsgDao;
import com.yunos.lifecard.now.BaseCreator;
import com.yunos.lifecard.objects.CardActionListner;
import com.yunos.lifecard.objects.LifeMsgModel;
import com.yunos.lifecard.objects.ListViewCard;
import com.yunos.lifecard.objects.TimeLineCardStack;
import com.yunos.lifecard.receiver.ContextProvider;
import com.yunos.lifecard.setting.HintCardSettingController;
import com.yunos.lifecard.sys.appSys.TipMsgHandler;
import com.yunos.lifecard.sys.event.EventDispatcher;
import com.yunos.lifecard.sys.event.EventHandler;
import com.yunos.lifecard.sys.topeventsys.TopEventHintCreator;
import com.yunos.lifecard.sys.topeventsys.TopEventSystemCardCreator;
import com.yunos.lifecard.tips.TipBase;
import com.yunos.lifecard.tools.CallbackListener;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.track.TrackUtil;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;
import com.yunos.lifecard.utils.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class MyCardBagActivity extends BaseActivity implements View.OnClickListener, EventHandler, CallbackListener {
    private static final String TAG = "M" + MyCardBagActivity.class.getSimpleName();

    private ListView mListView;
    private CardAdapter mCardAdapter;
    private Context mContext;
    /**
     * Rebuilt on every processExtraData call, and the previous instance is released first; it is
     * null after onDestroy, which handleEvent checks.
     */
    private BaseCreator mCardCreator = null;
    /**
     * Tracking key style sent by exitTrack; taken from the URI "from" parameter and set to
     * "life_now" when absent but a substyle exists.
     */
    private String mFrom = null;
    /**
     * Semicolon-separated "appId/dataId" entries for the shown messages, used by exitTrack.
     */
    private String mSubstyle = null;
    public static final String PAGE_NOWLIST = "Page_nowlist";
    /**
     * Holds the entry time in milliseconds set by enterTrack, then exitTrack overwrites it with
     * the elapsed whole seconds.
     */
    public long show_time = 0;
    public static final String URI_FROM = "from";
    public static final String URI_DATA_ID = "data_id";
    public static final String PAGE_SHOW = "show";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        mContext = this;
        // Registers for TOP_EVENT_SYS_REMOVE before any card exists; onDestroy unregisters it.
        init();

        setContentView(R.layout.card_mycardbag_layout);
        View backView = findViewById(R.id.header_left_btn);
        backView.setOnClickListener(this);

        TextView title = (TextView) findViewById(R.id.header_title);
        title.setText(R.string.top_event_title);

        mListView = (ListView) findViewById(R.id.list_top_event);
        // The adapter must exist before processExtraData runs, because setDataList and addCard do
        // nothing while mCardAdapter is null.
        mListView.setAdapter(mCardAdapter = new CardAdapter(this));

        TrackUtil.initUserTrack("lifecard");
        TrackUtil.appStart(PAGE_NOWLIST);

        // CardManager is given this activity here, in onNewIntent and in onResume; onPause hands
        // it the application context instead.
        CardManager.getInstance().changeContext(this, this);

        processExtraData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent");
        super.onNewIntent(intent);
        // setIntent is needed so that getIntent inside processExtraData returns the new intent
        // rather than the one that first started the activity.
        setIntent(intent);
        // Cards from the previous intent are dropped before the new data is parsed.
        clearCard();
        CardManager.getInstance().changeContext(this, this);
        processExtraData();
    }

    private void init() {
        EventDispatcher.getInstance().registerEventHandler("TOP_EVENT_SYS_REMOVE", this);
    }

    /**
     * Finishes the activity when the URI is null, the extras bundle is missing, the JSON cannot be
     * parsed, or it parses to null; in those cases enterTrack is not reached.
     */
    private void processExtraData() {
        Intent intent = getIntent();
        Uri uri = intent.getData();
        Log.d(TAG, "processExtraData uri:" + uri);

        if (uri != null) {
            String appid = uri.getQueryParameter("appId");
            String relId = uri.getQueryParameter("relId");
            String gmtCreate = uri.getQueryParameter("gmtCreate");
            mFrom = uri.getQueryParameter(URI_FROM);
            Log.d(TAG, "processExtraData relId:" + relId + ", appid:" + appid + ", mFrom:" + mFrom);

            if (mCardCreator != null) {
                mCardCreator.release();
            }

            mCardCreator = new TopEventListCreator(mContext);

            // The JSON extra path is used when either appId or relId is missing; both must be
            // non-empty for the database path.
            if (StringUtils.isEmpty(appid) || StringUtils.isEmpty(relId)) {
                Bundle bundle = intent.getExtras();
                Log.d(TAG, "processExtraData bundle:" + bundle);

                if (bundle == null) {
                    finish();
                    return;
                }

                String dataString = bundle.getString("data");
                Log.d(TAG, "processExtraData dataString:" + dataString);

                List<List<LifeMsgModel>> dataList;

                try {
                    dataList = GsonUtil.fromJson(dataString, new TypeToken<List<List<LifeMsgModel>>>() {
                    });
                } catch (Exception e) {
                    Log.e(TAG, "processExtraData", e);
                    finish();
                    return;
                }

                if (dataList == null) {
                    finish();
                    return;
                }

                // The adapter keeps the group list before any card is created, so addCard can
                // place each card at its group's position through getCardIndex.
                setDataList(dataList);
                Log.d(TAG, "processExtraData dataList:" + dataList);
                // Example: groups [[A1,A2],[B1]] whose first items carry app ids a and b produce
                // "a/A1;a/A2;b/B1". Every item uses its group's first app id, and a null item adds
                // only "a/".
                StringBuilder buffer = new StringBuilder();
                int i = 0;

                for (; i < dataList.size(); i++) {
                    List<LifeMsgModel> itemList = dataList.get(i);

                    if (itemList != null && itemList.size() > 0) {
                        LifeMsgModel model = itemList.get(0);
                        String groupAppId = model.getAppId();

                        for (int j = 0; j < itemList.size(); j++) {
                            LifeMsgModel msg = itemList.get(j);
                            buffer.append(groupAppId);
                            buffer.append("/");

                            if (msg != null) {
                                buffer.append(msg.getDataId());
                            }

                            if (j < itemList.size() - 1) {
                                buffer.append(";");
                            }
                        }

                        // Only non-empty groups become cards, but the separator after a group is
                        // still added, so [[],[B1]] yields ";b/B1".
                        mCardCreator.createNowCard(dataList.get(i));
                    }

                    if (i < dataList.size() - 1) {
                        buffer.append(";");
                    }
                }

                mSubstyle = buffer.toString();
            } else {
                // relId may hold several comma-separated ids, since queryMsgs splits on commas,
                // yet it stays one substyle entry here, for example "a/1,2".
                mSubstyle = appid + "/" + relId;
                // Passes this activity as the callback, so the lookup result arrives in onCallback
                // on the main thread.
                queryMsgs(appid, relId, TimeUtil.valueOfLong(gmtCreate), this);
            }

            if (!StringUtils.isEmpty(mSubstyle) && StringUtils.isEmpty(mFrom)) {
                mFrom = "life_now";
            }

            // Starts the view timer only after one of the two data paths has run.
            enterTrack();
        } else {
            Log.e(TAG, "uri is null");
            finish();
        }
    }

    /**
     * Returns without calling cb when strIds is empty, so neither cards nor the not-found toast
     * appear in that case.
     */
    public void queryMsgs(final String appId, final String strIds, final long gmtCreate, final CallbackListener cb) {
        if (StringUtils.isEmpty(strIds)) {
            return;
        }

        new AsyncTask<Object, Object, Object>() {

            @Override
            protected Object doInBackground(Object... params) {
                String[] relIds = strIds.split(",");
                List<String> list = new ArrayList<String>();

                for (String id : relIds) {
                    list.add(id);
                }

                // The database lookup runs in doInBackground, off the main thread; onPostExecute
                // then delivers the list on the main thread.
                List<LifeMsgModel> msgList = MsgDao.getMsgsByIdList(mContext, appId, list, gmtCreate);
                Log.d(TAG, "queryMsgs msgList:" + msgList);
                return msgList;
            }

            @Override
            protected void onPostExecute(Object result) {
                if (cb != null) {
                    cb.onCallback(result);
                }
            }
        }.execute();
    }

    @Override
    public void onError(String error) {
    }

    /**
     * Going offline only triggers a short toast; cards already shown stay on screen.
     */
    @Override
    protected void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();

        CardManager.getInstance().changeContext(this, this);
        CardManager.getInstance().setEnterApp(true);
        boolean isOnline = LifeCardReceiver.getInstance().isNetworkAvailable();
        if (!isOnline) {
            Toast.makeText(mContext, R.string.service_center_no_network_toast, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Releases the adapter, and with it every card, before detaching it from the list view.
     * mCardAdapter is nulled at once so that any later addCard or removeCard call is skipped.
     */
    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
        EventDispatcher.getInstance().unRegisterEventHandler("TOP_EVENT_SYS_REMOVE", this);
        CardManager.getInstance().setEnterApp(false);

        if (mCardAdapter != null) {
            mCardAdapter.release();
            mCardAdapter = null;
        }

        if (mListView != null) {
            mListView.setAdapter(null);
            mListView = null;
        }

        if (mCardCreator != null) {
            mCardCreator.release();
            mCardCreator = null;
        }

        LifeCardReceiver.releaseInstance();

        // exitTrack needs only mFrom and mSubstyle, so it can run after the adapter and creator
        // are released; it precedes appStop.
        exitTrack();
        TrackUtil.appStop(PAGE_NOWLIST);
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause");
        super.onPause();
        CardManager.getInstance().setEnterApp(false);
        CardManager.getInstance().changeContext(getApplicationContext(), getApplicationContext());
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.header_left_btn:
            finish();
            break;
        default:
            break;
        }
    }

    /**
     * notifyDataSetChanged follows every change so the list view re-reads getCount and
     * getViewTypeCount.
     */
    public void addCard(ListViewCard card) {
        Log.d(TAG, "addCard card: " + card);

        if (mCardAdapter != null) {
            mCardAdapter.addCard(card);
            mCardAdapter.notifyDataSetChanged();
        }
    }

    public void removeCard(String dataId) {
        Log.d(TAG, "removeCard dataId: " + dataId);

        if (mCardAdapter != null) {
            mCardAdapter.removeCard(dataId);
            mCardAdapter.notifyDataSetChanged();
        }
    }

    public void clearCard() {
        if (mCardAdapter != null) {
            mCardAdapter.clearCard();
            mCardAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only stores the list; it does not create cards.
     */
    public void setDataList(List<List<LifeMsgModel>> list) {
        if (mCardAdapter != null) {
            mCardAdapter.setDataList(list);
        }
    }

    /**
     * Handles only TOP_EVENT_SYS_REMOVE whose data is a LifeMsgModel, and only while a creator
     * exists. onDelete below sends this same event, so deleting a card here also removes its data
     * id through ContextProvider.
     */
    @Override
    public void handleEvent(String msgId, Object data) {
        Log.d(TAG, "handleEvent msgId:" + msgId + ", data:" + data);

        if ("TOP_EVENT_SYS_REMOVE".equals(msgId)) {
            if (mCardCreator != null && data instanceof LifeMsgModel) {
                LifeMsgModel model = (LifeMsgModel) data;
                String dataId = model.getDataId();
                ContextProvider.getInstance().removeByDataId(dataId);
            }
        }
    }

    /**
     * listCard holds the displayed cards in row order, and mTypes counts cards per class simple
     * name. dataList gives the group order used to place new cards.
     */
    private class CardAdapter extends BaseAdapter {
        int cardHeight;
        Context mContext;
        List<ListViewCard> listCard = new ArrayList<ListViewCard>();
        List<List<LifeMsgModel>> dataList;

        public CardAdapter(Context context) {
            mContext = context;
            // Every row gets the same fixed height of 160 dp, converted to pixels once here.
            cardHeight = Utils.convertDpToPixelInt(mContext, 160);
        }

        @Override
        public android.view.View getView(int position, android.view.View convertView, android.view.ViewGroup parent) {
            View view;

            if (listCard != null && position < listCard.size()) {
                boolean refresh = false;
                Object tag = null;

                if (convertView != null) {
                    tag = convertView.getTag();
                }

                if (tag == null) {
                    tag = listCard.get(position);
                    convertView = new CustomRoundedFrameLayout(mContext);
                    refresh = true;
                }

                Log.d(TAG, "getView tag:" + tag);

                if (tag instanceof ListViewCard) {
                    ListViewCard card = (ListViewCard) tag;

                    if (card instanceof TipBase) {
                        ((TipBase) card).setCardType(2);
                    }

                    if (refresh) {
                        View cardView = card.getView(mContext);
                        // A card's view can still sit inside an earlier row, and Android throws
                        // when adding a child that already has a parent, so that old parent is
                        // emptied first.
                        ViewGroup parentView = (ViewGroup) cardView.getParent();

                        if (parentView != null) {
                            parentView.removeAllViews();
                        }

                        ViewGroup rootView = (ViewGroup) convertView;
                        rootView.removeAllViews();
                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, cardHeight);
                        rootView.addView(cardView, lp);
                    }

                    // A failure while binding is logged and the row is still returned, so one bad
                    // card does not stop the list from drawing.
                    try {
                        card.applyTo(convertView);
                        card.setCardDividingLine(convertView, false);
                    } catch (Exception e) {
                        Log.e(TAG, "getView", e);
                    }
                }

                view = convertView;
            } else {
                view = new CustomRoundedFrameLayout(mContext);
            }

            return view;
        }

        private HashMap<String, Integer> mTypes = new HashMap<String, Integer>();

        /**
         * Returns the number of distinct card classes currently counted in mTypes, with a minimum
         * of 1 because ListView needs at least one view type. For example, an empty list gives 1,
         * and three cards of two classes give 2.
         */
        @Override
        public int getViewTypeCount() {
            int count = mTypes.size();

            if (count < 1) {
                count = 1;
            }

            return count;
        }

        @Override
        public int getCount() {
            return listCard.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Cards that are null or have an empty data id are ignored. A card whose data id is
         * already listed replaces the old one at the same index, and mTypes is left unchanged in
         * that case.
         */
        public void addCard(ListViewCard card) {
            Log.d(TAG, "CardAdapter addCard card:" + card);
            if (card == null) {
                return;
            }
            String dataId = card.getmDataid();
            if (!StringUtils.isEmpty(dataId)) {
                Log.d(TAG, "CardAdapter addCard dataId:" + dataId);

                // A card with the same data id is replaced in place
                boolean isReplace = false;
                for (ListViewCard tempCard : listCard) {
                    if (dataId.equals(tempCard.getmDataid())) {
                        Log.d(TAG, "CardAdapter addCard remove.card:" + dataId);

                        int location = listCard.indexOf(tempCard);
                        listCard.add(location, card);
                        listCard.remove(tempCard);
                        isReplace = true;
                        break;
                    }
                }

                if (!isReplace) {
                    // The index is a group position in dataList, not a card count. Example: groups
                    // [[X],[Y],[Z]] with only X's card listed: adding Z gives index 2 > size 1, so
                    // it is appended; adding Y then gives index 1 and is inserted after X.
                    int index = getCardIndex(card.getmDataid());
                    Log.d(TAG, "addCard index:" + index);

                    if (index < 0 || listCard.size() < index) {
                        listCard.add(card);
                    } else {
                        listCard.add(index, card);
                    }

                    // Each new, non-replacing card raises its class's count, which removeCard
                    // lowers again.
                    Integer count = mTypes.get(card.getClass().getSimpleName());

                    if (count != null) {
                        count = ++count;
                        mTypes.put(card.getClass().getSimpleName(), count);
                    } else {
                        mTypes.put(card.getClass().getSimpleName(), 1);
                    }
                }
            }
        }

        // Index of the first group in dataList that holds dataId, or -1
        private int getCardIndex(String dataId) {
            int index = -1;
            if (!StringUtils.isEmpty(dataId)) {
                if (dataList != null) {
                    for (int i = 0; i < dataList.size(); i++) {
                        List<LifeMsgModel> itemList = dataList.get(i);

                        if (itemList == null) {
                            continue;
                        }

                        for (LifeMsgModel model : itemList) {
                            if ((model != null) && dataId.equals(model.getDataId())) {
                                return i;
                            }
                        }
                    }
                }
            }
            return index;
        }

        /**
         * Removes only the first card with this data id. The break after the removal matters:
         * listCard is changed directly while the iterator is live, and one more next() call would
         * throw ConcurrentModificationException.
         */
        public void removeCard(String dataId) {
            Log.d(TAG, "removeCard dataId:" + dataId);

            if (StringUtils.isEmpty(dataId)) {
                return;
            }

            Iterator<ListViewCard> iter = listCard.iterator();

            while (iter.hasNext()) {
                ListViewCard card = iter.next();
                if (dataId.equals(card.getmDataid())) {
                    listCard.remove(card);

                    String key = card.getClass().getSimpleName();
                    Integer val = mTypes.get(key);

                    if (val != null) {
                        // Example: two cards of one class have a count of 2; removing one leaves
                        // 1, and removing the second deletes the key so getViewTypeCount shrinks.
                        val--;

                        if (val == 0) {
                            mTypes.remove(key);
                        } else {
                            mTypes.put(key, val);
                        }
                    } else {
                        mTypes.remove(key);
                    }

                    break;
                }
            }
        }

        /**
         * Empties the card list only; mTypes and dataList keep their contents.
         */
        public void clearCard() {
            if (listCard != null) {
                listCard.clear();
            }
        }

        /**
         * Releases every card and drops the list, the data and the context. The adapter cannot be
         * used afterwards, which is why the activity nulls its reference right after calling this.
         */
        public void release() {
            if (listCard != null) {
                for (ListViewCard card : listCard) {
                    if (card != null) {
                        card.release();
                    }
                }

                if (listCard != null) {
                    listCard.clear();
                    listCard = null;
                }

                if (dataList != null) {
                    dataList.clear();
                    dataList = null;
                }

                mContext = null;
            }
        }

        /**
         * Keeps the caller's list itself, so later changes to it affect getCardIndex.
         */
        public void setDataList(List<List<LifeMsgModel>> dataList) {
            this.dataList = dataList;
        }
    }

    /**
     * Routes each message group to a sub-creator chosen by the first message's card type, and acts
     * as the action listener for every card it adds.
     */
    private class TopEventListCreator extends BaseCreator implements CardActionListner {
        private BaseCreator mHintCardCreator = new TopEventHintCreator(mContext, this);
        private BaseCreator mSystemCardCreator = new TopEventSystemCardCreator(mContext, this);

        @Override
        public void createNowCard(Object obj) {
            List<LifeMsgModel> msgList = null;

            if (obj instanceof List) {
                msgList = (List<LifeMsgModel>) obj;
            }

            Log.d(TAG, "createCard msgList: " + msgList);

            if ((msgList == null) || (msgList.size() < 1)) {
                return;
            }

            LifeMsgModel model0 = msgList.get(0);

            if (model0 == null) {
                return;
            }

            // "remind" groups are dropped when HintCardSettingController reports them invisible.
            // "TipsCard" groups go to the same hint creator without that check, "system_card"
            // passes only the first message, and any other type is logged and dropped.
            String type = model0.getCardtype();
            if ("remind".equals(type)) {
                boolean isRemindCardVisible = HintCardSettingController.isVisible(mContext);

                if (!isRemindCardVisible) {
                    Log.e(TAG, "!!!! doProcess: Filtered by HintCardSettingController.INVISIBLE !!!");
                    return;
                }

                mHintCardCreator.createNowCard(msgList);
            } else if ("system_card".equals(type)) {
                mSystemCardCreator.createNowCard(msgList.get(0));
            } else if ("TipsCard".equals(type)) {
                mHintCardCreator.createNowCard(msgList);
            } else {
                Log.e(TAG, "createCard." + "type: " + type + " is not supported! ");
            }

        }

        /**
         * The stack type argument is ignored. Setting this creator as the listener routes a card's
         * later delete actions back to onDelete.
         */
        @Override
        public void addIntoNow(ListViewCard card, TimeLineCardStack.TimeLineCardStackType type) {
            Log.d(TAG, "addIntoNow card:" + card);

            if (card != null) {
                card.setCardActionListner(this);
                MyCardBagActivity.this.addCard(card);
            }
        }

        public TopEventListCreator(Context context) {
            super(context, null, null);
        }

        /**
         * Only the data id is used; deleteObject is ignored.
         */
        @Override
        public void deleteNowData(String dataId, Object deleteObject) {
            Log.d(TAG, "deleteNowData dataId:" + dataId);
            MyCardBagActivity.this.removeCard(dataId);
        }

        /**
         * Each sub-creator is nulled after release, so a second call does not release it again.
         */
        @Override
        public void release() {
            if (mHintCardCreator != null) {
                mHintCardCreator.release();
            }

            mHintCardCreator = null;

            if (mSystemCardCreator != null) {
                mSystemCardCreator.release();
            }

            mSystemCardCreator = null;
        }

        /**
         * The card leaves the list first. The removal event is then broadcast, reaching
         * handleEvent and any other handler, and last the tip messages with this card's id are
         * cancelled.
         */
        @Override
        public void onDelete(ListViewCard card) {
            MyCardBagActivity.this.removeCard(card.getmDataid());
            EventDispatcher.getInstance().dispatchEvent("TOP_EVENT_SYS_REMOVE", card.getData());
            TipMsgHandler.cancelAllByRelid(MyCardBagActivity.this, card.getmDataid());
        }

        @Override
        public int onGetPos(ListViewCard card) {
            return -1;
        }

    }

    /**
     * Receives queryMsgs results. A non-empty list becomes a single card group, while null, a
     * non-list or an empty list shows the not-found toast and closes the page.
     */
    @Override
    public void onCallback(Object data) {
        if (data instanceof List) {
            List<LifeMsgModel> msgList = (List<LifeMsgModel>) data;

            if (msgList.size() > 0) {
                if (mCardCreator != null) {
                    mCardCreator.createNowCard(msgList);
                }
                return;
            }
        }

        showNotFoundToast();
    }

    /**
     * The activity finishes 300 ms after the toast is shown rather than at once. The Handler is
     * created on the main thread, where onCallback runs, so finish also runs there.
     */
    private void showNotFoundToast() {
        Toast.makeText(this, getResources().getString(R.string.not_found), Toast.LENGTH_SHORT).show();

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 300);
    }

    public void enterTrack() {
        TrackUtil.pageEnter(PAGE_NOWLIST);
        show_time = System.currentTimeMillis();
    }

    /**
     * Appends the elapsed seconds to each substyle entry. Example: "a/A1;b/B1" viewed for 12.7 s
     * gives "a/A1/12;b/B1/12". Without both a from value and a substyle, only pageLeave is
     * recorded.
     */
    public void exitTrack() {
        if (!StringUtils.isEmpty(mFrom) && !StringUtils.isEmpty(mSubstyle)) {
            String[] subStyles = mSubstyle.split(";");

            if (subStyles != null) {
                int size = subStyles.length;

                if (size != 0) {
                    show_time = (System.currentTimeMillis() - show_time) / 1000;
                    StringBuilder substyle = new StringBuilder();

                    for (int i = 0; i < size; i++) {
                        substyle.append(subStyles[i]);
                        substyle.append("/");
                        substyle.append(show_time);

                        if (i < size - 1) {
                            substyle.append(";");
                        }
                    }

                    Properties properties = new Properties();
                    properties.put("keystyle", mFrom);
                    properties.put("substyle", substyle.toString());
                    TrackUtil.commitEvent(PAGE_SHOW, properties);
                    TrackUtil.pageLeave(PAGE_NOWLIST);
                }
            }
        } else {
            TrackUtil.pageLeave(PAGE_NOWLIST);
        }
    }
}
