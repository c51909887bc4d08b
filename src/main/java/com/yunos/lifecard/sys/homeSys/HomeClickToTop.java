/*
 * Shows a back-to-top button once the list has scrolled past its first few rows, hides it
 * otherwise, and jumps the list to its first row when the button is tapped. init must run first:
 * it stores the list and looks up the button in the CardManager root view. If that root view is
 * null, the button stays null and onScroll does nothing.
 */
package com.yunos.lifecard.sys.homeSys;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;

import com.yunos.lifecard.R;
import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.track.TrackUtil;
import com.yunos.lifecard.utils.Log;

public class HomeClickToTop implements View.OnClickListener, AbsListView.OnScrollListener {
    private static final String TAG = HomeClickToTop.class.getSimpleName();
    Context mContext;
    private ListView listView = null;
    private Button toTopBtn = null;
    private boolean scrollFlag = false;// 标记是否滑动
    private int lastVisibleItemPosition = 0;// 标记上次滑动位置
    /**
     * Threshold on firstVisibleItem + visibleItemCount. For example, first 3 and visible 4 gives
     * 7, which is over 6, so the button shows; first 0 and visible 6 gives 6, so it stays hidden.
     */
    private static final int MAX_POS = 6;

    public void init(Context context, ListView inListView) {
        mContext = context;
        listView = inListView;
        CardManager cm = CardManager.getInstance();
        if (cm.getLifeCardRootView() != null) {
            toTopBtn = (Button) cm.getLifeCardRootView().findViewById(R.id.top_btn);
            toTopBtn.setOnClickListener(this);
        }
    }

    private void setListViewPos(int pos) {
        Log.d(TAG, "setListViewPos pos : " + pos);
        // setSelection jumps straight to the row, with no scrolling animation.
        listView.setSelection(pos);
    }

    @Override
    public void onClick(View v) {
        Log.d(TAG, "onClick");
        switch (v.getId()) {
            case R.id.top_btn:
                setListViewPos(0);
                listView.smoothScrollBy(0, 0);
                // The jump is recorded with the "top" tracking label after the list has moved.
                TrackUtil.ctrlClicked("top");
                break;
            default:
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        Log.d(TAG, "onScrollStateChanged");
        switch (scrollState) {
            // 当不滚动时
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                scrollFlag = false;
                break;
            // 手指触摸屏幕滚动
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                scrollFlag = true;
                break;
            // 抬起手指后的惯性滚动
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                scrollFlag = false;
                break;
            default:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // The button is null when init has not run or found no root view, so visibility is left
        // alone.
        if (toTopBtn == null) {
            return;
        }
        if (firstVisibleItem + visibleItemCount > MAX_POS) {
            toTopBtn.setVisibility(View.VISIBLE);
        } else {
            toTopBtn.setVisibility(View.GONE);
        }
    }

}
