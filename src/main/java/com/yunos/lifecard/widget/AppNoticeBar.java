/*
 * Inflates a notice bar that shows an app's logo and description with follow and forward controls.
 * show checks on a background executor whether the current user already follows the app and hides
 * the container if so. A follow click sends the follow request in the background, shows a success
 * or failure toast, and hides the container on success. The forward control opens the app's detail
 * screen. The displayed logo and text come from the app passed to the constructor, while applyTo
 * only swaps the model used by later clicks and checks.
 */
package com.yunos.lifecard.widget;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yunos.lifecard.R;
import com.yunos.lifecard.Toast;
import com.yunos.lifecard.activity.app.ActivityUtils;
import com.yunos.lifecard.model.dao.IDAppDao;
import com.yunos.lifecard.model.logic.AppLogic;
import com.yunos.lifecard.objects.LifeServiceAppModel;
import com.yunos.lifecard.track.lifetrack.AppTrackUtil;
import com.yunos.lifecard.utils.process.CachedThreadPool;

public class AppNoticeBar implements View.OnClickListener {

    private static final String APP_LOGINVIEW_IS_DELETE = "app_loginview_is_delete";

    private static String TAG = AppNoticeBar.class.getSimpleName();

    private Context mContext;
    private View mLayout;

    private int mLayoutId;

    private LifeServiceAppModel mApp;

    /**
     * Inflates without a parent, so the caller must attach getView to a layout; ImageLoader loads
     * the logo asynchronously.
     */
    public AppNoticeBar(Context context, int layoutId, LifeServiceAppModel app) {
        mContext = context;
        mLayoutId = layoutId;
        mApp = app;
        LayoutInflater inflater = LayoutInflater.from(context);
        mLayout = inflater.inflate(mLayoutId, null);
        ImageLoader.getInstance().displayImage(app.getLogoUrl(), (ImageView)mLayout.findViewById(R.id.app_icon));
        ((TextView)mLayout.findViewById(R.id.app_desc)).setText(app.getDescription());

        mLayout.findViewById(R.id.follow).setOnClickListener(this);
        mLayout.findViewById(R.id.follow_btn).setOnClickListener(this);
        mLayout.findViewById(R.id.app_forward).setOnClickListener(this);

        ((TextView)mLayout.findViewById(R.id.follow_btn)).setText(R.string.app_follow);

        // The part whose visibility show and follow toggle.
        mContainer = mLayout.findViewById(R.id.container);

    }
    private View mContainer;

    public static class Builder {

        private Context mContext;
        private LifeServiceAppModel mApp;
        public Builder(Context context, LifeServiceAppModel app) {
            mContext = context;
            mApp = app;
        }

        /**
         * Always uses the app_notice_bar layout.
         */
        public AppNoticeBar create() {
            return new AppNoticeBar(mContext, R.layout.app_notice_bar,mApp);
        }

    }

    public View getView() {
        return mLayout;
    }

    /**
     * Does not refresh the logo or description already displayed; call show afterwards to recheck
     * the follow state for the new app.
     */
    public void applyTo(LifeServiceAppModel app) {
        mApp = app;
    }

    public LifeServiceAppModel getData() {
        return mApp;
    }


    /**
     * Does nothing when no app is set. The follow check runs on the shared cached pool, and the
     * visibility change happens on the main thread in onPostExecute.
     */
    public void show() {
        if (mApp != null) {

            // hide the bar when the app is already followed
            new AsyncTask<Void, Void, Boolean>() {

                @Override
                protected Boolean doInBackground(Void... params) {
                    return IDAppDao.isFollowedByCurrentUser(mContext, mApp.getAppId());
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    if (result) {
                        mContainer.setVisibility(View.GONE);
                    }else {
                        mContainer.setVisibility(View.VISIBLE);
                    }
                }
            }.executeOnExecutor(CachedThreadPool.instance().getExecutor());
        }
    }


    @Override
    public void onClick(View v) {
        // Both follow controls share one handler, and each follow click is also tracked with the
        // app id.
        switch (v.getId()) {
        case R.id.follow:
        case R.id.follow_btn:
            if (mApp != null) {
                follow();
                AppTrackUtil.clickFollowApp(mApp.getAppId());
            }
            break;
        case R.id.app_forward:
            forward();
            break;
        }
    }


    private void forward() {
        if (mApp != null) {
        ActivityUtils.startAppdetailAct(mApp.getAppId(), mApp, mContext, AppTrackUtil.PAGE_APP, 1);
        }
    }


    private void follow() {
        if (mApp != null) {

            new AsyncTask<Void, Void, Boolean>() {

                @Override
                protected Boolean doInBackground(Void... params) {
                    return AppLogic.instance().followApp(mContext, mApp);
                }

                @Override
                protected void onPostExecute(Boolean result) {

                    // Both the toast and the visibility follow followApp's result: true shows the
                    // success text and hides the bar, while false shows the failure text and keeps
                    // the bar visible.
                    Toast.makeText(mContext, result ? mContext.getResources().getString(R.string.app_follow_success) : mContext.getResources().getString(R.string.app_follow_fail), Toast.LENGTH_SHORT).show();
                    mContainer.setVisibility(result ? View.GONE : View.VISIBLE);
                }
            }.executeOnExecutor(CachedThreadPool.instance().getExecutor());
        }
    }
}
