/*
 * Presents the life card main page to a host through a thin facade, where the public calls forward
 * straight to one CardMainPage created in the constructor and pass arguments and results through
 * unchanged. The host supplies contexts either when constructing the bridge or afterwards through
 * setContext and setHomeContext. It then drives lifecycle, card display, account and scrolling
 * events, and reads back state such as whether an event was consumed or global pull-down is
 * enabled. ILifecenterAPI names the same set of operations as the calls forwarded here.
 */
package com.yunos.lifecard;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.yunos.lifecard.utils.Log;

public class CardBridge {
    private final String TAG = "CardBridge";
    private CardMainPage mMainPage;

    public CardBridge() {
        Log.d(TAG, "CardBridge create!");
        mMainPage = new CardMainPage();
    }

    public CardBridge(Context rootctx, Context ctx) {
        Log.d(TAG, "CardBridge create!");
        mMainPage = new CardMainPage(rootctx, ctx);
    }

    public void setContext(Context ctx) {
        Log.d(TAG, "setContext");
        mMainPage.setContext(ctx);
    }

    public void setHomeContext(Context ctx) {
        Log.d(TAG, "setHomeContext");
        mMainPage.setHomeContext(ctx);
    }

    public View getRootView() {
        Log.d(TAG, "getRootView");
        // The root view is whatever the main page's setContentView returns, so asking twice calls
        // it twice.
        return mMainPage.setContentView();
    }

    public void getLifeCenterInterface() {
    }

    public void enterApp() {
        mMainPage.OnEnterApp();
    }

    public void exitApp() {
        mMainPage.OnExitApp();
    }

    public void idleApp() {
        mMainPage.OnIdleApp();
    }

    public void showCard(String cardName) {
        mMainPage.OnShowCard(cardName);
    }

    public void showCardWithIntent(String intentaction, Intent outAnimationIntent) {
        mMainPage.OnShowCardWithIntent(intentaction, outAnimationIntent);
    }

    public void accountChange(boolean isLogOn) {
        mMainPage.OnAccountChange(isLogOn);
    }

    public void setScrolling(boolean started) {
        mMainPage.OnSetScrolling(started);
    }

    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity results the host receives are passed on with their request and result codes
        // unchanged.
        mMainPage.dispatchActivityResult(requestCode, resultCode, data);
    }

    public boolean isLifecenterConsumed() {
        return mMainPage.isLifecenterConsumed();
    }

    public boolean isEnableGlobalPullDown() {
        return mMainPage.isEnableGlobalPullDown();
    }

    public void onPause() {
        mMainPage.onPause();
    }

    public void onResume() {
        mMainPage.onResume();
    }

    public void onCreate() {
        mMainPage.onCreate();
    }

    public void onDestroy() {
        mMainPage.onDestroy();
    }

    public void setHostCapability(int capability) {
        mMainPage.setHostCapability(capability);
    }

    public int getLifeCenterCapability() {
        return mMainPage.getLifeCenterCapability();
    }

    public boolean isLifeCardInit(){
        return mMainPage.isLifeCardInit();
    }

    /**
     * Lists the operations a life center implementation offers, matching one for one the calls
     * CardBridge forwards, with On-prefixed names for host events.
     */
    public interface ILifecenterAPI {
        void OnEnterApp();

        void OnExitApp();

        void OnIdleApp();

        void OnShowCard(String action);
        void OnShowCardWithIntent(String intentaction, Intent outAnimationIntent);

        void OnAccountChange(boolean isLogIn);

        void OnSetScrolling(boolean startScrolling);

        void dispatchActivityResult(int requestCode, int resultCode, Intent data);

        boolean isLifecenterConsumed();

        boolean isEnableGlobalPullDown();

        boolean isLifeCardInit();

        void onPause();

        void onResume();

        void onCreate();

        void onDestroy();

        void setHostCapability(int capability);

        int getLifeCenterCapability();
    }
}
