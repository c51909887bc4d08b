/*
 * Measures how long cards stay on screen in a scrolling list by sampling once per DURATION. As a
 * scroll listener, it stores the latest visible range in onScroll and starts or stops a Handler
 * loop when the scroll state changes. Each tick counts three things: visible adapter cards by
 * substyle, cards in the guess container, and the first card in the top event container. onExit
 * commits the three tallies as "show" events through TrackUtil and stops the loop.
 */
package com.yunos.lifecard.track.lifetrack;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.yunos.lifecard.R;
import com.yunos.lifecard.objects.ListViewCard;
import com.yunos.lifecard.sys.guesssys.GuessDataHandler;
import com.yunos.lifecard.track.TrackUtil;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;

import java.util.Iterator;
import java.util.Properties;

public class CardTimeTrack implements AbsListView.OnScrollListener {

    private static boolean OPEN_LOG = false;

    private static String TAG = CardTimeTrack.class.getSimpleName();

    /**
     * Sampling period in ms. A card seen on N ticks is reported as N-1, because the first tick
     * stores 0.
     */
    private static long DURATION = 1000;

    /**
     * Bound to the looper of the thread that creates this instance, so ticks run on that thread.
     */
    private Handler mHandler = new Handler();

    /**
     * These hold the latest values from onScroll, and ticks read them, so counts follow the last
     * reported position.
     */
    AbsListView mListView = null;

    int mFirstVisibleItem;

    int mVisibleItemCount;

    int mTotalItemCount;

    /**
     * Reposts itself after each run, so once started it keeps ticking until the handler's queue is
     * cleared.
     */
    Runnable mTrackTask = new Runnable() {

        @Override
        public void run() {

            calculateCurrentScreenCard();

            calculateCurrentGuessCard();

            calculateCurrentTopEventCard();

            mHandler.postDelayed(this, DURATION);
        }

    };

    /**
     * Maps a substyle to its tick count, stored as a decimal string, for list cards.
     */
    private Properties mProperties = new Properties();

    /**
     * Maps a data id to Properties holding a substyle prefix and a Long count, for the top event
     * card.
     */
    private Properties mTopPro = new Properties();
    
    /**
     * Maps a card id to Properties holding keystyle, a substyle prefix and a Long count, for guess
     * cards.
     */
    private Properties mGuessPro = new Properties();

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (OPEN_LOG) {
            Log.d(TAG, "onScrollStateChanged, scrollState:" + scrollState);
        }
        // Idle and touch scrolling both restart sampling with an immediate tick; only flinging
        // pauses it, so cards passing during a fling are not counted.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            startTimer();
        } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            removeTimer();
        } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            startTimer();
        }
    }

    public void startTimer() {
        if (OPEN_LOG) {
            Log.d(TAG, "try to start timer");
        }
        // Clears everything pending first, so the task is never queued twice.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.post(mTrackTask);
    }

    public void removeTimer() {
        if (OPEN_LOG) {
            Log.d(TAG, "try to remove timer");
        }
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        if (OPEN_LOG) {
            Log.d(TAG, "onScroll, firstVisibleItem:" + firstVisibleItem + ",visibleItemCount:"
                    + visibleItemCount + ",totalItemCount:" + totalItemCount);
        }
        mListView = view;
        mFirstVisibleItem = firstVisibleItem;
        mVisibleItemCount = visibleItemCount;
        mTotalItemCount = totalItemCount;
    }

    /**
     * mTopPro and mGuessPro are cleared by their commit methods and mProperties here, so the next
     * session starts from zero.
     */
    public void onExit() {
        commitTrack();

        commitTopTrack();
        
        commitGuessTrack();
        
        mProperties.clear();

        removeTimer();
    }

    /**
     * Joins entries as "substyle:count" separated by ";" with no trailing separator. For example,
     * {a=0, b=2} gives "a:0;b:2", in the table's iteration order. An empty map still commits an
     * empty substyle.
     */
    public void commitTrack() {
        Properties pro = new Properties();
        StringBuilder p = new StringBuilder();

        int i = 0;
        int size = mProperties.size();

        String key, value;
        for (Iterator<?> itr = mProperties.keySet().iterator(); itr.hasNext();) {
            key = (String) itr.next();
            value = (String) mProperties.get(key);
            p.append(key);
            p.append(":");
            p.append(value);
            if (i != size - 1) {
                p.append(";");
            }
            i++;
        }

        pro.put("keystyle", "life_service");
        pro.put("substyle", p.toString());
        TrackUtil.commitEvent("show", pro);
    }

    /**
     * Calculate all the cards in current screen.
     */
    private void calculateCurrentScreenCard() {
        if (OPEN_LOG) {
            Log.d(TAG, "calculateCurrentScreenCard");
        }
        if (mListView != null) {
            ListAdapter listAdapter = mListView.getAdapter();
            if (listAdapter instanceof HeaderViewListAdapter) {
                if (OPEN_LOG) {
                    Log.d(TAG, "listAdapter instanceof HeaderViewListAdapter");
                }
                HeaderViewListAdapter wrapperAdapter = ((HeaderViewListAdapter) listAdapter);
                listAdapter = wrapperAdapter.getWrappedAdapter();
            }

            int firstVisibleItem = mFirstVisibleItem;
            if (mListView instanceof ListView) {
                if (OPEN_LOG) {
                    Log.d(TAG, "header count:" + ((ListView) mListView).getHeaderViewsCount());
                }
                // onScroll positions include header rows but the wrapped adapter does not; for
                // example, with 2 headers, list position 3 is adapter item 1.
                firstVisibleItem = firstVisibleItem - ((ListView) mListView).getHeaderViewsCount();
            }

            int vcount = firstVisibleItem + mVisibleItemCount;
            if (OPEN_LOG) {
                Log.d(TAG, "mVisibleItemCount:" + mVisibleItemCount);
            }
            for (int i = firstVisibleItem; i < vcount; i++) {
                if (OPEN_LOG) {
                    Log.d(TAG, "i:" + i);
                }
                if (OPEN_LOG) {
                    Log.d(TAG, "listAdapter.getCount(): " + listAdapter.getCount());
                }
                // Skips positions that land on headers (negative after the shift) or past the end
                // of the adapter.
                if (i > listAdapter.getCount() - 1 || i < 0) {
                    continue;
                }

                // Adapter items must be ListViewCard, or this cast throws.
                ListViewCard item = (ListViewCard) listAdapter.getItem(i);
                if (item == null) {
                    if (OPEN_LOG) {
                        Log.e(TAG, "item is null");
                    }
                    continue;
                }

                String substyle = item.getSubStyle();
                if (OPEN_LOG) {
                    Log.d(TAG, "substyle:" + substyle);
                }
                if (!StringUtils.isEmpty(substyle)) {
                    String count = (String) mProperties.get(substyle);
                    // The first sighting stores "0" and each later tick adds one, so three ticks
                    // leave "2".
                    if (StringUtils.isEmpty(count)) {
                        count = "0";
                    } else {
                        long iCount = Integer.valueOf(count);
                        iCount++;
                        count = iCount + "";
                    }
                    mProperties.put(substyle, count);
                } else {
                    if (OPEN_LOG) {
                        Log.e(TAG, "substyle is null");
                    }
                }
            }
        }
    }

    private void calculateCurrentTopEventCard() {
        // The cast requires the list to be a ListView; the container is looked up only when at
        // least one header exists.
        if (mListView != null && ((ListView) mListView).getHeaderViewsCount() >= 1) {
            ViewGroup convertView = (ViewGroup)mListView.findViewById(R.id.tip_event_container_body);
            // Counts nothing while the container is missing, empty or not shown.
            if (convertView == null || convertView.getChildCount() < 1 || !convertView.isShown()) {
                if (OPEN_LOG) {
                    Log.d(TAG, "calculateCurrentTopEventCard convertView:" + convertView);
                }
                return;
            }

            // Only the first child is counted, and only if its tag is a ListViewCard with a
            // non-empty data id.
            View cardView = convertView.getChildAt(0);
            Object tag = cardView.getTag();
            if (OPEN_LOG) {
                Log.d(TAG, "calculateCurrentTopEventCard tag:" + tag);
            }
            if (tag instanceof ListViewCard) {
                ListViewCard card = (ListViewCard) tag;
                String dataId = card.getmDataid();
                if (!StringUtils.isEmpty(dataId)) {
                    Properties pro = (Properties) mTopPro.get(dataId);
                    if (pro == null) {
                        pro = new Properties();
                        // The count is appended at commit, so "5/99/" with count 3 becomes
                        // "5/99/3".
                        pro.put("substyle", card.getAppid() + "/" + dataId + "/");
                        mTopPro.put(dataId, pro);
                    }
                    Long count = (Long)pro.get("count");
                    if (count == null) {
                        // Starting from -1 makes the first tick store 0, matching the list-card
                        // counts.
                        count = -1L;
                    }
                    pro.put("count", ++count);
                }
            }
        }
    }

    /**
     * Commits "appid/dataId/count" entries joined by ";" under keystyle "life_now", even when the
     * map is empty. Removing count and then clearing the map resets the tallies.
     */
    private void commitTopTrack(){
        StringBuilder subStyle = new StringBuilder();

        int i = 0;
        int size = mTopPro.size();

        if (OPEN_LOG) {
            Log.d(TAG, "commitTopTrack size:" + size);
        }

        Properties value;
        for (Iterator<?> itr = mTopPro.keySet().iterator(); itr.hasNext();) {
            String key = (String) itr.next();
            value = (Properties) mTopPro.get(key);
            Long count = (Long) value.get("count");
            String substyle = (String)value.get("substyle");
            if (count == null || substyle == null) {
                continue;
            }

            value.remove("count");
            i++;
            subStyle.append(substyle + count);
            if (i != size) {
                subStyle.append(";");
            }
        }

        Properties pro = new Properties();
        pro.put("keystyle", "life_now");
        pro.put("substyle", subStyle.toString());
        if (OPEN_LOG) {
            Log.d(TAG, "commitTopTrack pro:" + pro);
        }
        TrackUtil.commitEvent("show", pro);
        mTopPro.clear();
    }
    
    private void calculateCurrentGuessCard() {
        if (mListView != null && ((ListView) mListView).getHeaderViewsCount() >= 1) {
            ViewGroup convertView = (ViewGroup)mListView.findViewById(R.id.guess_container);
            if (convertView == null || convertView.getChildCount() < 1 || !convertView.isShown()) {
                if (OPEN_LOG) {
                    Log.d(TAG, "calculateCurrentGuessCard convertView:" + convertView);
                }
                return;
            }
            // Every child is examined; only those tagged with GuessDataHandler.CommonUseInfo are
            // counted, keyed by its id.
            int count = convertView.getChildCount();
            for (int i = 0; i < count; i++) {
                View cardView = convertView.getChildAt(i);
                if (cardView == null) {
                    continue;
                }
                Object tag = cardView.getTag();
                if (OPEN_LOG) {
                    Log.d(TAG, "calculateCurrentGuessCard tag:" + tag);
                }
                if (tag instanceof GuessDataHandler.CommonUseInfo) {
                    GuessDataHandler.CommonUseInfo info = (GuessDataHandler.CommonUseInfo) tag;
                    String dataId = info.id;
                    Properties pro = (Properties) mGuessPro.get(dataId);
                    if (pro == null) {
                        pro = new Properties();
                        pro.put("keystyle", info.keystyle);
                        pro.put("substyle", info.id + "/");
                    }
                    Long count1 = (Long)pro.get("count");
                    if (count1 == null) {
                        count1 = -1L;
                    }
                    pro.put("count", ++count1);
                    mGuessPro.put(dataId, pro);
                }
            }
        }
    }
    
    /**
     * Returns without committing when nothing was counted. Otherwise the event's keystyle comes
     * from the first counted entry whose keystyle is non-empty, so all guess cards go out under
     * one keystyle.
     */
    private void commitGuessTrack(){
        StringBuilder subStyle = new StringBuilder();
        int size = mGuessPro.size();
        int i = 0;
        if (OPEN_LOG) {
            Log.d(TAG, "commitGuessTrack size:" + size);
        }
        if (size == 0) {
            return;
        }
        String keystyle = null;
        Properties value;
        for (Iterator<?> itr = mGuessPro.keySet().iterator(); itr.hasNext();) {
            String key = (String) itr.next();
            value = (Properties) mGuessPro.get(key);
            if (OPEN_LOG) {
                Log.d(TAG, "commitGuessTrack value:" + value);
            }
            Long count = (Long) value.get("count");
            String substyle = (String)value.get("substyle");
            if (count == null || substyle == null) {
                continue;
            }

            value.remove("count");
            i++;
            subStyle.append(substyle + count);
            if (i != size) {
                subStyle.append(";");
            }
            if (StringUtils.isEmpty(keystyle)) {
                keystyle = (String)value.get("keystyle");
            }
        }
        Properties pro = new Properties();
        pro.put("keystyle", keystyle);
        pro.put("substyle", subStyle.toString());
        if (OPEN_LOG) {
            Log.d(TAG, "commitGuessTrack pro:" + pro);
        }
        TrackUtil.commitEvent("show", pro);
        mGuessPro.clear();
    }
}
