/*
 * Inflates a placeholder layout and installs it as a ListView's empty view, inserting it into the
 * list's parent at most once. Every touchable view in the layout sends clicks to onClick, where
 * only the network-settings button acts. Builder picks one of two layouts.
 */
package com.yunos.lifecard.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.yunos.lifecard.R;
import com.yunos.lifecard.track.lifetrack.AppTrackUtil;
import com.yunos.lifecard.utils.NetworkUtil;

import java.util.ArrayList;

public class EmptyView implements View.OnClickListener {

    private Context mContext;
    private int mLayoutId;
    private View mLayout;

    /**
     * This tag, taken from the creation time, identifies this instance's layout inside the parent
     * so applyEmptyView does not add it twice.
     */
    private Object mTag = System.currentTimeMillis();

    public EmptyView(Context context, int layoutId) {
        mContext = context;
        mLayoutId = layoutId;
        LayoutInflater li = LayoutInflater.from(context);
        mLayout = li.inflate(mLayoutId, null);
        mLayout.setTag(mTag);

        // Listeners are attached only to views that are touchable at construction.
        ArrayList<View> touchables = mLayout.getTouchables();
        for (View v : touchables) {
            v.setOnClickListener(this);
        }
    }

    public void applyEmptyView(ListView listView) {
        if (listView != null) {
            // Starts hidden; ListView.setEmptyView then shows it while the adapter is empty.
            mLayout.setVisibility(View.GONE);
            ViewGroup viewGroup = (ViewGroup) listView.getParent();
            // Repeated calls with lists under the same parent find the tag and skip the add.
            if (viewGroup.findViewWithTag(mTag) == null) {
                viewGroup.addView(mLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            listView.setEmptyView(mLayout);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_goto_network:
            NetworkUtil.forwardNetworkSetting(mContext);
            AppTrackUtil.clickNetwork();
            break;
        default:
            break;
        }

    }

    public static class Builder {
        private Context mContext;

        public Builder(Context context) {
            mContext = context;
        }

        public EmptyView createNetErrorView() {
            return new EmptyView(mContext, R.layout.app_network_no_available);
        }

        public EmptyView createMyappEmptyView() {
            return new EmptyView(mContext, R.layout.app_follow_empty);
        }
    }

}
