/*
 * Message subclass for tips that always reports the fixed type "lifecard.tips". It carries content
 * fields, a cmd, an optional order and a gmtStart/gmtEnd pair, all set and read through plain
 * accessors. Unlike in CardMsg, tplId here is a String.
 */
package com.yunos.lifeservice.hsf.model;

/**
 * 用于定义底层消息通道的tips类消息
 */
public class TipsMsg extends Msg {
    public static final String MSG_TYPE = "lifecard.tips";
    private String kp;
    private String dataId;
    private String show;
    private String tplId;
    private String content;
	private String cmd;
    /**
     * order is a Long and may be null, while gmtStart and gmtEnd are primitives that read 0 until
     * set.
     */
    private  Long order;
    private long gmtStart;
    private long gmtEnd;
    private String appId;

    /**
     * Renders the ten fields, then a space and the superclass's toString. The output looks like
     * "TipsMsg{kp='null', ..., appId='null'} " followed by whatever the superclass returns.
     */
    @Override
    public String toString() {
        return "TipsMsg{" +
                "kp='" + kp + '\'' +
                ", dataId='" + dataId + '\'' +
                ", show='" + show + '\'' +
                ", tplId='" + tplId + '\'' +
                ", content='" + content + '\'' +
                ", cmd='" + cmd + '\'' +
                ", order=" + order +
                ", gmtStart=" + gmtStart +
                ", gmtEnd=" + gmtEnd +
                ", appId='" + appId + '\'' +
                '}' +
                " " + super.toString();
    }

    /**
     * Returns the constant rather than a field, so every TipsMsg reports "lifecard.tips".
     */
    @Override
    public String getType() {
        return MSG_TYPE;
    }

    public String getKp() {
        return kp;
    }

    public void setKp(String kp) {
        this.kp = kp;
    }

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTplId() {
        return tplId;
    }

    public void setTplId(String tplId) {
        this.tplId = tplId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public long getGmtStart() {
        return gmtStart;
    }

    public void setGmtStart(long gmtStart) {
        this.gmtStart = gmtStart;
    }

    public long getGmtEnd() {
        return gmtEnd;
    }

    public void setGmtEnd(long gmtEnd) {
        this.gmtEnd = gmtEnd;
    }

    public String getShow() {
        return show;
    }

    public void setShow(String show) {
        this.show = show;
    }

	public String getCmd() {
		return cmd;
	}

	public void setCmd(String cmd) {
		this.cmd = cmd;
	}

	public Long getOrder() {
		return order;
	}

	public void setOrder(Long order) {
		this.order = order;
	}
}
