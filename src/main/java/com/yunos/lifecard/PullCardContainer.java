/*
 * Extends the timeline container so the now group shows cards page by page. While the group holds
 * fewer than INIT_CARD_NUM cards, new cards go straight in. After that, a card whose target
 * position lies beyond the current count is parked in mCacheCards. onLoad, triggered from the
 * PullScrollView passed to setPullScrollView, moves up to INIT_CARD_NUM parked cards in, lowest
 * target position first. Removal checks the cache before the laid-out stacks, and footer, picture
 * and view updates are forwarded to the scroll view.
 */
package com.yunos.lifecard;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import com.yunos.lifecard.objects.Card;
import com.yunos.lifecard.objects.TimeLineCardStack;
import com.yunos.lifecard.track.TrackUtil;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;

import java.util.Iterator;
import java.util.LinkedList;

public class PullCardContainer extends TimeLineCardContainer {
    /**
     * Serves both as the group size below which cards are added directly and as the number of
     * cached cards moved per onLoad.
     */
    public final static int INIT_CARD_NUM = 4;
    private static String TAG = PullCardContainer.class.getSimpleName();

    /**
     * Keeps a deferred card together with its stack type so it can later be passed to addIntoNow
     * unchanged.
     */
    class CacheCardInfo
    {
        Card card;
        TimeLineCardStack.TimeLineCardStackType type;
    }
    /**
     * Delay in milliseconds before onLoad moves cached cards in.
     */
    int delayTime = 300;
    /**
     * Insertion order is not the display order; addIntoNowFromCacheCards picks by target position.
     */
    private LinkedList<CacheCardInfo> mCacheCards;
    private PullScrollView mPullScrollView;
    public PullCardContainer(Context context) {
        super(context);
        init(context);
    }
    public PullCardContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);

    }
    public PullCardContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }
    @Override
    protected void init(Context context) {
        super.init(context);
        mCacheCards = new LinkedList<CacheCardInfo>();

    }
    /**
     * A cached card has no stack in the layout yet, so dropping it from the cache is enough; only
     * otherwise is the parent asked to remove the stack.
     */
    public void removeCardStack(TimeLineCardStack cardStack) {
        boolean remove = removeFromCacheCards(cardStack);
        if (remove == false)
            super.removeCardStack(cardStack);

    }
    /**
     * Matches by reference against the stack's child card and removes every matching entry. A null
     * stack returns false.
     */
    public boolean removeFromCacheCards(TimeLineCardStack cardStack) {
        Log.d(TAG, "removeFromCacheCards");
        if (cardStack == null)
            return false;
        boolean hasRemove = false;
        Iterator<CacheCardInfo> iter = mCacheCards.iterator();
        while (iter.hasNext()) {
            CacheCardInfo s = iter.next();
            if (s.card == cardStack.getChildCard()) {
                iter.remove();
                hasRemove = true;
            }

        }
        return hasRemove;
    }
    /**
     * Matches by card ID and stops at the first hit; entries without a card are skipped.
     */
    public boolean havaCardInCache(String id) {
        boolean hasRemove = false;
        Iterator<CacheCardInfo> iter = mCacheCards.iterator();
        while (iter.hasNext()) {
            CacheCardInfo s = iter.next();
            Card card = s.card;
            if (card != null) {
                String cardId = card.getCardID();
                if (cardId.equals(id)) {
                    hasRemove = true;
                    break;
                }
            }

        }
        return hasRemove;
    }
    /**
     * Unlike havaCardInCache, this keeps scanning and removes every entry with the ID.
     */
    public boolean removeFromCacheCards(String id) {
        boolean hasRemove = false;
        Iterator<CacheCardInfo> iter = mCacheCards.iterator();
        while (iter.hasNext()) {
            CacheCardInfo s = iter.next();
            Card card = s.card;
            if (card != null) {
                String cardId = card.getCardID();
                if (cardId.equals(id)) {
                    iter.remove();
                    hasRemove = true;
                }
            }

        }
        return hasRemove;
    }
    public void removeFooterView(){
        if(mPullScrollView != null){
            mPullScrollView.removeFooterView();
        }
    }

    public void removeFootOrderMoreView(){
        if(mPullScrollView != null){
            mPullScrollView.removeFootOrderMoreView();
        }
    }
    public void addFootOrderMoreView(){
        if(mPullScrollView != null){
            mPullScrollView.addFootOrderMoreView();
        }
    }
    public void clearCacheCards() {
        mCacheCards.clear();

    }
    public void addIntoNowPage(TimeLineCardStack cardStack,
            int pos) {
        Log.d(TAG, "addIntoNowPage");
        super.addIntoNowPage(cardStack, pos);
    }
    public void addIntoNowEx(Card card,
            TimeLineCardStack.TimeLineCardStackType type) {

        Log.d(TAG, "addIntoNowEx");
        if (card == null)
            return;
        // The card is flagged as a now card before it is placed in the group or in the cache.
        card.setNowCard(true);
        removeFooterView();
        TimeLineGroup group = findNowGroup();
        int cardsNum = 0;
        if (group != null) {
            // A missing now group counts as zero cards, so the card is added directly.
            cardsNum = group.size();
        }
        // cardsNum < 4的情况就直接添加
        if (cardsNum < PullCardContainer.INIT_CARD_NUM) {
            Log.e(TAG,"addIntoNowEx : CardsNum =" + cardsNum);
            mNowCreator.addIntoNow(card, type);
            // The first card into an empty group ends the enter-left tracking.
            if(cardsNum == 0){
                TrackUtil.endEnterLeft();
            }
        } else {

            // The tracking call is repeated when the group reaches exactly INIT_CARD_NUM, together
            // with removal of the order-more footer.
            if(cardsNum == PullCardContainer.INIT_CARD_NUM){
                //cardsNum = 4的情况就先移除原来的配置item
                removeFootOrderMoreView();
                TrackUtil.endEnterLeft();


            }
            // With 5 cards shown, a card whose target position is 2 is inserted at once, while one
            // targeting 7 is cached for the next load.
            int position = mNowCreator.findtargetposition(card.getCardID());
            // 如果新添加的卡片位置在当前卡片数之内则直接添加
            if (position < cardsNum) {
                Log.e(TAG,"position >= cardsNum =" + cardsNum + " position = " + position);
                mNowCreator.addIntoNow(card, type);

            } else {
                //否则把它放到缓存最后
                CacheCardInfo kCardInfo = new CacheCardInfo();
                kCardInfo.card = card;
                kCardInfo.type = type;
                mCacheCards.add(kCardInfo);

            }

        }
    }

    //从缓存中取出目标位置最小的卡片并添加

    public void addIntoNowFromCacheCards() {
        Log.d(TAG,"addIntoNowFromCacheCards");
        // Picks the cached entry with the smallest target position, and ties keep the earlier
        // entry; for positions [9, 6, 6], index 1 is taken. Entries without a card are skipped in
        // the search. If none qualifies, index 0 is still removed, and nothing is added when its
        // card is null. An empty cache leaves everything unchanged.
        if (!mCacheCards.isEmpty()) {
            int posMin = Integer.MAX_VALUE;
            int index = 0;

            for (int i = 0; i < mCacheCards.size(); i++) {
                CacheCardInfo info = mCacheCards.get(i);
                if (info != null && info.card != null) {
                    int pos = mNowCreator.findtargetposition(info.card.getCardID());
                    if (posMin > pos) {
                        posMin = pos;
                        index = i;
                    }
                }
            }

            Log.d(TAG, "add pos = " + posMin + ", mCacheCards.size = "+  mCacheCards.size() + ", index = " + index);
            CacheCardInfo kCardInfo = mCacheCards.remove(index);
            if (kCardInfo.card != null) {
                mNowCreator.addIntoNow(kCardInfo.card, kCardInfo.type);
            }
        }
    }

    @Override
    public void showProgressBar() {
        super.showProgressBar();
        removeFooterView();
    }

    public void updateViewDelay(long delayTime){
        // The no-argument Handler posts to the calling thread's Looper, so this must be called
        // from a thread that has one.
        android.os.Handler handler = new android.os.Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateView();
                updateCardPic(false);
            }
        }, delayTime);
    }
    public void updateCardPicDelay(long delayTime){
        if(mPullScrollView!=null){
            mPullScrollView.updateCardPicDelay(delayTime);
        }
    }
    public void updateCardPic(boolean isRefresh){
        if(mPullScrollView!=null){
            mPullScrollView.updateCardPic(isRefresh);
        }
    }
    public void updateView(){
        if(mPullScrollView!=null){
            mPullScrollView.updateView();
        }
    }
    /**
     * mPullScrollView is used without a null check, so setPullScrollView must have run first.
     * After delayTime ms the footer is removed and up to INIT_CARD_NUM cached cards are moved in.
     * An exception stops the batch early, but loadDone is still called.
     */
    public void onLoad() {
        Log.d(TAG, "onLoad");
        mPullScrollView.onLoad();
        android.os.Handler handler = new android.os.Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPullScrollView.removeFooterView();
                for (int i = 0; i < PullCardContainer.INIT_CARD_NUM; i++) {
                    try {
                        addIntoNowFromCacheCards();
                    } catch (Exception e) {
                        Log.e(TAG, "addIntoNowFromCacheCards", e);
                        break;
                    }
                }
                mPullScrollView.loadDone();
            }
        }, delayTime);
    }

    /**
     * True while cached cards remain for a later onLoad.
     */
    public boolean hasMoreView() {
        return !mCacheCards.isEmpty();
    }

    public void resetCardsContainer(boolean toCancel) {
        super.resetCardsContainer(toCancel);
    }

    public void setPullScrollView(PullScrollView pullscrollview) {
        mPullScrollView = pullscrollview;
    }

    /**
     * Appends ",subStyle" for each cached card with a non-empty sub-style before handing the
     * builder to the parent, so cards not yet shown are counted too.
     */
    protected void trackLifeService(StringBuilder recordCards){
        for (int i = 0; i < mCacheCards.size(); i++) {
            CacheCardInfo info = mCacheCards.get(i);
            if(info!=null){
                String type = null;
                if(info.card!=null){
                    type = info.card.getSubStyle();
                    if(!StringUtils.isEmpty(type)){
                        recordCards.append(",").append(type);
                    }
                }
            }
        }
        super.trackLifeService(recordCards);
    }
    protected boolean checkToTop() {
        // Reports false when no scroll view has been set.
        return  (mPullScrollView!=null)?mPullScrollView.checkToTop():false;
    }
}
