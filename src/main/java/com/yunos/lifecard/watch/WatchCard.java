/*
 * Shows the card for a paired watch, built from the JSON string held in the card's CardData
 * content. applyTo sets the title from the name key, or from a string resource when the name is
 * missing. applyToBodyView reads the step and battery values and shows them; a RiseNumberTextView
 * step view counts up to its value each time the body is bound. Each of these reads parses the
 * content again, so it always reflects the current mData.
 */
package com.yunos.lifecard.watch;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.yunos.lifecard.R;
import com.yunos.lifecard.anim.AliProgress;
import com.yunos.lifecard.cardmanager.CardData;
import com.yunos.lifecard.objects.NowFragmentCard;
import com.yunos.lifecard.utils.Log;

import org.json.JSONObject;

/**
 * The watch card: the paired watch's name, its step count (counted up when shown) and its
 * battery level, read from the card content that WatchUtils writes (keys name, device, walk,
 * power).
 */
public class WatchCard extends NowFragmentCard {

    private static final String TAG = WatchCard.class.getSimpleName();

    public WatchCard(Context context, String cardId, String serviceId) {
        super(context, cardId, serviceId);
    }

    @Override
    protected int getCardLayoutId() {
        return R.layout.card_watch_big;
    }

    @Override
    protected int getCardBodyLayoutId() {
        return R.layout.card_watch_big_body;
    }

    @Override
    protected int getNowFragmentCardLayout() {
        return 0;
    }

    /**
     * Any failure, including mData not being a CardData, gives an empty object, so every opt
     * lookup below falls back to its default.
     */
    private JSONObject content() {
        try {
            return new JSONObject(((CardData) mData).content);
        } catch (Exception e) {
            Log.e(TAG, "content", e);
            return new JSONObject();
        }
    }

    @Override
    protected void applyTo(View convertView) throws Exception {
        super.applyTo(convertView);
        mCardLayout = convertView;
        TextView title = (TextView) convertView.findViewById(R.id.watch_title);
        if (title != null) {
            // optString returns an empty string when the key is absent, which selects the
            // watch_info_title fallback.
            String name = content().optString(WatchUtils.KEY_NAME);
            title.setText(name.length() > 0 ? name : gets(R.string.watch_info_title));
        }
        refreshStatus();
    }

    @Override
    public void applyToBodyView(View bodyView) throws Exception {
        JSONObject json = content();
        View walk = bodyView.findViewById(R.id.memory);
        // A missing or non-numeric walk value shows as 0.
        int steps = json.optInt(WatchUtils.KEY_WALK, 0);
        // The memory view may be the counting view or a plain TextView. The counting view always
        // rises from 0 over its default 1 s. Any other view type gets no step count.
        if (walk instanceof RiseNumberTextView) {
            ((RiseNumberTextView) walk).withNumber(steps).start();
        } else if (walk instanceof TextView) {
            ((TextView) walk).setText(String.valueOf(steps));
        }
        // The same value is used as-is for both the text and the progress bar, e.g. 73 shows "73"
        // with progress 73.
        int power = json.optInt(WatchUtils.KEY_POWER, 0);
        TextView percent = (TextView) bodyView.findViewById(R.id.percent);
        if (percent != null) {
            percent.setText(String.valueOf(power));
        }
        View progress = bodyView.findViewById(R.id.progress);
        if (progress instanceof AliProgress) {
            ((AliProgress) progress).setProgress(power);
        }
    }

    /**
     * Left empty, so the call at the end of applyTo changes nothing.
     */
    @Override
    protected void refreshStatus() {
    }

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
        return R.id.status;
    }

    @Override
    protected int getCardStatusImageId() {
        return R.id.watch_second_logo;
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
        return R.drawable.card_watch_title_expand_border;
    }

    @Override
    protected int getCardCollapseTitleResource() {
        return R.drawable.card_watch_title_border;
    }

    @Override
    public boolean saveCard() {
        return false;
    }
}
