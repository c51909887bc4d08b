package com.yunos.lifecard.service.query;

import android.content.Context;

import com.yunos.lifecard.cardmanager.TaskUtil;

/**
 * Answers the list of tip services that SyncTipTask stores ("all_tips_service", a JSON array).
 */
public class TipServiceQuerier {

    private final Context mContext;

    public TipServiceQuerier(Context context) {
        mContext = context;
    }

    /**
     * Null until the list was synced once.
     */
    public String query() {
        return TaskUtil.getFromLocal("all_tips_service", mContext, null);
    }
}
