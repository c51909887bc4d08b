/*
 * Pairs each string result code with a string resource id, and looks codes up by their value so
 * that a returned code can be turned into a message.
 */
package com.yunos.lifecard.model.logic.util;

import com.yunos.cloudpass.sdk.utils.StringUtil;
import com.yunos.lifecard.R;

public enum ErrorCode {

    NET_ERROR("-1", R.string.read_net_error),
    CAT_NOT_EXIST("-2", R.string.read_cat_not_exist),
    READ_SAVE_FAIL("-3", R.string.read_save_fail),
    READ_SYNC_FAIL("-4",R.string.read_sync_fail),
    READ_DATA_ERROR("-5", R.string.read_data_error),

    SUCCESS("1", R.string.read_sub_success);

    private String mCode;
    private int mResId;


    private ErrorCode(String errCode, int resId){
        setmResId(resId);
        setmCode(errCode);
    }

    /**
     * Scans every constant and returns the first whose code equals errCode, so get("-3") gives
     * READ_SAVE_FAIL; a blank or unmatched code gives null, which callers must check.
     */
    public static ErrorCode get(String errCode){
        if(!StringUtil.isBlank(errCode)){
            for (ErrorCode code: values()){
                if(code.getmCode().equals(errCode))return code;
            }
        }
        return null;
    }

    public int getmResId() {
        return mResId;
    }

    public void setmResId(int mResId) {
        this.mResId = mResId;
    }

    public String getmCode() {
        return mCode;
    }

    public void setmCode(String mCode) {
        this.mCode = mCode;
    }
}
