package com.aliyun.poppy.apigateway.util.gson;

/**
 * The gateway's name for the app's one Gson helper, com.yunos.cloudpass.sdk.utils.json.GsonUtil:
 * gson, toJson and fromJson are that class's.
 */
public class GsonUtil extends com.yunos.cloudpass.sdk.utils.json.GsonUtil {
}
