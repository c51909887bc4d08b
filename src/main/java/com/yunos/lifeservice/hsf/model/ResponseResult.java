package com.yunos.lifeservice.hsf.model;

import java.io.Serializable;

/**
 * The answer of a life-service call: success, the model, and the error code and message of a failure.
 */
public class ResponseResult<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean success;
    private T model;
    private String errCode;
    private String errMsg;

    public boolean isSuccess() {
        return success;
    }

    public T getModel() {
        return model;
    }

    public String getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    @Override
    public String toString() {
        return "ResponseResult{success=" + success + ", errCode=" + errCode + ", errMsg=" + errMsg + ", model=" + model + "}";
    }
}
