/*
 * Supports the pull scroll view with screen-size data and visibility tests. init stores the scroll
 * view and container and derives an unload range of twice the screen height, and it records the
 * screen height used by the full-visibility test. updateCardPic walks every card stack in the
 * container's now group and calls getView on each one. The group is looked up on the first call
 * and reused afterwards.
 */
package com.yunos.lifecard;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;

import com.yunos.lifecard.objects.Card;
import com.yunos.lifecard.objects.TimeLineCardStack;
import com.yunos.lifecard.utils.Log;

import java.util.ArrayList;

public class PullCardPicLoader {
    private static final String TAG = "PullCardPicLoader";
    /**
     * Multiplier applied to the screen height to get mUnloadRange.
     */
    private static final int UNLOAD_COEFF = 2;

    /**
     * Starts at 50 and is reset to 1024 by SetUnloadRange, then to heightPixels × 2 when display
     * metrics are available: a 1920-pixel-high screen gives 3840.
     */
    private float mUnloadRange = 50;

    private PullScrollView mPullScrollView;
    private PullCardContainer mPullCardContainer;

    private TimeLineGroup mGroup = null;
    /**
     * Static, so it is shared by every instance. It stays 0 until SetUnloadRange reads the
     * display, and while it is 0 isViewVisible(View) returns false for any view with positive
     * height.
     */
    private static int mScreenHeightPixels = 0;

    /**
     * Package-private; init must follow, or updateCardPic returns early because no scroll view is
     * set.
     */
    PullCardPicLoader(){
    }
    public void init(PullScrollView pullScrollView, PullCardContainer root) {
        mPullScrollView = pullScrollView;
        mPullCardContainer = root;
        SetUnloadRange();
    }
    private void SetUnloadRange() {
        mUnloadRange = 1024.f;
        if(null != mPullScrollView)
        {
            Context kContext = mPullScrollView.getContext();
            if(null != kContext)
            {
                WindowManager wm = (WindowManager) kContext.getSystemService(Context.WINDOW_SERVICE);
                if(null != wm)
                {
                    Display display = wm.getDefaultDisplay();
                    if(null != display)
                    {
                        DisplayMetrics dm = new DisplayMetrics();
                        display.getMetrics(dm);
                        if(null != dm)
                        {
                            mUnloadRange = dm.heightPixels * UNLOAD_COEFF;
                            mScreenHeightPixels = dm.heightPixels;
                            Log.d(TAG, "SetUnloadRange : " + mUnloadRange);
                        }
                    }
                }
            }
        }
    }
    /**
     * Adds the view's own Y to the Y of each ancestor, stopping after viewRoot is added, or at the
     * top when viewRoot is not an ancestor. A view at y 10 in a parent at y 200 that is the root
     * gives 210. A null viewRoot returns only the view's own Y, and a null view returns 0.
     */
    public static float getYFromRoot(View self, View viewRoot)
    {
        if(null == self)
        {
            return 0;
        }
        float y = self.getY();
        if(null != viewRoot)
        {
            ViewParent viewParent = self.getParent();
            while( viewParent instanceof View)
            {
                View parent = (View)viewParent;
                if(null == parent)
                {
                    break;
                }
                y += parent.getY();
                if( parent == viewRoot)
                {
                    break;
                }
                viewParent = parent.getParent();
            }
        }
        return y;
    }
    /**
     * Vertical overlap test between bound and the view's span measured from the root; touching
     * edges count as visible. With bound 0..800, a view at 790 with height 100 is visible.
     */
    public static boolean isViewVisible(Rect bound, View kView, View viewRoot)
    {
        boolean isVisible = false;
        if(null != bound && null != kView)
        {
            float y = getYFromRoot(kView, viewRoot);
            if( !( bound.bottom < y || bound.top > y + kView.getHeight()))
            {
                isVisible = true;
            }
        }
        return isVisible;
    }

    /**
     * Requires the whole view to lie on screen vertically; a partly visible view returns false.
     */
    public boolean isViewVisible(View kView)
    {
        boolean isVisible = false;
        if(null != kView)
        {
            int[] location = new int[2];
            kView.getLocationOnScreen(location);

            int height = kView.getHeight();
            int marginTop = location[1];
            int marginBottom = marginTop + height;
            if (marginTop >= 0 && marginBottom <= mScreenHeightPixels)
            {
                isVisible = true;
            } else {
                isVisible = false;
            }
        }
        return isVisible;
    }
    /**
     * Returns true when any part of the view is visible. scrollBounds is overwritten with the
     * visible rectangle in the view's own coordinates.
     */
    public boolean isViewVisible(Rect scrollBounds, View kView)
    {
        boolean isVisible = false;
        if(null != kView && null != scrollBounds)
        {
            isVisible = kView.getLocalVisibleRect(scrollBounds);
        }
        return isVisible;
    }
    /**
     * Widens the bounds by range above and below. It compares them with the view's Y relative to
     * its direct parent, not to the root.
     */
    public static boolean isViewInRange(Rect scrollBounds, View kView, float range)
    {
        boolean isInRange = false;
        if(null != scrollBounds && null != kView)
        {
            float top = scrollBounds.top - range;
            float bottom = scrollBounds.bottom + range;
            if( !( bottom < kView.getY() || top > kView.getY() + kView.getHeight()))
            {
                isInRange = true;
            }
        }
        return isInRange;
    }
    public void updateCardPic(boolean isRefresh)
    {
        Log.d(TAG, "updateCardPic");
        if(mPullScrollView == null)
        {
            Log.d(TAG, "mPullScrollView null");
            return;
        }
        // The group is looked up once and then kept, so a replaced now group is not seen on later
        // calls.
        if(mGroup == null)
        {
            mGroup = mPullCardContainer.findNowGroup();
        }

        if(null != mGroup)
        {
            Rect scrollBounds = new Rect();
            mPullScrollView.getDrawingRect(scrollBounds);
            Rect hitRect = new Rect();
            mPullScrollView.getHitRect(hitRect);
            ArrayList<TimeLineCardStack> kCardStackList = mGroup.getCardStackList();
            int cardsNum = kCardStackList.size();
            for(int i = 0; i < cardsNum; i++)
            {
                TimeLineCardStack cardStack = kCardStackList.get(i);
                if(null != cardStack)
                {
                    Card kCard = cardStack.getChildCard();
                    if(null != kCard )
                    {
                        // makes sure the card's view is created
                        cardStack.getView(mPullCardContainer.getContext());
                    }
                }
            }
        }
    }
}
