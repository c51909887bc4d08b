/*
 * Shows a grid of at most six hot search words taken from a list delivered through
 * HotWordsDataCallback, and lets the change button rotate which six are shown. onFinishInflate
 * wires the views and then asks MSearchDataHotWords for data, and the callback replaces
 * mHotwordsList and shows or hides the whole view. The adapter, the click handler and the callback
 * all share mHotwordsList and mHotWordCurrentShowIndex: the click handler moves the index, and the
 * adapter reads a six-item window from it that wraps around the list. Tapping a word starts a
 * search through AppEngine, and refreshes and shown words are reported through UserTrackHelper.
 */
package com.yunos.alimobilesearch.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hw.msdroid.R;
import com.yunos.alimobilesearch.AppEngine;
import com.yunos.alimobilesearch.MSearchActivityMain;
import com.yunos.alimobilesearch.manager.HotWordsManager;
import com.yunos.alimobilesearch.manager.MSearchDataHotWords;
import com.yunos.alimobilesearch.util.UserTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * search edit hot words view ,located in the desktop view.
 */
public class MSearchViewHotwords extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = "MSearchViewHotwords";
    private MSearchHotWordGridView mHotWordGridView;
    private TextView mChangeText;
    private HotwordGridAdapter mHotWordAdapter;
    /**
     * complete hot words list, at most six are shown at a time,
     * the change button shows the next ones.
     */
    private List<HotWordsManager.Hotword> mHotwordsList = new ArrayList<HotWordsManager.Hotword>();
    /**
     * click change one times ,refresh one times.
     */
    private int mHotWordRefreshCount = 0;
    /**
     * index in the list of the first hot word currently shown.
     */
    private int mHotWordCurrentShowIndex = 0;
    private Context mContext;
    /**
     * used to remember current show six hot words to upload ut.
     */
    SparseArray<String> mUtHotWordsArray = new SparseArray<String>();

    public MSearchViewHotwords(Context context) {
        super(context);
        mContext = context;
    }

    public MSearchViewHotwords(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public MSearchViewHotwords(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Views must exist before the data request is made, because the callback checks
        // mHotWordAdapter before it notifies the grid or changes visibility.
        initViews();
        MSearchDataHotWords dataHotWords = new MSearchDataHotWords(mContext, mHotWordsDataCb);
        // request the hot words list.
        dataHotWords.refreshData();
    }

    private void initViews() {
        mChangeText = (TextView) this.findViewById(R.id.hotword_change);
        mChangeText.setOnClickListener(this);
        // The list is always empty here, because only the callback fills it and it is created
        // after this call, so the view starts hidden until enough words arrive.
        if (mHotwordsList.size() == 0) {
            this.setVisibility(View.GONE);
        }
        mHotWordGridView = (MSearchHotWordGridView) this.findViewById(R.id.hotword_container);
        mHotWordAdapter = new HotwordGridAdapter();
        mHotWordGridView.setAdapter(mHotWordAdapter);
        mHotWordGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tag is the ViewHolder set in getView, so its mHotword is the word drawn at
                // that cell after rotation, not mHotwordsList.get(position).
                ViewHolder holder = (ViewHolder) view.getTag();
                if (holder != null && holder.mHotword != null) {
                    AppEngine.getInstance().startSearch(holder.mHotword.mWord, "defaultKeyword");
                }
                Log.i(TAG, "view : " + view.toString() + " ; position : " + position);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.hotword_change:
                if(mHotwordsList.size() != 0) {
                    mHotWordRefreshCount++;
                    // Advances the window by six and wraps it. With 10 words, the first click
                    // gives 6 % 10 = 6 and the second gives 12 % 10 = 2. With 12 words, the second
                    // click gives 0, so the count resets and it cannot grow without bound.
                    mHotWordCurrentShowIndex = (mHotWordRefreshCount * 6) % mHotwordsList.size();
                    if (mHotWordCurrentShowIndex == 0) {
                        mHotWordRefreshCount = 0;
                    }
                    if (mHotWordAdapter != null) {
                        mHotWordAdapter.notifyDataSetChanged();
                    }

                    // ut code
                    Map<String, String> utMap = new HashMap<>();
                    utMap.put("action", "refresh");
                    utMap.put("keystyle","text_hotword");
                    UserTrackHelper.ctrlClicked(MSearchActivityMain.class, "hotwordcard", utMap);

                    Log.i(TAG, "change text clicked");
                }
                break;

            default:
                break;
        }
    }

    private static class ViewHolder {
        public HotWordsManager.Hotword mHotword;
        public TextView mHotwordText;
        public ImageView mHotwordIcon;
    }

    /**
     * Serves a window of up to six words that starts at mHotWordCurrentShowIndex and wraps past
     * the end of mHotwordsList.
     */
    private class HotwordGridAdapter extends BaseAdapter {
        private LayoutInflater mInflater = LayoutInflater.from(getContext());
        private int mHotwordMaxWidth = getContext().getResources().getDimensionPixelSize(
                R.dimen.hotword_max_width);

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // no convertView ,first inflate it .
                convertView = mInflater.inflate(R.layout.hotword_view, null);
                holder = new ViewHolder();
                holder.mHotwordText = (TextView) convertView.findViewById(R.id.hotword);
                holder.mHotwordIcon = (ImageView) convertView.findViewById(R.id.hotword_type_icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Rotated lookup: with 10 words and start index 6, positions 0 to 5 map to words 6, 7,
            // 8, 9, 0 and 1.
            holder.mHotword = mHotwordsList.get(getRealHotWordIndex(position, mHotWordCurrentShowIndex));
            //remember current six hot words
            mUtHotWordsArray.put(position, holder.mHotword.mWord);

            // upload all showed hot words ut code
            if (position == getCount() - 1) {
                // avoid while StringBuffer increase at the beginning
                StringBuffer userTrackContentList = new StringBuffer(192);
                for (int i = 0; i < mUtHotWordsArray.size(); i++) {
                    userTrackContentList.append('$').append(mUtHotWordsArray.get(i));
                }
                userTrackContentList.append('$');
                Map<String, String> utMap = new HashMap<>();
                utMap.put("content_list", userTrackContentList.toString());
                utMap.put("keystyle","text_hotword");
                UserTrackHelper.ctrlClicked(MSearchActivityMain.class, "hotwordcard", utMap);
            }
            // set icon style.
            if (holder.mHotword.mHotValue == 1 || holder.mHotword.mHotValue == HotWordsManager.Hotword.SUPER_HOT) {
                holder.mHotwordIcon.setVisibility(View.VISIBLE);
                holder.mHotwordIcon.setImageResource(R.drawable.ic_search_hotword_hot);
                holder.mHotwordText.setMaxWidth(mHotwordMaxWidth);
            } else {
                if (holder.mHotword.mHotwordType != HotWordsManager.Hotword.HotwordType.DefaultType) {
                    holder.mHotwordIcon.setVisibility(View.VISIBLE);
                    holder.mHotwordIcon.setImageResource(holder.mHotword.mHotwordType.getResourceId());
                    holder.mHotwordText.setMaxWidth(mHotwordMaxWidth);
                } else {
                    // default type has no icon.
                    holder.mHotwordIcon.setVisibility(View.GONE);
                    // Cells are recycled, so the cap set for a word with an icon must be lifted
                    // explicitly, or it would carry over to a word without one.
                    holder.mHotwordText.setMaxWidth(Integer.MAX_VALUE);
                }
            }

            holder.mHotwordText.setText(holder.mHotword.mWord);
            return convertView;
        }

        private int getRealHotWordIndex(int position, int startIndex) {
            // The modulo keeps the index inside the list for any window start. Callers must ensure
            // the list is not empty.
            return (position + startIndex) % mHotwordsList.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            // With no words there is no item, so null is returned instead of dividing by a zero
            // size in getRealHotWordIndex.
            if (mHotwordsList.size() > 0) {
                return mHotwordsList.get(getRealHotWordIndex(position, mHotWordCurrentShowIndex));
            }
            return null;
        }

        @Override
        public int getCount() {
            // Returns min(size, 6), for example 4 for four words and 6 for ten.
            if (mHotwordsList.size() < 6) {
                return mHotwordsList.size();
            } else {
                return 6;
            }
        }
    }

    // hotword data
    private HotWordsDataCallback mHotWordsDataCb = new HotWordsDataCallback() {
        @Override
        public void refreshDataView(List<HotWordsManager.Hotword> hotwordsList) {
            // Each callback carries the whole list, so it replaces the words shown. The view is
            // only revealed once six or more are present.
            mHotwordsList.clear();
            // Copies the elements into this view's own list instead of keeping the caller's list.
            mHotwordsList.addAll(hotwordsList);
            if (mHotwordsList.size() >= 6) {
                if (mHotWordAdapter != null) {
                    mHotWordAdapter.notifyDataSetChanged();
                    MSearchViewHotwords.this.setVisibility(View.VISIBLE);
                }
            } else if (mHotWordAdapter != null) {
                mHotWordAdapter.notifyDataSetChanged();
                MSearchViewHotwords.this.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Implemented by mHotWordsDataCb and handed to MSearchDataHotWords, which calls it with the
     * full word list.
     */
    public static interface HotWordsDataCallback {
        void refreshDataView(List<HotWordsManager.Hotword> result);
    }
}
