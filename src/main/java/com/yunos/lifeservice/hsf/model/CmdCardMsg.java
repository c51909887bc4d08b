/*
 * Message subclass that carries a cmd string, a data id and kp. getType always returns the fixed
 * type "lifecard.cmd".
 */
package com.yunos.lifeservice.hsf.model;

/**
 * 用于定义底层消息通道的cmd类消息
 */
public class CmdCardMsg extends Msg {
    public static final String MSG_TYPE = "lifecard.cmd";
    private static final long serialVersionUID = -1;

    private String cmd;
    private String dataId;
    private String kp; 

    /**
     * Lists the three fields in single quotes and shows nulls as 'null'. A fresh instance gives
     * "CmdCardMsg{cmd='null', dataId='null', kp='null'}".
     */
    @Override
    public String toString() {
        return "CmdCardMsg{" +
                "cmd='" + cmd + '\'' +
                ", dataId='" + dataId + '\'' +
                ", kp='" + kp  + '\'' +
                '}';
    }

    @Override
    public String getType() {
        return MSG_TYPE;
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public String getKp() {
        return kp;
    }

    public void setKp(String kp) {
        this.kp = kp;
    }
}
