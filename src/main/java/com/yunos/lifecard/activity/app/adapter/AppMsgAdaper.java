/*
 * Card list adapter for app messages, built on CardAdapter's data list and adding head and tail
 * insertion, deletion by data id, replacement with re-sorting, and paging. Every method that adds
 * cards registers their classes in viewTypeMap, which numbers card classes for getItemViewType.
 * Paging runs in steps: onScroll asks the PageLoadListener for more when the list reaches the top
 * (PULL_DOWN) or the bottom, and sets isLoading. loadNextPage reads messages from MsgDao starting
 * at the last card's timestamp and turns them into cards through mTipsCreator, which must be set
 * first. No further page request is made until setIsLoading(false) is called, and once a page
 * comes back short hasMore stays false until clearData.
 */
package com.yunos.lifecard.activity.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.yunos.cloudpass.sdk.utils.ListUtils;
import com.yunos.cloudpass.sdk.utils.StringUtil;
import com.yunos.lifecard.activity.app.listener.PageLoadListener;
import com.yunos.lifecard.model.dao.MsgDao;
import com.yunos.lifecard.now.TipsCreator;
import com.yunos.lifecard.objects.CardAdapter;
import com.yunos.lifecard.objects.LifeMsgModel;
import com.yunos.lifecard.objects.ListViewCard;
import com.yunos.lifecard.tips.TipBase;
import com.yunos.lifecard.tips.TipReadingBaseCard;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;
import com.yunos.lifecard.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("rawtypes")
public class AppMsgAdaper extends CardAdapter implements AbsListView.OnScrollListener {

    private static final String TAG = AppMsgAdaper.class.getSimpleName();

    /**
     * Page size used by the one-argument loadNextPage.
     */
    private static int PAGE_SIZE = 5;

    public enum LoadMoreOrientation {
        PULL_DOWN, PULL_UP,
    };

    /**
     * Returned by getViewTypeCount. Every type from getItemViewType has to be below it, so at most
     * 30 distinct card classes fit.
     */
    public static int MAX_VIEW_TYPE_COUNT = 30;
    /**
     * Maps a card's class name to its view type number.
     */
    private Map<String, Integer> viewTypeMap = new HashMap<>();
    private boolean isLoading = false;
    private boolean hasMore = true;
    private LoadMoreOrientation mOrientation = LoadMoreOrientation.PULL_DOWN;
    private PageLoadListener mPageLoadListener;
    private TipReadingBaseCard.ReadingCardListenter mReadingCardListener;

    public AppMsgAdaper(Context context) {
        super(context);
    }

    TipsCreator mTipsCreator;

    public void setmTipsCreator(TipsCreator mTipsCreator) {
        this.mTipsCreator = mTipsCreator;
    }

    public void setReadingCardListener(TipReadingBaseCard.ReadingCardListenter l) {
        mReadingCardListener = l;
    }

    public void setLoadMoreOrientation(LoadMoreOrientation orientation) {
        mOrientation = orientation;
    }

    public void setPageLoadListener(PageLoadListener l) {
        mPageLoadListener = l;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Looks the card's class name up in viewTypeMap. A null card or an unregistered class is
     * logged and falls back to type 0. For example, after setData([A, B, A]), A maps to 0 and B to
     * 1.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType = 0;
        if (data != null) {
            ListViewCard card = data.get(position);
            if (card == null) {
                Log.e(TAG, "getItemViewType, card is null");
            } else {
                String clazzName = card.getClass().getName();
                Integer typeInt = viewTypeMap.get(clazzName);
                if (typeInt == null) {
                    Log.e(TAG, "getItemViewType is null, dataid:" + card.getmDataid() + ",clazzname:" + clazzName);
                    if (card.getMsgModel() != null) {
                        Log.e(TAG, "tpltype:" + card.getMsgModel().getTpl_type());
                    }
                } else {
                    viewType = typeInt.intValue();
                }
            }

        }

        return viewType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // After the base class binds the row, the card's read state is applied to the returned
        // view.
        View itemView = super.getView(position, convertView, parent);
        checkReadStatus(getItem(position), itemView);
        return itemView;
    }

    @Override
    public int getViewTypeCount() {
        return MAX_VIEW_TYPE_COUNT;
    }

    /**
     * The base stores the list, then the classes in it are registered. A null or empty list leaves
     * viewTypeMap unchanged.
     */
    @Override
    public void setData(List<ListViewCard> data) {
        super.setData(data);
        updateViewTypeMap(data);
    }

    // 每个卡片类分配一个视图类型，按首次出现的顺序编号
    private void updateViewTypeMap(ListViewCard card) {
        String clazzName = card.getClass().getName();
        if (!viewTypeMap.containsKey(clazzName)) {
            // The map size before the put is the next free number: with two classes registered, a
            // new class gets 2.
            int cnt = viewTypeMap.size();
            viewTypeMap.put(clazzName, cnt);
        }
    }

    private void updateViewTypeMap(List<ListViewCard> data) {
        if (!ListUtils.isEmpty(data)) {
            for (ListViewCard card : data) {
                updateViewTypeMap(card);
            }
        }
    }

    /**
     * Inserts at the head and refreshes the list. loadNextPage takes its timestamp from the last
     * card, so head inserts do not move the paging cursor.
     */
    public void addFirst(ListViewCard card) {
        if (data == null) {
            data = new ArrayList<>();
        }
        data.add(0, card);
        updateViewTypeMap(card);
        this.notifyDataSetChanged();
    }

    public void addFirst(List<ListViewCard> cards) {
        if (data == null) {
            data = new ArrayList<>();
        }
        data.addAll(0, cards);
        updateViewTypeMap(cards);
        this.notifyDataSetChanged();
    }

    public void addLast(List<ListViewCard> cards) {
        if (data == null) {
            data = new ArrayList<>();
        }
        data.addAll(cards);
        updateViewTypeMap(cards);
        this.notifyDataSetChanged();
    }

    public void addLast(ListViewCard card) {
        if (data == null) {
            data = new ArrayList<>();
        }
        data.add(card);
        updateViewTypeMap(card);
        this.notifyDataSetChanged();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        Log.d(TAG, "onScroll, firstVisibleItem:" + firstVisibleItem + ",visibleItemCount:" + visibleItemCount
                + ",totalItemCount:" + totalItemCount);
        // Skips while the list or the adapter is empty, so the first layout pass does not start a
        // page load.
        if (totalItemCount == 0 || getCount() == 0) {
            return;
        }

        if (!isLoading && hasMore && mPageLoadListener != null) {
            boolean isLoadHistory = false;
            // PULL_DOWN loads when the first row is visible. Any other orientation loads when the
            // last row is visible: for example, first 10, visible 5 and total 15 gives 15 == 15,
            // which triggers a load.
            if (mOrientation == LoadMoreOrientation.PULL_DOWN && firstVisibleItem == 0) {
                isLoadHistory = true;
            }

            if (mOrientation != LoadMoreOrientation.PULL_DOWN && firstVisibleItem + visibleItemCount == totalItemCount) {
                isLoadHistory = true;
            }

            if (isLoadHistory) {
                Log.d(TAG, "onScroll is LoadMore.");
                mPageLoadListener.onLoadMore();
                // Set after the listener returns and cleared only by setIsLoading, so every later
                // scroll is ignored until then.
                isLoading = true;
            }

        } else {
            Log.d(TAG, "isLoading : " + isLoading + " hasMore : " + hasMore);
        }

    }

    public List<ListViewCard> loadNextPage(String appid, String tabAppid, int pageSize) {
        return loadNextPage(appid, tabAppid, pageSize, "DESC");
    }

    public List<ListViewCard> loadNextPage(String appid) {
        return loadNextPage(appid, null, PAGE_SIZE, "DESC");
    }

    /**
     * The returned cards are not added to data here. An empty adapter starts from the current
     * time; otherwise the last card's local modify date is the starting point, and that card must
     * have a message model.
     */
    public List<ListViewCard> loadNextPage(String appid, String tabAppid, int pageSize, String sort) {
        List<ListViewCard> cData = new ArrayList<>();
        final long beginTimeStamp;
        if (data == null || data.size() == 0) {
            beginTimeStamp = System.currentTimeMillis();
        } else {
            ListViewCard card = data.get(data.size() - 1);
            beginTimeStamp = card.getMsgModel().getLocalModifyDate();// 取最后一条消息的时间戳
        }

        List<LifeMsgModel> infos = MsgDao.getNextPageMsg(mContext, appid, tabAppid, beginTimeStamp, pageSize, sort);

        if (infos == null || infos.size() == 0) {
            this.hasMore = false;
            return cData;
        } else {
            Log.d(TAG, "size : " + infos.size());
        }

        int retSize = infos.size();
        // A short page still returns its cards but ends paging: with pageSize 5, three results
        // give three cards and set hasMore false.
        if (retSize < pageSize) {
            Log.d(TAG, "size : " + retSize + ", has more false");
            this.hasMore = false;
        }

        for (int i = 0; i < retSize; i++) {
            ListViewCard card = mTipsCreator.createTipsCard(infos.get(i));
            Log.d(TAG, TimeUtil.convertToTime(infos.get(i).getLocalModifyDate()));
            // A null card fails this instanceof check and is then logged and dropped rather than
            // added.
            if (card instanceof TipBase) {
                ((TipBase) card).setCardType(TipBase.SERVICE);
            }

            if (card != null) {
                cData.add(card);
            } else {
                Log.e(TAG, "card is null, dataid:" + infos.get(i).getDataId());
            }

        }

        return cData;

    }

    /**
     * Runs the same model-to-card conversion as loadNextPage without reading data or touching
     * hasMore. It returns null, not an empty list, for null or empty input.
     */
    public List<ListViewCard> model2Card(List<LifeMsgModel> infos) {
        if (ListUtils.isEmpty(infos)) {
            return null;
        }

        List<ListViewCard> cards = new ArrayList<>();
        int retSize = infos.size();
        for (int i = 0; i < retSize; i++) {
            ListViewCard card = mTipsCreator.createTipsCard(infos.get(i));
            Log.d(TAG, TimeUtil.convertToTime(infos.get(i).getLocalModifyDate()));
            if (card instanceof TipBase) {
                ((TipBase) card).setCardType(TipBase.SERVICE);
            }

            if (card != null) {
                cards.add(card);
            } else {
                Log.e(TAG, "card is null, dataid:" + infos.get(i).getDataId());
            }

        }

        return cards;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setIsLoading(boolean b) {
        isLoading = b;
    }

    /**
     * viewTypeMap is cleared after setData(null), so numbering starts again at 0 for the next
     * cards, and paging is allowed again.
     */
    public void clearData() {
        setData(null);
        viewTypeMap.clear();
        hasMore = true;
    }

    /**
     * Removes at most one card, the last one whose data id matches, and notifies only when a card
     * was found.
     */
    public void deleteCard(String dataid) {
        boolean needUpdate = false;

        if (StringUtils.isEmpty(dataid) || data == null) {
            return;
        }

        int position = deleteCardData(dataid);
        if (position >= 0) {
            needUpdate = true;
        }

        if (needUpdate) {
            notifyDataSetChanged();
        }
    }

    private int deleteCardData(String dataid) {
        for (int i = data.size() - 1; i >= 0; i--) {
            if (StringUtil.equals(data.get(i).getmDataid(), dataid)) {
                data.remove(i);
                return i;
            }
        }
        return -1;
    }

    /**
     * Replaces the last card with the same data id. If none matches, the list is left as it was
     * but is still re-sorted and refreshed. Afterwards the list is ordered newest first.
     */
    public void updateCard(ListViewCard card) {
        if (card == null || data == null) {
            return;
        }

        for (int i = data.size() - 1; i >= 0; i--) {
            if (StringUtil.equals(data.get(i).getmDataid(), card.getmDataid())) {
                data.set(i, card);
                break;
            }
        }
        Collections.sort(data, new Compare());
        updateViewTypeMap(card);
        notifyDataSetChanged();
    }

    public class Compare implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            ListViewCard s1 = (ListViewCard) o1;
            ListViewCard s2 = (ListViewCard) o2;
            // s2 is compared against s1, so the larger (newer) modify date sorts first: 200 comes
            // before 100.
            return Long.compare(s2.getMsgModel().getLocalModifyDate(), s1.getMsgModel().getLocalModifyDate());
        }
    }

    /**
     * Only reading cards are touched. Each bind re-attaches the reading listener and marks the
     * card read when the message's read status is 1.
     */
    private void checkReadStatus(Object obj, View root) {
        boolean isRead = true;
        if (obj instanceof TipReadingBaseCard) {
            TipReadingBaseCard tipReadingBaseCard = (TipReadingBaseCard) obj;
            tipReadingBaseCard.setReadingCardListenter(mReadingCardListener);
            LifeMsgModel msgModel = tipReadingBaseCard.getMsgModel();
            tipReadingBaseCard.setIsRead(msgModel.getReadStatus() == 1, root);
        }
    }

    /**
     * Returns the first card's local modify date, or 0 when the list is empty or the first card
     * has no message model.
     */
    public long getTopModifyTime() {
        if (ListUtils.isEmpty(data)) {
            return 0;
        }

        ListViewCard card = data.get(0);
        LifeMsgModel msg = card.getMsgModel();
        if (msg != null) {
            return msg.getLocalModifyDate();
        }

        return 0;
    }
}
