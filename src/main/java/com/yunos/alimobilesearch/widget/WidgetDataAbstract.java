/*
 * Base for what the now-card widget draws. It holds the row fields a card carries (id, icons,
 * texts, priority, title, type, action uri and showing window) and an optional attached hot-word
 * bar, and it gives subclasses two ways to build a tap intent. A subclass fills these fields in
 * filledWidgetDataContent and then draws them, together with the hot words, in
 * refreshWidgetDataOnRemoteView.
 */
package com.yunos.alimobilesearch.widget;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.yunos.alimobilesearch.util.L;

/**
 * What the now-card widget shows (a now card, the weather or an error), with the fields that are
 * kept in the widget table, plus the hot words shown under it.
 */
public abstract class WidgetDataAbstract extends WidgetDataShowingAbstract {
    protected String mWidgetDataID;
    protected String mWidgetDataIconUri;
    protected String mWidgetDataSecondIconUri;
    protected String mWidgetDataPrimaryText;
    protected String mWidgetDataSecondaryText;
    /**
     * Set by the subclass; the error card uses -100.
     */
    protected int mWidgetDataPriority;
    protected String mWidgetDataTitle;
    protected String mWidgetDataType;
    protected String mWidgetDataActionUri;
    /**
     * The start and end times are stored as given; nothing here checks that the start comes before
     * the end.
     */
    protected long mWidgetShowingStartTime;
    protected long mWidgetShowingEndTime;
    /**
     * May stay null, so subclasses must check before binding it, as WidgetDataError does.
     */
    protected WidgetDataHotWords mWidgetDataHotWords;

    public void setID(String id) {
        mWidgetDataID = id;
    }

    public void setIconUri(String iconUri) {
        mWidgetDataIconUri = iconUri;
    }

    public void setSecondIconUri(String iconUri) {
        mWidgetDataSecondIconUri = iconUri;
    }

    public void setPrimaryText(String primaryText) {
        mWidgetDataPrimaryText = primaryText;
    }

    public void setPriority(int priority) {
        mWidgetDataPriority = priority;
    }

    public void setSecondaryText(String secondaryText) {
        mWidgetDataSecondaryText = secondaryText;
    }

    public void setShowingEndTime(long endTime) {
        mWidgetShowingEndTime = endTime;
    }

    public void setShowingStartTime(long startTime) {
        mWidgetShowingStartTime = startTime;
    }

    public void setTitle(String title) {
        mWidgetDataTitle = title;
    }

    public void setType(String type) {
        mWidgetDataType = type;
    }

    public void setWidgetDataActionUri(String actionUri) {
        mWidgetDataActionUri = actionUri;
    }

    public String getID() {
        return mWidgetDataID;
    }

    public String getIconUri() {
        return mWidgetDataIconUri;
    }

    public String getSecondIconUri() {
        return mWidgetDataSecondIconUri;
    }

    public String getPrimaryText() {
        return mWidgetDataPrimaryText;
    }

    public int getPriority() {
        return mWidgetDataPriority;
    }

    public String getSecondaryText() {
        return mWidgetDataSecondaryText;
    }

    public long getShowingEndTime() {
        return mWidgetShowingEndTime;
    }

    public long getShowingStartTime() {
        return mWidgetShowingStartTime;
    }

    public String getTitle() {
        return mWidgetDataTitle;
    }

    public String getType() {
        return mWidgetDataType;
    }

    public String getWidgetDataActionUri() {
        return mWidgetDataActionUri;
    }

    public void setAttachedHotWordsObj(WidgetDataHotWords hotWords) {
        mWidgetDataHotWords = hotWords;
    }

    /** Opens uri (a deep link or web page) in a new task. */
    protected Intent createItemClickIntentByUri(String uri) {
        // Uri.parse does not validate, so a malformed uri only fails when the intent is started.
        // NEW_TASK is needed when the intent is started from a context that is not an activity.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Null extras leave the intent without extras, and the action alone selects the target.
     */
    protected Intent createItemClickIntentByAction(String action, Bundle extras) {
        Intent intent = new Intent(action);
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Covers only the identifying and text fields; icon uris, secondary text, showing times and
     * hot words are left out.
     */
    @Override
    public void printMemberString() {
        L.i("widget data id=" + mWidgetDataID + " type=" + mWidgetDataType + " priority=" + mWidgetDataPriority
                + " title=" + mWidgetDataTitle + " text=" + mWidgetDataPrimaryText + " action=" + mWidgetDataActionUri);
    }
}
