/*
 * One page of the timeline, held inside a TimeLineBackGroudView. setPage stores the page and its
 * host listener, and gives the page a layout transition unless it is the NOW page. As a
 * TimeLineScrollListener, it receives elastic drag offsets and hands each one to its parent view,
 * which reshapes the wave and shifts the cards.
 */
package com.yunos.lifecard.timeline;

import android.animation.LayoutTransition;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.cardmanager.CardManager.Page;
import com.yunos.lifecard.utils.Log;

//历史或将来整体Page
public class TimeLinePage extends LinearLayout implements TimeLineScrollListener{
    private final static String TAG = TimeLinePage.class.getSimpleName();
    private static int BOTTOM = 120;
    private static int TOP = 120;

    /**
     * Null until setPage runs; it picks whether a layout transition is installed and which way it
     * animates.
     */
    private Page mPage;
    private PageListener mListener;

    /**
     * Callbacks from a page to its host.
     */
    public interface PageListener {

        void loadHistory();

        void enterPage(Page page);

    }

    public TimeLinePage(Context context) {
        super(context);
        init(context);
    }

    public TimeLinePage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public TimeLinePage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
      
    }

    /**
     * The NOW page gets no layout transition. FUTURE animates from above; any other page animates
     * from below.
     */
    public void setPage(Page page, PageListener listener) {
        mPage = page;
        mListener = listener;
        if (mPage != Page.NOW) {
            LayoutTransition transitioner = new LayoutTransition();
            TimeLineLayoutAnimation.setupCustomAnimations(this, transitioner, mPage == Page.FUTURE);
            setLayoutTransition(transitioner);
        }
    }

    public void onExistPage() {
    }

   

    public void onEnterPage() {
        
    }


    @Override
    public void moveCardListBottom(float offsety) {
       
        // The page must sit directly inside a TimeLineBackGroudView; the cast throws otherwise.
        TimeLineBackGroudView backgroudView = ((TimeLineBackGroudView)(getParent()));
        // The parent narrows its wave and moves all its children up by offsety, this page among
        // them.
        backgroudView.moveCardListBottom(offsety);
    }

    @Override
    public void moveCardListTop(float offsety) {
        Log.d(TAG,"moveCardListTop"+offsety);
        TimeLineBackGroudView backgroudView = ((TimeLineBackGroudView)(getParent()));
        // The parent widens its wave and moves all its children down by offsety, this page among
        // them.
        backgroudView.moveCardListTop(offsety);
        if(CardManager.getInstance().mCurrentPage !=mPage){
        }
        
    }

}
