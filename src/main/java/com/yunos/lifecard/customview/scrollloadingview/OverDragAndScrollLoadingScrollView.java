/*
 * Scroll view that asks a listener for more content once a downward scroll brings the viewport
 * within one window height of the bottom. onScrollChanged passes on only downward moves made while
 * the listener still reports unloaded items. checkoutLoadMore then compares the visible bottom
 * with the total scroll range.
 */
package com.yunos.lifecard.customview.scrollloadingview;

import android.content.Context;
import android.util.AttributeSet;

import com.yunos.lifecard.customview.OverDragScrollView;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.utils.Log;

public class OverDragAndScrollLoadingScrollView extends OverDragScrollView {

    private static final String TAG = OverDragAndScrollLoadingScrollView.class.getSimpleName();
    /**
     * Static, so every instance shares it, and each constructor overwrites it with the window
     * height.
     */
    private static int LOADBUFFERHEIGHT = 600;
    private loadMoreListener mLoadMoreListener;

    public OverDragAndScrollLoadingScrollView(Context context) {
        super(context);
        init();
    }

    public OverDragAndScrollLoadingScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        int windowHeight = Utils.getWindowHeight(getContext());
        LOADBUFFERHEIGHT = windowHeight;
    }

    public void setLoadMoreListener(loadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public interface loadMoreListener {
        int getNotLoadSize();

        void loadMore();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mLoadMoreListener != null && mLoadMoreListener.getNotLoadSize() > 0) {
            // Negative when t grew, meaning the content moved toward the bottom.
            int deltaY = oldt - t;
            if (deltaY < 0)
                checkoutLoadMore();
        }
    }

    public void checkoutLoadMore() {
        try {
            // Example: with a range of 5000, a height of 1920 and a 1920 buffer, this triggers
            // once scrollY reaches 1160. It keeps firing on each later downward step, so loadMore
            // must tolerate repeated calls.
            if ((getScrollY() + getHeight()) >= (computeVerticalScrollRange() - LOADBUFFERHEIGHT)) {
                if (mLoadMoreListener != null && mLoadMoreListener.getNotLoadSize() > 0) {
                    mLoadMoreListener.loadMore();
                }
            }
        } catch (Exception exception) {
            Log.e(TAG, "checkoutLoadMore", exception);
        }
    }

}
