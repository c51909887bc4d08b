/*
 * Shows and edits a reminder card built from an SMS or an event, with a name, an address, an
 * expiry date and time, and the message text, all kept in the card's JSON content and its database
 * row. The isformal flag picks between a read-only body (applyFormalCard) and an editing body
 * (modifyCard). The modify button clears the flag, and save or cancel set it back and rebuild the
 * read-only view. mAddress, mActiveName, mContent, expTime and contentData carry the card's state
 * between binds, edits and the exit handlers, which save or keep unsaved edits when the card
 * leaves big mode or the app. save updates the existing row and saveCard inserts a new card.
 * appendSmsData sends the message text to a keyword parser, and UpdateTask merges the result into
 * the content and writes it back.
 */
package com.yunos.lifecard;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.yunos.lifecard.cardmanager.CardData;
import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.objects.NowFragmentCard;
import com.yunos.lifecard.provider.LifeCardProvider;
import com.yunos.lifecard.sms.KeyWordParse;
import com.yunos.lifecard.sms.SmsCardCreateHelper;
import com.yunos.lifecard.storage.LifeCardField;
import com.yunos.lifecard.tools.GeoLocation;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.utils.JsonUtils;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Implements View.OnKeyListener so all three editors in the modify view share one onKey handler
 * for the BACK key.
 */
public class  SmsCard extends NowFragmentCard implements View.OnKeyListener {
    private final static String TAG = SmsCard.class.getSimpleName();
    /**
     * Address shown on the card. applyTo fills it from the content JSON key "address" and cuts it
     * to MAX_ADDRESS_LENGTH characters, and save replaces it when the edited text differs.
     */
    private String mAddress;
    /**
     * Expiry time in epoch milliseconds, from mData.gmtexpired. refreshStatus computes the
     * countdown from it, both layouts format it for display, and the date and time pickers
     * overwrite it while editing.
     */
    private long expTime;
    /**
     * True while the body shows the read-only layout and false in modify mode. applyToBodyView,
     * onEnterApp, the enter handlers and every exit handler branch on it.
     */
    private boolean isformal = true;

    /**
     * Only debugInfo reads this flag; when it is false, debugInfo logs nothing and reads no keys.
     */
    private boolean isDebugMode = false;
    /**
     * Message body text. applyTo takes it from the content JSON, and save and the exit handlers
     * take it from the content editor.
     */
    private String mContent;
    /**
     * Content URI for the cards table. save and UpdateTask both update rows here, matched on
     * card_id.
     */
    final Uri URI = Uri
            .parse("content://com.yunos.lifecard/cards");

    /**
     * Parsed copy of mData.content. save edits it in place, applyTo re-parses it on every bind,
     * and UpdateTask swaps in a copy that also carries the keyword result.
     */
    private JSONObject contentData = null;
    /**
     * Event name, from mData.title; save replaces it only after a non-empty name passes the check.
     */
    private String mActiveName;
    ImageView titlelogo;
    protected boolean mIsBacksideshowing = false;

    /**
     * The pattern interleaves the localized year, month and day words from resources between yyyy,
     * MM and dd.
     */
    private final String dateFormat = "yyyy" + gets(R.string.sms_year_ch)
            + "MM" + gets(R.string.sms_month_ch) + "dd"
            + gets(R.string.sms_date_ch);

    /**
     * Body height in dp that restoreBodytoNormal and restoreBodyHeight set. The expand control
     * grows the body above it.
     */
    protected static final int ORIGIN_CARD_HEIGHT = 350;
    protected static final int HEIGHT_PER_LINE = 54;
    /**
     * Line cap for the content editor. Its watcher deletes everything after the end of this many
     * lines.
     */
    protected static final int MAX_CONTENT_LINE = 20;
    /**
     * Character cap for the address. applyTo cuts the stored value to it, and the address watcher
     * cuts typed text to it.
     */
    protected static final int MAX_ADDRESS_LENGTH = 34;
    protected static final int MAX_ADDRESS_LENGTH_DP = 544;
    protected static final int MAX_ACTIVENAME_LENGTH = 11;
    /**
     * Toast made by the focus listener for whichever limited field gained focus. showToast shows
     * it, and it is null once that field loses focus.
     */
    protected android.widget.Toast mToast = null;

    /**
     * When false, applyToBodyView hides the modify button in the read-only view, or the save and
     * cancel buttons in the edit view.
     */
    private boolean showActionBtn = true;

    public SmsCard(Context context, String cardid, String serviceid) {
        super(context, cardid, serviceid);
    }

    @Override
    protected void onRotateBacksideView() {
        super.onRotateBacksideView();
        // 事件过来的卡片背面换一个文案
        if (isFromEventCard()) {
            TextView backContent = (TextView) m_viewBackside
                    .findViewById(R.id.sms_backside_content);
            backContent.setText(gets(R.string.sms_back_msg_from_event));
        }

        // Flipping to the back side collapses an expanded message body back to the standard
        // height.
        if (isformal) {
            restoreBodytoNormal(mCardLayout);
        }
    }

    /**
     * Parses mData.content into contentData once and reuses it. Any parse or lookup exception is
     * logged and counts as not from an event card.
     */
    private boolean isFromEventCard() {
        // On any failure in the try block, the method ends at the final return false, so callers
        // treat the card as SMS-sourced.
        try {
            // The parse is cached. A later change to mData.content is seen here only after applyTo
            // re-parses it or UpdateTask replaces contentData.
            if (contentData == null) {
                contentData = new JSONObject(((CardData) mData).content);
            }
            String source = JsonUtils.getString(contentData, "source");
            if (source.equals("newcard_event")) {
                return true;
            }
        } catch (Exception e) {
            Log.e(TAG, "isFromEvent.Exception: ", e);
        }
        return false;
    }

    @Override
    protected void onExpandBigCard() {
        super.onExpandBigCard();
    }

    /**
     * Collapsing hides the keyboard and the side circles and shows the status text in place of the
     * status image, the reverse of the swap applyFormalCard makes.
     */
    @Override
    protected void onCollapseBigCard() {
        super.onCollapseBigCard();
        Log.d(TAG, "onCollapseBigCard");
        hideKeyboard();
        mCardLayout.findViewById(R.id.circle_left).setVisibility(View.GONE);
        mCardLayout.findViewById(R.id.circle_right).setVisibility(View.GONE);
        mCardLayout.findViewById(R.id.sms_status_img).setVisibility(View.INVISIBLE);
        mCardLayout.findViewById(R.id.sms_status).setVisibility(View.VISIBLE);

        // 恢复原始高度——用于修改卡片的未按下保存就收起的情况
        restoreBodyHeight();
    }

    // 避免rs中多次快速保存，弹出多次toast的问题
    protected long m_lastClickTime = 0;
    /**
     * 500ms debounce window for the expand and collapse controls. save checks the same timestamp
     * with its own one-second window.
     */
    protected long CLICK_INTERVAL_TIME = 500;

    /**
     * Entering big mode resets an expanded message body only in read-only mode, so an edit in
     * progress is left untouched, and then shows the side circles.
     */
    @Override
    public void onEnterBigCard(Context context) {
        Log.d(TAG, "onEnterBigCard");
        super.onEnterBigCard(context);
        if (isformal) {
            restoreBodytoNormal(mCardLayout);
        }
        mCardLayout.findViewById(R.id.circle_left).setVisibility(View.VISIBLE);
        mCardLayout.findViewById(R.id.circle_right).setVisibility(
                View.VISIBLE);
    }

    /**
     * The picker dialogs are kept in fields so the exit handlers can dismiss one that is still
     * showing when the card closes.
     */
    private TimePickerDialog mTimeDialog = null;
    private DatePickerDialog mDateDialog = null;

    @Override
    public void onExistBigCard(Context context) {
        // 是否是从修改态离开
        if (!isformal) {
            // 并将修改结果同步到数据库中
            // 是否保存成功，出错时在save中会弹框提示
            if (save(getBodyView(mContext))) {
                android.widget.Toast.makeText(
                        CardManager.getInstance().getHomeContext(),
                        gets(R.string.sms_had_save),
                        android.widget.Toast.LENGTH_SHORT).show();
            }
        }

        // The pickers are dismissed before the base class leaves big mode, so a picker cannot keep
        // writing expTime after the card has closed.
        if (mTimeDialog != null && mTimeDialog.isShowing()) {
            mTimeDialog.dismiss();
        }
        if (mDateDialog != null && mDateDialog.isShowing()) {
            mDateDialog.dismiss();
        }
        super.onExistBigCard(context);
        // isformal is still false here only if the save above failed or was skipped. The unsaved
        // edits are then copied into the fields, because modifyCard refills the editors from
        // mAddress, mActiveName and mContent when the body is rebuilt.
        if (getBodyView(context) != null && !isformal) {
            mAddress = ((EditText) getBodyView(context).findViewById(
                    R.id.address_text_m)).getText().toString();
            mActiveName = ((EditText) getBodyView(context).findViewById(
                    R.id.active_name_text_m)).getText().toString();
            mContent = ((EditText) getBodyView(context).findViewById(
                    R.id.messagecontent_text_m)).getText().toString();
        }
    }

    /**
     * Same steps as onEnterBigCard, following the base class's no-animation entry.
     */
    @Override
    public void onEnterBigCardWithoutAnim(Context context) {
        super.onEnterBigCardWithoutAnim(context);
        if (isformal) {
            restoreBodytoNormal(mCardLayout);
        }
        mCardLayout.findViewById(R.id.circle_left).setVisibility(View.VISIBLE);
        mCardLayout.findViewById(R.id.circle_right)
                .setVisibility(View.VISIBLE);
    }

    /**
     * Unlike onExistBigCard, this path does not attempt a save. It only dismisses the pickers and,
     * while still in modify mode, copies the editor text into the fields.
     */
    @Override
    public void onExistBigCardWithoutAnim(Context context) {
        if (mTimeDialog != null && mTimeDialog.isShowing()) {
            mTimeDialog.dismiss();
        }
        if (mDateDialog != null && mDateDialog.isShowing()) {
            mDateDialog.dismiss();
        }
        super.onExistBigCardWithoutAnim(context);
        if (getBodyView(context) != null && !isformal) {
            mAddress = ((EditText) getBodyView(context).findViewById(
                    R.id.address_text_m)).getText().toString();
            mActiveName = ((EditText) getBodyView(context).findViewById(
                    R.id.active_name_text_m)).getText().toString();
            mContent = ((EditText) getBodyView(context).findViewById(
                    R.id.messagecontent_text_m)).getText().toString();
        }
    }

    /**
     * Used only for the compact now-fragment layout. The name label is replaced with the
     * card_sms_name string, and the step is skipped when the layout has no sms_name view.
     */
    private void applyToNowFragment(View convertView) {
        TextView nameView = (TextView) convertView.findViewById(R.id.sms_name);
        if (nameView != null) {
            nameView.setText(mContext.getResources().getString(
                R.string.card_sms_name));
        }
    }

    /**
     * Rebinds every field from mData on each call, replacing the cached contentData with a fresh
     * parse of the stored content.
     */
    @Override
    protected void applyTo(View convertView) {
        try {
            super.applyTo(convertView);
            if (mData != null) {
                contentData = new JSONObject(((CardData) mData).content);
                // A missing address becomes the empty string, so the length cut and isEmpty checks
                // below always work on a non-null value.
                if (JsonUtils.getData(contentData, "address") == null) {
                    mAddress = "";
                } else {
                    mAddress = String.valueOf(JsonUtils.getData(contentData,
                            "address"));
                }
                // The stored address is cut to 34 characters, the same limit the address editor
                // enforces.
                if(mAddress.length() > MAX_ADDRESS_LENGTH){
                    mAddress = mAddress.substring(0, MAX_ADDRESS_LENGTH);
                }

                mActiveName = ((CardData) mData).title;
                expTime = ((CardData) mData).gmtexpired;
                mContent = JsonUtils.getString(contentData, "content");
                // refreshStatus needs expTime, which is set on the line above.
                refreshStatus();
                titlelogo = (ImageView) convertView
                        .findViewById(R.id.logoIcon);
                titlelogo.setBackgroundResource(R.drawable.ic_mycard_activity);

                if (mActiveName != null) {
                    ((TextView) convertView.findViewById(R.id.sms_title_top))
                            .setText(convertTitle(mActiveName));
                }

                // This only makes the bottom title visible. Hiding it again when the address is
                // cleared is left to save.
                if (!StringUtils.isEmpty(mAddress)) {
                    ((TextView) convertView
                            .findViewById(R.id.sms_title_bottom))
                            .setText(convertAddress(mAddress));
                    ((TextView) convertView
                            .findViewById(R.id.sms_title_bottom))
                            .setVisibility(View.VISIBLE);
                }

                // An empty name overrides the text set above with the event_title string.
                if (StringUtils.isEmpty(mActiveName)) {
                    ((TextView) convertView.findViewById(R.id.sms_title_top))
                    .setText(gets(R.string.event_title));
                }

                if (mNowFragment) {
                    applyToNowFragment(convertView);
                }
            }
        } catch (Exception e) {
            // A failure here is logged and the views keep whatever was set before the exception.
            Log.e(TAG, "Exception ", e);
        }
    }

    @Override
    protected int getCardLayoutId() {
        return R.layout.card_sms_big;
    }

    /**
     * Builds the read-only body from the current fields. applyToBodyView, save and the cancel
     * button call it, and each call reinstalls the expand, collapse and modify listeners on
     * convertView.
     */
    private void applyFormalCard(final JSONObject js, final View convertView) {
        // Keyword parsing is requested every time the read-only view is built. appendSmsData
        // returns early when the current text was already parsed.
        appendSmsData();

        Log.d(TAG, "mdata:" + ((CardData) mData).content);
        // Rotation to the back side is allowed only in read-only mode; modifyCard turns it off.
        setRotationAble(true);
        refreshStatus();
        mCardLayout.findViewById(R.id.sms_status_img).setVisibility(View.VISIBLE);
        mCardLayout.findViewById(R.id.sms_status).setVisibility(View.INVISIBLE);

        addBtnPressedListener(convertView);
        addBtnUpListener(convertView);

        convertView.findViewById(R.id.modify_card).setVisibility(View.GONE);
        convertView.findViewById(R.id.formal_card).setVisibility(View.VISIBLE);
        // time is boxed from a primitive long, so it is never null and the date and time views are
        // always filled.
        Long time = expTime;
        // The content from js is only a presence check and a fallback. The text shown is mContent,
        // which takes this value only when mContent is null.
        Object content = JsonUtils.getData(js, "content");
        String title = mActiveName;
        if (title != null) {
            ((TextView) convertView.findViewById(R.id.active_name_text_f))
                    .setText(title);
        }
        if (time != null) {
            ((TextView) convertView.findViewById(R.id.date_text_f))
                    .setText(new SimpleDateFormat(dateFormat, Locale.getDefault())
                            .format(new Date(expTime)));
            ((TextView) convertView.findViewById(R.id.time_text_f))
                    .setText(new SimpleDateFormat("HH:mm", Locale.getDefault())
                            .format(new Date(expTime)));
        }
        if (mAddress != null) {
            ((TextView) convertView.findViewById(R.id.address_text_f))
                    .setText(mAddress); // need to change text color
        }
        if (content != null) {
            if (mContent == null) {
                mContent = content.toString();
            }
            final TextView contentText = (TextView) convertView
                    .findViewById(R.id.messagecontent_text_f);
            contentText.setText(mContent);
            final ViewTreeObserver observer = contentText
                    .getViewTreeObserver();
            // Before the first layout pass getLineCount() is 0, so the listener stays registered
            // until a real line count exists and removes itself only then. With more than 6 lines
            // the text is cut at the end of the third line (getLineEnd(2)), less 3 characters to
            // make room for "...", and the view is pinned to 40dp. Otherwise it is 82dp and the
            // expand and collapse controls are hidden.
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    Log.d(TAG, "onGlobalLayout:" + contentText.getLineCount());
                    ViewTreeObserver obs = contentText
                            .getViewTreeObserver();
                    if (contentText.getLineCount() != 0) {
                        obs.removeOnGlobalLayoutListener(this);
                    }
                    if (contentText.getLineCount() > 6) {
                        // getLineEnd(2) is the index just past the third line. For example, if the
                        // first three lines hold 60 characters, the text keeps characters 0 to 56
                        // and adds "...", 60 characters in all.
                        int lineEndIndex = contentText.getLayout()
                                .getLineEnd(2);
                        String text;
                        String text_limited = contentText.getText()
                                .subSequence(0, lineEndIndex - 3).toString();
                        text = text_limited + "...";
                        contentText.setText(text);
                        convertView.findViewById(R.id.sms_see_detail)
                                .setVisibility(View.VISIBLE);
                        ViewGroup.LayoutParams lp = contentText.getLayoutParams();
                        lp.height = Utils.convertDpToPixelInt(mContext, 40);
                        contentText.setLayoutParams(lp);
                    } else {
                        // In the short-text case, the expand and collapse controls are hidden only
                        // when one of them is visible. The text height is set to 82dp either way.
                        if (convertView.findViewById(R.id.sms_see_detail)
                                .getVisibility() == View.VISIBLE
                                || convertView.findViewById(R.id.sms_up)
                                        .getVisibility() == View.VISIBLE) {
                            convertView.findViewById(R.id.sms_see_detail)
                                    .setVisibility(View.GONE);
                            convertView.findViewById(R.id.sms_up)
                                    .setVisibility(View.GONE);
                        }
                        ViewGroup.LayoutParams lp = contentText.getLayoutParams();
                        lp.height = Utils.convertDpToPixelInt(mContext, 82);
                        contentText.setLayoutParams(lp);
                    }

                }
            });
        }

        // Each rebuild of the read-only view sets a new click listener, which replaces the
        // previous one on the same button.
        Button modifyBtn = (Button) convertView.findViewById(R.id.modify);
        modifyBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // isformal must be false before the body is reset, so exit handlers treat the card
                // as being edited.
                isformal = false;
                // restoreBodytoNormal re-truncates an expanded text, restoreBodyHeight sets the
                // body back to 350dp even for short text, and modifyCard then swaps in the editing
                // layout.
                restoreBodytoNormal(convertView);
                restoreBodyHeight();
                modifyCard(js, convertView);
            }
        });
    }

    /**
     * Wires the see-detail control that shows the full message and grows the body to fit it.
     */
    private void addBtnPressedListener(final View convertView) {
        LinearLayout layoutDetail = (LinearLayout) convertView
                .findViewById(R.id.sms_see_detail);
        layoutDetail.setLongClickable(true);
        layoutDetail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d(TAG, "[Expand]");
                long curTime = System.currentTimeMillis();
                // Taps within 500ms of the last expand, collapse or save are ignored.
                // m_lastClickTime is shared by all three.
                if (curTime - m_lastClickTime <= CLICK_INTERVAL_TIME) {
                    Log.d(TAG, "toooooo quick click!");
                    return;
                } else {
                    m_lastClickTime = System.currentTimeMillis();

                    // Expanding restores the full text and grows the body by the text height minus
                    // the 40dp collapsed text height. For example, 300px of text on a 3x screen
                    // adds 300 - 120 = 180px.
                    TextView tv = (TextView) convertView.findViewById(R.id.messagecontent_text_f);
                    tv.setText(mContent);
                    ViewGroup.LayoutParams lp = tv.getLayoutParams();
                    lp.height = tv.getLayout().getHeight();
                    tv.setLayoutParams(lp);

                    ViewGroup bodyLayout = (ViewGroup) convertView.findViewById(R.id.body);
                    ViewGroup.LayoutParams params = bodyLayout.getLayoutParams();
                    params.height = params.height + tv.getLayout().getHeight() - Utils.convertDpToPixelInt(mContext, 40) ;
                    bodyLayout.setLayoutParams(params);
                    // INVISIBLE keeps the expand control's space in the layout while the collapse
                    // control takes its turn.
                    convertView.findViewById(R.id.sms_see_detail).setVisibility(View.INVISIBLE);
                    convertView.findViewById(R.id.sms_up).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Collapse control. It applies the same 500ms debounce as expand, then restoreBodytoNormal
     * re-truncates the text and puts the body back at 350dp.
     */
    private void addBtnUpListener(final View convertView) {
        LinearLayout layoutDetail = (LinearLayout) convertView
                .findViewById(R.id.sms_up);
        layoutDetail.setLongClickable(true);
        layoutDetail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                long curTime = System.currentTimeMillis();
                if (curTime - m_lastClickTime <= CLICK_INTERVAL_TIME) {
                    Log.d(TAG, "toooooo quick click!");
                    return;
                } else {
                    m_lastClickTime = System.currentTimeMillis();
                    restoreBodytoNormal(convertView);
                }
            }
        });
    }

    /**
     * Does nothing when the text has 6 or fewer lines. Otherwise it truncates the text the same
     * way as onGlobalLayout and puts the body back at 350dp (ORIGIN_CARD_HEIGHT).
     */
    private void restoreBodytoNormal(View convertView) {
        Log.d(TAG, "restoreBodytoNormal return");
        TextView tv = ((TextView) convertView
                .findViewById(R.id.messagecontent_text_f));

        // getLineCount is 0 before the first layout, so a view that has not been laid out also
        // returns here unchanged.
        if ( tv.getLineCount() <= 6) {
            Log.d(TAG, "restoreBodytoNormal return");
            return;
        }
        int lineEndIndex = tv.getLayout().getLineEnd(2);
        String text_limited = tv.getText().subSequence(0, lineEndIndex - 3)
                .toString();
        String text = text_limited + "...";
        tv.setText(text);

        ViewGroup.LayoutParams lp = tv.getLayoutParams();
        // WRAP_CONTENT here, unlike the fixed 40dp that onGlobalLayout sets for the truncated
        // text.
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        tv.setLayoutParams(lp);

        ViewGroup bodyLayout = (ViewGroup) convertView.findViewById(R.id.body);
        ViewGroup.LayoutParams params = bodyLayout.getLayoutParams();
        params.height = Utils.convertDpToPixelInt(mContext,
                ORIGIN_CARD_HEIGHT);
        bodyLayout.setLayoutParams(params);
        convertView.findViewById(R.id.sms_see_detail).setVisibility(View.VISIBLE);
        convertView.findViewById(R.id.sms_up).setVisibility(View.INVISIBLE);
    }

    /**
     * A toast is prepared when a field gains focus and dropped when it loses focus. showToast only
     * shows a prepared toast, so limit warnings appear only while one of these fields has focus.
     */
    private View.OnFocusChangeListener createOnFocusChangeListener(final String toast){
        return new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Context c;
                // The home context is used when it is an Activity, otherwise the card's own
                // context. modifyCard, save, hideKeyboard and UpdateTask make the same choice.
                if (CardManager.getInstance().getHomeContext() instanceof Activity) {
                    c = CardManager.getInstance().getHomeContext();
                } else {
                    c = mContext;
                }
                if (hasFocus) {
                    mToast = android.widget.Toast.makeText(c, toast,
                            android.widget.Toast.LENGTH_SHORT);
                } else {
                    mToast = null;
                }
            }
        };
    }

    /**
     * Pixel width cap for the event name, compared with Paint.measureText in the name watcher.
     */
    protected static final int MAX_ACTIVENAME_WIDTH_PX = 792;

    /**
     * -2 equals ViewGroup.LayoutParams.WRAP_CONTENT, and it is passed to setDropDownHeight.
     */
    private static final int DROPDOWN_HEIGHT_WRAP_CONTENT = -2;

    /**
     * Base figure for the dropdown height that the tip listener sets when there are many tips.
     */
    private static final int MAX_DROPDOWN_HEIGHT_DP = 230;

    /**
     * Each editor's watcher is kept in a field so that a rebuild of the modify view removes the
     * old watcher before adding a new one, and no editor ends up with two.
     */
    TextWatcher mAddressWatcher = null;

    private TextWatcher mActiveNameWatcher = null;

    private TextWatcher mContentWatcher = null;

    /**
     * Builds the editing layout. It disables rotation, fills the editors from the fields, installs
     * the length-limiting watchers, focus toasts and date and time pickers, and wires the save and
     * cancel buttons.
     */
    private void modifyCard(final JSONObject js, final View convertView) {
        refreshStatus();
        // Snapshot of the expiry time for the cancel button; the pickers below overwrite expTime
        // as soon as the user picks a value.
        final long tmptime = expTime;
        setRotationAble(false);
        mCardLayout.findViewById(R.id.sms_status_img).setVisibility(View.INVISIBLE);
        mCardLayout.findViewById(R.id.sms_status).setVisibility(View.VISIBLE);

        convertView.findViewById(R.id.modify_card)
                .setVisibility(View.VISIBLE);
        convertView.findViewById(R.id.formal_card).setVisibility(View.GONE);
        Long time = expTime;
        String address = mAddress;
        String content = mContent;
        String showcontent = String.valueOf(content);
        if (showcontent.length() > 70 && true == showActionBtn) {
            String s1 = showcontent.substring(0, 70)
                    + gets(R.string.sms_points_ch); // "..."
        }
        String title = mActiveName;
        final EditText activeText = ((EditText) convertView
                .findViewById(R.id.active_name_text_m));
        final AutoCompleteTextView addressText = ((AutoCompleteTextView) convertView
                .findViewById(R.id.address_text_m));
        // 如果是从事件的卡片点修改，hint文案应该变一下
        if ( isFromEventCard()) {
            activeText.setHint(gets(R.string.active_default_name));
        }

        // Each editor sends key events to onKey, which turns BACK into a focus change.
        activeText.setOnKeyListener(this);
        activeText.setOnFocusChangeListener(createOnFocusChangeListener(gets(R.string.sms_limit_ch)));
        if (mActiveNameWatcher != null) {
            activeText.removeTextChangedListener(mActiveNameWatcher);
        }
        activeText.addTextChangedListener(mActiveNameWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, including the setText calls that load the stored name
                // further down.
                Log.d(TAG, "afterTextChanged");
                try {
                    int selectionStart = activeText.getSelectionStart();
                    int selectionEnd = activeText.getSelectionEnd();
                    String subject = activeText.getText().toString();
                    Log.d(TAG, "ActiveName Size(dp): " + activeText.getPaint().measureText(subject) / 3);
                    // Width is measured in pixels with the field's paint against 792px, so the
                    // character limit depends on glyph widths and not on string length. The /3 in
                    // the log above only scales the logged figure.
                    if (activeText.getPaint().measureText(subject) > MAX_ACTIVENAME_WIDTH_PX ) {
                        Log.d(TAG, "Activename max length limited!");
                        Context c = CardManager.getInstance().getHomeContext();
                        showToast(c, gets(R.string.sms_limit_ch));
                        // The watcher removes itself while it edits the text, otherwise setText
                        // and delete would call it again recursively.
                        activeText.removeTextChangedListener(this);
                        float measureWidth = activeText.getPaint().measureText(subject);

                        // Text wider than twice the limit (for example a long paste) loses its
                        // second half first, so the character-by-character loop below runs fewer
                        // times.
                        if (measureWidth > 2* MAX_ACTIVENAME_WIDTH_PX) {
                            s.delete(s.length()/2,s.length());
                        }

                        // Drops one trailing character per pass and measures again until the text
                        // fits within 792px.
                        while (measureWidth > MAX_ACTIVENAME_WIDTH_PX) {
                            s.delete(s.length()-1, s.length());
                            // setText pushes the shortened Editable back into the field, so the
                            // next measureText works on the current text.
                            activeText.setText(s);
                            measureWidth = activeText.getPaint().measureText(activeText.getText().toString());
                        }
                        // The caret moves to the end, because setText would otherwise leave it at
                        // the start.
                        activeText.setSelection(s.length());
                        activeText.addTextChangedListener(this);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Exception: ", e);
                }
            }

        });
        if (mAddressWatcher != null) {
            addressText.removeTextChangedListener(mAddressWatcher);
        }
        mAddressWatcher = createAddressTextWatcher(addressText, MAX_ADDRESS_LENGTH_DP);
        addressText.addTextChangedListener(mAddressWatcher);
        addressText.setOnKeyListener(this);
        addressText.setOnFocusChangeListener(createOnFocusChangeListener(gets(R.string.sms_limit_ch)));


        // The editors are filled after their watchers are attached, so an over-long stored name or
        // content is cut as soon as it is loaded. A limit toast appears only if the field already
        // has focus.
        if (title != null) {
            activeText.setText(title);
        }
        if (time != null) {
            ((TextView) convertView.findViewById(R.id.date_text_m))
                    .setText(new SimpleDateFormat(dateFormat, Locale.getDefault())
                            .format(new Date(expTime)));
            ((TextView) convertView.findViewById(R.id.time_text_m))
                    .setText(new SimpleDateFormat("HH:mm", Locale.getDefault())
                            .format(new Date(expTime)));
        }
        // An empty or missing address leaves the editor's current text as it is.
        if (!StringUtils.isEmpty(mAddress)) {
            addressText.setText(String.valueOf(mAddress));
        }

        final EditText contentEditor = ((EditText) convertView
                .findViewById(R.id.messagecontent_text_m));
        contentEditor.setOnFocusChangeListener(createOnFocusChangeListener(gets(R.string.sms_limit_ch))
                );
        contentEditor.setOnKeyListener(this);
        if (mContentWatcher != null) {
            contentEditor.removeTextChangedListener(mContentWatcher);
        }
        contentEditor.addTextChangedListener(mContentWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                try {
                    if (contentEditor.getLineCount() > MAX_CONTENT_LINE) {
                        Context c = CardManager.getInstance().getHomeContext();
                        showToast(c, gets(R.string.sms_limit_ch));
                        contentEditor.removeTextChangedListener(this);
                        s.delete(contentEditor.getLayout().getLineEnd(MAX_CONTENT_LINE - 1), contentEditor.getText().toString().length());
                        // As in the name watcher, the watcher is detached around setText so it is
                        // not called again for its own edit.
                        contentEditor.setText(s);
                        contentEditor.setSelection(s.length());
                        contentEditor.addTextChangedListener(this);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Exception: ", e);
                }
            }
        });
        if (content != null) {
            contentEditor.setText(mContent);
        }

        final TextView tp = (TextView) convertView
                .findViewById(R.id.time_text_m);
        final TextView dp = (TextView) convertView
                .findViewById(R.id.date_text_m);

        // The Calendar starts from expTime at the moment modifyCard runs, and later picks build on
        // it.
        final Calendar c = Calendar.getInstance();
        c.setTimeInMillis(expTime);
        // The dialogs need this context, and an Activity context is preferred when the home
        // context is one.
        final Context context;
        if (CardManager.getInstance().getHomeContext() instanceof Activity) {
            context = CardManager.getInstance().getHomeContext();
        } else {
            context = this.mContext;
        }

        tp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d("tester", "time pick" + context.toString() + " /// "
                        + mContext.toString());
                // The picker opens on the hour and minute now in c, so reopening it shows the last
                // pick, not the stored value.
                int mHour = c.get(Calendar.HOUR_OF_DAY);
                int mMinute = c.get(Calendar.MINUTE);

                int theme = Utils.getAlertDialogTheme(context);
                // The final true turns on 24-hour mode, which matches the HH:mm display.
                mTimeDialog = new TimePickerDialog(context, theme,
                        new TimePickerDialog.OnTimeSetListener() {

                            @Override
                            public void onTimeSet(TimePicker view,
                                    int hourOfDay, int minute) {
                                // Picking a time also zeroes seconds and milliseconds, so expTime
                                // falls on a whole minute. The date part already in c is kept.
                                c.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                c.set(Calendar.MINUTE, minute);
                                c.set(Calendar.SECOND, 0);
                                c.set(Calendar.MILLISECOND, 0);
                                expTime = c.getTimeInMillis();

                                ((TextView) convertView
                                        .findViewById(R.id.time_text_m))
                                        .setText(new SimpleDateFormat("HH:mm", Locale.getDefault())
                                        .format(new Date(expTime)));
                            }
                        }, mHour, mMinute, true);
                mTimeDialog.show();
            }
        });

        dp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int mYear = c.get(Calendar.YEAR);
                // Calendar.MONTH is zero-based, and DatePickerDialog takes and returns months the
                // same way, so no adjustment is made here or in onDateSet.
                int mMonth = c.get(Calendar.MONTH);
                int mDate = c.get(Calendar.DATE);

                int theme = Utils.getAlertDialogTheme(context);
                Log.d(TAG, "onClick date pick theme : " + theme);
                mDateDialog = new DatePickerDialog(context,
                        theme, new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                    int month, int date) {
                                // Picking a date keeps the hour and minute already in c. Both
                                // pickers share the one Calendar created when modifyCard ran.
                                c.set(Calendar.YEAR, year);
                                c.set(Calendar.MONTH, month);
                                c.set(Calendar.DATE, date);
                                expTime = c.getTimeInMillis();

                                ((TextView) convertView
                                        .findViewById(R.id.date_text_m))
                                        .setText(new SimpleDateFormat(dateFormat, Locale.getDefault())
                                                .format(new Date(expTime)));
                            }
                        }, mYear, mMonth, mDate);
                mDateDialog.show();
            }
        });

        final Button cancelBtn = (Button) convertView
                .findViewById(R.id.cancel_save);
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The date and time pickers write expTime directly, so cancel restores the value
                // captured when modifyCard started.
                expTime = tmptime;
                // Rebuilding the read-only view from the unchanged fields discards the editor
                // text. mAddress, mActiveName and mContent were never touched during the edit.
                isformal = true;
                hideKeyboard();
                applyFormalCard(js, convertView);
            }
        });
        final Button saveBtn = (Button) convertView
                .findViewById(R.id.confirm_save);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result is ignored. Every failure shows a toast or focuses the name editor,
                // except the debounced case, which does nothing.
                save(convertView);
            }
        });
    }

    // 保存修改后的数据结果 返回是否成功保存 选择中日期无法保存返回false
    private boolean save(View tempView) {
        // 避免rs中多次快速保存，弹出多次toast的问题
        long curTime = System.currentTimeMillis();
        // The one-second window shares m_lastClickTime with the expand and collapse buttons, so a
        // save within a second of tapping either of them returns false with no toast. The caller
        // in onExistBigCard then leaves the card in modify mode.
        if (curTime - m_lastClickTime < 1000) {
            return false;
        } else {
            m_lastClickTime = System.currentTimeMillis();
        }

        // Expiry times earlier than now are rejected with a toast, and no field or row is changed.
        if (expTime < Calendar.getInstance().getTimeInMillis()) {
            android.widget.Toast.makeText(
                    CardManager.getInstance().getHomeContext(),
                    gets(R.string.sms_errortime_ch),
                    android.widget.Toast.LENGTH_SHORT).show();
            return false;
        }

        // The expiry string is taken from expTime, which already holds any picked date and time;
        // the other values come from the editors.
        String timetmp = String.valueOf(expTime);
        String addresstmp = ((EditText) tempView
                .findViewById(R.id.address_text_m)).getText().toString();
        String activetmp = ((EditText) tempView
                .findViewById(R.id.active_name_text_m)).getText().toString();
        String contentTmp = ((EditText) tempView
                .findViewById(R.id.messagecontent_text_m)).getText()
                .toString();
        // mContent takes the edited text before the name check below, so a save that is rejected
        // for an empty name has still changed mContent.
        mContent = contentTmp;
        ContentValues values = new ContentValues();

        // The body goes back to its 350dp height before the views are swapped.
        restoreBodyHeight();

        Context mHomeContext = null;
        if (CardManager.getInstance().getHomeContext() instanceof Activity) {
            mHomeContext = CardManager.getInstance().getHomeContext();
        } else {
            mHomeContext = mContext;
        }
        hideKeyboard();
        try {
            // The bottom title's visibility follows whether the new address is empty, even when
            // the address is unchanged.
            if (StringUtils.isEmpty(addresstmp)) {
                mCardLayout.findViewById(R.id.sms_title_bottom).setVisibility(
                        View.GONE);
            } else {
                mCardLayout.findViewById(R.id.sms_title_bottom)
                        .setVisibility(View.VISIBLE);
            }
            // The address title is only rewritten when the text differs from mAddress; the
            // 12-character truncation comes from convertAddress.
            if (!addresstmp.equals(String.valueOf(mAddress))) {
                contentData.put("address", addresstmp);
                ((TextView) mCardLayout.findViewById(R.id.sms_title_bottom))
                        .setText(convertAddress(String.valueOf(addresstmp)));
                mAddress = addresstmp;
            }
            if (mContent != null) {
                contentData.put("content", mContent);
            }

            // The name check runs after contentData has already taken the new address and content.
            // On an empty name, contentData is changed, but mData, the title and the database are
            // not.
            if (StringUtils.isEmpty(activetmp)) {
                android.widget.Toast.makeText(
                        CardManager.getInstance().getHomeContext(),
                        gets(R.string.sms_activename_warn),
                        android.widget.Toast.LENGTH_SHORT).show();
                ((EditText) tempView
                        .findViewById(R.id.active_name_text_m)).requestFocus();
                return false;
            }
            ((CardData) mData).content = contentData.toString();
            // mData.content is set on the line above and again inside linkServiceUpdate to the
            // same string. The link service is notified before the title and expiry fields below
            // are updated.
            linkServiceUpdate(contentData.toString());
            mActiveName = activetmp;

            ((CardData) mData).title = mActiveName;

            ((CardData) mData).gmtexpired = expTime;
            ((CardData) mData).occurtime = expTime;
            // The database gets the same expiry value for both expiry and occur time, as strings
            // built from timetmp.
            values.put(LifeCardField.gmtexpired.name(), timetmp);
            values.put(LifeCardField.occurtime.name(), timetmp);
            values.put(LifeCardField.title.name(), mActiveName);
            values.put(LifeCardField.content.name(), contentData.toString());
            // The provider update runs off the main thread. Its result is ignored, and save has
            // already shown the saved state by the time it finishes.
            new AsyncTask<ContentValues, Void, Boolean>(){

                @Override
                protected Boolean doInBackground(ContentValues... params) {
                    // Matches the row by card_id and writes only the four columns put into values.
                    mContext.getContentResolver().update(URI, params[0],
                            LifeCardField.card_id + "=?",
                            new String[] { ((CardData) mData).card_id });
                    return true;
                }

            }.execute(values);

            // The editing layout is hidden and the read-only one shown before applyFormalCard
            // fills it.
            tempView.findViewById(R.id.modify_card).setVisibility(View.GONE);
            tempView.findViewById(R.id.formal_card)
                    .setVisibility(View.VISIBLE);
            if (mActiveName != null) {
                ((TextView) mCardLayout.findViewById(R.id.sms_title_top))
                        .setText(convertTitle(mActiveName));
            }
            // isformal flips before applyFormalCard, so later exit handlers see read-only mode and
            // do not save again.
            isformal = true;
            applyFormalCard(contentData, tempView);
            // Moving focus to valid_container takes it out of the editors, the same target onKey
            // uses.
            View view = mCardLayout.getRootView()
                    .findViewById(R.id.valid_container);
            if (view != null) {
                view.requestFocus();
            }

        } catch (Exception e) {
            // A failure returns false, and the changes already made to the fields, contentData,
            // mData or the views stay as they are.
            Log.e(TAG, "Exception ", e);
            return false;
        }
        // Reached only when the try block completed without an exception.
        return true;
    }

    /**
     * ASCII letters and digits count 1, other letters count 2, everything else counts 1, and null
     * gives -1. For example, "ab" plus two CJK characters gives 2 + 4 = 6.
     */
    private static int calCharLength(String src) {
        int counter = -1;
        if (src != null) {
            counter = 0;
            int len = src.length();
            for (int i = 0; i < len; i++) {
                char singleItem = src.charAt(i);
                if (SmsCard.isAlphanumeric(singleItem)) {
                    counter++;
                } else if (Character.isLetter(singleItem)) {
                    counter += 2;
                } else {
                    counter++;
                }
            }
        }
        return counter;
    }

    /**
     * 编辑地址文本框, 根据输入内容进行关键词搜索, 显示联想结果.
     *
     * @param v
     *            文本输入框view
     * @param nLenLimit
     *            文本输入框宽度限制(dp).
     */
    private TextWatcher createAddressTextWatcher(
            final AutoCompleteTextView v, final int nLenLimit) {
        // Fails fast on a null view, because the returned watcher dereferences it on every change.
        if (v == null || (!(v instanceof AutoCompleteTextView))) {
            throw new IllegalArgumentException(
                    "view should instanceof AutoCompleteTextView!");
        }
        return new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                Log.d(TAG, "CharSequence: " + s);
                // The trimmed text is the search keyword. Each text change sends a new request,
                // including the changes made when the editor is filled.
                String newText = s.toString().trim();
                Log.d(TAG, "Height: " + v.getDropDownHeight() + " Offset: " + v.getDropDownVerticalOffset());

                try {
                    // debugInfo logs only when isDebugMode is set, and otherwise returns at once.
                    debugInfo(CardManager.getInstance().getHomeContext());
                        // The Inputtips client is built on a context that wraps both the card
                        // context and the home context.
                        Context context = new WrapLifeCardContext(mContext, CardManager
                                .getInstance().getHomeContext());
                        Inputtips inputTips = new Inputtips(context, new Inputtips.InputtipsListener() {
                            @Override
                            public void onGetInputtips(List<Tip> tipList,
                                    int rCode) {
                                // rCode 0 means the request succeeded. A null list or any other
                                // code is only logged, and the dropdown keeps its previous
                                // adapter.
                                if (rCode == 0) {
                                    // 正确返回
                                    if (tipList == null) {
                                        Log.e(TAG,
                                                "onGetInputtips.tipList is null!");
                                    } else {
                                        // Wrap content is the starting height, and it is replaced
                                        // below when there are many tips.
                                        v.setDropDownHeight(DROPDOWN_HEIGHT_WRAP_CONTENT);
                                        List<String> listString = new ArrayList<String>();
                                        // Tips with the same name are listed once, keeping
                                        // first-seen order.
                                        for (int i = 0; i < tipList.size(); i++) {
                                            if (!listString
                                                    .contains(tipList.get(i).getName())) {
                                                listString.add(tipList.get(i)
                                                        .getName());
                                            }
                                        }
                                        // Each row of the dropdown uses the route_inputs layout
                                        // and one unique tip name.
                                        ArrayAdapter<String> aAdapter = new ArrayAdapter<String>(
                                                mContext,
                                                R.layout.route_inputs,
                                                listString);
                                        // The six-tip test below counts the raw tipList, so
                                        // duplicate names that were dropped above still count.
                                        v.setAdapter(aAdapter);
                                        // With six or more tips the dropdown gets a fixed height
                                        // of 690 (230 * 3) in place of wrap content.
                                        if (tipList.size() >= 6) {
                                            v.setDropDownHeight(MAX_DROPDOWN_HEIGHT_DP * 3);
                                        }
                                        aAdapter.notifyDataSetChanged();
                                    }

                                } else {
                                    Log.e(TAG,
                                            "RequestInputtips occur error,  onGetInputtips.code = "
                                                    + rCode);
                                }
                            }
                        });
                        // The search is scoped to the city reported by GeoLocation for the home
                        // context.
                        String strCity = GeoLocation.getInstance(CardManager.getInstance().getHomeContext()).getCity();
                        try {
                            inputTips.requestInputtips(newText, strCity);
                        } catch (AMapException e) {
                            Log.e(TAG, "AMapException:", e);
                        }
                } catch (Exception e) {
                    // A failure in building the context, in the location lookup or in the debug
                    // logging is logged, and the typed text is kept.
                    Log.e(TAG, "createAddressTextWatcher.onTextChanged", e);
                }


                }


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                Log.d(TAG, "afterTextChanged");

                Log.d(TAG, "afterTextChanged");
                try {
                    String address = v.getText().toString();
                    // The address is capped at 34 characters (MAX_ADDRESS_LENGTH), counted as
                    // chars and not by width; anything past index 34 is deleted.
                    if (address.length() > MAX_ADDRESS_LENGTH) {
                        Log.d(TAG, "Activename max length limited!");
                        Context c = CardManager.getInstance().getHomeContext();
                        showToast(c, gets(R.string.sms_limit_ch));
                        // As in the other watchers, the watcher is detached while it edits. For
                        // example, 40 characters lose indices 34 to 39, leaving 34.
                        v.removeTextChangedListener(this);
                        s.delete(MAX_ADDRESS_LENGTH, address.length());
                        v.setText(s);
                        v.setSelection(s.length());
                        v.addTextChangedListener(this);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Exception: ", e);
                }
            }
        };
    }

    // Debug method
    protected void debugInfo(Context homeContext) throws Exception {
        if (isDebugMode) {
            Log.d(TAG, "\n\n\n\n\n\nhomeContext: " + homeContext + " mContext: "
                    + mContext + "\n\n\n\n\n\n");
            PublicKey keyHome = getKeyFromContext(homeContext);
            if (keyHome != null) {
                Log.d(TAG, "Homeshell PackageName: " + homeContext.getApplicationContext().getPackageName());
                Log.d(TAG, "PublicKey[home]: " + keyHome.toString());
            } else {
                Log.e(TAG, "getPubKey from homeshell is null!!!!!!!!!!!!!!!!!!!!!!!!");
            }

            PublicKey keyCur = getKeyFromContext(mContext);
            if (keyCur != null) {
                Log.d(TAG, "mContext PackageName: " + mContext.getPackageName());
                Log.d(TAG, " PublickKey[mContext]: " + keyCur.toString());
            } else {
                Log.d(TAG, "getPubKey from mContext is null!!!!!!!!!!!!!!!!!!!!");
            }
        }
    }

    /**
     * Reads an X.509 certificate from the given context's assets and rebuilds its RSA public key
     * from the encoded form. An IOException or CertificateException leaves pubKey null. The
     * algorithm, key spec and null-pointer failures are thrown again as plain Exceptions with
     * their own messages.
     */
    private PublicKey getKeyFromContext(Context context) throws Exception {
        AssetManager mAssetManager = context.getAssets();
        PublicKey pubKey = null;
        try {
            InputStream publicKeyInputStream = mAssetManager.open("search_public_key.der");
            CertificateFactory certificatefactory = CertificateFactory.getInstance("X.509");
            KeyFactory keyfactory = KeyFactory.getInstance("RSA");
            Certificate certificate = certificatefactory.generateCertificate(publicKeyInputStream);
            publicKeyInputStream.close();
            X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(
                    certificate.getPublicKey().getEncoded());
            pubKey = keyfactory.generatePublic(x509EncodedKeySpec);
        } catch (NoSuchAlgorithmException e) {
            throw new Exception("无此算法");
        } catch (InvalidKeySpecException e) {
            throw new Exception("公钥非法");
        } catch (IOException e) {
        } catch (NullPointerException e) {
            throw new Exception("公钥数据为空");
        } catch (CertificateException e) {
        }
        return pubKey;
    }

    /**
     * ASCII ranges only, so accented, full-width or other non-Latin letters and digits are not
     * counted as alphanumeric.
     */
    private static boolean isAlphanumeric(char ch) {
        return (ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z')
                || (ch >= '0' && ch <= '9');
    }

    /**
     * time is in minutes and positive. For example, 45 gives time/60 = 0, so "45" plus the minute
     * suffix; 125 gives 2 hours and 5 minutes; 1500 reaches the 24-hour branch and gives 1500/1440
     * = 1 plus the sms_afterHour_ch suffix.
     */
    private String convertStatus(long time) {
        String ret = "";

        // time/60 >= 24 is the same as at least 1440 minutes, one whole day.
        if (time / 60 >= 24) {
            ret = String
                    .valueOf(time / 1440) + gets(R.string.sms_afterHour_ch);
        } else if (time / 60 <= 0) {
            ret = String.valueOf(time % 60) + gets(R.string.sms_afterMinute_ch_2);
        } else {
            ret = String
                    .valueOf(time / 60) + gets(R.string.sms_hour_ch)
                    + String.valueOf(time % 60) + gets(R.string.sms_afterMinute_ch);
        }
        return ret;
    }

    /**
     * More than 8 characters: the first 8 plus the ellipsis resource. For example, a 10-character
     * title shows 8 characters and the ellipsis.
     */
    private String convertTitle(String title) {
        String ret = "";
        // Length is counted in UTF-16 chars, so the eight-character cut applies equally to Latin
        // and CJK text.
        if (title.length() > 8) {
            ret = title.substring(0, 8);
            ret += gets(R.string.sms_points_ch); // "..."
        } else {
            ret = title;
        }
        return ret;
    }

    /**
     * More than 12 characters: the first 12 plus the ellipsis resource.
     */
    private String convertAddress(String address) {
        String ret = "";

        if (address.length() > 12) {
            ret = address.substring(0, 12);
            ret += gets(R.string.sms_points_ch); // "..."
        } else {
            ret = address;
        }
        return ret;
    }

    @Override
    public void onEnterApp() {
        // The countdown text is refreshed only in read-only mode, so status changes do not happen
        // during an edit.
        if (isformal) {
            refreshStatus();
        }
        // The side circles are shown whatever the mode.
        mCardLayout.findViewById(R.id.circle_left).setVisibility(View.VISIBLE);
        mCardLayout.findViewById(R.id.circle_right).setVisibility(View.VISIBLE);
    }

    @Override
    public void onExistApp() {
        // Same save-and-keep rule as onExistBigCard, but here the base onExistApp runs last, after
        // the unsaved edits have been copied into the fields.
        if (!isformal) {
            if (save(getBodyView(mContext))) {
                android.widget.Toast.makeText(
                        CardManager.getInstance().getHomeContext(),
                        gets(R.string.sms_had_save),
                        android.widget.Toast.LENGTH_SHORT).show();
            }
        }
        if (mTimeDialog != null && mTimeDialog.isShowing()) {
            mTimeDialog.dismiss();
        }
        if (mDateDialog != null && mDateDialog.isShowing()) {
            mDateDialog.dismiss();
        }
        // Same rule as onExistBigCard: edits from a failed or skipped save are kept in the fields
        // so the rebuilt modify view shows them again.
        if (getBodyView(mContext) != null && !isformal) {
            mAddress = ((EditText) getBodyView(mContext).findViewById(
                    R.id.address_text_m)).getText().toString();
            mActiveName = ((EditText) getBodyView(mContext).findViewById(
                    R.id.active_name_text_m)).getText().toString();
            mContent = ((EditText) getBodyView(mContext).findViewById(
                    R.id.messagecontent_text_m)).getText().toString();
        }
        super.onExistApp();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Updates mData.content before onShowLinkService so the link service sees the new content.
     */
    private void linkServiceUpdate(String content) {
        ((CardData) mData).content = content;
        Log.d(TAG, "linkServiceUpdate.update:" + ((CardData) mData).content);
        onShowLinkService();
    }

    /**
     * Strings are read through mContext's resources. The dateFormat initializer and every toast
     * text go through this method.
     */
    @Override
    protected String gets(int id) {
        return mContext.getResources().getString(id);
    }

    /**
     * isformal chooses between the read-only and the editing layout. With showActionBtn false, the
     * modify button or the save and cancel buttons and their divider are hidden.
     */
    @Override
    public void applyToBodyView(View bodyView) throws Exception {
        if (isformal) {
            bodyView.findViewById(R.id.formal_card).setVisibility(View.VISIBLE);
            bodyView.findViewById(R.id.modify_card).setVisibility(View.GONE);
            // applyFormalCard sets these two visibilities again itself, so it also works when save
            // or cancel call it directly.
            applyFormalCard(contentData, bodyView);
            if (!showActionBtn) {
                bodyView.findViewById(R.id.modify).setVisibility(View.INVISIBLE);
                bodyView.findViewById(R.id.sms_dot_line_f).setVisibility(View.INVISIBLE);
            }
        } else {
            bodyView.findViewById(R.id.formal_card).setVisibility(View.GONE);
            bodyView.findViewById(R.id.modify_card)
                    .setVisibility(View.VISIBLE);
            modifyCard(contentData, bodyView);
            if (!showActionBtn) {
                bodyView.findViewById(R.id.confirm_save).setVisibility(View.GONE);
                bodyView.findViewById(R.id.cancel_save).setVisibility(View.GONE);
                bodyView.findViewById(R.id.sms_dot_line_m).setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected int getCardBodyLayoutId() {
        return R.layout.card_sms_big_body;
    }

    /**
     * These getters give the base class the view ids and drawables it uses for this card's title,
     * messages, status, backside, delete control and title borders.
     */
    @Override
    protected int getCardTitleId() {
        return R.id.title;
    }

    @Override
    protected int getCardMessagesId() {
        return R.id.cardMessages;
    }

    @Override
    protected int getCardStatusTextId() {
        return R.id.sms_status;
    }

    @Override
    protected int getCardStatusImageId() {
        return R.id.sms_status_img;
    }

    @Override
    protected int getCardBacksideId() {
        return R.id.backsideview;
    }

    @Override
    protected int getCardBacksideDeleteId() {
        return R.id.sms_delete;
    }

    @Override
    protected int getCardExpandTitleResource() {
        return R.drawable.card_sms_title_expand_border;
    }

    @Override
    protected int getCardCollapseTitleResource() {
        return R.drawable.card_sms_title_border;
    }

    @Override
    protected void refreshStatus() {
        // Minutes left until expiry, truncated toward zero. For example, 90 seconds ahead gives 1,
        // and anything under 60 seconds ahead or in the past shows the happened text.
        long status = (expTime - Calendar.getInstance().getTimeInMillis())
                / (60 * 1000);
        // The result is written into mCardLayout's status view, so the card layout must exist
        // before this runs.
        Log.d(TAG, "status:" + status + " exptime=" + expTime + "calen="
                + Calendar.getInstance().getTimeInMillis());
        ((TextView) mCardLayout.findViewById(R.id.sms_status))
                .setText(status > 0 ? convertStatus(status) : gets(R.string.sms_happened_ch));
    }

    /**
     * The c and text arguments are not used; only the toast prepared by the focus listener is
     * shown, and nothing is shown when mToast is null.
     */
    private void showToast(Context c, String text) {
        if (mToast instanceof android.widget.Toast) {
            mToast.show();
        }
    }

    /**
     * Hides the soft keyboard from whichever window currently has focus.
     */
    private void hideKeyboard() {
        Context mHomeContext = null;
        if (CardManager.getInstance().getHomeContext() instanceof Activity) {
            mHomeContext = CardManager.getInstance().getHomeContext();
        } else {
            mHomeContext = mContext;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) mHomeContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // A focused view can be read only from an Activity. A non-Activity context goes straight
        // to the placeholder View below.
        View view = mHomeContext instanceof Activity ? ((Activity) mHomeContext).getCurrentFocus() : null;
        // When nothing has focus, a new View stands in so the call still gets a view to take a
        // window token from.
        if (view == null) {
            Log.d(TAG, "hide_keyboard.view is null!");
            view = new View(mHomeContext);
        }
        inputMethodManager.hideSoftInputFromWindow(view
                .getWindowToken(), 0);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // BACK inside an editor only clears its focus and moves focus to valid_container. The
        // event is consumed, so it does not reach the card's own back handling.
        Log.d(TAG, "onKey.event: " + event.toString());
        boolean ret = false;
        // Non-EditText views and other keys return false, so default handling runs. The test
        // checks only the key code, so both the down and the up event of BACK are consumed.
        if (v instanceof EditText) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                ((EditText) v).clearFocus();
                View view = v.getRootView().findViewById(R.id.valid_container);
                if (view != null) {
                    view.requestFocus();
                }
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Sets which layout applyToBodyView builds next; it does not rebuild a body that is already
     * showing.
     */
    public void setIsformal(boolean isformal) {
        this.isformal = isformal;
    }

    /**
     * Read by applyToBodyView, so it takes effect on the next body build.
     */
    public void setShowActionBtn(boolean showActionBtn) {
        this.showActionBtn = showActionBtn;
    }

    private int contentEditorHeight = 0;

    // 恢复bodyLayout为默认高度
    private void restoreBodyHeight() {
        // The body is looked up through getView(mContext), so exit paths without a convertView can
        // call this. A missing body is skipped.
        ViewGroup bodyLayout = (ViewGroup) getView(mContext).findViewById(R.id.body);
        if (bodyLayout != null) {
            ViewGroup.LayoutParams params = bodyLayout.getLayoutParams();
            params.height = Utils.convertDpToPixelInt(mContext, ORIGIN_CARD_HEIGHT);
            bodyLayout.setLayoutParams(params);
            contentEditorHeight = 0;
        }
    }

    /**
     * Creation path: builds a new card from the editor fields and inserts it as a new row. The
     * date and time are read back from the displayed text, not from expTime.
     */
    @Override
    public boolean saveCard() {
        CardData cardData = (CardData) mData;
        boolean insertResult = true;
        String subject = ((EditText) mCardLayout.findViewById(R.id.active_name_text_m)).getText().toString().trim();
        String address = ((EditText) mCardLayout.findViewById(R.id.address_text_m)).getText().toString().trim();
        String date = ((TextView) mCardLayout.findViewById(R.id.date_text_m))
                .getText().toString(); // contain year month day
        String time = ((TextView) mCardLayout.findViewById(R.id.time_text_m))
                .getText().toString(); // contain hour and minute

        String contentTmp = ((EditText) mCardLayout.findViewById(R.id.messagecontent_text_m)).getText().toString();

        // SmsCardCreateHelper parses the displayed date and time text joined by a space, so the
        // labels must keep the format set by dateFormat and HH:mm.
        long timeInMillis = SmsCardCreateHelper.getTimeInMillis(date + " " + time, mContext);
        // The name is checked before the time, and either check failing shows its toast and
        // returns false without inserting.
        if (StringUtils.isEmpty(subject)) {
            ((EditText) mCardLayout.findViewById(R.id.active_name_text_m)).requestFocus();
            android.widget.Toast.makeText(
                    mContext,
                    mContext.getResources().getString(
                            R.string.sms_activename_warn),
                    android.widget.Toast.LENGTH_SHORT).show();
            insertResult = false;
        } else if (System.currentTimeMillis() > timeInMillis) {
            android.widget.Toast.makeText(
                    mContext,
                    mContext.getResources().getString(
                            R.string.sms_errortime_ch),
                    android.widget.Toast.LENGTH_SHORT).show();
            insertResult = false;
        } else {
            if (subject.equals("")) {
                subject = cardData.title;
            }
            cardData = SmsCardCreateHelper.buildSmsCardData(mContext,
                    cardData.content, address, subject, timeInMillis,
                    cardData.card_id, contentTmp);

            ContentValues values = cardData.toContentValues();
            Log.d(TAG, "tete:" + cardData.toJSONObject().toString());
            // The tag tells event-sourced cards (source "newcard_event") apart from cards made
            // from an SMS.
            if (isFromEventCard()) {
                values.put("card_tag", "handcard_custom");
            } else {
                values.put("card_tag", "handcard_sms");
            }
            // The insert goes to LifeCardProvider.CONTENT_URI as a new row, unlike save, which
            // updates an existing row by card_id.
            Uri result = mContext.getContentResolver().insert(
                    LifeCardProvider.CONTENT_URI, values);
            // A null insert result is reported with the card_exist message.
            if (result == null) {
                insertResult = false;
            }
            // The same toast call reports both outcomes, picking the message resource from
            // insertResult.
            int resId = insertResult ? R.string.toast_card_create_success
                    : R.string.card_exist;
            android.widget.Toast.makeText(mContext,
                    mContext.getResources().getString(resId),
                    android.widget.Toast.LENGTH_SHORT).show();
        }
        return insertResult;
    }

    /**
     * One parser is reused until Callback.success clears it, so a request made while another is in
     * flight goes to the same instance.
     */
    private KeyWordParse kwp = null;

    @Override
    protected int getNowFragmentCardLayout() {
        return R.layout.now_sms;
    }
    /**
     * parse sms_content to get means and update sms card
     */
    public void appendSmsData() {
        try {
            Log.d(TAG, "start append");

            //防止原始的值会被改变的问题
            JSONObject tmpContent = new JSONObject(((CardData) mData).content);
            String smsContent = JsonUtils.getString(tmpContent, "content");
            Log.d(TAG, "tmpcontent:" + tmpContent.toString());

            if (smsContent != null) {
                JSONObject sms_keyword = JsonUtils.getJSONObject(tmpContent, "sms_keyword", null);
                // Parsing is skipped when sms_keyword.originContent equals the current content.
                // UpdateTask writes that field, so each distinct content text is parsed once.
                if (sms_keyword != null
                        && (smsContent.equals(JsonUtils.getString(sms_keyword, "originContent", "")))) {
                    Log.d(TAG, "donnot need update");
                } else {
                    Log.d(TAG, "script start");
                       // Newlines are turned into spaces before the text goes to the parser, so a
                       // message is always passed as a single line.
                       smsContent = smsContent.replaceAll("\n", " ");

                    if (kwp == null) {
                        kwp = new KeyWordParse();
                    }
                    // Hands the home context, the function name keywordParse, the flattened
                    // message and a Callback to the parser. Results arrive through
                    // Callback.success.
                    kwp.execute(CardManager.getInstance().getHomeContext(), "keywordParse", smsContent, new Callback());
                }
            }

        } catch (Exception e) {
            Log.e(TAG, "appendSmsInfo", e);
        }
    }

    // js的回调函数 如果成功结果在result中
    class Callback {
        @JavascriptInterface
        public void success(String result) {
            Log.d(TAG, "result:" + result);
            UpdateTask ut = new UpdateTask();
            // The database write happens on UpdateTask's background thread, so the callback thread
            // does not block on the provider.
            ut.execute(result);
            // Dropping the parser means the next appendSmsData builds a new KeyWordParse.
            kwp = null;
        }
    }

    // 异步更新content到数据库
    class UpdateTask extends AsyncTask<String, Integer, String> {
        /**
         * Merges the keyword result into a fresh copy of the content JSON, writes the whole card
         * row in the background, and then notifies the link service on the main thread.
         */
        @Override
        protected String doInBackground(String... param) {
            Log.d(TAG, "keyword:" + param[0]);
            try {
                // It starts from mData.content and not from contentData, so in-place edits to
                // contentData that save has not yet copied into mData are replaced by the
                // assignment below.
                JSONObject tmpContent = new JSONObject(((CardData) mData).content);
                JSONObject keyword;
                // An empty result still stores an empty keyword object with originContent set, so
                // the same content is not sent for parsing again.
                if (!StringUtils.isEmpty(param[0])) {
                    keyword = new JSONObject(param[0]);
                } else {
                    keyword = new JSONObject();
                }
                // originContent records which content text this keyword result belongs to;
                // appendSmsData compares against it.
                keyword.put("originContent", JsonUtils.getString(tmpContent, "content"));
                tmpContent.put("sms_keyword", keyword);
                // The shared contentData is replaced as well, so later saves keep the sms_keyword
                // entry.
                contentData = tmpContent;
                ((CardData) mData).content = tmpContent.toString();

                // The whole card, converted to columns, is written, not only the content column.
                ContentValues values = JsonUtils.getCardFromJSON(((CardData) mData).toJSONObject());
                String cardID = values.getAsString(LifeCardField.card_id.name());
                Context mHomeContext = null;
                if (CardManager.getInstance().getHomeContext() instanceof Activity) {
                    mHomeContext = CardManager.getInstance().getHomeContext();
                } else {
                    mHomeContext = mContext;
                }
                // The row is matched by the card_id taken from the converted values, through the
                // same home-or-card context choice used elsewhere.
                mHomeContext.getContentResolver().update(URI, values, LifeCardField.card_id + "=?", new String[] { cardID });
            } catch (Exception e) {
                Log.e(TAG, "doInBack:", e);
            }
            // The current card JSON is returned whether or not the steps above succeeded, so
            // onPostExecute always notifies with whatever mData.content holds.
            return ((CardData) mData).toJSONObject().toString();
        }

        @Override
        protected void onPostExecute(String result) {

            try {
                // Only the content string is passed on. linkServiceUpdate stores it in mData again
                // and calls onShowLinkService.
                JSONObject dataJson = new JSONObject(result);
                linkServiceUpdate(JsonUtils.getString(dataJson, "content"));
            } catch (Exception e) {
                Log.e(TAG, "task:", e);
            }
        }
    }
}
