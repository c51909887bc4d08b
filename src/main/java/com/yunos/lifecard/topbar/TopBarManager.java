/*
 * Builds the top bar into a header view, sends its two buttons to the my-cards page and the
 * settings activity, and shows or hides its two red dots. The dot states are kept in fields, so a
 * dot set before buildTopBar, or after destroy, is applied the next time the bar is built.
 */
package com.yunos.lifecard.topbar;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yunos.lifecard.CardMainPage;
import com.yunos.lifecard.R;
import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.tools.IPCUtils;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.utils.Log;

/**
 * The home page's top bar: the "my cards" button and the settings button, each with a red dot
 * (new cards; an upgrade that is downloaded).
 */
public class TopBarManager implements View.OnClickListener {

    private static final String TAG = TopBarManager.class.getSimpleName();

    private final Context mContext;
    private final CardMainPage mMainPage;
    private View mTopBar;
    private boolean mMyCardRed;
    private boolean mMenuRed;
    private boolean mEnter;

    public TopBarManager(Context context, CardMainPage mainPage) {
        mContext = context;
        mMainPage = mainPage;
    }

    /** Adds the bar to the home header. */
    public void buildTopBar(ViewGroup header) {
        if (header == null) {
            return;
        }
        // Inflated with the header as parent but not attached, so the header's layout params
        // apply, then added once by addView.
        mTopBar = LayoutInflater.from(mContext).inflate(R.layout.top_bar, header, false);
        header.addView(mTopBar);
        mTopBar.findViewById(R.id.menu_mycard).setOnClickListener(this);
        mTopBar.findViewById(R.id.menu_setting).setOnClickListener(this);
        showmycardRedButton(mMyCardRed);
        showMenuRedButton(mMenuRed);
    }

    @Override
    public void onClick(View v) {
        CardManager cm = CardManager.getInstance();
        if (v.getId() == R.id.menu_mycard) {
            IPCUtils.startMyCardActivity(v, cm.getHomeContext(), mContext, null, "topbar");
        } else if (v.getId() == R.id.menu_setting) {
            Intent intent = new Intent();
            // The settings activity is named by the package plus a class path, and NEW_TASK lets
            // the start work when mContext is not an activity.
            intent.setClassName(mContext.getPackageName(),
                    mContext.getPackageName() + ".setting.MainSettingActivity");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Utils.startActivitySafely(mContext, intent);
        }
    }

    public void showmycardRedButton(boolean show) {
        mMyCardRed = show;
        setDot(R.id.point, show);
    }

    public void showMenuRedButton(boolean show) {
        mMenuRed = show;
        setDot(R.id.guide_dot, show);
    }

    private void setDot(int id, boolean show) {
        // With no bar, only the field records the state; a layout without the dot id also leaves
        // the call a no-op.
        if (mTopBar != null) {
            View dot = mTopBar.findViewById(id);
            if (dot != null) {
                dot.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        }
    }

    public void onEnterApp() {
        Log.d(TAG, "onEnterApp");
        mEnter = true;
        if (mMainPage != null) {
            // Re-reads the upgrade state on each entry, so the settings dot follows a download
            // that finished since the last entry.
            showMenuRedButton(mMainPage.hasUpgradeDownload());
        }
    }

    public void onExitApp() {
        mEnter = false;
    }

    public boolean isEnterApp() {
        return mEnter;
    }

    public void destroy() {
        // Detaches the bar from whatever parent holds it; the dot fields stay set, so a later
        // buildTopBar restores them.
        if (mTopBar != null && mTopBar.getParent() instanceof ViewGroup) {
            ((ViewGroup) mTopBar.getParent()).removeView(mTopBar);
        }
        mTopBar = null;
    }
}
