/*
 * Response of one call: an HTTP-style status, the JSON result text, and extra fields for the auth
 * layer. ApiSession builds one directly for non-200 replies from the code and status message.
 * RpcDelegater treats only status 200 as success and then parses result into the proxied method's
 * return type.
 */
package com.aliyun.poppy.apigateway.jsonrpc;

import com.yunos.cloudpass.sdk.utils.json.GsonUtil;

/**
 * Result 封装接口返回结果，要根据返回的json数据和自己的bean对象对应来使用getResult
 */
public class Result {
    private int status;
    private String result;
    private String vips;
    private int decrypt;
    private String wlist;
    private long t;

    public Result() {

    }

    /**
     * Used by ApiSession for non-200 replies, where result holds the HTTP status message instead
     * of JSON.
     */
    public Result(int status, String result) {
        this.status = status;
        this.result = result;
    }

    /**
     * 设置请求状态信息
     * 
     * @param status
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * 设置返回结果字符串
     * 
     * @param result
     */
    public void setResult(String result) {
        this.result = result;
    }

    /**
     * 获取状态码信息
     * 
     * @return
     */
    public int getStatus() {
        return status;
    }

    /**
     * 获取json格式的返回串信息
     * 
     * @return
     */
    public String getResult() {
        return result;
    }

    /**
     * for oauth notify vip set
     * @return
     */
    public String getVips() {
        return vips;
    }

    /**
     * for oauth notify vip set
     * @param vips
     */
    public void setVips(String vips) {
        this.vips = vips;
    }

    /**
     * 获取解密level
     * 
     * @return
     */
    public int getDecrypt() {
        return decrypt;
    }

    /**
     * 设置解密level
     * 
     * @param decrypt
     */
    public void setDecrypt(int decrypt) {
        this.decrypt = decrypt;
    }
    
    /**
     * 判断请求是否成功，请注意是网络请求
     * @return
     */
    public boolean isOK()
    {
        // Status 0 from the no-argument constructor counts as an error until setStatus(200) is
        // called.
        return status == 200;
    }
    
    /**
     * 判断是不是请求失败，请注意是网络请求
     * @return
     */
    public boolean isError(){
    	return !isOK();
    }
    
    public String getStringResult(){
    	// Parses result as a JSON string value, so a quoted JSON text yields its unquoted content.
    	return GsonUtil.fromJson(result, String.class);
    }
    
    @Override
    public String toString(){
    	// Serializes every field of this Result to JSON.
    	return GsonUtil.toJson(this);	
    }

    public void setWlist(String iplist) {
        this.wlist = iplist;
    }

    public String getWlist() {
        return this.wlist;
    }

	public long getT() {
		return t;
	}

	public void setT(long t) {
		this.t = t;
	} 
}
