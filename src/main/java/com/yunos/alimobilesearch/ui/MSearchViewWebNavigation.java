/*
 * Builds a row of up to five site-navigation links from a list delivered through
 * WebDataNavigationCallback by MSearchDataWebNavigation. The view stays hidden until that callback
 * runs, and the callback then rebuilds the row, shows it and reports the shown titles. Tapping a
 * link goes through openNavigationUri, which reports the click and tries the native link before
 * falling back to the web link through AppEngine. A separate "more" button reports its own click
 * and opens a fixed page.
 */
package com.yunos.alimobilesearch.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hw.msdroid.R;
import com.yunos.alimobilesearch.AppEngine;
import com.yunos.alimobilesearch.MSearchActivityMain;
import com.yunos.alimobilesearch.manager.HotWordsManager;
import com.yunos.alimobilesearch.manager.MSearchDataWebNavigation;
import com.yunos.alimobilesearch.util.UserTrackHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MSearchViewWebNavigation extends RelativeLayout {
    private static final String TAG = "MSearchViewWebNavigation";

    private static final String WEB_NAVIGATION_MORE_URL = "http://act.market.example/desktop/index.php";

    private static final int MAX_WEB_NAVIGATION_COUNT = 5;

    private Context mContext;

    private LinearLayout mWebNavigationLayout;

    private ColorStateList mWebNavigationTextColor;

    public MSearchViewWebNavigation(Context context) {
        super(context);
        mContext = context;
    }

    public MSearchViewWebNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public MSearchViewWebNavigation(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // web navigation text color.
        try {
            // Builds the link text colors from an XML color resource. If that fails, the field
            // stays null and the links keep the default TextView color.
            XmlResourceParser parser = getResources().getXml(R.drawable.input_page_button_click);
            mWebNavigationTextColor = ColorStateList.createFromXml(getResources(), parser);
        } catch (Exception e) {
        }

        this.setVisibility(View.GONE);

        // The container must be looked up before data is requested, since the callback does
        // nothing while mWebNavigationLayout is null.
        mWebNavigationLayout = (LinearLayout) this.findViewById(R.id.webnavigation_container);

        MSearchDataWebNavigation dataNavigation = new MSearchDataWebNavigation(mDataCallBack);

        dataNavigation.refreshDataView();

        TextView moreButton = (TextView) this.findViewById(R.id.web_navigation_more);

        moreButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Map<String, String> utMap = new HashMap<>();
                utMap.put("action", "more");
                UserTrackHelper.ctrlClicked(MSearchActivityMain.class, "webnavigation", utMap);

                AppEngine.getInstance().startSearchByUrl(WEB_NAVIGATION_MORE_URL);

            }
        });
    }

    private WebDataNavigationCallback mDataCallBack = new WebDataNavigationCallback() {
        @Override
        public void refreshData(List<HotWordsManager.Navigation> result) {
            // A null result leaves the row untouched and the view hidden. An empty list clears the
            // row, shows the view and reports a content list of just "$".
            if (result != null && mWebNavigationLayout != null) {
                // avoid while StringBuffer increase at the beginning
                StringBuffer userTrackContentList = new StringBuffer(128);
                int webNavigationCount = result.size();
                if (webNavigationCount > MAX_WEB_NAVIGATION_COUNT)
                    webNavigationCount = MAX_WEB_NAVIGATION_COUNT;
                int gravity = Gravity.CENTER;
                // Each callback carries the whole list, so the links shown are replaced.
                mWebNavigationLayout.removeAllViews();
                for (int i = 0; i < webNavigationCount; i++) {
                    final HotWordsManager.Navigation nav = result.get(i);
                    userTrackContentList.append('$').append(nav.mTitle);
                    TextView textViewWebNavigation = new TextView(mContext);
                    textViewWebNavigation.setText(nav.mTitle);
                    LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f);
                    // The first link is left-aligned with a 10 px right margin and the last is
                    // right-aligned with a 10 px left margin. A single link takes only the first
                    // branch.
                    if (i == 0) {
                        lparams.setMargins(0, 0, 10, 0);
                        gravity = Gravity.LEFT;
                    } else if (i == webNavigationCount - 1) {
                        lparams.setMargins(10, 0, 0, 0);
                        gravity = Gravity.RIGHT;
                    } else {
                        lparams.setMargins(10, 0, 10, 0);
                    }
                    textViewWebNavigation.setLayoutParams(lparams);
                    textViewWebNavigation.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    textViewWebNavigation.setGravity(gravity);
                    if (mWebNavigationTextColor != null) {
                        textViewWebNavigation.setTextColor(mWebNavigationTextColor);
                    }
                    textViewWebNavigation.setClickable(true);
                    mWebNavigationLayout.addView(textViewWebNavigation);
                    textViewWebNavigation.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openNavigationUri(mContext, nav.mTitle, nav.mWebLink, nav.mDeepLink);
                        }
                    });
                    // Spacers with weight 1.0 between the zero-weight links share the leftover
                    // width, spreading the links across the row. Five links give nine children:
                    // five text views and four spacers.
                    if (i != webNavigationCount - 1) {
                        View view = new View(mContext);
                        LinearLayout.LayoutParams lparamsPadding = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                        view.setLayoutParams(lparamsPadding);
                        mWebNavigationLayout.addView(view);
                    }
                }

                MSearchViewWebNavigation.this.setVisibility(View.VISIBLE);

                // web navigation ut code
                userTrackContentList.append('$');
                Map<String, String> userTrackMap = new HashMap<>();
                userTrackMap.put("keystyle", "sitenavigation");
                userTrackMap.put("content_list", userTrackContentList.toString());
                UserTrackHelper.commitEvent("show", userTrackMap);
            }
        }
    };

    /**
     * Web navigation web data callback, to refresh web navigation.
     */
    public interface WebDataNavigationCallback {
        void refreshData(List<HotWordsManager.Navigation> result);
    }

    /**
     * Static, so any caller with a Context can open a navigation entry the same way.
     */
    public static void openNavigationUri(Context context, String webTitle, String webUri, String nativeUri) {
        Map<String, String> utMap = new HashMap<>();
        utMap.put("action", "detail");
        utMap.put("content", webTitle);
        utMap.put("keystyle", "sitenavigation");
        UserTrackHelper.ctrlClicked(MSearchActivityMain.class, "webnavigation", utMap);

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Starting an activity from a Context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(nativeUri));
            // Any exception, such as no app handling the native uri, falls through to loading
            // webUri in AppEngine.
            context.startActivity(intent);
        } catch (Exception e) {
            // load the web link if the native uri can't be opened
            AppEngine.getInstance().loadUrl(webUri);
        }
    }

}
