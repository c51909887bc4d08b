/*
 * Binds a list of ServiceAppModel entries to rows showing a name, a logo and a follow control, and
 * routes row and button clicks to an ActForwardListner. Rows whose window id is "-1" look up their
 * follow state on the CachedThreadPool executor. The result either shows an "added" label that
 * leads to app settings, or a follow button that runs a follow request behind a shared loading
 * dialog. getView reads data directly, so setData must be called before rows are bound. The follow
 * container's tag holds the item a row is bound to, and late results check it to leave recycled
 * rows alone.
 */
package com.yunos.lifecard.activity.app.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yunos.lifecard.R;
import com.yunos.lifecard.Toast;
import com.yunos.lifecard.activity.app.ActivityUtils;
import com.yunos.lifecard.activity.app.AppFollowListAct;
import com.yunos.lifecard.activity.app.listener.ActForwardListner;
import com.yunos.lifecard.model.dao.IDAppDao;
import com.yunos.lifecard.model.logic.AppLogic;
import com.yunos.lifecard.utils.NetworkUtil;
import com.yunos.lifecard.utils.StringUtils;
import com.yunos.lifecard.utils.TokenHelper;
import com.yunos.lifecard.utils.process.CachedThreadPool;
import com.yunos.lifecard.widget.LoadingDialog;
import com.yunos.lifeservice.hsf.model.ServiceAppModel;

import java.util.List;

public class AppListAdaper extends BaseAdapter implements AdapterView.OnItemClickListener {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<ServiceAppModel> data;
    private ActForwardListner forwardListner;
    private AppLogic mApplogic = AppLogic.instance();
    private LoadingDialog mLoadingDlg;

    /**
     * Builds the dialog from mContext on first use and then reuses that one instance for every
     * follow request from any row.
     */
    private LoadingDialog getLoadingDlg() {
        if (mLoadingDlg == null) {
            mLoadingDlg = new LoadingDialog.Builder(mContext).build(); 
        }
        return mLoadingDlg;
    }

    public AppListAdaper(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the list reference as given and does not call notifyDataSetChanged, so the caller has
     * to notify the list after changing data.
     */
    public void setData(List<ServiceAppModel> data) {
        this.data = data;
    }

    public void setForwardListner(ActForwardListner listener) {
        this.forwardListner = listener;
    }

    /**
     * Routes by window id: "-1" goes to app settings when AppLogic reports the app as Alipay, and
     * otherwise opens the app. Any other window id opens the app list. Nothing happens while no
     * listener is set or the item is null.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        ServiceAppModel data = (ServiceAppModel) parent.getItemAtPosition(position);
        if (data != null && forwardListner != null) {
            // The window id must be non-null here; the comparison is made on it directly.
            if (data.getWindowId().equals("-1")) {
                if (mApplogic.isAlipay(data)) {
                    forwardListner.forwardAppSetting(data);
                } else {
                    forwardListner.forwardApp(data);
                }
            } else {
                forwardListner.forwardAppList(data);
            }

        }
    }

    /**
     * Puts a row into the followed state: the follow text is hidden, the added label is shown, and
     * a click on the container opens app settings. Both the initial lookup and a successful follow
     * end here.
     */
    private void setForwardStatus(final ViewHolder holder, final ServiceAppModel app) {
        holder.followTv.setVisibility(View.GONE);
        holder.added.setVisibility(View.VISIBLE);
        holder.follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (forwardListner != null) {
                    forwardListner.forwardAppSetting(app);
                }
            }
        });
    }

    @Override
    public int getCount() {
        // Reports zero rows until setData is given a list, so getView is not asked for rows while
        // data is null.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data != null ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holderRef;
        // No null check on data: the list only calls getView for positions below getCount, which
        // is 0 while data is null.
        final ServiceAppModel item = data.get(position);
        // A fresh row is inflated and its child views are cached in a ViewHolder stored as the
        // row's tag. Recycled rows take the holder back from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.app_all_item, null);
            holderRef = new ViewHolder();
            holderRef.textview = (TextView) convertView.findViewById(R.id.app_name);
            holderRef.imageview = (ImageView) convertView.findViewById(R.id.app_icon);
            holderRef.follow = (RelativeLayout) convertView.findViewById(R.id.follow);
            holderRef.followTv = (TextView) convertView.findViewById(R.id.follow_btn);
            holderRef.followTv.setText(R.string.app_follow);
            holderRef.added = (TextView) convertView.findViewById(R.id.added);
            convertView.setTag(holderRef);
        } else {
            holderRef = (ViewHolder) convertView.getTag();
        }
        holderRef.textview.setText(item.getAppName());
        // With no logo URL, any pending load on this recycled ImageView is cancelled first.
        // Otherwise a previous app's logo could arrive later and replace the default image.
        if (!StringUtils.isEmpty(item.getLogoUrl())) {
            ImageLoader.getInstance().displayImage(item.getLogoUrl(), holderRef.imageview,
                    AppFollowListAct.getDisplayImageOptions());
        } else {
            ImageLoader.getInstance().cancelDisplayTask(holderRef.imageview);
            holderRef.imageview.setImageResource(R.drawable.pic_default);
        }
        // Records which item this row now shows. The async callbacks below compare this tag by
        // identity before they touch the row.
        holderRef.follow.setTag(item);
        // For apps with a real window id, both labels are hidden and the container opens the app
        // list.
        if (!item.getWindowId().equals("-1")) {
            holderRef.followTv.setVisibility(View.GONE);
            holderRef.added.setVisibility(View.GONE);
            holderRef.follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (forwardListner != null) {
                        forwardListner.forwardAppList(item);
                    }
                }
            });
        } else {
            // Both labels are hidden and the old click listener is cleared before the lookup
            // starts. Without this, a recycled row would keep the previous app's state and click
            // target until the result arrives.
            holderRef.followTv.setVisibility(View.GONE);
            holderRef.added.setVisibility(View.GONE);
            holderRef.follow.setOnClickListener(null);
            // The follow lookup runs on the CachedThreadPool executor. onPostExecute runs on the
            // UI thread, so it can change views; it writes to the holder captured at bind time
            // only while that row is still bound to the same app.
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... params) {
                    return IDAppDao.isFollowedByCurrentUser(mContext, item.getAppId());
                }

                @Override
                protected void onPostExecute(Boolean code) {
                    // Identity check: if the row was rebound to another item while the lookup ran,
                    // the result is dropped.
                    if (holderRef.follow.getTag() != item) {
                        return;
                    }
                    if (code) {
                        setForwardStatus(holderRef, item);
                    } else {
                        // Not followed: the same listener is attached to both the follow text and
                        // the container, and the follow text is made visible.
                        holderRef.added.setVisibility(View.GONE);
                        View.OnClickListener listener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // With no network, only a toast is shown and no dialog or request
                                // is started.
                                if (!NetworkUtil.isNetworkAvailable(mContext)) {
                                    Toast.makeText(mContext, mContext.getResources().getString(R.string.read_net_error),
                                            Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                // Alipay apps need a local login first and send the user to the
                                // account screen otherwise. Other apps go straight to the follow
                                // request.
                                if (mApplogic.isAlipay(item)) {
                                    if (!TokenHelper.getInstance().isLocalLogin(mContext)) {
                                        ActivityUtils.startAccount2(mContext);
                                        return;
                                    }
                                }
                                // The dialog is shown before the request starts and dismissed in
                                // onPostExecute whatever the result.
                                getLoadingDlg().show();
                                new AsyncTask<Void, Void, Boolean>() {
                                    @Override
                                    protected Boolean doInBackground(Void[] objects) {
                                        return mApplogic.followApp(mContext, item);
                                    }

                                    @Override
                                    protected void onPostExecute(Boolean code) {
                                        getLoadingDlg().dismiss();
                                        // A success updates the row only if it is still bound to
                                        // this item. A failure shows the toast even if the row has
                                        // been rebound.
                                        if (code && holderRef.follow.getTag() != item) {
                                            return;
                                        }
                                        if (code) {
                                            setForwardStatus(holderRef, item);
                                        } else {
                                            Toast.makeText(mContext,
                                                    mContext.getResources().getString(R.string.app_follow_fail),
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }.executeOnExecutor(CachedThreadPool.instance().getExecutor());
                            }
                        };
                        holderRef.followTv.setVisibility(View.VISIBLE);
                        holderRef.followTv.setOnClickListener(listener);
                        holderRef.follow.setOnClickListener(listener);
                    }
                }
            }.executeOnExecutor(CachedThreadPool.instance().getExecutor());
        }
        return convertView;
    }

    /**
     * Caches a row's child views so getView does not repeat findViewById on recycled rows.
     */
    public static class ViewHolder {
        public TextView textview;
        public ImageView imageview;
        public RelativeLayout follow;
        public TextView followTv;
        public TextView added;
    }
}
