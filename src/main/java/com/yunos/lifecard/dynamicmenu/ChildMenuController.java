/*
 * Builds a list of switch rows, one per child service app of a parent category, inside the
 * tips_items container, and keeps each switch in step with a subscription. The constructor shows a
 * progress view and starts a worker thread. That thread fetches the category list remotely and
 * reads the ids of child apps already stored locally. The result is posted through threadHandler,
 * and renderList then replaces the container's children with one inflated row per app. Each switch
 * maps back to its app through mTipsItemMap; toggling it runs sub or unsub on an AsyncTask and
 * reverts the switch if that fails. mChange records that a toggle happened until resetChange
 * clears it.
 */
package com.yunos.lifecard.dynamicmenu;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.yunos.lifecard.R;
import com.yunos.lifecard.http.HsfServiceApp;
import com.yunos.lifecard.model.dao.IDAppDao;
import com.yunos.lifecard.model.logic.AppLogic;
import com.yunos.lifecard.objects.LifeServiceAppModel;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;
import com.yunos.lifeservice.hsf.model.ServiceAppModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChildMenuController {
    public static final String EXTRA_APPID = "appid";
    public static final String EXTRA_NAME = "menuname";

    private static final String TAG = ChildMenuController.class.getSimpleName();
    private LayoutInflater mInflater;
    private ViewGroup mTipsView;
    private Context mContext;
    /**
     * Keys are the Switch views created by addItem, not the row views, because the checked-change
     * listener receives the switch and must find its app from it.
     */
    private HashMap<View, ServiceAppModel> mTipsItemMap;
    /**
     * Holds the controller only through a weak reference; the worker thread's result message is
     * delivered here.
     */
    private threadHandler handler;
    private FrameLayout.LayoutParams mItemLayoutParams;
    /**
     * Set by any toggle on an app with a non-empty id, before the remote call and whether or not
     * it later succeeds.
     */
    private boolean mChange = false;
    /**
     * One Toast whose text is replaced before each failure message, so subscribe and unsubscribe
     * failures reuse the same toast.
     */
    private Toast mToast;
    /**
     * Ids of child apps stored locally under the parent category. The worker thread assigns this
     * before sending its message, so addItem sees it when pre-checking switches.
     */
    private List<String> mSubList;

    public ChildMenuController(ViewGroup view, Context context) {
        this(view, context, null);
    }

    /**
     * parentCatId may be null, as the two-argument constructor passes; it is handed unchanged to
     * both the remote category query and the local child-app lookup.
     */
    public ChildMenuController(ViewGroup view, Context context, final String parentCatId) {
        // A failed lookup is only logged and leaves mTipsView null; the progress and clear calls
        // on it catch their own exceptions.
        try {
            mTipsView = (ViewGroup) view.findViewById(R.id.tips_items);
        } catch (Exception e) {
            Log.e(TAG, "" + e);
        }
        mToast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mTipsItemMap = new HashMap<View, ServiceAppModel>();
        mItemLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(
                        R.dimen.setting_height));
        // Shown before the worker starts; renderList hides it once the handler delivers the
        // result.
        showProgressBar();
        // The no-argument Handler constructor binds to the constructing thread's looper, so this
        // constructor must run on a thread that has one. The rows are then built on that thread.
        handler = new threadHandler(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Both lookups run on this worker thread; views are only touched later in the
                // handler.
                List<ServiceAppModel> sam = HsfServiceApp.instance().getCategoryList(mContext,
                        parentCatId);
                // Assigned before sendMessage so the list is in place when renderList calls
                // addItem.
                mSubList = ChildMenuController.this.getSubList(mContext, parentCatId);
                Message msg = new Message();
                // 0 is the only what value threadHandler handles; obj carries the list, which may
                // be null.
                msg.what = 0;
                msg.obj = sam;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Maps the locally stored child apps of parentCatId to their app ids in DAO order; this class
     * uses the result only for contains checks in addItem.
     */
    protected List<String> getSubList(Context context, String parentCatId) {
        List<String> idList = new ArrayList<String>();
        List<LifeServiceAppModel> lsam = IDAppDao.getChildApps(context, parentCatId);
        for (LifeServiceAppModel l : lsam) {
            idList.add(l.getAppId());
        }
        return idList;
    }

    /**
     * Exceptions from a null mTipsView or a missing progress view are swallowed, so this never
     * fails the constructor.
     */
    private void showProgressBar() {
        try {
            mTipsView.findViewById(R.id.progress).setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
    }

    public void hideProgressBar() {
        try {
            mTipsView.findViewById(R.id.progress).setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    /**
     * Inflates one row for sam, appends it followed by a divider line, and registers its switch in
     * mTipsItemMap.
     */
    private void addItem(final ServiceAppModel sam) {
        View view = mInflater.inflate(R.layout.tips_setting_item, null);
        final View button = view.findViewById(R.id.switchicon);
        // The checked state is set before the change listener is attached below, so pre-checking
        // an app that is already subscribed does not send a subscribe request.
        if (mSubList != null && mSubList.contains(sam.getAppId())) {
            ((Switch) button).setChecked(true);
        }
        view.setClickable(true);
        TextView textview = (TextView) view.findViewById(R.id.tips_setting_text);
        textview.setText(sam.getAppName());
        ImageView imageview = (ImageView) view.findViewById(R.id.tips_setting_icon);
        // With no logo URL, the icon keeps whatever image the layout gives it.
        if (!StringUtils.isEmpty(sam.getLogoUrl())) {
            ImageLoader.getInstance().displayImage(sam.getLogoUrl(), imageview,
                    getOptions(sam.getLogoUrl()));
        }
        // A single tap anywhere on the row flips the switch. The flip fires the
        // AppOnCheckedChangeListener attached below, which starts the remote operation.
        final GestureDetector gesture = new GestureDetector(mContext,
                new GestureDetector.OnGestureListener() {

                    @Override
                    public boolean onDown(MotionEvent e) {
                        return false;
                    }

                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                            float velocityY) {
                        return false;
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {
                    }

                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
                        return false;
                    }

                    @Override
                    public void onShowPress(MotionEvent e) {
                    }

                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        boolean check = ((Switch) button).isChecked();
                        ((Switch) button).setChecked(!check);
                        return false;
                    }

                });
        // Every touch on the row goes through the gesture detector, which is how onSingleTapUp
        // gets its taps.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gesture.onTouchEvent(event);
            }
        });
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        // The switch is the map key because onCheckedChanged receives the switch as buttonView.
        mTipsItemMap.put(button, sam);
        ((Switch) button).setOnCheckedChangeListener(new AppOnCheckedChangeListener());
        mTipsView.addView(view, mItemLayoutParams);
        // Inflating with mTipsView as root appends a separator after every row, so there are as
        // many dividers as rows.
        mInflater.inflate(R.layout.tips_setting_line, mTipsView);
    }

    /**
     * One new instance is attached per switch. The app is resolved per event through mTipsItemMap,
     * and a failed remote call undoes the UI change.
     */
    private class AppOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
            final ServiceAppModel sam = findSidByView(buttonView);
            Log.d(TAG, "onCheckedChanged tips setting change tipS:" + sam.getAppId()
                    + ", isChecked" + isChecked);
            // An app with an empty id is ignored entirely: no request is sent and mChange is left
            // unchanged.
            if (!StringUtils.isEmpty(sam.getAppId())) {
                mChange = true;
                if (isChecked) {
                    new AsyncTask<ServiceAppModel, Void, Boolean>() {

                        @Override
                        protected Boolean doInBackground(ServiceAppModel... params) {
                            return sub(mContext, params[0]);
                        }

                        @Override
                        protected void onPostExecute(Boolean result) {
                            try {
                                if (!result) {
                                    // The listener is removed while the switch is forced back to
                                    // unchecked, so the revert does not start an unsubscribe
                                    // request, then reattached for later taps.
                                    buttonView.setOnCheckedChangeListener(null);
                                    buttonView.setChecked(false);
                                    buttonView.setOnCheckedChangeListener(AppOnCheckedChangeListener.this);
                                    String res = mContext.getResources().getString(
                                            R.string.subscribe_fail);
                                    mToast.setText(res);
                                    mToast.show();
                                }
                            } catch (Exception e) {

                            }
                        }
                    }.execute(sam);
                } else {
                    new AsyncTask<ServiceAppModel, Void, Boolean>() {
                        @Override
                        protected Boolean doInBackground(ServiceAppModel... params) {
                            return unsub(mContext, params[0]);
                        }

                        @Override
                        protected void onPostExecute(Boolean result) {
                            try {
                                if (!result) {
                                    // Same guard as the subscribe path: restoring the checked
                                    // state must not fire a new subscribe.
                                    buttonView.setOnCheckedChangeListener(null);
                                    buttonView.setChecked(true);
                                    buttonView.setOnCheckedChangeListener(AppOnCheckedChangeListener.this);
                                    String res = mContext.getResources().getString(
                                            R.string.unsubscribe_fail);
                                    mToast.setText(res);
                                    mToast.show();
                                }
                            } catch (Exception e) {

                            }
                        }
                    }.execute(sam);
                }
            }
        }

    }

    /**
     * Returns null for any view that addItem did not register.
     */
    private ServiceAppModel findSidByView(View view) {

        return mTipsItemMap.get(view);
    }

    /**
     * After this, getChange reports only toggles made since the reset.
     */
    public void resetChange() {
        mChange = false;
    }

    public boolean getChange() {
        return mChange;
    }

    /**
     * Runs on an AsyncTask worker. If the window id is neither empty nor "-1" (compared ignoring
     * case), that id is followed first through AppLogic, and this does not affect the returned
     * value. The remote operation with code 1 must succeed before the app is inserted into the
     * local followed-apps table, so the result is false if either step fails.
     */
    private Boolean sub(final Context mContext, final ServiceAppModel sam) {
        Log.d(TAG, "sub in childMenuController, windowsid:" + sam.getWindowId());

        if (!StringUtils.isEmpty(sam.getWindowId())
                && !sam.getWindowId().equalsIgnoreCase("-1")) {
            AppLogic.instance().followAppById(mContext, sam.getWindowId(), false);
        }

        Boolean result = false;
        result = HsfServiceApp.instance().operServiceApp(mContext, 1, sam);
        if (result) {

            result = IDAppDao.insertFollowedApp(mContext, sam);
        }

        return result;
    }

    /**
     * Mirror of sub without the window-id step: remote operation with code 2, then local deletion
     * only if that succeeded.
     */
    private Boolean unsub(final Context mContext, final ServiceAppModel sam) {
        Log.d(TAG, "unsub in childMenuController");
        Boolean result = false;

        result = HsfServiceApp.instance().operServiceApp(mContext, 2, sam);
        if (result) {
            result = IDAppDao.deleteApp(mContext, sam);
        }

        return result;
    }

    private DisplayImageOptions getOptions(String imageUri) {
        ImageDownloader.Scheme scheme = ImageDownloader.Scheme.ofUri(imageUri);
        DisplayImageOptions options;
        switch (scheme) {
            case FILE:
            case CONTENT:
            case ASSETS:
            case DRAWABLE:
                options = new DisplayImageOptions.Builder().cacheInMemory(true)
                        .displayer(new FadeInBitmapDisplayer(100))
                        .showImageOnFail(R.drawable.ic_recommend_default).build();
                break;
            case HTTP:
            case HTTPS:
            default:
                options = new DisplayImageOptions.Builder().cacheInMemory(true)
                        .cacheOnDisc(true).displayer(new FadeInBitmapDisplayer(100))
                        .showImageOnLoading(R.drawable.ic_recommend_default)
                        .showImageForEmptyUri(R.drawable.ic_recommend_default)
                        .showImageOnFail(R.drawable.ic_recommend_default).build();
                break;
        }
        return options;
    }

    /**
     * Runs on the handler's thread with the worker's result. A null list only hides the progress
     * view. Any non-null list, even an empty one, first removes every child, progress view
     * included, and then adds one row per app.
     */
    public void renderList(List<ServiceAppModel> list) {
        hideProgressBar();
        if (list != null) {
            try {
                mTipsView.removeAllViews();
            } catch (Exception e) {
                Log.e(TAG, "" + e);
            }
            for (ServiceAppModel r : list) {
                addItem(r);
            }
        }
    }

    /**
     * Static, and holds only a weak reference to the controller, so a pending message does not
     * keep the controller reachable; if it has already been collected, the result is dropped.
     */
    static class threadHandler extends Handler {
        private WeakReference<ChildMenuController> reference;

        public threadHandler(ChildMenuController childMenuController) {
            reference = new WeakReference<ChildMenuController>(childMenuController);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ChildMenuController ctrl = reference.get();
            switch (msg.what) {
                case 0:
                    if (ctrl != null) {
                        // The unchecked cast holds because the only sender in this class, the
                        // constructor's worker, always puts a List of ServiceAppModel in obj.
                        ctrl.renderList((List<ServiceAppModel>) msg.obj);
                    }
                    break;
            }
        }
    }
}
