/*
 * LinearLayout that implements ContainerInterface with defaults: lookups return null, counts
 * return 0 and most actions do nothing. State kept here is limited to the main page, the title
 * header view, the progress bar view and the history time-line height, each stored by a setter,
 * plus two history flags that are only read. The card mode is not stored but read from the
 * CardManager singleton on each call.
 */
package com.yunos.lifecard.objects;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.yunos.lifecard.CardMainPage;
import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.utils.Log;

import java.util.ArrayList;

public class LifeCardContainer<T> extends LinearLayout implements ContainerInterface<T> {

    private static final String TAG = "LifeCardContainer<T>";

    protected CardManager mManager;

    /**
     * Both history flags start false and nothing in this class sets them, so loadingHistory and
     * havaHistory return false unless a subclass assigns them.
     */
    protected boolean mLoadingHistory = false;

    protected boolean mHaveHistory = false;

    protected View mMyCardTitleView;

    protected View mHistoryTimeLine;

    /**
     * Stored by setHistoryTimeLineHeight and returned by getHistoryTimeLineBackGroundHeight; 0
     * until first set.
     */
    protected int mHistoryTimeLineHeight = 0;

    protected View mProgressBar;

    protected CardMainPage mMainPage;

    /**
     * The three standard View constructors, covering creation from code and inflation from XML
     * with or without a default style.
     */
    public LifeCardContainer(Context context) {
        super(context);
    }

    public LifeCardContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LifeCardContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }



    public T findHistoryCardStackByID(String cardid) {
        return null;
    }



    public void moveToTime(long time) {

    }

    public void setMainPage(CardMainPage mainpage) {
        mMainPage = mainpage;
    }

    /**
     * Overload choice is by static type: a caller holding a CardMainPage reference stores it in
     * mMainPage, while one passing an Object lands here and nothing is kept.
     */
    public void setMainPage(Object mainpage) {

    }

    public void hideLoadingView() {

    }

    public void showLoadingView() {

    }

    public int getHistoryTimeLineBackGroundHeight() {
        return mHistoryTimeLineHeight;
    }

    protected void setHistoryTimeLineHeight(int height) {
        // Logs under the fixed tag devtrace rather than TAG before storing the value.
        Log.d("devtrace", "setHistoryTimeLineHeight" + height);
        mHistoryTimeLineHeight = height;
    }

    public void scrollToCard(String cardid) {

    }

    public void createNowPage(boolean bshow, boolean newcard) {

    }

    public void initNowCreator() {

    }

    public void returnToCardstackList() {

    }

    public void updateHeight() {

    }

    public void clearCardStackList() {

    }

    /**
     * Not cached: each call asks CardManager.getInstance() for the history card mode, so it
     * follows changes made there.
     */
    public CardManager.Mode getCardMode() {
        return CardManager.getInstance().getHistoryCardMode();
    }

    public void setNoMyCardView(View nomycardview) {

    }

    public void setMyCardTitleHeaderView(View view) {
        mMyCardTitleView = view;
    }

    public void initCardList() {

    }

    public void addSpecialView(View view) {

    }

    public void initCardList(boolean newone) {

    }

    public void setProgressBar(View view) {
        mProgressBar = view;
    }

    public void showProgressBar() {

    }

    public void showGuide() {

    }

    public void hideProgressBar() {

    }

    public int historySize() {
        return 0;
    }

    public boolean loadingHistory() {
        return mLoadingHistory;
    }

    /**
     * Always false here, so this container never reports itself as moving.
     */
    public boolean moving() {
        return false;
    }

    public void resetCardsContainer(boolean dosomething) {

    }

    public boolean havaHistory() {
        return mHaveHistory;
    }

    public void moveCardListBottom(float dis) {

    }

    public void moveCardListTop(float dis) {

    }

    public void pressCardsDistance(float top) {

    }

    public void pressCardsDistanceBottom(float top) {

    }

    public void animationInitHistory() {

    }

    public void animationClearHistory() {

    }

    public void clearHistory() {

    }

    public void hideHistoryTitle() {

    }

    public void moveTitleView() {

    }

    public void onResume() {

    }

    public void onPause() {

    }

    public void expandBigCard(String cardid) {

    }

    public void expandBigCard(String cardid, String animation) {

    }


    public void existCardStack() {


    }

    public void enterCardStack(BaseCardStack bigcard, String animation) {

    }

    @Override
    public void onTrimMemory() {

    }

    @Override
    public void onEnterApp() {

    }

    @Override
    public void onExistApp() {

    }

    @Override
    public T findCardStackByID(String serviceid) {
        return null;
    }

    @Override
    public void addCardStackAtLast(T c, boolean isNew) {

    }

    @Override
    public void addCardStackAtFirst(T c, boolean isNew) {

    }

    @Override
    public void addCardStack(T c, int index, boolean isNew) {

    }

    @Override
    public void deleteCardStack(T c) {

    }

    @Override
    public void deleteCardStackByID(String serviceid, boolean history) {

    }

    @Override
    public void deleteCardStackByID(String serviceid) {

    }

    @Override
    public ArrayList<T> getCardStackList() {
        // Returns null rather than an empty list, so callers must check for null before iterating;
        // getCardsNum likewise reports 0 and findCardStackByID null.
        return null;
    }

    @Override
    public int getCardsNum() {
        return 0;
    }

}
