/*
 * Carries a service call's outcome: a code and message taken from a ResultCode, a success flag, a
 * creation timestamp and an optional payload of type T. The model constructor always marks
 * success. The ResultCode constructor sets success only for ResultCode.SUCCESS.
 */
package com.yunos.quanyi.hsf.client.domain;

import java.io.Serializable;
import java.util.Date;

public class Result<T> implements Serializable{
    
    private static final long serialVersionUID = -5928306190879111345L;
    
    private String msgCode;
    
    private String msgInfo;
    
    private boolean success;
    
    /**
     * Set when the object is built; setTime can replace it.
     */
    private Date time = new Date();

    private T model;

    public Result() {

    }
    
    public Result(ResultCode resultCode) {
        this.msgCode = resultCode.getCode();
        this.msgInfo = resultCode.getMessage();
        this.success = resultCode.equals(ResultCode.SUCCESS);
    }

    public Result(T model) {
        this.model = model;
        this.msgCode = ResultCode.SUCCESS.getCode();
        this.msgInfo = ResultCode.SUCCESS.getMessage();
        this.success = true;
    }


    public String getMsgCode() {
        return msgCode;
    }

    public String getMsgInfo() {
        return msgInfo;
    }


    public void setModel(T model) {
        this.model = model;
    }

    public T getModel() {
        return model;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public Date getTime() {
        return time;
    }

    public boolean isSuccess() {
        return success;
    }
}
