/*
 * A dismissible login prompt bar. The constructor inflates the layout, sets its icon and text, and
 * routes clicks on the bar and on its delete zone to onClick. show hides the container when a
 * local login exists; otherwise it shows it unless the user has dismissed it. That choice is
 * remembered through LifeCardCache under APP_LOGINVIEW_IS_DELETE, and Builder uses the
 * app_login_view layout.
 */
package com.yunos.lifecard.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yunos.lifecard.R;
import com.yunos.lifecard.cache.LifeCardCache;
import com.yunos.lifecard.tools.Account2;
import com.yunos.lifecard.track.TrackUtil;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.TokenHelper;

public class LoginView implements View.OnClickListener {
    private static String TAG = LoginView.class.getSimpleName();
    private Context mContext;
    private int mLayoutId;
    private View mLayout;
    private View content;
    /**
     * A stored value of "Y" means dismissed; "N" or no entry means the prompt is shown.
     */
    private static final String APP_LOGINVIEW_IS_DELETE = "app_loginview_is_delete";

    public LoginView(Context context, int layoutId) {
        mContext = context;
        mLayoutId = layoutId;
        LayoutInflater li = LayoutInflater.from(context);
        mLayout = li.inflate(mLayoutId, null);
        ((ImageView) mLayout.findViewById(R.id.title_icon)).setBackgroundResource(R.drawable.ic_setting_account);
        ((TextView) mLayout.findViewById(R.id.warn_textView)).setText(mContext.getResources().getString(R.string.app_login_notice));

        content = mLayout.findViewById(R.id.container);

        // 监听信息条的点击跳转事件
        mLayout.findViewById(R.id.content_warn).setOnClickListener(this);

        // 监听删除按钮点击事件
        mLayout.findViewById(R.id.delete_zone).setOnClickListener(this);
    }

    public View getView() {
        return mLayout;
    }

    public void show() {
        // Nothing happens when the layout has no container view.
        if (content != null) {
            if (TokenHelper.getInstance().isLocalLogin(mContext)) {
                content.setVisibility(View.GONE);
            } else {
                Log.d(TAG, " not login");
                int visibility = needShow() ? View.VISIBLE : View.GONE;
                content.setVisibility(visibility);
            }
        }
    }

    private boolean needShow() {

        boolean needShow = false;
        try {
            // "N" is the default, so a missing entry counts as not dismissed.
            String status = LifeCardCache.getInstance().getShared(mContext, APP_LOGINVIEW_IS_DELETE, "N");
            needShow = status.equals("N");
        } catch (Exception e) {
            // A read failure falls back to showing the prompt.
            needShow = true;
            Log.e(TAG, "needShow", e);
        }

        return needShow;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 跳转到登录
        case R.id.content_warn:
            Account2 account = new Account2(mContext);
            account.startAccountActivity(mContext, null);
            // The track event is sent only after the account activity is launched.
            TrackUtil.ctrlClicked("login", "keystyle=help", "substyle=//loginServiceID");
            break;
        case R.id.delete_zone:
            // Persists the dismissal so later show calls keep the prompt hidden, then hides it
            // now.
            LifeCardCache.getInstance().update(mContext, APP_LOGINVIEW_IS_DELETE, "Y");
            content.setVisibility(View.GONE);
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

        public LoginView create() {
            return new LoginView(mContext, R.layout.app_login_view);
        }

    }
}
