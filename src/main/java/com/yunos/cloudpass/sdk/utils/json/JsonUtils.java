/*
 * Forwards object serialization to GsonUtil, and merges three message-type names in a string into
 * the single MESSAGE name.
 */
package com.yunos.cloudpass.sdk.utils.json;

import com.yunos.cloudpass.sdk.enums.Constants;
import com.yunos.cloudpass.sdk.utils.StringUtil;

import java.io.IOException;

/**
 * JSON解析工具类
 *
 */
public final class JsonUtils {

    /**
     * IOException is declared but never thrown here, because GsonUtil.toJson catches every failure
     * and returns "".
     */
    public static String toJson(Object srcObj) throws IOException {
      return GsonUtil.toJson(srcObj);
    }
    public static String replace(String passData) {
        // Each call passes the string on to the next, so after all three run, the APPMESSAGE,
        // TEXTMESSAGE and IMGMESSAGE values are all rewritten to the MESSAGE value.
        passData = StringUtil.replace(passData, Constants.APPMESSAGE.getValue(), Constants.MESSAGE.getValue());
        passData = StringUtil.replace(passData, Constants.TEXTMESSAGE.getValue(), Constants.MESSAGE.getValue());
        passData = StringUtil.replace(passData, Constants.IMGMESSAGE.getValue(), Constants.MESSAGE.getValue());
        return passData;
    }
}
