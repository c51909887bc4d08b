/*
 * Turns a tapped dynamic menu entry into an action: opening a web or Alipay link, a deep link, a
 * settings screen, a background server call, a local script or the phone dialer, chosen by the
 * entry's action type. parseMenuOperation is the entry point; it rewrites "$cmd:...$" markers in
 * the link with buildParam, then hands off to the deep-link, settings, token or async helpers. The
 * deep-link path falls back, when launching fails, to a "not supported" toast, the market app or a
 * web URL read from the entry's JSON config. Toasts share one static Toast, and every async task
 * reports its outcome only to the log.
 */
package com.yunos.lifecard.dynamicmenu;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.yunos.lifecard.R;
import com.yunos.lifecard.activity.ChildAppSettingAct;
import com.yunos.lifecard.activity.app.listener.LoadingListener;
import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.dynamicmenu.DynamicMenuTag.MenuActionType;
import com.yunos.lifecard.http.HsfServiceApp;
import com.yunos.lifecard.http.typeenum.OperTypeEnum;
import com.yunos.lifecard.nebula.AlipayTokenHelper;
import com.yunos.lifecard.rule.RuleManager;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.track.TrackUtil;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.NetworkUtil;
import com.yunos.lifecard.utils.StringUtils;
import com.yunos.lifeservice.hsf.model.OperModel;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * produce and handle dynamic menu
 */
public class DynamicMenuUtils {

    public static final String TAG = DynamicMenuUtils.class.getSimpleName();
    /**
     * The single Toast reused by showToast, so repeated messages replace the one on screen instead
     * of queuing; it is created lazily on first use.
     */
    private static Toast mToast = null;

    /**
     * parse menu link
     */
    public static void parseMenuOperation(final Context context, final DynamicMenuTag tag) {
        try {
            Log.d(TAG, "parseMenuOperation:context = " + context + " tag = " + tag);
            if(context == null || tag == null) {
                return;
            }
            final MenuActionType actionType = tag.getActionType();
            Log.d(TAG, "actiontype:" + actionType);
            String params = tag.getParams();
            // The substituted value feeds only the link branch; every other branch reads
            // tag.getParams() directly.
            params = buildParam(params);

            if(actionType == MenuActionType.link) {//link
                if(!StringUtils.isEmpty(params)) {
                    // An appSrc of "alipay" (ignoring case) routes the link through the
                    // token-fetching container launch; any other source opens it in the web
                    // runtime.
                    if("alipay".equalsIgnoreCase(tag.getAppSrc())) {
                        startAlipayContainerWithToken(context, params);//支付宝链接
                    } else
                        Utils.startWebRTSafely(context, params);
                }
            } else if(actionType == MenuActionType.deeplink || actionType == MenuActionType.alipay) {//deeplink
                parseMenuDeepLink(context, tag);
            } else if(actionType == MenuActionType.set) {//setting
                // This one appId opens a screen through a lifecard URI instead of the generic
                // child-app settings activity.
                if("cat_stock_0000".equals(tag.getAppId())) {
                    startStockAct(context);
                } else {
                    startMenuSettingAct(context, tag.getAppId(), tag.getName());
                }
            } else if(actionType == MenuActionType.hsf || actionType == MenuActionType.in || actionType == MenuActionType.out || actionType == MenuActionType.api) {//hsf
                // Checked before any loading UI is shown; the early return also skips click
                // tracking below.
                if(!NetworkUtil.isNetworkAvailable(context)) {
                    showToast(R.string.toast_network_disable);
                    Log.d(TAG, "network disable");
                    return;
                }
                // The loading indicator is only shown here; the task below never hides it.
                final LoadingListener l = tag.getLoadingListener();
                if(l != null) {
                    Log.d(TAG, "show loading");
                    l.showMsgLoading();
                }
                // The server call runs off the main thread, and the boolean it returns is only
                // logged, so the menu gets no success or failure callback.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        OperModel model = new OperModel();
                        model.setAppId(tag.getAppId());
                        model.setSource(tag.getAppSrc());
                        model.setOperType(OperTypeEnum.clickmenu.name());
                        // Sends the raw params, not the buildParam result.
                        model.setOperParam(tag.getParams());
                        model.setScope(actionType.name());
                        if(HsfServiceApp.instance().operMsg(context.getApplicationContext(), model)) {
                            Log.d(TAG, "operMsg success");
                        } else
                            Log.d(TAG, "operMsg fail");
                        return null;
                    }
                }.execute();
            } else if(actionType == MenuActionType.local) {
                Log.d(TAG, "local engine :" + tag.getParams());
                LoadingListener l = tag.getLoadingListener();
                if(l != null) {
                    Log.d(TAG, "show loading");
                    l.showMsgLoading();
                }
                // Loading is shown before the script is handed to RuleManager, which is called
                // synchronously on this thread.
                RuleManager.loadJS(tag.getParams());
            } else if(actionType == MenuActionType.tel) {
                Log.d(TAG, "call phone:" + tag.getParams());
                // ACTION_DIAL only fills in the dialer with the number, e.g. params "10086" gives
                // "tel:10086"; the user still has to place the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tag.getParams()));
                Utils.startActivitySafely(context, intent);
            }
            // Reached by every branch that does not return early or throw, including the async
            // ones, which have only been started at this point.
            TrackUtil.ctrlClicked("detail", "style=" + tag.getAppId(), "location=" + tag.getMenuNo());
        } catch(Exception e) {
            Log.e(TAG, "parseMenuOperation", e);
        }
    }

    private static void startStockAct(final Context context) {
        Uri uri = Uri.parse("lifecard://" + "stockSub");
        Intent intent = new Intent();
        intent.setData(uri);
        Utils.startActivitySafely(context, intent);
    }

    /**
     * Needs the network, like the server-call branch; without it a toast is shown and nothing
     * opens. NEW_TASK is set so a non-Activity context can start the activity.
     */
    private static void startMenuSettingAct(Context context, String appId, String menuName)
    {
        if(!NetworkUtil.isNetworkAvailable(context)) {
            showToast(R.string.toast_network_disable);
            Log.d(TAG, "network disable");
            return;
        }
        Intent intent = new Intent(context, ChildAppSettingAct.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("appid", appId);
        intent.putExtra("menuname", menuName);
        Utils.startActivitySafely(context, intent);
    }

    /**
     * init or change up/down arrow
     */
    public static void changeArrowIcon(Context context, View view, boolean init, boolean isUp) {
        Log.d(TAG, "changeArrowIcon");
        if(context == null || view == null) {
            Log.d(TAG, "null context or view");
            return;
        }

        ImageView up = (ImageView)view.findViewById(R.id.up_arrow);
        ImageView down = (ImageView)view.findViewById(R.id.down_arrow);

        if(up != null && down != null) {
            if(init) {
                up.setVisibility(View.VISIBLE);
                down.setVisibility(View.INVISIBLE);
                return;
            }

            if(up.getVisibility() == View.VISIBLE || down.getVisibility() == View.VISIBLE) {
                if(isUp) {
                    up.setVisibility(View.VISIBLE);
                    down.setVisibility(View.INVISIBLE);

                } else {
                    up.setVisibility(View.INVISIBLE);
                    down.setVisibility(View.VISIBLE);
                }
            }
        } else {
            Log.d(TAG, "no icon in view");
        }
    }

    /**
     * Always builds the toast from CardManager's home context rather than a caller's context, and
     * resets duration so a reused toast stays short.
     */
    public static void showToast(int resId) {
        if (mToast == null) {
            mToast = Toast.makeText(CardManager.getInstance().getHomeContext(), resId, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(resId);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    /**
     * check given package whether exist
     */
    public static boolean packageExist(Context context, String pkg) {
        PackageInfo info = null;
        try {
            Log.d(TAG, "package:" + pkg);
            if(StringUtils.isEmpty(pkg)) {
                Log.d(TAG, "empty pkg in menu, return");
                return true;//if pkg is empty, don't handle it
            }
            info = context.getPackageManager().getPackageInfo(pkg, PackageManager.GET_ACTIVITIES);
        } catch(NameNotFoundException e) {
            Log.e(TAG, "packageExist", e);
        }
        return (info != null);
    }

    /**
     * go to ali market to install app
     */
    public static boolean gotoAliMarket(Context context, String pkg) {
        Log.d(TAG, "gotoAliMarket");
        String uri = "alimarket://details?id=" + pkg + "&from_out=CloudCard";
        return Utils.startActivitySafely(context, uri);
    }

    /**
     * parse menu deplink link
     */
    public static void parseMenuDeepLink(Context context, DynamicMenuTag tag) {
        Log.d(TAG, "parseMenuLink");
        try {
            final String deepLink = tag.getParams();
            Log.d(TAG, "deep link = " + deepLink);
            if(!StringUtils.isEmpty(deepLink)) {
                boolean result = Utils.startActivitySafely(context, deepLink);
                if(!result) {
                    //open deeplink fail, check config field
                    String config = tag.getConfig();
                    Log.d(TAG, "open deeplink false, check config = " + config);
                    if(!StringUtils.isEmpty(config)) {
                        JSONObject obj = new JSONObject(config);
                        String pkg = obj.optString("pkg");
                        if(!StringUtils.isEmpty(pkg)) {
                            if(packageExist(context, pkg)) {
                                showToast(R.string.app_not_support);
                            } else {
                                if(!gotoAliMarket(context, pkg)) {
                                    Log.d(TAG, "AliMarket donot exist");
                                    showToast(R.string.app_not_install);
                                }
                            }
                        } else {
                            //goto web page
                            Log.d(TAG, "pkg is empty, try to open link");
                            String url = obj.optString("url");
                            if(!StringUtils.isEmpty(url)) {
                                Utils.startWebRTSafely(context, url);
                            }
                        }
                    }
                }
            }
        } catch(Exception e) {
            Log.e(TAG, "parseMenuDeepLink", e);
        }
    }

    /**
     * 处理link中的动态数据同步
     */
    private static String buildParam(String param) {
        String result = param;
        Log.d(TAG, "start pattern:" + result);
        if(!StringUtils.isEmpty(result)) {
            //1.正则，获取符合格式的串
            Pattern p = Pattern.compile("\\$cmd:.+:.+\\$");
            Matcher m = p.matcher(result);
            if(m.find()) {
                String target = result.substring(m.start(), m.end());
                Log.d(TAG, "get target:" + target);
                // 2.截取function和参数
                String func = target.substring(target.indexOf(":") + 1, target.lastIndexOf(":"));
                String pas = target.substring(target.lastIndexOf(":") + 1, target.length() - 1);
                String[] pasArray = pas.split(",");
                //3.执行function
                String replace = null;
                Log.d(TAG, "func=" + func);
                // Only this function is recognized, ignoring case; any other name leaves replace
                // null, so the marker stays in the link unchanged.
                if("pkg.getversion".equalsIgnoreCase(func)) {
                    int version = Utils.getPackageVersion(pasArray[0]);
                    replace = String.valueOf(version);
                    Log.d(TAG, "replace=" + replace);
                }
                //4.执行function后将值顶掉
                if(!StringUtils.isEmpty(replace)) {
                    // String.replace swaps every occurrence of the matched marker text, not only
                    // the first position found.
                    result = result.replace(target, replace);
                }
            }
            Log.d(TAG, "end pattern:" + result);
        }
        return result;
    }

    /**
     * 获取token之后启动 alipayContainer
     */
    public static void startAlipayContainerWithToken(final Context context, final String link) {

        Log.d(TAG, "start with alipay");
        new AsyncTask<Void, Void, AlipayTokenHelper.AlipayToken>() {
            @Override
            protected AlipayTokenHelper.AlipayToken doInBackground(Void... params) {
                return AlipayTokenHelper.getInstance().refreshToken();
            }

            @Override
            protected void onPostExecute(AlipayTokenHelper.AlipayToken token) {
                Log.d(TAG, "token" + token);
                String url = link;
                if(token != null) {
                    Log.d(TAG, "token not null " + url);
                    Uri uri = Uri.parse(url);

                    // The token is added only when the link's host equals the redirect value,
                    // ignoring case. It is joined with "&", or "?" when the link has no query.
                    if(uri.getHost().equalsIgnoreCase(token.getRedirectUrl())) {
                        Log.d(TAG, "add token");
                        url += (url.contains("?") ? "&" : "?") + token.getToken();
                    }
                }
                Utils.startAlipayContainer(context, url);
                super.onPostExecute(token);
            }
        }.execute();

    }
}
