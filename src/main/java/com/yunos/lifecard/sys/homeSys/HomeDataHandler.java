/*
 * Keeps the home card list in a sectioned adapter, filled a page at a time from HomeDao and kept
 * in step with database changes. init resets the counters and loads the first page through
 * onLoadMore. Each page is read in an AsyncTask, advances mCurrentOffset by the rows read, and is
 * turned into cards by creators chosen by card type. A ContentObserver set up by
 * registerMsgHandlers reacts to new rows, deleted apps, deleted data IDs and bulk inserts: it
 * moves the counters, removes cards or loads new messages. Each delete path ends in checkNoScene,
 * which broadcasts whether any scene is left.
 */
package com.yunos.lifecard.sys.homeSys;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.ListAdapter;

import com.yunos.lifecard.model.dao.HomeDao;
import com.yunos.lifecard.model.dao.IDAppDao;
import com.yunos.lifecard.model.dao.MsgDao;
import com.yunos.lifecard.now.BaseCreator;
import com.yunos.lifecard.now.SystemCardCreator;
import com.yunos.lifecard.now.TipsCreator;
import com.yunos.lifecard.objects.CardActionListner;
import com.yunos.lifecard.objects.LifeMsgModel;
import com.yunos.lifecard.objects.ListViewCard;
import com.yunos.lifecard.sys.base.BaseDataHandler;
import com.yunos.lifecard.sys.base.SysMgr;
import com.yunos.lifecard.sys.customUI.SceneSectionedAdapter;
import com.yunos.lifecard.sys.event.EventDispatcher;
import com.yunos.lifecard.sys.event.EventHandler;
import com.yunos.lifecard.sys.statusSys.StatusSys;
import com.yunos.lifecard.tools.CallbackListener;
import com.yunos.lifecard.track.TrackUtil;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.process.DataEngine;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HomeDataHandler extends BaseDataHandler implements EventHandler,
        CardActionListner {
    private static final String TAG = HomeDataHandler.class.getSimpleName();
    /**
     * clear swaps in a fresh adapter, so getAdapter must be called again after clear to reach the
     * live one.
     */
    SceneSectionedAdapter mSectionedAdapter = new HomeAdapter(mContext);

    private static final int InitPageSize = 5;
    /**
     * Page length for onLoadMore. A page shorter than this marks the end of stored messages.
     */
    private static final int PageSize = 10;
    /**
     * Count of messages already accounted for, and the offset of the next page. New-row
     * notifications and refreshes raise it, and successful deletes lower it, so later pages
     * neither skip nor repeat rows. Background tasks change it only while holding this handler's
     * lock.
     */
    private int mCurrentOffset;
    /**
     * New-row notifications since the last init or clear. While it is nonzero, checkNoScene sends
     * no event.
     */
    private int mUnReadNum;
    private static final int ClearFactor = 2;
    /**
     * True until a page comes back shorter than PageSize; init and clear set it back to true.
     */
    private boolean mHasMore;
    private DataObserver mDataObserver;
    /**
     * Turns null-typed and tips-like messages into cards; mSystemCardCreator handles "system_card"
     * messages.
     */
    private BaseCreator mTipsCreator = new TipsCreator(mContext, null, null);
    private BaseCreator mSystemCardCreator = new SystemCardCreator(mContext, null, null);

    /**
     * The changed URI is compared with each watched base URI in turn, and the first base it
     * contains decides the action.
     */
    private final class DataObserver extends ContentObserver {

        public DataObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            Log.d(TAG, "change:" + uri);
            if (uri != null) {
                final String strUri = uri.toString();
                if (strUri.contains(HomeDao.URI.toString())) {
                    // A row inserted ahead of the loaded ones shifts every later row by one, so
                    // the offset moves with it.
                    mUnReadNum++;
                    synchronized (HomeDataHandler.this) {
                        mCurrentOffset++;
                    }
                    EventDispatcher.getInstance().dispatchEvent("HOME_UNREAD_NUM_ADD", mUnReadNum);
                } else if (strUri.contains(HomeDao.URI_DEL_APP.toString())) {
                    // The ID is the text after the base URI and a slash. For example, "<base>/42"
                    // with the prefix "<base>/" removed leaves "42".
                    final String strUriDel = HomeDao.URI_DEL_APP.toString() + "/";
                    int index = strUriDel.length();
                    final String appId = strUri.substring(index);
                    deleteApp(appId);
                } else if (strUri.contains(HomeDao.URI_DEL_DATAID.toString())) {
                    final String strUriDel = HomeDao.URI_DEL_DATAID.toString() + "/";
                    int index = strUriDel.length();
                    final String dataId = strUri.substring(index);
                    deleteCardByDataID(dataId);
                } else if (strUri.contains(HomeDao.URI_BULKINSERT.toString())) {
                    final String strUriBulk = HomeDao.URI_BULKINSERT.toString() + "/";
                    int index = strUriBulk.length();
                    final String strRet = strUri.substring(index);
                    // A tail that is not numeric makes parseInt throw NumberFormatException out of
                    // onChange.
                    final int ret = Integer.parseInt(strRet);
                    refreshData(ret);
                }
            }
        }
    }

    /**
     * Reads the new messages in the background, adds their count to the offset and calls
     * updateMsgs. Back on the main thread it builds their cards and reports how many arrived, or 0
     * when the list is null.
     */
    private void refreshData(final int ret) {
        new AsyncTask<Void, Void, List<LifeMsgModel>>() {
            @Override
            protected List<LifeMsgModel> doInBackground(Void... params) {
                List<LifeMsgModel> models = HomeDao.getNewMsgs(mContext);
                if (models != null) {
                    synchronized (HomeDataHandler.this) {
                        mCurrentOffset += models.size();
                    }
                }
                HomeDao.updateMsgs(mContext);
                return models;
            }

            @Override
            protected void onPostExecute(List<LifeMsgModel> models) {
                dispatchData(models);
                int num = 0;
                if (models != null) {
                    num = models.size();
                }
                refreshComplete(num);
            }
        }.execute();
    }

    public HomeDataHandler(Context context, DataEngine dataEngine) {
        super(context, dataEngine);
    }

    public void init() {
        // Runs its body only while mInit is false. A second call only logs.
        if (mInit) {
            Log.d(TAG, "has init");
        } else {
            Log.d(TAG, "init");
            super.init();
            mUnReadNum = 0;

            mCurrentOffset = 0;
            mHasMore = true;
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    HomeDao.updateMsgs(mContext);
                    return null;
                }
            }.execute();
            // The first page's callback schedules checkNoScene a second later, after that page's
            // cards have been added.
            onLoadMore(new CallbackListener() {
                @Override
                public void onCallback(Object result) {
                    delayCheckNoScene();
                }

                @Override
                public void onError(String reason) {
                }
            });
            TrackUtil.endEnterLeft();
        }
    }

    /**
     * After the base release, clear drops all cards and replaces the adapter.
     */
    public void release() {
        Log.d(TAG, "release");
        super.release();
        clear();
    }

    public void refresh() {
        Log.d(TAG, "refresh");
        super.refresh();
    }

    public void onPause() {
        if (mSectionedAdapter != null) {
            // Walks the adapter's flat item list; items that are not ListViewCard are skipped.
            int count = mSectionedAdapter.getCount();
            for (int i = 0; i < count; i++) {
                final Object card = mSectionedAdapter.getItem(i);
                if (card instanceof ListViewCard) {
                    ((ListViewCard) card).onPause();
                }
            }
        }
    }

    /**
     * Loads lazily if not yet set up, validates the adapter, then recomputes the subscribed flag
     * of every card's model, so follow changes made while hidden show up.
     */
    public void onResume() {
        Log.d(TAG, "onResume mCardList :" + mSectionedAdapter);
        if (!mInit) {
            init();
        }
        if (mSectionedAdapter != null) {
            checkValid();
            List<ArrayList<ListViewCard>> data = mSectionedAdapter.getData();
            if (data != null) {
            	ArrayList<ListViewCard> sectionDatas = null;
                for (int i = 0; i < data.size(); i++) {
                    sectionDatas = data.get(i);
                    if (sectionDatas != null) {
                        for (int j = 0; j < sectionDatas.size(); j++) {
                            if (sectionDatas.get(j) != null) {
                                setModelSubscibed(mContext, sectionDatas.get(j).getMsgModel());
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onEnter() {
        Log.d(TAG, "onEnter");
        if (!mInit) {
            init();
        }
        super.onEnter();
        checkValid();
    }

    private void checkValid() {
        if (mSectionedAdapter != null) {
            mSectionedAdapter.checkValid();
        }
    }

    public void delayCheckNoScene() {
        // new Handler() binds to the calling thread's looper. When called from onPostExecute, that
        // is the main thread, and checkNoScene runs there 1000 ms later.
        Handler postHandler = new Handler();
        postHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkNoScene();
            }
        }, 1000);
    }

    public void checkNoScene() {
        Log.d(TAG, "checkNoScene");
        // Pending unread notifications mean new content is coming, so neither event is sent.
        if (mUnReadNum != 0) {
            return;
        }
        // A null adapter, null data or no sections all count as "no scene".
        if (mSectionedAdapter == null
                || mSectionedAdapter.getData() == null
                || mSectionedAdapter.getData().isEmpty()) {
            Log.d(TAG, "checkNoScene no scene");
            EventDispatcher.getInstance().dispatchEvent("HOME_TODAY_NOSCENE", null);
        } else {
            Log.d(TAG, "checkNoScene have scene");
            EventDispatcher.getInstance().dispatchEvent("HOME_TODAY_HAVESCENE", null);
        }
    }

    /**
     * Reads PageSize rows starting at mCurrentOffset. For example, offset 20 with 10 rows returned
     * becomes 30, and the next call continues from there. If only 4 rows return, the offset
     * becomes 24 and mHasMore turns false.
     */
    public void onLoadMore(final CallbackListener cb) {
        Log.d(TAG, "onLoadMore");
        new AsyncTask<Void, Void, List<LifeMsgModel>>() {
            @Override
            protected List<LifeMsgModel> doInBackground(Void... params) {
                List<LifeMsgModel> models = HomeDao.getMsgsByPage(mContext, mCurrentOffset,
                        PageSize);
                if (models != null) {
                    synchronized (HomeDataHandler.this) {
                        mCurrentOffset += models.size();
                    }
                }
                return models;
            }

            @Override
            protected void onPostExecute(List<LifeMsgModel> models) {
                if (models == null) {
                    Log.d(TAG, "onLoadMore models == null");
                } else {
                    Log.d(TAG, "onLoadMore models size :" + models.size());
                }
                // Cards are added before getLastCard is read below, so the oldest card includes
                // this page.
                dispatchData(models);
                updateHasMore(models);
                if (!mHasMore) {
                    // The status cards follow the last page, just below the oldest card.
                    ListViewCard oldest = mSectionedAdapter.getLastCard();
                    ((StatusSys) SysMgr.getInstance().getStatusSys()).createCard(
                            oldest != null ? oldest.getMsgModel().getgInstGmt() : null);
                }
                loadMoreComplete();
                // cb may be null; when given, it always receives true, even when the page was
                // null.
                if (cb != null)
                    cb.onCallback(true);
            }
        }.execute();
    }

    public boolean hasMoreCard() {
        return mHasMore;
    }

    private void loadMoreComplete() {
        Log.d(TAG, "loadMoreComplete");
        EventDispatcher.getInstance().dispatchEvent("HOME_ONLOADMORE_COMPLETE", null);
    }

    /**
     * Notifies the base class, then HomeSys if one exists, then broadcasts the count of refreshed
     * messages.
     */
    protected void refreshComplete(Object refreshNum) {
        Log.d(TAG, "refreshComplete");
        super.refreshComplete(refreshNum);
        if (SysMgr.getInstance().getHomeSys() != null) {
            SysMgr.getInstance().getHomeSys().refreshComplete();
        }
        EventDispatcher.getInstance().dispatchEvent("HOME_DATA_REFRESHCOMPLETE",
                refreshNum);
    }

    private void dispatchData(List<LifeMsgModel> models) {
        if (models != null) {
            Log.d(TAG, "dispatchData : models size :" + models.size());
            createCardList(models);
        }
    }

    /**
     * Only ever switches the flag off, and a null list leaves it unchanged. A full page of exactly
     * 10 keeps it true, so one more read, returning 0 rows, is needed to end paging.
     */
    private void updateHasMore(List<LifeMsgModel> models) {
        Log.d(TAG, "updateHasMore");
        if (models != null && models.size() < PageSize) {
            Log.d(TAG, "updateHasMore : models size :" + models.size());
            mHasMore = false;
        }
    }

    /**
     * The observer is created once and watches all four URIs together with their descendants,
     * which is why the ID-suffixed URIs reach onChange.
     */
    public void registerMsgHandlers() {
        Log.d(TAG, "registerMsgHandlers");
        if (mDataObserver == null) {
            mDataObserver = new DataObserver(new Handler());
            mContext.getContentResolver().registerContentObserver(HomeDao.URI, true, mDataObserver);
            mContext.getContentResolver().registerContentObserver(HomeDao.URI_DEL_APP, true, mDataObserver);
            mContext.getContentResolver().registerContentObserver(HomeDao.URI_DEL_DATAID, true, mDataObserver);
            mContext.getContentResolver().registerContentObserver(HomeDao.URI_BULKINSERT, true, mDataObserver);
        }
        EventDispatcher.getInstance().registerEventHandler("HOME_CHANGE_HISTORY", this);
        EventDispatcher.getInstance().registerEventHandler("HOME_CHANGE_TODAY", this);
    }

    public void unRegisterMsgHandlers() {
        Log.d(TAG, "unRegisterMsgHandlers");
        // One unregister call detaches the observer from all four URIs.
        if (mDataObserver != null) {
            mContext.getContentResolver().unregisterContentObserver(mDataObserver);
            mDataObserver = null;
        }
        EventDispatcher.getInstance().unRegisterEventHandler("HOME_CHANGE_HISTORY", this);
        EventDispatcher.getInstance().unRegisterEventHandler("HOME_CHANGE_TODAY", this);
    }

    @Override
    public void handleEvent(final String msgId, final Object data) {
    }

    private boolean isNowCard(ListViewCard card) {
        boolean ret = false;
        if (card != null && card.getMsgModel() != null) {
            ret = card.getMsgModel().isNow();
            Log.d(TAG, "isNowCard :" + ret);
        } else {
            Log.d(TAG, "isNowCard false");
        }
        return ret;
    }

    private int findNowCardPos(ListViewCard card) {
        int pos = 0;
        if (card == null || card.getMsgModel() == null || mSectionedAdapter == null) {
            return pos;
        }
        Log.d(TAG, "findNowCardPos card " + card + " priority " + card.getMsgModel().getPriority());
        List<ArrayList<ListViewCard>> data = mSectionedAdapter.getData();
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                ArrayList<ListViewCard> cards = data.get(i);
                if (cards != null && cards.size() > 0 && cards.get(0) != null) {
                    LifeMsgModel model = cards.get(0).getMsgModel();
                    if (model != null) {
                        if (!model.isNow()) {
                            break;
                        }
                        if (model.getPriority() <= card.getMsgModel().getPriority()) {
                            pos = i;
                            break;
                        }
                    }
                }
            }
            Log.d(TAG, "findMinPosByTime + pos " + pos);
        }
        return pos;
    }

    /**
     * Every card goes into section 0, which is created when missing. isAddFirst picks the front or
     * the back. A card with a null model gets the listener but is not added.
     */
    public void addCard(ListViewCard card) {
        Log.d(TAG, "addCard :" + card);
        if (card == null) {
            Log.e(TAG, "addCard error null");
            return;
        }
        card.setCardActionListner(this);
        if (!mSectionedAdapter.findScene(0)) {
            mSectionedAdapter.newSection(0);
        }
        if (card.getMsgModel() != null) {
            if (card.getMsgModel().isAddFirst()) {
                mSectionedAdapter.addCardFirst(0, card);
            } else {
                mSectionedAdapter.addCardLast(0, card);
            }
        }
    }

    private int findMinPosByTime(SceneSectionedAdapter data, Long gmtInstGmt) {
        int pos = 0;
        if (data == null || gmtInstGmt == null) {
            return pos;
        }
        List<ArrayList<ListViewCard>> data2 = data.getData();
        if (data2 != null) {
            pos = data2.size();
            for (int i = 0; i < data2.size(); i++) {
                ArrayList<ListViewCard> cards = data2.get(i);
                if (cards != null && cards.size() > 0 && cards.get(0) != null) {
                    LifeMsgModel model = cards.get(0).getMsgModel();
                    if (model != null && !model.isNow()) {
                        if (model.getgInstGmt() != null && model.getgInstGmt() < gmtInstGmt) {
                            pos = i;
                            break;
                        }
                    }
                }
            }
            Log.d(TAG, "findMinPosByTime + pos " + pos);
        }
        return pos;
    }

    public int getUnReadNum() {
        return mUnReadNum;
    }

    public void clear() {
        Log.d(TAG, "clearCard");
        mUnReadNum = 0;
        mCurrentOffset = 0;
        mHasMore = true;
        // The old adapter is emptied and notified before it is replaced, so a list still bound to
        // it shows no cards.
        mSectionedAdapter.clear();
        mSectionedAdapter.dataChange();
        mSectionedAdapter = new HomeAdapter(mContext);
        // The new adapter has no status cards, so the page that next ends the home adds them again.
        ((StatusSys) SysMgr.getInstance().getStatusSys()).setHasCreate(false);
        EventDispatcher.getInstance().dispatchEvent("HOME_DATA_CLEAR", null);
    }

    public void createCardList(List<LifeMsgModel> models) {
        // Null entries are skipped. Each remaining message is routed by its card type.
        if (models != null && !models.isEmpty()) {
        	LifeMsgModel lifeMsgModel = null;
            for (int i = 0; i < models.size(); i++) {
                lifeMsgModel = models.get(i);
                if (lifeMsgModel != null) {
                    String type = lifeMsgModel.getCardtype();
                    createCard(type, lifeMsgModel);
                }
            }
        }
    }

    // 创建卡片
    public void createCard(String type, LifeMsgModel object) {
        // A null type and the four tips-like types go to the tips creator, and "system_card" goes
        // to the system creator. Any other type is logged and no card is made.
        Log.d(TAG, "createCard type :" + type + " object " + object);
        if (type == null) {
            mTipsCreator.createNowCard(object);
        } else if (type.equals("SceneCard") ||
                type.equals("TipsCard") ||
                type.equals("YYTJ") ||
                type.equals("YY")) {
            mTipsCreator.createNowCard(object);
        } else if (type.equals("system_card")) {
            mSystemCardCreator.createNowCard(object);
        } else {
            Log.e(TAG, "error of type" + type);
        }
    }

    /**
     * Walks nested JSON held as strings: the "more" object, then its "serApp" string parsed as
     * JSON, then its "subId" string parsed as JSON, then "appId". A missing key, malformed text or
     * null content throws, and the catch turns that into null.
     */
    private static String getBelongToAppId(String content) {
        try {
            JSONObject obMore = new JSONObject(content).getJSONObject("more");
            if (obMore != null) {
                String strSerApp = obMore.getString("serApp");
                if (strSerApp != null) {
                    String strSubId = new JSONObject(strSerApp).getString("subId");
                    if (strSubId != null) {
                        String strAppId = new JSONObject(strSubId).getString("appId");
                        if (strAppId != null) {
                            return strAppId;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getBelongToAppId", e);
        }
        return null;
    }

    /**
     * Acts only on "YYTJ" cards. The app ID is parsed once and cached on the model. Subscribed is
     * true only when that app is followed by the current user; otherwise, including when no ID is
     * found, it is false.
     */
    public static void setModelSubscibed(Context context, LifeMsgModel model) {
        Log.d(TAG, "setModelSubscibed");
        if (model != null) {
            if ("YYTJ".equals(model.getCardtype())) {
                String belongToAppId = model.getBelongToAppId();
                if (belongToAppId == null) {
                    String content = model.getContent();
                    belongToAppId = getBelongToAppId(content);
                    model.setBelongToAppId(belongToAppId);
                }
                if (belongToAppId != null) {
                    if (IDAppDao.isFollowedByCurrentUser(context, belongToAppId)) {
                        Log.d(TAG, "setModelSubscibed true model" + model);
                        model.setSubscibed(true);
                        return;
                    }
                }
                Log.d(TAG, "setModelSubscibed false model" + model);
                model.setSubscibed(false);
            }
        }
    }

    /**
     * deleteCard removes the card and its HomeDao row; the message row is then deleted through
     * MsgDao in another background task.
     */
    public void onDelete(final ListViewCard card) {
        Log.d(TAG, "onDelete + card " + card);
        if (card != null) {
            deleteCard(card);
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    MsgDao.deleteMsg(mContext, card.getmDataid());
                    return null;
                }
            }.execute();
        }
    }

    public int onGetPos(ListViewCard card) {
        Log.d(TAG, "onGetPos card " + card);
        // Gives the card's position within section 0, or -1 when there is no adapter.
        return mSectionedAdapter != null ? mSectionedAdapter.getCardPos(0, card) : -1;
    }

    public ListAdapter getAdapter() {
        return mSectionedAdapter;
    }

    /**
     * The card leaves the adapter at once on the calling thread, while the database delete runs in
     * the background.
     */
    public void deleteCard(final ListViewCard card) {
        Log.d(TAG, "deleteCard :" + card);
        if (card != null) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    // The offset drops only when the delete succeeded, so a row that was already
                    // gone does not shift the next page.
                    if (HomeDao.deleteMsgByDataId(mContext, card.getmDataid())) {
                        synchronized (HomeDataHandler.this) {
                            mCurrentOffset--;
                        }
                    }
                    return null;
                }
            }.execute();
            mSectionedAdapter.deleteCard(card);
            checkNoScene();
        }
    }

    public void deleteCard(Class<?> cardClass) {
        Log.d(TAG, "deleteCard :" + cardClass);
        mSectionedAdapter.deleteCard(cardClass);
        checkNoScene();
    }

    public void deleteCardByDataID(final String dataId) {
        Log.d(TAG, "deleteCardByDataID :" + dataId);
        // Unlike deleteCard, the database delete here runs on the calling thread. When called from
        // the observer, that is the looper of the Handler it was built with.
        HomeDao.deleteMsgByDataId(mContext, dataId);
        mSectionedAdapter.deleteCardByDataID(dataId);
        checkNoScene();
    }

    public void deleteCardByBiz(final String bizId) {
        Log.d(TAG, "deleteCardByBiz bizId : " + bizId);
        mSectionedAdapter.deleteCardByBiz(bizId);
        checkNoScene();
    }

    public ListViewCard findNowCardByBiz(final String bizId) {
        Log.d(TAG, "findNowCardByBiz bizId : " + bizId);
        return mSectionedAdapter.findNowCardByBiz(bizId);
    }

    public void deleteApp(final String appId) {
        Log.d(TAG, "deleteApp appId : " + appId);
        mSectionedAdapter.deleteApp(appId);
        checkNoScene();
    }

    public boolean isCardExist(ListViewCard card) {
        if (mSectionedAdapter != null && card != null) {
            // Matches by card class, not by instance, so any card of the same class counts.
            return mSectionedAdapter.isCardExist(card.getClass());
        }
        return false;
    }

}
