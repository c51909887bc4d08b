/*
 * Lists followed service apps in a ListView backed by AppListAdaper. The adapter also handles item
 * clicks and calls back into this activity's three forward methods to open an app's list, its
 * settings or the app itself.
 */
package com.yunos.lifecard.activity.app;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.yunos.lifecard.R;
import com.yunos.lifecard.activity.app.adapter.AppListAdaper;
import com.yunos.lifecard.activity.app.listener.ActForwardListner;
import com.yunos.lifecard.model.dao.IDAppDao;
import com.yunos.lifecard.myCard.BaseActivity;
import com.yunos.lifecard.now.NowHelper;
import com.yunos.lifecard.track.lifetrack.AppTrackUtil;
import com.yunos.lifeservice.hsf.model.ServiceAppModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The service apps the user follows, read from the local app table on every resume. The search
 * button opens the app search; an empty list shows the follow hint.
 */
public class AppFollowListAct extends BaseActivity implements View.OnClickListener, ActForwardListner {

    private ListView mList;
    private AppListAdaper mAdapter;

    /**
     * Returns NowHelper's image options unchanged.
     */
    public static DisplayImageOptions getDisplayImageOptions() {
        return NowHelper.getDisplayImageOptions();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_follow_list);
        initHeader(getResources().getString(R.string.app_follow_title),
                getResources().getDrawable(R.drawable.search_widget_icon_bg));
        findViewById(R.id.header_left_btn).setOnClickListener(this);
        findViewById(R.id.header_right_btn).setOnClickListener(this);
        mList = (ListView) findViewById(R.id.list);
        // The ListView shows this view in place of the rows whenever the adapter has no items.
        mList.setEmptyView(findViewById(R.id.empty));
        mAdapter = new AppListAdaper(this);
        mAdapter.setForwardListner(this);
        mList.setAdapter(mAdapter);
        // The adapter handles row clicks itself and reports them through the ActForwardListner
        // methods below.
        mList.setOnItemClickListener(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume so that follows changed on other screens show up on return; the
        // table is read on a background thread.
        new AsyncTask<Void, Void, List<ServiceAppModel>>() {
            @Override
            protected List<ServiceAppModel> doInBackground(Void... params) {
                // Copies the DAO result into a new list before it is handed to the adapter.
                return new ArrayList<ServiceAppModel>(IDAppDao.getServiceApps(getApplicationContext()));
            }

            @Override
            protected void onPostExecute(List<ServiceAppModel> apps) {
                // onPostExecute runs on the main thread, so the adapter can be updated and
                // notified here.
                mAdapter.setData(apps);
                mAdapter.notifyDataSetChanged();
            }
        }.execute();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.header_left_btn) {
            // The left header button closes the list.
            finish();
        } else if (v.getId() == R.id.header_right_btn) {
            ActivityUtils.startAppSearch(this);
            // Records the search click for tracking after the search screen is started.
            AppTrackUtil.clickSearchApp();
        }
    }

    @Override
    public void forwardAppList(ServiceAppModel app) {
        // Opens the app's own list, identified by its id and name.
        ActivityUtils.startAppList(this, app.getAppId(), app.getAppName());
    }

    @Override
    public void forwardAppSetting(ServiceAppModel app) {
        ActivityUtils.startAppdetailAct(app.getAppId(), app, this, AppTrackUtil.PAGE_APP_LIST, -1);
    }

    @Override
    public void forwardApp(ServiceAppModel app) {
        ActivityUtils.startServiceAppAct(app.getAppId(), this, AppTrackUtil.PAGE_APP_LIST);
    }
}
