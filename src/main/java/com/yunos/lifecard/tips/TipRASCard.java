/*
 * Builds a card that shows up to four recent contacts and up to four commonly used services. Both
 * lists come from one background load: the contact list, and a JSON list embedded in the tip
 * content. The constructor replaces the tip's template with a fixed one from fillCML. applyTo
 * draws the header, and parseEInfo then either reuses the cached lists (when inited is set) or
 * starts asyncParseData and renders the body in its callback. parseBody shows each section, and
 * hides the card and deletes it when both are empty. Taps go through onClick to the dialer or to
 * the service's app, deeplink or web page. resetData clears inited so the next render reloads.
 */
package com.yunos.lifecard.tips;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yunos.cloudpass.sdk.enums.PassType;
import com.yunos.cloudpass.sdk.jsonmodel.CloudCardModel;
import com.yunos.cloudpass.sdk.jsonmodel.EInfoModel;
import com.yunos.cloudpass.sdk.jsonmodel.EVoucherInfoModel;
import com.yunos.cloudpass.sdk.jsonmodel.OperationModel;
import com.yunos.cloudpass.sdk.utils.json.GsonUtil;
import com.yunos.lifecard.R;
import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.objects.LifeMsgModel;
import com.yunos.lifecard.tools.CallbackListener;
import com.yunos.lifecard.tools.ContactUtils;
import com.yunos.lifecard.tools.ContactUtils.People;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.track.TrackUtil;
import com.yunos.lifecard.utils.ContactsTextUtils;
import com.yunos.lifecard.utils.JsonUtils;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TipRASCard extends TipBase implements View.OnClickListener {
    public final String TAG = TipRASCard.class.getSimpleName();

    /**
     * Row view ids of the recent-contact section; the array length of four caps how many contacts
     * are shown.
     */
    private static int RECENT_LAYOUT_ID[] = { R.id.recent_item1, R.id.recent_item2,
        R.id.recent_item3, R.id.recent_item4};

    /**
     * Row view ids of the common-service section; the array length of four caps how many services
     * are shown.
     */
    private static int APP_LAYOUT_ID[] = { R.id.app_item1, R.id.app_item2, R.id.app_item3,
        R.id.app_item4};

    /**
     * Cached results of the last completed background load, read by parseEInfo once inited is
     * true; null when that load found nothing for the list.
     */
    private List<People> mPeopleList;

    /**
     * Filled together with mPeopleList in onPostExecute; null when no service entry survived
     * json2CommonInfo.
     */
    private List<CommonUseInfo> mCommonList;

    /**
     * inited is set when a load completes and cleared by resetData. isRunning lets only one load
     * run at a time: a call made while one runs does nothing, and its callback is never invoked.
     */
    private boolean inited = false;
    private boolean isRunning = false;

    public TipRASCard(Context context, String id, LifeMsgModel tip) {
        super(context, id, tip);
        // Overwrites the tip's template with the fixed one built by fillCML before any rendering
        // happens.
        tip.setPassTpl(fillCML());
    }

    @Override
    public View getView(Context context) {
        return super.getView(context);
    }

    @Override
    public void applyTo(View v) throws Exception {
        // A null view is logged and ignored, so nothing is drawn.
        if (v == null) {
            Log.e(TAG, "applyTo convertView is null");
            return;
        } else {
            Log.d(TAG, "applyTo convertView.getVisibility():"
                    + (v.getVisibility() == View.INVISIBLE));
        }

        // The base class renders first; the body is parsed only when a template is present.
        super.applyTo(v);
        if (mPassTpl != null)
            parseData(v, mPassTpl.getEvoucherInfo());
    }

    /**
     * Fills header and body through parseEInfo, then the title-bar operations from the same
     * voucher; eVInfo must not be null.
     */
    private void parseData(View convertView, EVoucherInfoModel eVInfo) throws Exception {
        parseEInfo(convertView, eVInfo);
        parseOperationFields(convertView.findViewById(R.id.tip_title_bar),
                eVInfo.getOperation(), null);
    }

    /**
     * Loads contacts and service entries off the UI thread and hands the result map to cb. The map
     * holds the key "people" or "common" only for a list that is non-empty.
     */
    @Override
    public void asyncParseData(final CallbackListener cb) {
        if (!isRunning) {
            isRunning = true;
            new AsyncTask<Object, HashMap<String, Object>, HashMap<String, Object>>() {
                @Override
                protected HashMap<String, Object> doInBackground(Object... params) {
                    HashMap<String, Object> ret = new HashMap<String, Object>();
                    // Contacts are queried first, so the contact section can still load when the
                    // tip content is empty or unparsable.
                    List<People> peopleList = ContactUtils.queryContacts(mContext);
                    Log.d(TAG, "parseEInfo peopleList:" + peopleList);
                    if (peopleList != null && peopleList.size() != 0) {
                        ret.put("people", peopleList);
                    }
                    String contentStr = tip.getContent();
                    Log.d(TAG, "parseEInfo doInBackground contentStr:" + contentStr);

                    if (!StringUtils.isEmpty(contentStr)) {
                       // The content is parsed in three levels: an object with an "itemList"
                       // array, whose first element's "jokeContent" string holds another JSON
                       // object, whose "commonUse" string holds the service array. Judging by the
                       // casts, the second argument picks the kind expected: 0 for an object and 1
                       // for an array.
                       JSONObject obj = (JSONObject) JsonUtils.getJson(contentStr, 0);
                       Log.d(TAG, "parseEInfo doInBackground obj:" + obj);

                        JSONArray array = JsonUtils.getJSONArray(obj, "itemList");
                        String objStr = JsonUtils.getString(
                                JsonUtils.getJSONObject(array, 0), "jokeContent");
                        JSONObject objj = (JSONObject) JsonUtils.getJson(objStr, 0);
                        String commonUse = JsonUtils.getString(objj,"commonUse");
                        JSONArray commonUseList = null ;
                        commonUseList = (JSONArray) JsonUtils.getJson(commonUse,1) ;
                                
                        if (commonUseList != null) {
                            List<CommonUseInfo> commonList = new ArrayList<CommonUseInfo>();
                            // Entries for which json2CommonInfo returns null are dropped, so
                            // commonList can be shorter than the JSON array. For example, five
                            // entries with two apps that cannot be resolved give three.
                            for (int i = 0; i < commonUseList.length(); i++) {
                                JSONObject item = JsonUtils.getJSONObject(commonUseList, i);
                                CommonUseInfo info = json2CommonInfo(item);

                                if (info != null) {
                                    commonList.add(info);
                                }
                            }
                            Log.d(TAG, "parseEInfo doInBackground commonList:" + commonList);
                            // An empty list is left out of the map, so onPostExecute caches null
                            // for it.
                            if (commonList.size() > 0) {
                                ret.put("common", commonList);
                            }
                        }
                    }
                    return ret;
                }

                // Runs on the UI thread. It caches both lists (a missing key gives null), clears
                // isRunning so a later call can load again, sets inited and forwards the same map
                // to the callback.
                protected void onPostExecute(HashMap<String, Object> result) {
                    if (result != null) {
                        mPeopleList = (List<People>) result.get("people");
                        mCommonList = (List<CommonUseInfo>) result.get("common");
                    }
                    isRunning = false;
                    inited = true;
                    if (cb != null) {
                        cb.onCallback(result);
                    }
                }
            }.execute();
        }
    }

    /**
     * Draws the title from the template style, then the body. The body uses the cached lists after
     * a completed load, or starts a load and draws once it finishes.
     */
    private void parseEInfo(final View convertView, EVoucherInfoModel eVInfo) throws Exception {
        parseTitle(convertView, eVInfo,mPassTpl.getStyle());
        Log.d(TAG, "parseEInfo isRunning:" + isRunning);
        if (inited) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("people", mPeopleList);
            map.put("common", mCommonList);
            parseBody(convertView, map);
        } else {
            // The view captured here is the one rendered when loading ends.
            asyncParseData(new CallbackListener() {
                @Override
                public void onCallback(Object result) {
                    inited = true;
                    parseBody(convertView, result);
                }

                @Override
                public void onError(String errorCode) {
                }
            });
        }
    }

    /**
     * Anything other than a Map counts as both sections failing. That hides the card and triggers
     * deleteSelfAsyn.
     */
    private void parseBody(final View convertView, Object result) {
        boolean recentSucceed = false;
        boolean commonSucceed = false;
        if (result instanceof Map) {
            Map<String, Object> ret = (Map<String, Object>) result;
            List<People> peopleList = (List<People>) ret.get("people");
            List<CommonUseInfo> commonList = (List<CommonUseInfo>) ret.get("common");
            recentSucceed = parseRecentContact(convertView,
                    peopleList);
            commonSucceed = parseCommonUseInfo(convertView, commonList);
        }
        Log.d(TAG, "parseEInfo onPostExecute recentSucceed:" + recentSucceed
                + ", commonSucceed:" + commonSucceed);

        // The divider between the two sections shows only when both sections have content.
        View dividingLine = convertView.findViewById(R.id.tip_now_dividing_line);
        if (dividingLine != null) {
            dividingLine.setVisibility((recentSucceed && commonSucceed) ? View.VISIBLE : View.GONE);
        }

        if (convertView != null) {
            // The whole card stays visible if at least one section has content.
            convertView.setVisibility(
                    ((recentSucceed || commonSucceed ? View.VISIBLE : View.GONE)));

            View cardMsg = convertView.findViewById(R.id.cardMessages);
            if (cardMsg !=null)
                cardMsg.setVisibility(View.VISIBLE);
        }
        // With neither section filled the card removes itself, because it would have nothing to
        // show.
        if (!recentSucceed && !commonSucceed) {
            Log.d(TAG, "parseEInfo deleteSelfAsyn");
            deleteSelfAsyn();
        }

    }

    /**
     * Shows the recent-contact section only when at least four contacts are given, and returns
     * whether it was shown. Three contacts hide the section and return false; ten contacts show
     * the first four.
     */
    private boolean parseRecentContact(View convertView, List<People> peopleList) {
        boolean ret = false;

        View fieldsView = convertView.findViewById(R.id.recent_fields);
        if (fieldsView == null) {
            return ret;
        }

        if (peopleList == null) {
            fieldsView.setVisibility(View.GONE);
            return ret;
        }

        int len = peopleList.size();
        if (len < 4) {
            fieldsView.setVisibility(View.GONE);
            return ret;
        }

        View itemView;
        ret = true;
        // Every row is hidden first, so rows from an earlier binding of this view do not remain.
        for (int i = 0; i < RECENT_LAYOUT_ID.length; i++) {
            itemView = fieldsView.findViewById(RECENT_LAYOUT_ID[i]);
            if (itemView != null)
                itemView.setVisibility(View.GONE);
        }

        for (int i = 0; i < RECENT_LAYOUT_ID.length; i++) {
            itemView = fieldsView.findViewById(RECENT_LAYOUT_ID[i]);
            if (itemView != null) {
                if (i < len) {
                    People people = peopleList.get(i);
                    TextView iconView = (TextView) itemView.findViewById(R.id.icon);
                    int bgColor = R.color.white;
                    // The avatar letter is taken from the name, a Chinese character first and
                    // otherwise an English one, and the background colour is derived from that
                    // character. If neither yields a character, the background stays white and the
                    // text is not set.
                    char c = ContactsTextUtils.getChineseChar(people.name);
                    if (c != 0) {
                        bgColor = ContactsTextUtils.getBgColor(c);
                    } else {
                        c = ContactsTextUtils.getEnglishChar(people.name);
                    }
                    if (c != 0) {
                        bgColor = ContactsTextUtils.getBgColor(c);
                        iconView.setText(String.valueOf(c));
                    }
                    iconView.setBackgroundResource(bgColor);
                    TextView itemTitle = (TextView) itemView.findViewById(R.id.name);
                    itemTitle.setText(people.name);
                    // The tag carries the contact to onClick, which dials its number.
                    itemView.setTag(people);
                    itemView.setOnClickListener(this);
                    itemView.setVisibility(View.VISIBLE);
                } else {
                    itemView.setVisibility(View.GONE);
                }
            }
        }
        fieldsView.setVisibility(View.VISIBLE);
        return ret;
    }

    /**
     * Hides all service rows, then fills one row per entry up to four, and returns true for any
     * non-empty list. Six entries fill all four rows; two entries leave rows three and four
     * hidden.
     */
    private boolean parseCommonUseInfo(View convertView, List<CommonUseInfo> commonList) {
        boolean ret = false;
        View fieldsView = convertView.findViewById(R.id.app_fields);
        if (fieldsView == null) {
            return ret;
        }

        View itemView;
        for (int i = 0; i < APP_LAYOUT_ID.length; i++) {
            itemView = fieldsView.findViewById(APP_LAYOUT_ID[i]);
            if (itemView != null)
                itemView.setVisibility(View.GONE);
        }

        if (commonList == null || commonList.size() == 0) {
            fieldsView.setVisibility(View.GONE);
            return ret;
        }
        ret = true;
        for (int i = 0; i < commonList.size() && i < APP_LAYOUT_ID.length; i++) {
            CommonUseInfo info = commonList.get(i);
            itemView = fieldsView.findViewById(APP_LAYOUT_ID[i]);
            if (itemView != null) {
                Log.d(TAG, "parseCommonUseInfo info:" + info);
                itemView.setVisibility(View.VISIBLE);
                TextView itemTitle = (TextView) itemView.findViewById(R.id.title);
                itemTitle.setText(info.name);
                ImageView iconView = (ImageView) itemView.findViewById(R.id.icon);
                // A remote logo URL takes priority; otherwise the launcher icon found by
                // getAppInfo is used, which is null for entries without a package.
                if (StringUtils.isEmpty(info.logo)) {
                    iconView.setImageDrawable(info.appIcon);
                } else {
                    displayImage(info.logo, iconView);
                }
                // The tag carries the entry to onClick for launching and tracking.
                itemView.setTag(info);
                itemView.setOnClickListener(this);
            }
        }
        fieldsView.setVisibility(View.VISIBLE);
        return ret;
    }

    /**
     * Copies the seven string fields from one JSON item. Entries naming a package must also pass
     * getAppInfo and may come back null; entries without a package are kept as parsed.
     */
    private CommonUseInfo json2CommonInfo(JSONObject obj) {
        CommonUseInfo info = null;
        if (obj == null)
            return info;

        info = new CommonUseInfo();

        info.id = JsonUtils.getString(obj, "id");
        info.name = JsonUtils.getString(obj, "name");
        info.logo = JsonUtils.getString(obj, "logo");
        info.pkg = JsonUtils.getString(obj, "pkg");
        info.clsName = JsonUtils.getString(obj, "clsName");
        info.weblink = JsonUtils.getString(obj, "weblink");
        info.deeplink = JsonUtils.getString(obj, "deeplink");
        if (!StringUtils.isEmpty(info.pkg)) {
            info = getAppInfo(info);
        }

        return info;
    }

    /**
     * Resolves the entry against the launcher activities of its package, using the home context's
     * PackageManager, and returns null when the entry should be dropped. getPackageInfo throws for
     * a package that is not installed, and the catch then leaves exist false, so such entries
     * become null.
     */
    private CommonUseInfo getAppInfo(CommonUseInfo info) {
        boolean exist = false;
        try {
            Context context = CardManager.getInstance().getHomeContext();
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(info.pkg, 0);
            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            resolveIntent.setPackage(pi.packageName);
            List<ResolveInfo> apps = pm.queryIntentActivities(resolveIntent, 0);
            Log.d(TAG, "getAppInfo apps:" + apps);
            // A package with no launcher activity cannot be opened, so the entry is dropped.
            if (apps == null || apps.size() == 0) {
                info = null;
                return info;
            }

            for (ResolveInfo ri : apps) {
                String label = ri.activityInfo.applicationInfo.loadLabel(pm).toString();
                String className = ri.activityInfo.name;
                Log.d(TAG, "getAppInfo label:" + label + ", className:" + className);
                // A missing class name becomes "" so the contains check below cannot fail on null.
                if (StringUtils.isEmpty(info.clsName)) {
                    info.clsName = "";
                }
                // An activity matches when the configured name contains the app label (for
                // example, name "My Maps" with label "Maps") or the configured class contains the
                // activity name. On a match the real activity name replaces clsName, and the icon
                // is taken only when no logo was given.
                if (info.name.contains(label) || info.clsName.contains(className)) {
                    if (StringUtils.isEmpty(info.logo)) {
                        info.appIcon = ri.activityInfo.applicationInfo.loadIcon(pm);
                    }
                    info.clsName = ri.activityInfo.name;
                    Log.d(TAG, "getAppInfo info.clsName:" + info.clsName);
                    exist = true;
                    break;
                }
            }
            // With no match, the entry is still kept if it gives both a class name and a name, and
            // onClick will try that class directly.
            if (!exist) {
                if (StringUtils.isEmpty(info.clsName) || StringUtils.isEmpty(info.name)) {
                    info = null;
                    return info;
                } else {
                    exist = true;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getAppInfo exception", e);
        }
        // Reached with exist false only after an exception, which turns the entry into null.
        if (!exist)
            info = null;
        return info;
    }

    @Override
    public void onClick(View view) {
        Object object = view.getTag();
        Log.d(TAG, "onClick object:" + object);
        if (object instanceof People) {
            People people = (People) object;
            // A contact with a number opens the dialer prefilled with it; without a number, the
            // call-button screen is opened instead.
            if (people.number != null) {
                Uri uri = Uri.parse("tel:" + people.number);
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                // NEW_TASK is set because mContext is not assumed to be an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            } else {
                Intent it = new Intent();
                it.setAction(Intent.ACTION_CALL_BUTTON);
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(it);
            }

            ctrlDetailClicked("detail", "linkman", people.number);
        } else if (object instanceof CommonUseInfo) {
            CommonUseInfo info = (CommonUseInfo) object;
            boolean succeed = false;
            // Tries in order: the explicit package and class, then the deeplink, then the web
            // link. Each later step runs only if the earlier ones did not start anything.
            if (!StringUtils.isEmpty(info.clsName) && !StringUtils.isEmpty(info.pkg)) {
                Intent intent = new Intent();
                ComponentName cn = new ComponentName(info.pkg, info.clsName);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(cn);
                succeed = Utils.startActivitySafely(mContext, intent);
            }
            if (!succeed) {
                succeed = Utils.startActivitySafely(mContext, info.deeplink);
            }
            if (!succeed) {
                Utils.startWebRTSafely(mContext, info.weblink);
            }

            // The click is tracked with the service id, while contact clicks pass the phone
            // number.
            ctrlDetailClicked("detail", "service", info.id);
        }
    }

    /**
     * Reports a click with one of two field layouts, depending on isHomeShellUI. number holds a
     * phone number for contacts or a service id for services.
     */
    public void ctrlDetailClicked(String action, String content, String number) {
        
        if (isHomeShellUI())
            TrackUtil.ctrlClicked(action, "style="+getmDataid(),
                                    "scene="+tip.getgId(),"content="+content,"number="+number);
        else
            TrackUtil.ctrlClicked(action, "style=" + mAppid, "number=" + mDataid,
                    "content=" + content);
    }

    @Override
    public void resetData(LifeMsgModel object) {
        super.resetData(object);
        // Clearing inited makes the next parseEInfo start a fresh background load instead of
        // reusing cached lists.
        inited = false;
    }

    @Override
    public void onExistApp() {
        super.onExistApp();
    }

    @Override
    protected int getCardLayoutId() {
        return R.layout.tip_ras_big;
    }

    @Override
    public void doItemMoreClick() {
    }

    @Override
    public void release() {
        super.release();
    }

    /**
     * Builds the fixed template shown in the header. It is a general voucher with logo text, a
     * content URI logo and a title, plus three operations in order: two with the "jump" format and
     * a last one with the "delete" format.
     */
    private CloudCardModel fillCML() {
        CloudCardModel cardModel = null;
        EVoucherInfoModel eVoucher = new EVoucherInfoModel();
        eVoucher.setType(PassType.general);
        EInfoModel einfo = new EInfoModel();
        einfo.setLogoText("此刻推荐");
        einfo.setLogo("content://com.yunos.lifecard/drawable/ic_service_cloudcard.png");
        eVoucher.setEinfo(einfo);
        eVoucher.setTitle("CloudCard官方服务");

        List<OperationModel> mOperation = new ArrayList<OperationModel>();
        OperationModel model = new OperationModel();
        model.setAltText("操作1");
        model.setFormat("jump");
        mOperation.add(model);
        model = new OperationModel();
        model.setAltText("操作2");
        model.setFormat("jump");
        mOperation.add(model);
        model = new OperationModel();
        model.setAltText("取消订阅");
        model.setFormat("delete");
        mOperation.add(model);

        eVoucher.setOperation(mOperation);
        cardModel = new CloudCardModel();
        cardModel.setEvoucherInfo(eVoucher);

        Log.d(TAG, "fillCML " + GsonUtil.toJson(cardModel));
        return cardModel;
    }

    /**
     * One service entry parsed from the "commonUse" array. appIcon is set only by getAppInfo, and
     * only when no logo URL was given.
     */
    public class CommonUseInfo {
        public String id;
        public String name;
        public String logo;
        public String pkg;
        public String clsName;
        public String weblink;
        public String deeplink;

        public Drawable appIcon;

        public String toString() {
            StringBuffer sb = new StringBuffer();
            sb.append("{").append("id:").append(id).append(", name:").append(name).append(", logo:").append(logo)
                .append(", pkg:").append(pkg).append(", clsName:").append(clsName).append(", weblink:")
                .append(weblink).append(", deeplink:").append(deeplink).append("}");
            return sb.toString();
        }
    }
}
