/*
 * Shows a parcel-tracking card whose data lives as a JSON string in the card's CardData content,
 * and re-parses that string on every refresh. applyTo fills the header and status, and
 * applyToBodyView fills the number, company and tracking lines from the content. requestDetails
 * fetches fresh data on a worker thread and hands it, on the main thread, to a
 * requestDetailsCallback. That callback picks one company's data, stores it through
 * assignToLocalCacheContentData, redraws body and status, then calls the onAfterCallback hook.
 * Subclasses hook in through onVisitEachCompany, onAfterCallback and the overridable refresh and
 * store methods.
 */
package com.yunos.lifecard;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.yunos.lifecard.cardmanager.CardData;
import com.yunos.lifecard.http.Http2HsfGWCard;
import com.yunos.lifecard.objects.NowFragmentCard;
import com.yunos.lifecard.tools.CallbackListener;
import com.yunos.lifecard.utils.JsonUtils;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The logistics card: a parcel's number, courier company, status (signStatus 2 = signed) and
 * tracking details, kept as JSON in the card's content. requestDetails looks the parcel up on the
 * card service (Http2HsfGWCard.getLogisticsSaoma) off the main thread; the answer may list several
 * couriers under "companies", each visited through onVisitEachCompany.
 */
public class WuliuCard extends NowFragmentCard {

    private static final String TAG = WuliuCard.class.getSimpleName();

    /**
     * Set only by setData and null until then, which is why the refresh methods check it.
     */
    protected CardData mData;

    /**
     * Static, so all cards share it; it posts lookup results back onto the main thread so that
     * views are touched only there.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public WuliuCard(Context context, String cardId, String serviceId) {
        super(context, cardId, serviceId);
    }

    @Override
    public boolean setData(Object data) {
        // Data of any other type still goes to the base class but leaves mData as it was.
        boolean ret = super.setData(data);
        if (data instanceof CardData) {
            mData = (CardData) data;
        }
        return ret;
    }

    @Override
    protected int getCardLayoutId() {
        return R.layout.card_wuliu_big;
    }

    @Override
    protected int getCardBodyLayoutId() {
        return R.layout.card_wuliu_big_body;
    }

    @Override
    protected int getNowFragmentCardLayout() {
        return R.layout.now_wuliu;
    }

    @Override
    protected void applyTo(View convertView) throws Exception {
        super.applyTo(convertView);
        mCardLayout = convertView;
        // The title edit field is shown only on WuliuCreationCard instances and hidden on plain
        // logistics cards.
        convertView.findViewById(R.id.wuliu_saoma_title_et).setVisibility(this instanceof WuliuCreationCard ? View.VISIBLE : View.GONE);
        refreshTitleLogo(convertView);
        refreshStatus();
    }

    @Override
    public void applyToBodyView(View bodyView) throws Exception {
        mBodyView = bodyView;
        JSONObject content = parseContent();
        refreshMailNo(bodyView, JsonUtils.getString(content, "mailNo"));
        refreshCompany(bodyView, JsonUtils.getString(content, "company"));
        refreshDetails(bodyView, content);
    }

    /**
     * Never returns null: missing, empty or unparseable content gives an empty object, so lookups
     * on it find nothing instead of failing. Each call parses the string anew, so it reflects the
     * latest stored content.
     */
    private JSONObject parseContent() {
        try {
            if (mData != null && !StringUtils.isEmpty(mData.content)) {
                return new JSONObject(mData.content);
            }
        } catch (Exception e) {
            Log.e(TAG, "content", e);
        }
        return new JSONObject();
    }

    @Override
    protected void refreshStatus() {
        // Does nothing before the header view exists or before data has arrived.
        if (mCardLayout == null || mData == null) {
            return;
        }
        TextView status = (TextView) mCardLayout.findViewById(R.id.wuliu_status);
        if (status != null) {
            // Compared as the string "2"; any other value, or none, shows the waiting text.
            boolean signed = "2".equals(JsonUtils.getString(parseContent(), "signStatus"));
            status.setText(signed ? gets(R.string.arrived) : gets(R.string.wait_open));
        }
    }

    protected void refreshTitleLogo(View convertView) {
        TextView title = (TextView) convertView.findViewById(R.id.wuliu_title_bottom);
        if (title != null && mData != null && !StringUtils.isEmpty(mData.title)) {
            title.setText(mData.title);
        }
    }

    protected void refreshMailNo(View bodyView, String mailNo) {
        TextView tv = (TextView) bodyView.findViewById(R.id.wuliu_order_number);
        if (tv != null) {
            tv.setText(mailNo);
        }
    }

    protected void refreshCompany(View bodyView, String company) {
        TextView tv = (TextView) bodyView.findViewById(R.id.wuliu_firm);
        if (tv != null) {
            tv.setText(company);
        }
    }

    /** The tracking lines ("detail": [{time, desc}], newest first), one a line. */
    protected void refreshDetails(View bodyView, JSONObject contentData) {
        TextView tv = (TextView) bodyView.findViewById(R.id.wuliu_status_detail);
        if (tv == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        // A null content object, as onError passes, or a missing detail array leaves the text
        // empty.
        JSONArray detail = contentData == null ? null : contentData.optJSONArray("detail");
        for (int i = 0; detail != null && i < detail.length(); i++) {
            JSONObject line = detail.optJSONObject(i);
            if (line != null) {
                // For detail [{time:"09:10",desc:"Sent"},{time:"08:00",desc:"Picked up"}] the text
                // becomes "09:10 Sent\n08:00 Picked up", and trim drops the final newline.
                sb.append(line.optString("time")).append(' ').append(line.optString("desc")).append('\n');
            }
        }
        tv.setText(sb.toString().trim());
        // Shown details replace the "no details" line an earlier refresh may have set.
        TextView none = (TextView) bodyView.findViewById(R.id.wuliu_no_detail_info);
        if (none != null && sb.length() > 0) {
            none.setText("");
        }
    }

    /** Puts the looked-up data into the card's content; returns what was stored. */
    protected JSONObject assignToLocalCacheContentData(JSONObject resContentData, String mailNo, String cName,
            String cCode) {
        // With a null answer or no CardData nothing is stored and the argument is returned, so a
        // null answer comes back as null.
        if (resContentData == null || mData == null) {
            return resContentData;
        }
        // Replaces the whole content with the new object, and later parseContent calls see this
        // data.
        mData.content = resContentData.toString();
        return resContentData;
    }

    /**
     * Hook called for every company in a lookup answer, in the order companies.names() yields
     * them; it does nothing here.
     */
    protected void onVisitEachCompany(String strCompany, JSONObject companyData) {
    }

    /**
     * Hook called last in both onCallback and onError; it does nothing here.
     */
    protected void onAfterCallback() {
    }

    /** Keeps the body at the card's body height after its content changed. */
    protected void restoreBodyHeight() {
        if (mBodyView != null && mBodyView.getLayoutParams() != null) {
            // Sets the height to the card_body_height dimension and requests a new layout so the
            // change takes effect.
            mBodyView.getLayoutParams().height = mContext.getResources().getDimensionPixelSize(R.dimen.card_body_height);
            mBodyView.requestLayout();
        }
    }

    /** Looks the parcel up off the main thread; the callback runs on the main thread. */
    protected void requestDetails(final String mailNo, final String cName, final String cCode, final String time,
            final CallbackListener cb) {
        // Each call starts its own thread, which keeps the network call off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final JSONObject result = Http2HsfGWCard.instance().getLogisticsSaoma(mContext, mailNo, cName, cCode,
                        time);
                // The result is posted back so that cb runs on the main thread and may touch
                // views.
                sMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null answer goes to onError instead of onCallback.
                        if (result == null) {
                            cb.onError("no logistics data");
                        } else {
                            cb.onCallback(result);
                        }
                    }
                });
            }
        }, "wuliu-query").start();
    }

    /**
     * Answer of one lookup: stores it, lets the card visit each courier the answer lists (a
     * "companies" object keyed by name), and refreshes the body it was asked for.
     */
    protected class requestDetailsCallback implements CallbackListener {
        private final View mView;
        private final String mMailNo;
        private final String mCompanyName;
        private final String mCompanyCode;

        public requestDetailsCallback(View bodyView, String mailNo, String companyName, String companyCode) {
            mView = bodyView;
            mMailNo = mailNo;
            mCompanyName = companyName;
            mCompanyCode = companyCode;
        }

        @Override
        public void onCallback(Object obj) {
            // The cast holds for answers from requestDetails, which passes only a non-null
            // JSONObject to onCallback.
            JSONObject result = (JSONObject) obj;
            JSONObject chosen = result;
            // Without "companies", the whole answer is the data and the requested company name is
            // kept.
            JSONObject companies = result.optJSONObject("companies");
            String company = mCompanyName;
            if (companies != null) {
                chosen = null;
                JSONArray names = companies.names();
                for (int i = 0; names != null && i < names.length(); i++) {
                    String name = names.optString(i);
                    JSONObject data = companies.optJSONObject(name);
                    onVisitEachCompany(name, data);
                    // Takes the first entry whose name equals mCompanyName, or the first entry of
                    // all when no name was asked for; every entry is still visited. For example,
                    // with companies {"A":…, "B":…} and mCompanyName "B", A and B are visited and
                    // B's data is stored under company "B". With "C" nothing is chosen, nothing is
                    // stored and the details are cleared.
                    if (chosen == null && (StringUtils.isEmpty(mCompanyName) || name.equals(mCompanyName))) {
                        chosen = data;
                        company = name;
                    }
                }
            }
            // Stores before refreshing, so that refreshStatus, which re-reads the content, sees
            // the new data.
            JSONObject stored = assignToLocalCacheContentData(chosen, mMailNo, company, mCompanyCode);
            if (mView != null) {
                refreshMailNo(mView, mMailNo);
                refreshCompany(mView, company);
                refreshDetails(mView, stored);
            }
            // Runs even without a body view, because the status text lives in mCardLayout.
            refreshStatus();
            onAfterCallback();
        }

        @Override
        public void onError(String error) {
            Log.e(TAG, "requestDetails: " + error);
            // No data: kept as onCallback keeps an answer without the chosen company.
            assignToLocalCacheContentData(null, mMailNo, mCompanyName, mCompanyCode);
            if (mView != null) {
                refreshCompany(mView, mCompanyName);
                // Passing null clears the tracking text.
                refreshDetails(mView, null);
            }
            onAfterCallback();
        }
    }

    /**
     * These overrides give the base card class this card's view ids and title drawables.
     */
    @Override
    protected int getCardTitleId() {
        return R.id.cardtitle;
    }

    @Override
    protected int getCardMessagesId() {
        return R.id.cardMessages;
    }

    @Override
    protected int getCardStatusTextId() {
        return R.id.wuliu_status;
    }

    @Override
    protected int getCardStatusImageId() {
        return R.id.wuliu_status_img;
    }

    @Override
    protected int getCardBacksideId() {
        return R.id.backsideview;
    }

    @Override
    protected int getCardBacksideDeleteId() {
        return R.id.modify;
    }

    @Override
    protected int getCardExpandTitleResource() {
        return R.drawable.card_wuliu_title_border_exp;
    }

    @Override
    protected int getCardCollapseTitleResource() {
        return R.drawable.card_wuliu_title_border;
    }

    @Override
    public boolean saveCard() {
        return false;
    }
}
