/*
 * Root FrameLayout for the card page. It forwards key events to CardMainPage and, when the host
 * lacks the lifecycle capability, drives the page lifecycle itself. In that case window attach
 * maps to onCreate, detach to onDestroy, and focus gain or loss to onResume or onPause.
 * setMainPage must run before the view is attached, or onCreate is never issued from here.
 */
package com.yunos.lifecard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.yunos.lifecard.utils.Log;

public class LifeCardsRootView extends FrameLayout {

    private static final String TAG = "lifecardsRootView";
    private CardMainPage mMainPage;
    private boolean isHostCapabilityLifeCycle = false;

    public LifeCardsRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMainPage(CardMainPage mainPage) {
        this.mMainPage = mainPage;
        // 查询主机是否具备生命周期回调能力
        isHostCapabilityLifeCycle = mainPage.getCapabilityManager().queryHostCapability(CapabilityManager.HOST_CAPABILITY_LIFECIRCLE);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.d(TAG , "dispatchKeyEvent event:" + event + ", isHostCapabilityLifeCycle:" + isHostCapabilityLifeCycle);
        // Both consumers always see the event: the view tree first, then the page. The page is
        // called even when a child consumed it, and the result is true if either one did.
        boolean result = super.dispatchKeyEvent(event);
        if (mMainPage != null) {
            result = mMainPage.dispatchKeyEvent(event) || result;
        }
        Log.d(TAG , "dispatchKeyEvent result:" + result);
        return result;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 当主机未注册该功能，则由此处通知 [mainPage]onCreate()
        if (!isHostCapabilityLifeCycle && mMainPage != null) {
            mMainPage.onCreate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 当主机未注册该功能，则由此处通知 [mainPage]onDestroy()
        if (!isHostCapabilityLifeCycle && mMainPage != null) {
            Log.d(TAG , "onDetachedFromWindow");
            mMainPage.onDestroy();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // 当主机未注册该功能，则由此处通知 [mainPage]onResume()/onPause()
        if (!isHostCapabilityLifeCycle && mMainPage != null) {
            // Focus changes such as dialogs or the notification shade can toggle these calls
            // repeatedly while the view stays attached.
            if (hasWindowFocus) {
                mMainPage.onResume();
            } else {
                mMainPage.onPause();
            }
        }
    }
}
