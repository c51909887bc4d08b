/*
 * Reuses LinkServiceMid unchanged, passing the cube id, card id and linked card to its
 * constructor, and declares two private result-code constants.
 */
package com.yunos.lifecard.linkservice;

import com.yunos.lifecard.objects.Card;

public class LinkServiceGuideMid extends LinkServiceMid {

    private static final String TAG = LinkServiceGuideMid.class.getSimpleName();

    private static final int CALCULATEERROR = 1;//计算错误
    private static final int CALCULATESUCCESS = 2;//计算请求成功

    public LinkServiceGuideMid(String cubeid, String cardid, Card linkedCard) {
        super(cubeid, cardid, linkedCard);
    }

}
