/*
 * Title bar with back, close and more buttons that are looked up once the layout is inflated and
 * forward their actions to the ContentView passed to setContentView. The more button builds a
 * share and refresh menu and its popup on first use, then reuses both. Showing or hiding the close
 * button also resizes the button wrapper. onHomePressed and dismissMorePopupWindow both just close
 * the popup if it is showing.
 */
package com.yunos.lifecard.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yunos.lifecard.R;
import com.yunos.lifecard.launcher.usertrack.LTUserTrack;
import com.yunos.lifecard.utils.Log;

import java.util.ArrayList;

public class NavigatorBar extends RelativeLayout{
    private static final String TAG = "LTNavigatorBar";
    private ImageView closeView = null;
    private ImageView backView = null;
    private ImageView moreView = null;
    private TextView appTitle = null;

    private ContentView mLtContentView = null;
    private MenuPopupWindow mMorePopupWindow = null;
    private LinearLayout mButtonWrapper = null;
    private Context mContext = null;
    private ArrayList<MenuItem> mMoreMenuList = null;

    /**
     * Scheme prefix for the built-in menu links, each formed as this prefix plus an action name
     * such as share.
     */
    final public static String DEEP_LINK_WEBLIGHT     = "weblight://";
    final public static String ACTION_REFRESH   = "refresh";
    final public static String ACTION_SHARE     = "share";

    final public static int BACK_BUTTON_INDEX = 0;
    final public static int FORWARD_BUTTON_INDEX = 1;
    final public static int MORE_BUTTON_INDEX = 2;
    final public static int REFRESH_BUTTON_INDEX = 3;
    final public static int CLOSE_BUTTON_INDEX = 4;

    public NavigatorBar(Context context) {
        super(context);
        mContext = context;
    }

    public NavigatorBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public NavigatorBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    private static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Showing widens the wrapper to 80 dp with no right margin; hiding shrinks it to 50 dp with a
     * 15 dp margin. The guards make repeated calls do nothing. It needs the views found in
     * onFinishInflate, and isShown also checks ancestors, so the widths are reapplied while the
     * bar itself is hidden.
     */
    public void showCloseButton(boolean isShow) {
        if (isShow) {
            if (!closeView.isShown()) {
                // Casting to RelativeLayout's LayoutParams requires the wrapper to be a direct
                // child of this bar.
                LayoutParams oldParams = (LayoutParams) mButtonWrapper.getLayoutParams();
                oldParams.rightMargin = 0;
                oldParams.width = dip2px(mContext, 80f);
                mButtonWrapper.setLayoutParams(oldParams);
                closeView.setVisibility(View.VISIBLE);
            }
        } else {
            if(closeView.getVisibility() != View.GONE) {
                closeView.setVisibility(View.GONE);
                LayoutParams oldParams = (LayoutParams) mButtonWrapper.getLayoutParams();
                oldParams.rightMargin = dip2px(mContext, 15f);
                oldParams.width = dip2px(mContext, 50f);
                mButtonWrapper.setLayoutParams(oldParams);
            }
        }
    }

    /**
     *
     * 在xml文件加载完成后，获取关闭，返回，更多按钮以及标题。设置按钮监听事件
     *
     */
    @Override
    protected void onFinishInflate() {
        Log.i(TAG, "Enter onFinishInflate()");

        closeView = (ImageView) findViewById(R.id.close_button);
        backView = (ImageView) findViewById(R.id.back_button);
        mButtonWrapper = (LinearLayout) findViewById(R.id.action_button_wrapper);
        // Runs after closeView and mButtonWrapper are found, both of which it uses, and sets the
        // initial hidden layout.
        showCloseButton(false);
        appTitle = (TextView) findViewById(R.id.app_title);
        moreView = (ImageView) findViewById(R.id.more_button);

        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG, "backView clicked");
                // mLtContentView must already have been set through setContentView, or the click
                // throws.
                mLtContentView.goBack();
                LTUserTrack.setNaviButtonTrack("back");
            }
        });
        moreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG, "moreView clicked");
                goMore();
            }
        });


        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG, "closeView clicked");
                mLtContentView.close();
                LTUserTrack.setNaviButtonTrack("close");
            }
        });
    }

    private void goMore() {
        // The menu list is built once on the first tap and reused afterwards.
        if (mMoreMenuList == null) {
            mMoreMenuList = new ArrayList<MenuItem>();
            MenuItem share = new MenuItem();
            share.child = null;
            share.menuGroup = null;
            share.name = mContext.getResources().getString(R.string.share_des);
            share.webLink = null;
            share.deepLink = DEEP_LINK_WEBLIGHT + ACTION_SHARE;

            MenuItem refresh = new MenuItem();
            refresh.child = null;
            refresh.menuGroup = null;
            refresh.name = mContext.getResources().getString(R.string.refresh_button_des);
            refresh.webLink = null;
            refresh.deepLink = DEEP_LINK_WEBLIGHT + ACTION_REFRESH;

            mMoreMenuList.add(share);
            mMoreMenuList.add(refresh);
        }


        if (mMorePopupWindow == null) {

            // The popup is anchored to the more button and built once, so it keeps the ContentView
            // that was current at that time.
            mMorePopupWindow = new MenuPopupWindow(mContext, moreView, mMoreMenuList);
            mMorePopupWindow.setLtContentView(mLtContentView);
        }

        // When the popup is open, a tap on the more button first dismisses it as an outside touch;
        // the click that follows within 200 ms on the same anchor is then not allowed to reopen
        // it.
        if (!mMorePopupWindow.isSameAnchor(moreView)) {
            mMorePopupWindow.show();
        }
    }

    public void setTitle(String title) {
        appTitle.setText(title);
    }

    //设置ContentView,供按钮和菜单调用
    public void setContentView(ContentView contentView) {
        mLtContentView =contentView;
    }

    public void onHomePressed() {
        if (mMorePopupWindow != null && mMorePopupWindow.isShowing()) {
            mMorePopupWindow.dismiss();
        }
    }

    public void dismissMorePopupWindow() {
        if (mMorePopupWindow != null && mMorePopupWindow.isShowing()) {
            mMorePopupWindow.dismiss();
        }
    }
}
