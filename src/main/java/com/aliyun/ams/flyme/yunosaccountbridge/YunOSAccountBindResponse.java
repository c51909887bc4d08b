package com.aliyun.ams.flyme.yunosaccountbridge;

/**
 * Result of bindAccount, holding the code and message from the Taobao auth callback. A code of 0
 * means success.
 */
public class YunOSAccountBindResponse {

    private int mCode;
    private String mErrMsg;

    /**
     * constructor
     * 
     * @param code
     *            - bind result
     * @param errMsg
     *            - error info when failed
     * 
     */
    public YunOSAccountBindResponse(int code, String errMsg) {
        mCode = code;
        mErrMsg = errMsg;
    }

    /**
     * get getCode value
     * 
     * @return int - code value
     * 
     */
    public int getCode() {
        return mCode;
    }

    /**
     * get getErrMsg value
     * 
     * @return String - error message string
     * 
     */
    public String getErrMsg() {
        return mErrMsg;
    }

}
