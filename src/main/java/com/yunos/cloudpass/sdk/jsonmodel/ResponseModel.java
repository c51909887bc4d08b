/*
 * Serializable reply holder pairing a Result with the card package in two forms: a JSON string and
 * a CloudCardModel. Each setter stores its value as given. Nothing here derives one card form from
 * the other or keeps the two in step, so callers must set whichever form they need.
 */
package com.yunos.cloudpass.sdk.jsonmodel;

import com.yunos.cloudpass.sdk.enums.Result;

/**
 * @ClassName ResponseModel
 * @Description 云卡服务返回结构数据
 */
public class ResponseModel extends BaseModel {

    private static final long serialVersionUID = 1L;

    /**
     * 当才对象
     */
    private Result result;

    /**
     * 卡包json格式字符串
     */
    private String cloudcard;

    /**
     * 云卡对象
     */
    private CloudCardModel cloudcardModel;


    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public String getCloudcard() {
        return cloudcard;
    }

    public void setCloudcard(String cloudcard) {
        this.cloudcard = cloudcard;
    }

    public CloudCardModel getCloudcardModel() {
        return cloudcardModel;
    }

    public void setCloudcardModel(CloudCardModel cloudcardModel) {
        this.cloudcardModel = cloudcardModel;
    }
}
