/*
 * Renders one tip model as a list card and turns touches on its parts into actions such as jumps,
 * a menu dialog, item cycling and background subscription. applyTo stores the tip's pass template
 * and builds the gesture detector, and parseTitle then picks one of four title layouts by
 * mCardType. parseOperationFields turns operations into tags kept in touchList, which the "more"
 * dialog lists in the same order. onTouch records the touched view in currTouchView and feeds
 * every event to the detector, whose single-tap callback reads that view's tag and dispatches it
 * in handleSingleTapUp. Subscribe results come back to the main thread through
 * mSubscribeStateHandler, and applyTo must run before any touch arrives because onTouch uses the
 * detector it creates.
 */
package com.yunos.lifecard.tips;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.tag.html.Html;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.yunos.cloudpass.sdk.enums.PassType;
import com.yunos.cloudpass.sdk.jsonmodel.CloudCardModel;
import com.yunos.cloudpass.sdk.jsonmodel.EInfoModel;
import com.yunos.cloudpass.sdk.jsonmodel.EVoucherInfoModel;
import com.yunos.cloudpass.sdk.jsonmodel.OperationModel;
import com.yunos.cloudpass.sdk.jsonmodel.StyleModel;
import com.yunos.cloudpass.sdk.utils.StringUtil;
import com.yunos.cloudpass.sdk.utils.json.GsonUtil;
import com.yunos.common.plugin.OnTouchTag;
import com.yunos.lifecard.R;
import com.yunos.lifecard.Toast;
import com.yunos.lifecard.activity.app.ActivityUtils;
import com.yunos.lifecard.cardmanager.CardData;
import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.dynamicmenu.DynamicMenuUtils;
import com.yunos.lifecard.model.logic.AppLogic;
import com.yunos.lifecard.model.logic.util.ErrorCode;
import com.yunos.lifecard.objects.LifeMsgModel;
import com.yunos.lifecard.objects.ListViewCard;
import com.yunos.lifecard.pass.util.ColorUtil;
import com.yunos.lifecard.share.ShareManager;
import com.yunos.lifecard.sub.menu.MenuUtil;
import com.yunos.lifecard.tips.field.EInfoLifeCardUnitModel;
import com.yunos.lifecard.tips.field.OperationLifeCardModel;
import com.yunos.lifecard.tips.field.TipPrimaryBaseField;
import com.yunos.lifecard.tools.Account2;
import com.yunos.lifecard.tools.CallbackListener;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.track.TrackUtil;
import com.yunos.lifecard.track.lifetrack.AppTrackUtil;
import com.yunos.lifecard.utils.ColorConfig;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;
import com.yunos.lifecard.utils.TimeUtil;
import com.yunos.lifecard.widget.MoreView;
import com.yunos.lifecard.widget.TipAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Abstract card for one tip; subclasses supply doItemMoreClick and can override the hooks
 * doOnTouch, doClick, setIsRead and asyncParseData, while this class owns touch dispatch, title
 * layout and the more menu.
 */
public abstract class TipBase extends ListViewCard implements View.OnTouchListener, View.OnClickListener {

    /**
     * The model this card renders; set by init at construction and again by setData or resetData,
     * and read by the title, tracking and subscribe paths.
     */
    protected LifeMsgModel tip;

    private static final String TAG = TipBase.class.getSimpleName();
    /**
     * Position prefixes joined to an index by getPosition, for example POS_OPERATION with index 3
     * gives "o_3"; the result travels in OnTouchTag.position into the tracking calls.
     */
    public static final String POS_HEAD = "h_";// 头部
    public static final String POS_SECONDARY = "s_";
    public static final String POS_PRIMARY = "p_";// 内容
    public static final String POS_OPERATION = "o_";// 下部
    /**
     * Values for mCardType: parseTitle switches on them, parseOperationFields hides the more
     * button for SERVICE and DYNAMIC, and isHomeShellUI is true only for DYNAMIC, the value the
     * constructor sets.
     */
    public static final int DYNAMIC = 0;
    public static final int SERVICE = 1;
    public static final int TOP_EVENT = 2;
    public static final int CONTENT = 3;//内容信息，即包含在其他卡片当中的卡片

    /**
     * Message.what codes sent from the subscribe callbacks to mSubscribeStateHandler.
     */
    private static final int SUBSCRIBE_SUCCESS = 0;
    private static final int SUBSCRIBE_FAIL = -1;

    /**
     * Input codes for transSubLabelGravity, which maps them to Gravity flags.
     */
    public static final int LEFT = 0;
    public static final int CENTER = 1;
    public static final int RIGHT = 2;

    /**
     * Created by initGesture, which applyTo calls; it stays null until then and onTouch
     * dereferences it on every event.
     */
    protected GestureDetector mGestureListener = null;

    /**
     * Operation tags listed by the more dialog; parseOperationFields rebuilds it and doMoreClick
     * replaces it when a more tag carries a "tott" list, and the dialog's item index is the index
     * into this list.
     */
    private List<OnTouchTag> touchList = new ArrayList<OnTouchTag>();

    /**
     * The view that received the latest touch or click; the gesture callback, jumpTo (through its
     * parent) and the itemforchange branch read it after onTouch or onClick sets it.
     */
    public View currTouchView;
    /**
     * Previous view seen on ACTION_MOVE, so its pressed background can be cleared when the finger
     * moves to another view; reset to null on UP and CANCEL.
     */
    protected View lastTouchView;

    public int mCardType;

    private String mType;

    /**
     * Bound to the main looper so the subscribe results posted from the callbacks of the
     * background task show toasts, start activities and update the tip on the UI thread.
     */
    private Handler mSubscribeStateHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SUBSCRIBE_SUCCESS) {
                onSubscribeSuccess(msg.obj);
            } else if (msg.what == SUBSCRIBE_FAIL) {
                onSubscribeFail(msg.obj);
            }
        }
    };

    /**
     * Menu JSON passed with a group name to MenuUtil.getMenu in getMenuGroup when a jump falls
     * back to a web URL.
     */
    private JSONObject mMenu;// 快捷入口

    /**
     * The more dialog currently built by showMoreDialog, kept so onExistApp and onResume can
     * dismiss it and drop the reference.
     */
    private TipAlertDialog mDialog;

    /**
     * The tip's local modify date copied by init; parseDynamicTitle and parseServiceTitle format
     * it into the time text.
     */
    private long mTime;

    /**
     * Pass template read from the tip in applyTo; refreshTime and onResume take its evoucher info
     * and style, so both need applyTo to have run first.
     */
    protected CloudCardModel mPassTpl = null;

    /**
     * init runs before mCardType is set, and every card starts as DYNAMIC until setCardType
     * changes it.
     */
    public TipBase(Context context, String appid, LifeMsgModel data) {
        super(context, appid, data);
        init(data);
        mCardType = DYNAMIC;
        CardManager.getInstance().setPicType(mContext);
    }

    /**
     * A null model still replaces tip but leaves mType and mTime at their earlier values; if
     * getCardtype throws, the error is logged and mTime is not updated either.
     */
    private void init(LifeMsgModel data) {
        tip = data;
        if (tip != null) {
            try {
                mType = tip.getCardtype();
                mTime = tip.getLocalModifyDate();
            } catch (Exception e) {
                Log.e(TAG, "error", e);
            }
        }
    }

    /**
     * Chooses the relative time format in parseSecondLogoText and the tracking variant with
     * card_index in ctrlDetailClicked and jumpTo.
     */
    public boolean isHomeShellUI() {
        return mCardType == DYNAMIC;
    }

    public String getType() {
        return mType;
    }

    public LifeMsgModel getTip() {
        return tip;
    }

    /**
     * Needs a non-null tip; besides caching the pass template it builds the gesture detector that
     * onTouch requires.
     */
    @Override
    public void applyTo(View layout) throws Exception {
        mPassTpl = tip.getPassTpl();
        initGesture(layout);
    }

    /**
     * A null style leaves the view's background as it was.
     */
    public void parseStyle(View view, StyleModel style) {
        if (style != null) {
            view.setBackgroundColor(ColorUtil.getColor(style.getBackgroundColor()));
        }
    }

    /**
     * Builds the text "title  time" for the time view of the top bar, for example a title "T" and
     * formatted time "X" give "T  X", while an empty title gives the time alone; DYNAMIC cards use
     * the relative formatter and other types the plain one.
     */
    private void parseSecondLogoText(View v, String title, long localModifyDate) {
        if (v != null) {
            String timestr = isHomeShellUI() ? Utils.getFormatTimeByNowUI(localModifyDate) : Utils.getFormatTime(localModifyDate);
            Log.d(TAG, "parseSecondLogoText localModifyDate:" + mTime + ", dataId:" + tip.getDataId() + "timeStr:" + timestr);
            // A null or empty formatted time becomes "" so the concatenation below never includes
            // the word null.
            timestr = StringUtils.isEmpty(timestr) ? "" : timestr;
            String secondLogo = StringUtils.isEmpty(title) ? timestr : title + "  " + timestr;
            if (!StringUtils.isEmpty(secondLogo)) {
                // Layouts may use either of two title bar ids; the second is tried only when the
                // first is absent.
                View titleBarLayout = v.findViewById(R.id.tip_title_bar);
                if (titleBarLayout == null) {
                    titleBarLayout = v.findViewById(R.id.tip_title_bar1);
                }
                if (titleBarLayout != null) {
                    TextView timeTextView = (TextView) titleBarLayout.findViewById(R.id.time);
                    if (timeTextView != null) {
                        timeTextView.setText(secondLogo);
                        Utils.setTextColor(timeTextView, ColorConfig.getColor("tip_now_secondlogotext_color"), null);
                    }
                }
            }
        }
    }

    /**
     * Paints the card background with the "card_bg_color" entry from ColorConfig, replacing
     * whatever background the parent's view had.
     */
    @Override
    public View getView(Context context) {
        View view = super.getView(context);
        if (view != null) {
            view.setBackground(new ColorDrawable(ColorUtil.getColor(ColorConfig.getColor("card_bg_color"))));
        }
        return view;
    }

    /**
     * einfos must be non-null because getEinfo is called on it directly; a null EInfoModel or a
     * card type outside 0 to 3 leaves every title bar untouched.
     */
    public void parseTitle(View view, EVoucherInfoModel einfos, StyleModel style) {
        Log.d(TAG, "parseTitle. mCardType:" + mCardType + ", this." + this + ", view:" + view);
        if (view != null) {
            EInfoModel einfo = einfos.getEinfo();
            if (einfo != null) {
                switch (mCardType) {
                    case DYNAMIC:
                        parseDynamicTitle(view, einfos);
                        break;
                    case SERVICE:
                        parseServiceTitle(view, einfos);
                        break;
                    case TOP_EVENT:
                        parseTopEventTitle(view, einfos);
                        break;
                    case CONTENT:
                        parseContentTitle(view);
                        break;
                }
            }
        }
    }

    /**
     * Embedded content cards show neither bar.
     */
    private void parseContentTitle(View view) {
        View titleBarLayout = view.findViewById(R.id.tip_title_bar);
        if (titleBarLayout != null) {
            titleBarLayout.setVisibility(View.GONE);
        }

        titleBarLayout = view.findViewById(R.id.tip_bottom_bar);
        if (titleBarLayout != null) {
            titleBarLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the top bar and uses the bottom bar's logoText view for "title  relative time". With
     * an empty title the bar stays only when the einfo more map has a non-empty "yy" entry, in
     * which case just the message is hidden; otherwise the whole bottom bar is hidden and the
     * method returns early.
     */
    private void parseDynamicTitle(View view, EVoucherInfoModel einfos) {
        View titleBarLayout = view.findViewById(R.id.tip_title_bar);
        if (titleBarLayout != null) {
            titleBarLayout.setVisibility(View.GONE);
        }

        titleBarLayout = view.findViewById(R.id.tip_bottom_bar);
        if (titleBarLayout != null) {
            TextView messageTextView = (TextView) titleBarLayout.findViewById(R.id.logoText);
            if (messageTextView != null) {
                EInfoModel einfo = einfos.getEinfo();
                String secondLogo = einfos.getTitle();
                if (StringUtils.isEmpty(secondLogo)) {
                    Map<String, String> more = einfo.getMore();
                    if (more != null && !StringUtils.isEmpty(more.get("yy"))) {
                        messageTextView.setVisibility(View.GONE);
                    } else {
                        titleBarLayout.setVisibility(View.GONE);
                        return;
                    }
                } else {
                    titleBarLayout.setVisibility(View.VISIBLE);
                    String timestr = Utils.getFormatTimeByNowUI(mTime);
                    Log.d(TAG, "parseDynamicTitle localModifyDate:" + mTime + ", dataId:" + tip.getDataId() + "timeStr:" + timestr);
                    // A null or empty relative time becomes "" so the title is followed by two
                    // spaces and nothing else.
                    timestr = StringUtils.isEmpty(timestr) ? "" : timestr;
                    secondLogo = StringUtils.isEmpty(secondLogo) ? timestr : secondLogo + "  " + timestr;
                    if (StringUtils.isEmpty(secondLogo)) {
                        messageTextView.setVisibility(View.GONE);
                    } else {
                        messageTextView.setVisibility(View.VISIBLE);
                        messageTextView.setText(secondLogo);
                        Utils.setTextColor(messageTextView, ColorConfig.getColor("tip_now_minor_color"), null);
                    }
                }

                // Styles the "yy" label and makes the message text open the service app through a
                // "jump" tag handled in handleSingleTapUp.
                if (einfo != null) {
                    TextView yyTextView = (TextView) titleBarLayout.findViewById(R.id.yyText);
                    setYYViewStyle(yyTextView, einfo);
                    setViewJumpToApp(messageTextView);
                }
            }
        }
    }

    /**
     * Reads the keys "yy", "yyColor", "yySize" and "yyBorder" from the einfo more map; a null map
     * or an empty "yy" hides the label, and each of the other keys is applied only when non-empty.
     */
    private void setYYViewStyle(TextView yyView, EInfoModel einfo) {
        Map<String, String> more = einfo.getMore();
        if (yyView != null) {
            if (more == null) {
                Log.e(TAG, "setYYViewStyle exception.");
                yyView.setVisibility(View.GONE);
            } else {
                String yy = more.get("yy");
                String yyColor = more.get("yyColor");
                String yySize = more.get("yySize");
                String yyBorder = more.get("yyBorder");

                if (StringUtils.isEmpty(yy)) {
                    yyView.setVisibility(View.GONE);
                } else {
                    yyView.setText(yy);
                    yyView.setVisibility(View.VISIBLE);

                    if (!StringUtils.isEmpty(yyColor)) {
                        yyView.setTextColor(ColorUtil.getColor(yyColor));
                    }
                    if (!StringUtils.isEmpty(yySize)) {
                        // The size is taken in dp and converted to pixels, for example "12"
                        // becomes convertDpToPixelInt(12); a parsed value of 0 leaves the text
                        // size unchanged.
                        int size = TimeUtil.valueOfInt(yySize);
                        if (size != 0) {
                            yyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.convertDpToPixelInt(mContext, size));
                        }
                    }
                    if (!StringUtils.isEmpty(yyBorder)) {
                        int color = ColorUtil.getColor(yyBorder);
                        // The border is drawn as a 2-pixel stroke in the parsed colour on a
                        // GradientDrawable that replaces the label's background.
                        GradientDrawable gd = new GradientDrawable();
                        gd.setStroke(2, color);
                        yyView.setBackgroundDrawable(gd);
                    }
                }
            }
        }
    }

    /**
     * Hides the bottom bar and fills the top bar with the einfo logo text rendered by
     * Html.fromHtml at the screen density, hides the logo image and writes the title and time
     * line; an empty logo text hides only the top bar.
     */
    private void parseServiceTitle(View view, EVoucherInfoModel einfos) {
        View titleBarLayout = view.findViewById(R.id.tip_bottom_bar);
        if (titleBarLayout != null) {
            titleBarLayout.setVisibility(View.GONE);
        }

        titleBarLayout = view.findViewById(R.id.tip_title_bar);
        if (titleBarLayout != null) {
            EInfoModel einfo = einfos.getEinfo();
            String logoText = einfo.getLogoText();
            if (StringUtils.isEmpty(logoText)) {
                titleBarLayout.setVisibility(View.GONE);
            } else {
                titleBarLayout.setVisibility(View.VISIBLE);
                TextView messageTextView = (TextView) titleBarLayout.findViewById(R.id.logoText);
                messageTextView.setText(Html.fromHtml(mContext.getResources().getDisplayMetrics().density, logoText));

                ImageView logoImageView = (ImageView) titleBarLayout.findViewById(R.id.logo);
                logoImageView.setVisibility(View.GONE);

                parseSecondLogoText(titleBarLayout, einfos.getTitle(), mTime);
            }
        }
    }

    /**
     * Like parseServiceTitle but loads the logo image when a URL is given and hides the time view;
     * an empty logo text hides the whole card view passed in, not just its title bar.
     */
    private void parseTopEventTitle(View view, EVoucherInfoModel einfos) {
        View titleBarLayout = view.findViewById(R.id.tip_bottom_bar);
        if (titleBarLayout != null) {
            titleBarLayout.setVisibility(View.GONE);
        }

        titleBarLayout = view.findViewById(R.id.tip_title_bar);
        if (titleBarLayout != null) {
            EInfoModel einfo = einfos.getEinfo();
            String logoText = einfo.getLogoText();
            if (StringUtils.isEmpty(logoText)) {
                view.setVisibility(View.GONE);
            } else {
                titleBarLayout.setVisibility(View.VISIBLE);
                TextView messageTextView = (TextView) titleBarLayout.findViewById(R.id.logoText);
                messageTextView.setText(Html.fromHtml(mContext.getResources().getDisplayMetrics().density, logoText));

                ImageView logoImageView = (ImageView) titleBarLayout.findViewById(R.id.logo);
                String logoUrl = einfo.getLogo();
                if (StringUtils.isEmpty(logoUrl)) {
                    logoImageView.setVisibility(View.GONE);
                } else {
                    logoImageView.setVisibility(View.VISIBLE);
                    displayImage(logoUrl, logoImageView);
                }

                View timeTextView = titleBarLayout.findViewById(R.id.time);
                timeTextView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Re-runs parseTitle so the relative time text is recomputed; needs mPassTpl from applyTo.
     */
    public void refreshTime(View view) {
        parseTitle(view, mPassTpl.getEvoucherInfo(), mPassTpl.getStyle());
    }

    /**
     * Applies a numeric size string in dp, for example "14" becomes convertDpToPixelInt(14)
     * pixels; null views, empty or non-numeric strings and values below 1 leave the size
     * unchanged.
     */
    protected void setTextSize(TextView tv, String textSize) {
        if (tv != null && !StringUtils.isEmpty(textSize) && StringUtil.isNumeric(textSize)) {
            int size = TimeUtil.valueOfInt(textSize);
            if (size >= 1) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.convertDpToPixelInt(mContext, size));
            }
        }
    }

    /**
     * Rebuilds touchList first, then shows the more button only for TOP_EVENT and CONTENT cards
     * that ended up with at least one tag; SERVICE and DYNAMIC cards always hide it.
     */
    public void parseOperationFields(View view, List<OperationModel> operations, View.OnTouchListener listener) {
        if (view != null) {
            // parse operations into the more list
            parseOperationFields(operations, listener);
            // set more layout visible or gone
            View view1 = view.findViewById(R.id.more);
            if (view1 != null) {
                if (mCardType == SERVICE || mCardType == DYNAMIC) {
                    view1.setVisibility(View.GONE);
                } else if (touchList != null) {
                    if (touchList.size() > 0) {
                        view1.setVisibility(View.VISIBLE);
                        parseMoreOperation(view);
                    } else {
                        view1.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * touchList is cleared on entry, so null or empty input leaves the card with no menu entries.
     */
    public void parseOperationFields(List<OperationModel> operations, View.OnTouchListener listener) {
        touchList.clear();
        if (operations == null || operations.size() < 1) {
            return;
        }
        int i = 0;
        int j = 0;
        int length = operations.size();
        // Counts the leading entries that are null or whose format contains "sub", stopping at the
        // first other entry.
        for (j = 0; j < length; j++) {
            OperationModel operation = operations.get(j);
            if (operation != null && !operation.getFormat().contains("sub")) {
                break;
            }
            i++;
        }

        String type = getType();
        // skip the leading subscribe operations plus two more slots
        i = i + 2;
        // Three tip types skip one further slot. Example: formats subincard, subjump, url, jump,
        // share, delete give i = 2, then 4, so tags come from indices 4 and 5; a novelTip card
        // starts at 5.
        if (PassType.novelTip.getTypeName().equals(type)
                || "rightsTip".equals(type)
                || "novelTip_1".equals(type)) {
            i++;
        }
        // Each tag keeps its original index j in its position, so tracking reports the index in
        // the full operation list; entries that parseOperationMessage rejects are dropped without
        // shifting later positions.
        for (j = i; j < length; j++) {
            OperationModel operation = operations.get(j);
            OnTouchTag tag = parseOperationMessage(operation, null, j);
            if (tag != null) {
                tag.position = getPosition(POS_OPERATION, j);
                tag.name = operation.getAltText();
                touchList.add(tag);
            }
        }
    }

    /**
     * Builds a "jump" tag with position "title" whose lifecard scheme opens the read app for the
     * cloud reader app id and the service app otherwise; for the service app scheme
     * handleSingleTapUp tracks "servicecontent", for the read app scheme "detail".
     */
    public void setViewJumpToApp(View view) {
        if (view != null) {
            OnTouchTag tag = new OnTouchTag();
            tag.type = "jump";
            if (ActivityUtils.APP_ID_CLOUD_READER.equals(this.getAppid())) {
                tag.scheme_url = "lifecard://readapp?appid=" + getAppid() + "&from=service";
            } else {
                tag.scheme_url = "lifecard://serviceapp?appid=" + this.getAppid() + "&from=service";
            }
            tag.position = "title";
            view.setTag(tag);
            view.setOnTouchListener(this);
        }
    }

    /**
     * A resId of 0 keeps the more button's current background.
     */
    public void parseMoreOperation(View parentView, int resId) {
        View comp = parentView.findViewById(R.id.more);
        if (comp != null) {
            if (resId != 0) {
                comp.setBackgroundResource(resId);
            }
            parseMoreOperation(parentView);
        }
    }

    /**
     * Tags the more button with type "more" only when touchList has entries; onTouch then consumes
     * its events without a pressed colour, and a tap runs doMoreClick and showMoreDialog.
     */
    public void parseMoreOperation(View parentView) {
        View comp = parentView.findViewById(R.id.more);

        Log.d(TAG, "parseMoreOperation touchList:" + touchList);
        int len = touchList.size();
        if (null != comp && len > 0) {
            OnTouchTag marketTag = new OnTouchTag();
            marketTag.type = "more";
            comp.setTag(marketTag);
            comp.setOnTouchListener(this);
        }
    }

    /**
     * Default hook that reports the touch as not handled.
     */
    protected boolean doOnTouch(View onTouchView) {
        return false;
    }

    protected void doClick(View view) {
        Log.d(TAG, "doClick");
    }

    /**
     * Returns null for a null model or an empty alt text, so the operation gets no menu entry.
     * Otherwise the tag's url and scheme fields are copied according to the format, and pkg,
     * version and scheme_down are copied for every format.
     */
    private OnTouchTag parseOperationMessage(OperationModel model, TextView field, int pos) {
        OnTouchTag tag = null;
        if (model == null) {
            Log.d(TAG, "parseOperationMessage param is null");
        } else {
            OperationLifeCardModel item = new OperationLifeCardModel(model);
            String str = item.getAltText();
            if (StringUtils.isEmpty(str)) {
                Log.d(TAG, "parseOperationMessage altText is null");
            } else {
                tag = new OnTouchTag();
                String type = item.getFormat();
                tag.type = type;

                tag.logoUrl = item.getPicUrl("logo");
                if ("url".equals(type)) {
                    tag.url = item.getValueByKey("url");
                } else if ("button".equals(type)
                        || "jump".equals(type)
                        || "subjump".equals(type)) {
                    tag.url = item.getValueByKey("url");
                    tag.scheme_url = item.getValueByKey("scheme_url");
                } else if ("app".equals(type)) {
                    tag.scheme_url = item.getValueByKey("android_launch");
                } else if ("forchange".equals(type)) {
                    tag.url = item.getValueByKey("url");
                    tag.scheme_url = item.getValueByKey("scheme_url");
                } else if ("subincard".equals(type)) {
                    // subincard entries carry their extra map into tag.more, where
                    // handleSingleTapUp later looks up "serviceApp" or "serApp" for the subscribe
                    // call.
                    if (item.mMore != null) {
                        Set<String> keys = item.mMore.keySet();
                        for (String key : keys) {
                            tag.more.put(key, item.mMore.get(key));
                        }
                    }
                }

                // A colour of 0 means the field's text colour is left unchanged; entries with a
                // link, or of type forchange, get the minor text colour.
                int color = 0x0;
                if (!StringUtils.isEmpty(tag.url) || !StringUtils.isEmpty(tag.scheme_url) || "forchange".equals(type)) {
                    color = mContext.getResources().getColor(R.color.tip_now_minor_color);
                }

                tag.pkg = item.getValueByKey("pkg");
                tag.version = item.getValueByKey("version");
                tag.scheme_down = item.getValueByKey("scheme_down");
                // A missing version is stored as "0".
                if (StringUtils.isEmpty(tag.version)) {
                    tag.version = "0";
                }

                // parseOperationFields passes null here, so the text, colour and position below
                // are set only for callers that pass a field.
                if (field != null) {
                    field.setVisibility(View.VISIBLE);

                    // set text and color param
                    if (field != null) {
                        field.setText(item.getAltText());
                        if (color != 0x0) {
                            field.setTextColor(color);
                        }
                        tag.position = getPosition(POS_OPERATION, pos);
                    }
                }
            }
        }
        return tag;
    }

    /**
     * trackUrl mirrors url, so tracking sees the same address the jump opens.
     */
    public void fillTagFromUnitModel(EInfoLifeCardUnitModel item, OnTouchTag tag) {
        tag.type = item.getType();
        tag.url = item.getValueByKey("url");
        tag.trackUrl = tag.url;
        tag.scheme_url = item.getValueByKey("scheme_url");
        tag.pkg = item.getValueByKey("pkg");
        tag.scheme_down = item.getValueByKey("scheme_down");
    }

    /**
     * Always replaces the background: ACTION_DOWN with the flag set gives the pressed drawable,
     * any other action or a false flag gives a transparent background, which also removes any
     * earlier background.
     */
    public void setOnTouchColor(TextView field, int action, boolean needChangeBackground) {
        Drawable drawable = new ColorDrawable(Color.TRANSPARENT);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (needChangeBackground) {
                    drawable = mContext.getResources().getDrawable(R.drawable.tip_item_state_pressed);
                }
                break;
            default:
                break;
        }
        field.setBackground(drawable);
    }

    /**
     * JSONObject and String tags are turned into text with toString and parsed by Gson into an
     * OnTouchTag, an OnTouchTag is returned as is, and any other value, null included, gives null.
     */
    public OnTouchTag tagToTipOnTouchTag(Object obj) {
        Log.d(TAG, "tagToTipOnTouchTag obj:" + obj);
        OnTouchTag result = null;
        if (obj instanceof JSONObject || obj instanceof String) {
            result = GsonUtil.fromJson(obj.toString(), OnTouchTag.class);
        } else if (obj instanceof OnTouchTag) {
            result = (OnTouchTag) obj;
        } else if (obj instanceof String) {
            result = GsonUtil.fromJson(obj.toString(), OnTouchTag.class);
        }
        Log.d(TAG, "tagToTipOnTouchTag tag:" + result);
        return result;
    }

    /**
     * Runs on the main thread through the handler; a non-null serApp opens that service app page
     * on the life service page track, and the tip is marked subscribed either way.
     */
    void onSubscribeSuccess(Object serApp) {
        showToast(mContext, R.string.subscribe_success);

        if (serApp != null) {
            ActivityUtils.startServiceAppAct(mContext, serApp.toString(), AppTrackUtil.PAGE_LIFE_SERVICE);
        }

        tip.setSubscibed(true);
    }

    /**
     * The network error code string shows the network toast and returns without touching the
     * subscribed flag; any other failure picks its toast by current connectivity and marks the tip
     * unsubscribed.
     */
    void onSubscribeFail(Object callbackObject) {
        if (callbackObject instanceof String) {
            Log.d(TAG, "onSubscribeFail.err: " + callbackObject);
            String err = (String) callbackObject;
            if (err.equals(ErrorCode.NET_ERROR.getmCode())) {
                showToast(mContext, R.string.toast_network_disable);
                return;
            }
        }
        int endResId = Utils.isNetworkAvailable(mContext) ? R.string.subscribe_fail : R.string.service_center_no_network_toast;
        showToast(mContext, endResId);
        tip.setSubscibed(false);
    }

    /**
     * Toast failures are logged and swallowed so they never abort a subscribe or jump flow.
     */
    private void showToast(Context context, int endId) {
        try {
            Toast.makeText(context, endId, Toast.LENGTH_LONG).show();
        } catch (Exception ex) {
            Log.e(TAG, "showToast", ex);
        }
    }

    /**
     * Every event goes to the gesture detector first, so taps are detected however this method
     * answers. Views with a non-"more" tag get pressed feedback and return true only on
     * ACTION_DOWN, then false; views without a tag or with a "more" tag return true with no colour
     * change.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean consumeTouch = true;
        int action = event.getAction();

        currTouchView = v;
        Log.d(TAG, "onTouch currTouchView:" + currTouchView);
        Log.d(TAG, "onTouch lastTouchView:" + lastTouchView);
        Log.d(TAG, "onTouch MotionEvent:" + event);

        mGestureListener.onTouchEvent(event);

        Object tag = v.getTag();
        if (tag != null && (!(tag instanceof OnTouchTag) || !"more".equals(((OnTouchTag) tag).type))) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Returning true on ACTION_DOWN makes the framework deliver the rest of the
                    // gesture to this listener.
                    setOnTouchColor(currTouchView, action);
                    return consumeTouch;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    setOnTouchColor(currTouchView, MotionEvent.ACTION_UP);
                    lastTouchView = null;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // currTouchView is v here, so it is never null; lastTouchView may be null on
                    // the first move, which setOnTouchColor ignores because null fails both
                    // instanceof checks.
                    if (!currTouchView.equals(lastTouchView)) {
                        setOnTouchColor(lastTouchView, MotionEvent.ACTION_UP);
                    }
                    lastTouchView = currTouchView;
                    break;
            }
            consumeTouch = false;
        }
        return consumeTouch;
    }

    /**
     * Convenience overload that always asks for the pressed background change.
     */
    private void setOnTouchColor(View v, int action) {
        setOnTouchColor(v, action, true);
    }

    /**
     * ViewGroups get the pressed drawable on ACTION_DOWN and a transparent background otherwise,
     * TextViews go to the public overload, and other views and null are left alone.
     */
    private void setOnTouchColor(View v, int action, boolean needChangeBackground) {
        Log.d(TAG, "setOnTouchColor action:" + action + ", v:" + v);
        if (v instanceof ViewGroup) {
            if (needChangeBackground) {
                Drawable drawable = new ColorDrawable(Color.TRANSPARENT);
                if (action == MotionEvent.ACTION_DOWN) {
                    drawable = mContext.getResources().getDrawable(R.drawable.tip_item_state_pressed);
                }
                v.setBackground(drawable);
            }
        } else if (v instanceof TextView) {
            TextView field = (TextView) v;
            setOnTouchColor(field, action, true);
        }
    }

    /**
     * Only onSingleTapUp does work; the other gesture callbacks return false or do nothing, so
     * scrolls, flings and long presses are left to the views.
     */
    public void initGesture(View layout) {
        mGestureListener = new GestureDetector(mContext, new GestureDetector.OnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                boolean handled = false;
                try {
                    // currTouchView was set by onTouch just before the event reached the detector,
                    // so this is the view that got the up event; any exception is logged and the
                    // tap reported as unhandled.
                    OnTouchTag tag = tagToTipOnTouchTag(currTouchView.getTag());
                    handled = handleSingleTapUp(tag);
                } catch (Exception ex) {
                    Log.e(TAG, "onSingleTapUp", ex);
                    handled = false;
                }
                return handled;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

        });
    }

    /**
     * Dispatches on tag.type, sending a tracking label before each action, and ignores unknown
     * types; a null tag only opens the dialog when the touched view is the more button. Exceptions
     * are logged and the method returns false in every case.
     */
    public boolean handleSingleTapUp(OnTouchTag tag) {
        try {
            Log.d(TAG, "onSingleTapUp tag:" + tag);
            if (tag != null) {
                if ("jump".equals(tag.type)) {
                    if (!StringUtils.isEmpty(tag.scheme_url)) {
                        // The label tells service app jumps ("servicecontent") apart from other
                        // jumps ("detail").
                        if (tag.scheme_url.contains("lifecard://serviceapp")) {
                            ctrlDetailClicked("servicecontent", tag.position);
                        } else {
                            ctrlDetailClicked("detail", tag.position);
                        }
                    } else {
                        ctrlDetailClicked("detail", tag.position);
                    }
                    jumpTo(mContext, tag);
                } else if ("jumpwithouttag".equals(tag.type)) {
                    ctrlDetailClicked("detail", tag.position);
                    jumpWithoutFlag(tag);
                } else if ("more".equals(tag.type)) {
                    // doMoreClick may replace touchList from the tag's "tott" list before the
                    // dialog reads it.
                    doMoreClick(tag);
                    showMoreDialog(currTouchView);
                } else if ("itemforchange".equals(tag.type)) {
                    Log.d(TAG, "onSingleTapUp tag.type:" + tag.type);
                    // Expects the touched view to contain a TextView with id item;
                    // parseItemForchange shows the next text in it.
                    TextView field = (TextView) currTouchView.findViewById(R.id.item);
                    parseItemForchange(field, tag);
                    ctrlDetailClicked("itemchange", tag.position);
                } else if ("itemmore".equals(tag.type)) {
                    doItemMoreClick();
                    ctrlDetailClicked("more", tag.position);
                } else if ("subincard".equals(tag.type)) {
                    // Looks up "serviceApp" first and "serApp" second; if reading tag.more throws,
                    // the subscribe still runs with a null service app.
                    try {
                        Object serviceApp = tag.more.get("serviceApp");
                        if (serviceApp == null) {
                            serviceApp = tag.more.get("serApp");
                        }
                        doSubInLocalCard(serviceApp, currTouchView);
                    } catch (Exception e) {
                        doSubInLocalCard(null, currTouchView);
                    }
                } else if ("subjump".equals(tag.type)) {
                    ctrlDetailClicked("detail", tag.position);
                    jumpTo(mContext, tag);
                } else if ("jumpAlipay".equals(tag.type)) {
                    ctrlDetailClicked("detail", tag.position);
                    Utils.startAlipayContainerWithToken(mContext, tag.url);
                } else if ("manage".equals(tag.type)) {
                    ctrlDetailClicked("manage", tag.position);
                    jumpTo(mContext, tag);
                }
            } else {
                if (currTouchView != null) {
                    int id = currTouchView.getId();
                    if (id == R.id.more) {
                        showMoreDialog(currTouchView);
                    }
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "onSingleTapUp", ex);
        }
        return false;
    }

    /**
     * Called for "itemmore" taps before the "more" tracking label is sent.
     */
    abstract public void doItemMoreClick();

    /**
     * followApp runs on an AsyncTask thread. Results are forwarded through
     * mSubscribeStateHandler. Success carries serApp rather than the callback result, and
     * failure carries the error string.
     */
    public void doSubInLocalCard(final Object serApp, final View btnView) {
        TrackUtil.ctrlClicked("add_item", "style=" + this.getAppid());
        new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                String serviceApp = null;
                if (serApp != null) {
                    serviceApp = serApp.toString();
                }
                Log.d(TAG, "doSubInLocalCard serviceApp: " + serviceApp);
                // followApp gets the home context from CardManager and the tapped view; whichever
                // callback it invokes posts one message to the main-thread handler.
                AppLogic.instance().followApp(CardManager.getInstance().getHomeContext(), serviceApp, btnView, new CallbackListener() {

                    @Override
                    public void onCallback(final Object result) {
                        Log.d(TAG, "doSubInLocalCard onCallback result: " + result);
                        if (mSubscribeStateHandler != null) {
                            Message message = Message.obtain();
                            message.what = SUBSCRIBE_SUCCESS;
                            message.obj = serApp;
                            mSubscribeStateHandler.sendMessage(message);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        Log.d(TAG, "doSubInLocalCard onError: " + error);
                        if (mSubscribeStateHandler != null) {
                            Message msg = new Message();
                            msg.what = SUBSCRIBE_FAIL;
                            msg.obj = error;
                            mSubscribeStateHandler.sendMessage(msg);
                        }
                    }
                });

                return null;
            }
        }.execute();
    }

    /**
     * Logs the tag and does nothing else.
     */
    public void doSubForJump(OnTouchTag tag) {
        Log.d(TAG, "doSubForJump tag:" + tag);
        return;
    }

    /**
     * Cycles the text through the tag's "key1", "key2" and later entries, storing the new index
     * back in "currIndex" and re-tagging the view so the next tap continues. Example: currIndex 2
     * with no "key3" wraps to 1 and shows "key1".
     */
    private void parseItemForchange(final TextView view, final OnTouchTag tag) {
        Log.d(TAG, "parseItemForchange tag:" + tag);
        int currIndex = TimeUtil.valueOfInt(String.valueOf(tag.more.get("currIndex")));
        currIndex += 1;
        String key = "key" + currIndex;
        String name = (String) tag.more.get(key);
        String strBgColor = (String) tag.more.get("bgColor");
        String strColor = (String) tag.more.get("color");
        Log.d(TAG, "parseItemForchange strBgColor:" + strBgColor);
        if (StringUtils.isEmpty(name)) {
            currIndex = 1;
            key = "key" + currIndex;
            name = (String) tag.more.get(key);
        }
        tag.more.put("currIndex", currIndex);
        view.setTag(tag);
        view.setText(name);

        int bgcolor = ColorUtil.getColor(strBgColor);
        Log.d(TAG, "parseItemForchange strColor:" + strColor);
        // The mask leaves an int unchanged, so this applies the background whenever the parsed
        // colour is non-zero.
        if ((bgcolor & 0xffffffff) != 0x00) {
            view.setBackgroundColor(bgcolor);
        }

        // Opaque white 0xffffffff serves as the "no colour" marker, so an empty colour string, or
        // one that parses to opaque white, leaves the text colour unchanged.
        int color = 0xffffffff;
        if (!StringUtils.isEmpty(strColor)) {
            color = ColorUtil.getColor(strColor);
        }
        if (color != 0xffffffff) {
            view.setTextColor(color);
        }
    }

    /**
     * Click counterpart of the tap path: "more" tags rebuild the menu and open the dialog, other
     * tags set currTouchView and go through handleSingleTapUp, and an untagged more button opens
     * the dialog with the current list.
     */
    @Override
    public void onClick(final View view) {
        Log.d(TAG, "onClick +");
        OnTouchTag tag = tagToTipOnTouchTag(view.getTag());
        Log.d(TAG, "onClick tag:" + tag);
        if (tag != null) {
            if ("more".equals(tag.type)) {
                doMoreClick(tag);
                showMoreDialog(view);
            } else {
                currTouchView = view;
                handleSingleTapUp(tag);
            }
        } else {
            int id = view.getId();
            if (id == R.id.more) {
                showMoreDialog(view);
            }
        }
        Log.d(TAG, "onClick -");
    }

    /**
     * When tag.more holds a "tott" ArrayList, each map in it becomes an OnTouchTag and the list
     * replaces touchList; without one, touchList keeps its entries.
     */
    private void doMoreClick(final OnTouchTag tag) {
        Map<String, Object> more = tag.more;
        if (more != null) {
            Object tott = more.get("tott");
            if (tott instanceof ArrayList) {
                touchList.clear();
                ArrayList<Map<String, Object>> array = (ArrayList<Map<String, Object>>) tott;
                int i = 0;
                int size = array.size();
                while (i < size) {
                    OnTouchTag temp = new OnTouchTag(array.get(i));
                    if (temp != null) {
                        touchList.add(temp);
                    }
                    i++;
                }
            }
        }
        Log.d(TAG, "doMoreClick touchList:" + touchList);
    }

    /**
     * Builds a single-choice dialog from the names in touchList with the first item preselected,
     * anchored below the view by getMoreDlgLoc; a MoreView anchor animates until the dialog is
     * dismissed. An empty list shows no dialog.
     */
    private void showMoreDialog(final View view) {
        if (view instanceof MoreView) {
            ((MoreView) view).startAnimation(null);
        }
        int len = touchList.size();
        if (len > 0) {
            String[] items = new String[len];
            for (int i = 0; i < len; i++) {
                items[i] = touchList.get(i).name;
            }
            mDialog = new TipAlertDialog.Builder(view.getRootView().getContext())
                    .setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Items were built from touchList in order, so which is the index into
                            // that list; jump, delete and share entries are acted on and the
                            // dialog is dismissed after any choice.
                            OnTouchTag tag = touchList.get(which);
                            Log.d(TAG, "showMoreDialog onClick tag:" + tag);
                            if (tag != null) {
                                if ("jump".equals(tag.type)) {
                                    if (!StringUtils.isEmpty(tag.scheme_url)) {
                                        if (tag.scheme_url.contains("lifecard://serviceapp")) {
                                            // Service app jumps are tracked here as "enter",
                                            // unlike the "servicecontent" label used for direct
                                            // taps.
                                            ctrlDetailClicked("enter", tag.position);
                                        } else {
                                            ctrlDetailClicked("detail", tag.position);
                                        }
                                    } else {
                                        ctrlDetailClicked("detail", tag.position);
                                    }
                                    jumpTo(mContext, tag);
                                } else if ("delete".equals(tag.type)) {
                                    ctrlDetailClicked("ignore", "");
                                    deleteSelfAsyn();
                                } else if ("share".equals(tag.type)) {
                                    ctrlDetailClicked("share", "");
                                    shareCard(view);
                                }
                            }
                            dialog.dismiss();
                        }
                    }).create();

            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    view.clearAnimation();
                }
            });

            // Tracks the opening of the card menu before the dialog is shown.
            ctrlDetailClicked("cardmenu");
            int[] loc = getMoreDlgLoc(mContext, view);
            mDialog.show(loc[0], loc[1]);
        }
    }

    /**
     * Tracking variant with keystyle now, the card's sub style and the tip's group id as scene.
     */
    private void ctrlDetailClicked(String type2) {
        TrackUtil.ctrlClicked(type2, "keystyle=now", "substyle=" + this.getSubStyle(), "scene=" + tip.getgId());
    }

    /**
     * Finds the card root above the anchor and shares it with its top title bar passed separately;
     * the CardData carries the data id, app id and the current time as modify date.
     */
    private void shareCard(View view) {
        ShareManager manager = new ShareManager(CardManager.getInstance().getHomeContext(), mContext, view.getRootView().getContext());
        View cardMessages = findCardMessagesView(view);
        if (cardMessages == null) {
            Log.e(TAG, "sharedCard parent is null");
        } else {
            View titleBarLayout = cardMessages.findViewById(R.id.tip_title_bar);
            CardData card = new CardData();
            card.card_id = this.getmDataid();
            card.service_id = this.getAppid();
            card.local_modifydate = System.currentTimeMillis();
            manager.shareCardAsync(card, titleBarLayout, cardMessages, null);
        }
    }

    /**
     * Walks up at most four parents; on finding the cardMessages container it returns that
     * container's parent. Example: view, A, B with id cardMessages, C gives C after two steps;
     * otherwise it returns the fourth ancestor, or null when the chain ends first.
     */
    private View findCardMessagesView(View view) {
        View ret = view;
        for (int i = 0; i < 4; i++) {
            ret = (View) ret.getParent();
            if (ret == null) {
                break;
            }
            if (ret.getId() == R.id.cardMessages) {
                ret = (View) ret.getParent();
                break;
            }
        }
        return ret;
    }

    /**
     * Delegates to the parent class; the more dialog's delete entry calls it after tracking
     * "ignore".
     */
    @Override
    public void deleteSelfAsyn() {
        super.deleteSelfAsyn();
    }

    /**
     * Places the dialog so its right edge lines up near the view's right edge and its top sits
     * just below the view. Example: view at window x 600, width 60, dialog width 300 px, 9 dp = 18
     * px gives x = 378; top 200, height 60, 4 dp = 8 px gives y = 268.
     */
    public static int[] getMoreDlgLoc(Context context, View view) {
        int[] ret = new int[2];
        int[] source = new int[2];

        view.getLocationInWindow(source);

        int x = source[0] + view.getWidth() - (int) context.getResources().getDimension(R.dimen.tip_now_alert_width) + Utils.convertDpToPixelInt(context, 9.0F);

        int y = source[1] + view.getHeight() + Utils.convertDpToPixelInt(context, 4.0F);

        ret[0] = x;
        ret[1] = y;
        return ret;
    }

    /**
     * Without a network it only shows a toast. Otherwise a scheme starting with
     * ActivityUtils.URI_APP is launched from the home shell and returns at once; other schemes are
     * tried with startActivitySafely and fall back to the web url on failure. Returns true only
     * when a scheme activity started.
     */
    private boolean jumpTo(final Context context, final OnTouchTag tag) {
        Log.d(TAG, "startActivity tag:" + tag);
        boolean flag = false;
        if (tag != null) {
            boolean networkAvailable = Utils.isNetworkAvailable(mContext);
            if (!networkAvailable) {
                showToast(mContext, R.string.service_center_no_network_toast);
            } else {
                String uri = tag.scheme_url;
                String url = tag.url;
                Log.d(TAG, "startActivity uri:" + uri + ", url:" + url);
                boolean startWebApp = false;
                // Needs currTouchView to be set; setIsRead does nothing in this class, and
                // subclasses can override it to mark the card read.
                setIsRead(true, (View) currTouchView.getParent());
                if (isHomeShellUI()) {
                    TrackUtil.realtimeFeedback(mContext, this.getmDataid(), tag.position);
                }
                if (!StringUtils.isEmpty(uri)) {
                    if (uri.startsWith(ActivityUtils.URI_APP)) {
                        try {
                            ActivityUtils.startActFromHomeshell(mContext, Uri.parse(uri));
                            if ("cardmenu".equals(tag.position)) {
                                TrackUtil.ctrlClicked("cardmenu", "style=" + mAppid);
                            }
                            return true;
                        } catch (Exception e) {
                            Log.e(TAG, "Exception", e);
                        }
                        return false;
                    }
                    if (!Utils.startActivitySafely(context, uri, true)) {
                        startWebApp = true;
                    } else {
                        if ("cardmenu".equals(tag.position)) {
                            TrackUtil.ctrlClicked("cardmenu", "style=" + mAppid);
                        }
                        flag = true;
                    }
                    String pkg = tag.pkg;
                    // The package check runs whether or not the scheme started; when the package
                    // is missing and the market page opens, the web fallback is cancelled.
                    if (!StringUtils.isEmpty(tag.pkg)) {
                        if (!DynamicMenuUtils.packageExist(context, pkg)) {
                            if (DynamicMenuUtils.gotoAliMarket(context, pkg)) {
                                Log.d(TAG, "parseDeepLink AliMarket gotoAliMarket");
                                startWebApp = false;
                            }
                        } else {
                            Log.d(TAG, "parseDeepLink AliMarket packageExist");
                        }
                    }
                } else {
                    startWebApp = true;
                }
                // The web fallback needs a url; tips whose source matches the value checked here,
                // ignoring case, open it through Utils.startAlipayContainerWithToken, and all
                // others through Account2 with the resolved menu group.
                if (startWebApp && !StringUtils.isEmpty(url)) {
                    if ("alipay".equalsIgnoreCase(tip.getSrc())) {
                        Utils.startAlipayContainerWithToken(mContext, url);
                    } else {
                        final Account2 account = new Account2(mContext);
                        try {
                            account.openRemoteLoginURL(url, getMenuGroup(tag.menuGroup));
                        } catch (Exception e) {
                            Log.e(TAG, "jumpTo openRemoteLoginURL", e);
                        }
                    }
                }
            }
        }
        return flag;
    }

    /**
     * Sends "number=<data id>/<position>", for example data id 42 and position "o_3" give
     * "number=42/o_3". Home shell cards add card_index, TOP_EVENT cards send substyle "<app
     * id>///rc" (just "///rc" when the app id is empty), and the rest send the life_service form
     * without card_index.
     */
    public void ctrlDetailClicked(String type2, String position) {
        StringBuilder numberBuilder = new StringBuilder();
        numberBuilder.append("number=");
        numberBuilder.append(this.getmDataid());
        numberBuilder.append("/");
        numberBuilder.append(position);

        if (isHomeShellUI()) {
            TrackUtil.ctrlClicked(type2, "keystyle=life_service", "substyle=" + tip.getAppId(), numberBuilder.toString(), "card_index:" + getPos());
        } else if (mCardType == TOP_EVENT) {
            StringBuilder buffer = new StringBuilder();
            String serviceid = tip.getAppId();
            if (!StringUtils.isEmpty(serviceid)) {
                buffer.append(serviceid);
            }
            buffer.append("/");
            buffer.append("/");
            buffer.append("/");
            buffer.append("rc");
            TrackUtil.ctrlClicked(type2, "keystyle=now", "substyle=" + buffer.toString(), "scene=" + tip.getgId());
        } else {
            TrackUtil.ctrlClicked(type2, "keystyle=life_service", "substyle=" + tip.getAppId(), numberBuilder.toString());
        }
    }

    /**
     * A null group falls back to the card's app id before the lookup in mMenu.
     */
    private String getMenuGroup(String tagMenuGroup) {
        String group = tagMenuGroup;
        if (group == null) {
            group = mAppid;
        }
        Log.e(TAG, "to join group:" + group + ",in mMenu:" + mMenu);
        return MenuUtil.getMenu(group, mMenu);
    }

    /**
     * Example: getPosition(POS_OPERATION, 3) returns "o_3".
     */
    public String getPosition(String prefix, int pos) {
        return prefix + pos;
    }

    /**
     * Dismisses the more dialog if it is showing.
     */
    public void onExistApp() {
        if (mDialog != null) {
            Log.d(TAG, "onExistApp:dissmis dialog");
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * The array gives dp values in the order left, top, right, bottom and must hold at least four
     * entries; each is converted to pixels.
     */
    public void setPadding(View view, int[] padding) {
        if (view != null) {
            view.setPadding(Utils.convertDpToPixelInt(mContext, padding[0]), Utils.convertDpToPixelInt(mContext, padding[1]), Utils
                    .convertDpToPixelInt(mContext, padding[2]), Utils.convertDpToPixelInt(mContext, padding[3]));
        }
    }

    /**
     * Maps LEFT, CENTER and RIGHT to Gravity flags, the side values also centred vertically; any
     * other value is returned unchanged.
     */
    public int transSubLabelGravity(int gravity) {
        switch (gravity) {
            case LEFT:
                gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                break;
            case CENTER:
                gravity = Gravity.CENTER;
                break;
            case RIGHT:
                gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                break;
            default:
        }
        return gravity;
    }

    /**
     * Changes the layout chosen by later parseTitle calls, the more button rule and the tracking
     * variant.
     */
    public void setCardType(int type) {
        mCardType = type;
    }

    /**
     * Re-reads type and modify time; a null model leaves both as they were while tip itself
     * becomes null.
     */
    public void resetData(LifeMsgModel object) {
        init(object);
    }

    /**
     * The parent stores the data first; only a LifeMsgModel also refreshes tip, mType and mTime,
     * and mPassTpl is refreshed only by the next applyTo.
     */
    @Override
    public boolean setData(final Object data) {
        Log.d(TAG, "setData data:" + data);
        boolean flag = super.setData(data);
        if (data instanceof LifeMsgModel) {
            resetData((LifeMsgModel) data);
        }
        return flag;
    }

    /**
     * Launches the scheme with startActivitySafelyWithoutFlag; unlike jumpTo there is no network
     * check, read marking or web fallback.
     */
    public boolean jumpWithoutFlag(final OnTouchTag tag) {
        Log.d(TAG, "jumpWithoutFlag tag:" + tag);
        boolean ret = false;
        if (tag != null) {
            String uri = tag.scheme_url;
            Log.d(TAG, "jumpWithoutFlag uri:" + uri);
            ret = (Utils.startActivitySafelyWithoutFlag(uri));
        }
        return ret;
    }

    /**
     * Dismisses any open more dialog, resumes the parent, then re-parses the title so relative
     * times are current; needs mPassTpl from applyTo.
     */
    @Override
    public void onResume(View v) {
        Log.d(TAG, "onResume");
        if (mDialog != null) {
            Log.d(TAG, "onResume:dissmis dialog");
            mDialog.dismiss();
            mDialog = null;
        }
        super.onResume(v);

        parseTitle(v, mPassTpl.getEvoucherInfo(), mPassTpl.getStyle());
    }

    /**
     * Hook called by jumpTo with the parent of the touched view; it does nothing here.
     */
    public void setIsRead(boolean isRead, View fliperView) {

    }

    /**
     * Positions below cacheSize reuse the cached view and rebind it with applyTo, and later
     * positions create a new view and append it to parentView. Example: cacheSize 3 reuses
     * positions 0 to 2 and creates one for 3. A null new view or a failed rebind returns null with
     * no listener attached.
     */
    public View reuseField(ViewGroup parentView, List<View> cacheView, TipPrimaryBaseField field, int pos, int cacheSize, final View.OnTouchListener onTouchListener) {
        View ret = null;
        View childView = null;
        // create a new field view or reuse a cached one
        if (pos >= cacheSize) {
            childView = field.getView();
            if (childView == null) {
                return ret;
            } else {
                parentView.addView(childView);
            }
        } else {
            childView = cacheView.get(pos);
            try {
                field.applyTo(childView);
            } catch (Exception e) {
                Log.e(TAG, "parsePrimaryFields field.applyTo", e);
                return ret;
            }
        }
        childView.setOnTouchListener(onTouchListener);
        return childView;
    }

    /**
     * Removes every cached view from the end backwards, leaving the list empty.
     */
    public void clearCacheView(List<View> cacheView, int pos) {
        int cacheSize = cacheView.size();
        for (int i = cacheSize - 1; i >= 0; i--) {
            cacheView.remove(i);
        }
    }

    /**
     * Expects seven dp values: width, height, weight, then left, right, top and bottom margins.
     * Positive sizes are converted to pixels and zero or negative ones pass through raw, so -1 and
     * -2 keep their LayoutParams meanings; a weight of -1 builds the params without a weight.
     */
    public void setFieldLayoutParams(View itemView, int[] fieldLayoutParams) {
        int width, height, left, right, top, bottom;
        if (fieldLayoutParams[0] > 0) {
            width = Utils
                    .convertDpToPixelInt(mContext, fieldLayoutParams[0]);
        } else {
            width = fieldLayoutParams[0];
        }
        if (fieldLayoutParams[1] > 0) {
            height = Utils.convertDpToPixelInt(mContext,
                    fieldLayoutParams[1]);
        } else {
            height = fieldLayoutParams[1];
        }

        int weight = fieldLayoutParams[2];
        left = Utils.convertDpToPixelInt(mContext,
                fieldLayoutParams[3]);
        right = Utils.convertDpToPixelInt(mContext,
                fieldLayoutParams[4]);
        top = Utils.convertDpToPixelInt(mContext,
                fieldLayoutParams[5]);
        bottom = Utils.convertDpToPixelInt(mContext,
                fieldLayoutParams[6]);

        // Example: {0, 40, 1, 8, 8, 4, 4} gives width 0, height convertDpToPixelInt(40), weight 1
        // and margins 8, 4, 8, 4 dp in left, top, right, bottom order.
        LinearLayout.LayoutParams childParams = weight == -1 ? new LinearLayout.LayoutParams(width, height) : new LinearLayout.LayoutParams(width, height, weight);
        childParams.setMargins(left, top, right, bottom);

        itemView.setLayoutParams(childParams);
    }

    /**
     * Shows or hides the bottom dividing line when the card view has one.
     */
    @Override
    public void setCardDividingLine(View view, boolean isShow) {
        if (view != null) {
            View dividingLineView = view.findViewById(R.id.tip_bottom_dividing_line);
            if (dividingLineView != null) {
                dividingLineView.setVisibility(isShow ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * An unmeasured view (width or height below 1) takes its size from its layout params instead,
     * which may be the negative MATCH_PARENT or WRAP_CONTENT values.
     */
    @Override
    public void displayImage(final String imageUri, final ImageView imageView) {
        if (imageView != null) {
            int width = imageView.getWidth();
            int height = imageView.getHeight();
            if (width < 1 || height < 1) {
                imageView.invalidate();
                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                Log.d(TAG, "displayImage params.width:" + params.width + ", params.height:" + params.height);
                width = params.width;
                height = params.height;
            }
            displayImage(imageUri, width, height, imageView);
        }
    }

    /**
     * Caps the view's size, then hands the load to the shared ImageLoader through an
     * ImageViewAware wrapper.
     */
    public void displayImage(final String imageUri, final int width, final int height, final ImageView imageView) {
        if (imageView != null) {
            imageView.setMaxWidth(width);
            imageView.setMaxHeight(height);
            ImageViewAware imageViewAware = new ImageViewAware(imageView);
            ImageLoader.getInstance().displayImage(imageUri, imageViewAware);
        }
    }

    /**
     * Default version calls back at once with null on the caller's thread; a null listener is
     * ignored.
     */
    public void asyncParseData(CallbackListener listener) {
        if (listener != null) {
            listener.onCallback(null);
        }
    }

}
