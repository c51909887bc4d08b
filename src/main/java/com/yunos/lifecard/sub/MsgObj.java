package com.yunos.lifecard.sub;

import com.yunos.lifeservice.hsf.model.CardMsgQryCond;

import java.util.List;

/**
 * What a sub data sync is asked for: the categories to fetch (null for all) and the query that
 * asked, whose timestamp the result broadcast carries.
 */
public class MsgObj {
    public final List<CardMsgQryCond> conds;
    public final SubQueryArg arg;

    public MsgObj(List<CardMsgQryCond> conds, SubQueryArg arg) {
        this.conds = conds;
        this.arg = arg;
    }
}
