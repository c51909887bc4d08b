/*
 * Searches service apps by keyword while the user types. Every text change, and every resume,
 * calls searchApp, which cancels the previous unfinished AsyncTask and starts a new one on a
 * shared cached thread pool to query the remote service. The result is applied on the main thread:
 * null with no network shows a network-error view, an empty result shows the layout's empty view,
 * and anything else fills the adapter. An empty keyword cancels the task and clears the list
 * instead. Item taps come back through the forward-listener callbacks to open an app, its details
 * or a sub-list.
 */
package com.yunos.lifecard.activity.app;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;

import com.yunos.cloudpass.sdk.utils.ListUtils;
import com.yunos.lifecard.R;
import com.yunos.lifecard.activity.app.adapter.AppListAdaper;
import com.yunos.lifecard.activity.app.listener.ActForwardListner;
import com.yunos.lifecard.http.HsfServiceApp;
import com.yunos.lifecard.myCard.BaseActivity;
import com.yunos.lifecard.track.lifetrack.AppTrackUtil;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.NetworkUtil;
import com.yunos.lifecard.utils.StringUtils;
import com.yunos.lifecard.utils.process.CachedThreadPool;
import com.yunos.lifecard.widget.EmptyView;
import com.yunos.lifeservice.hsf.model.ServiceAppModel;

import java.util.List;

public class AppSearchAct extends BaseActivity implements View.OnClickListener, TextWatcher, ActForwardListner {

    private static final String TAG = "mAppSearchAct";
    ListView mListView;

    View mLoading;

    View emptyView;

    View clear;

    AppListAdaper mAdapter;

    /**
     * The most recent search task, replaced on every non-empty search so that only one is meant to
     * deliver results.
     */
    AsyncTask mTask;

    EditText mSearchView;

    EmptyView netErrorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.app_search);
        mSearchView = (EditText) findViewById(R.id.search);
        mSearchView.addTextChangedListener(this);
        mListView = (ListView) findViewById(R.id.list);
        mLoading = findViewById(R.id.loading);
        mAdapter = new AppListAdaper(this);
        mAdapter.setForwardListner(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(mAdapter);

        emptyView = findViewById(R.id.empty);

        View back=findViewById(R.id.tips_setting_back);
        back.setOnClickListener(this);
        clear = findViewById(R.id.clear);
        clear.setOnClickListener(this);
        // focus the search box and show the keyboard shortly after start
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mSearchView.requestFocus();
                final InputMethodManager imm = (InputMethodManager) mSearchView.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput flips the keyboard state, so it shows the keyboard only if it is
                // hidden when the delay ends.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 500);

        setBackGroud(findViewById(R.id.root));
    }

    private EmptyView getEmptyView() {
        if(netErrorView == null) {
            netErrorView = new EmptyView.Builder(this).createNetErrorView();
        }
        return netErrorView;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.tips_setting_back:
                finish();
                break;
            case R.id.clear:
                // Clearing the text triggers afterTextChanged with an empty string, which cancels
                // the search and empties the list.
                view.setVisibility(View.GONE);
                mSearchView.getText().clear();
                break;
            default:
                break;
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Each edit starts a search: typing "ab" starts a search for "a", then cancels it and starts
     * one for "ab".
     */
    @Override
    public void afterTextChanged(Editable s) {

        String key = s.toString();

        searchApp(key);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-running the current text on resume refreshes results after returning from another
        // screen.
        String key = mSearchView.getText().toString();
        searchApp(key);
    }

    private void searchApp(final String key) {
        // For an empty keyword the task is cancelled whatever its status, since cancelling a
        // finished task has no effect; the clear button is not hidden here.
        if (StringUtils.isEmpty(key)) {
            if (mTask != null) {
                mTask.cancel(true);
            }
            mListView.setEmptyView(null);
            mAdapter.setData(null);
            mAdapter.notifyDataSetChanged();
        } else {
            clear.setVisibility(View.VISIBLE);
            // A cancelled AsyncTask never reaches onPostExecute, so an older, slower search cannot
            // overwrite the results of a newer one.
            if (mTask != null) {
                if (mTask.getStatus() != AsyncTask.Status.FINISHED) {
                    mTask.cancel(true);
                }
            }
            mTask = new AsyncTask<Void, Void, List<ServiceAppModel>>() {
                @Override
                protected List<ServiceAppModel> doInBackground(Void[] param) {
                    List<ServiceAppModel> list = null;
                    // Cancellation is checked only before the request; a failed request is logged
                    // and returns null.
                    if (!isCancelled()) {
                        try {
                            list = HsfServiceApp.instance().searchServiceAppList(AppSearchAct.this, key, null);
                        } catch (Exception ex) {
                            Log.e(TAG, "EX:", ex);
                        }

                    }
                    return list;
                }

                @Override
                protected void onPostExecute(List<ServiceAppModel> result) {
                    // A null result while the network is available is not treated as an error and
                    // is passed on to the adapter.
                    if(result == null && !NetworkUtil.isNetworkAvailable(AppSearchAct.this)) {
                        getEmptyView().applyEmptyView(mListView);
                    } else {
                        // ListView shows the empty view only while the adapter has no rows, so a
                        // later non-empty result still displays normally.
                        if (ListUtils.isEmpty(result)) {
                            mListView.setEmptyView(emptyView);
                        }
                        mAdapter.setData(result);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }.executeOnExecutor(CachedThreadPool.instance().getExecutor());
        }
    }

    @Override
    public void forwardAppSetting(ServiceAppModel app) {
        ActivityUtils.startAppdetailAct(app.getAppId(), app, this, AppTrackUtil.PAGE_APP_SEARCH, -1);
    }

    @Override
    public void forwardAppList(ServiceAppModel app) {
        ActivityUtils.startAppList(this, app.getAppId(), app.getAppName());
    }

    @Override
    public void forwardApp(ServiceAppModel app) {
        ActivityUtils.startServiceAppAct(app.getAppId(),this,AppTrackUtil.PAGE_APP_SEARCH);
    }
}
