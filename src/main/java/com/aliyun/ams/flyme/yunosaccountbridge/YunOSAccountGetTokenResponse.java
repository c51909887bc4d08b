package com.aliyun.ams.flyme.yunosaccountbridge;

import com.aliyun.ams.flyme.common.AccountParameter;

/**
 * The token service's reply, copied into fields. The default code of 200 is always overwritten by
 * the status passed in.
 */
public class YunOSAccountGetTokenResponse {

    private int mCode = 200;
    private String mKP;
    private String mHavanaId;
    private String mToken;

    /**
     * constructor
     * 
     * @param para - accout parameter object
     * 
     */
    public YunOSAccountGetTokenResponse(AccountParameter para) {
        // Requires a non-null para. A status of 201 means the token service was not bound.
        mCode = para.status;
        mKP = para.getValue("primaryKey");
        mHavanaId = para.getValue("havana_id");
        mToken = para.getValue("yunos_app_token");
    }

    /**
     * get error code
     * 
     * @return int - error code value
     * 
     */
    public int getCode() {
        return mCode;
    }

    /**
     * get KP value
     * 
     * @return String - KP value
     * 
     */
    public String getKP() {
        return mKP;
    }

    /**
     * get getHavanaId value
     * 
     * @return String - Havana ID value
     * 
     */
    public String getHavanaId() {
        return mHavanaId;
    }

    /**
     * get getToken value
     * 
     * @return String - token value
     * 
     */
    public String getToken() {
        return mToken;
    }
}
