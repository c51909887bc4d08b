/*
 * Mutable holder for one RPC call: target service and method, JSON or encrypted body, per-call
 * timeouts, auth header, network type and timing. RpcDelegater fills in the call identity and
 * timeouts, and ApiSession sets the api value and first flag. ApiSession reads the remaining
 * fields after beforeInvoke. Two builders accumulate a query string (add2Url, makeCommonURL) and a
 * form body (addPostField). Before a retry, reset clears them along with the per-attempt fields,
 * while the call identity, parameters and timeouts are kept.
 */
package com.aliyun.poppy.apigateway.jsonrpc;

import com.aliyun.poppy.apigateway.log.LoggerFactory;
import com.aliyun.poppy.apigateway.util.SpendTime;
import com.aliyun.poppy.apigateway.util.U;

/**
 * Request 用以封装调用接口的各种参数
 * 
 * 
 */
public class Request {
	/**
	 * One timer per request; ApiSession and RpcDelegater print phase times from it.
	 */
	private SpendTime spendTime = new SpendTime();
    private boolean post = true;
    /**
     * Set to 1 by RpcDelegater before its single retry.
     */
    private int retryTime = 0;// 重试次数
    /**
     * Null means no per-call value, so ApiSession falls back to the session timeout, then to 5000
     * ms; the same holds for readTimeout.
     */
    private Integer connTimeout;
    private Integer readTimeout;
    private String serviceName;
    private String method;
    private String apiUrlParam;
    private String parameters;
    private String header;
    /**
     * makeCommonURL adds f=1 only when this is exactly 1.
     */
    private int first;
    /**
     * Any value above 0 is sent as the e query parameter by makeCommonURL.
     */
    private int encrypt;
    /**
     * When non-empty, ApiSession sends these bytes instead of parameters.
     */
    private byte[] encryptParams;
    private String netType;
	private String subNetType;
	private String key;
	
    /**
     * Builders for the form body and the query string; they only grow until reset empties them.
     */
    private StringBuilder sbPostData = new StringBuilder();
    private StringBuilder sbUrl = new StringBuilder();

    /**
     * 获取耗时统计类
     * @return
     */
    public SpendTime getSpendTime(){
    	return spendTime;
    }
    /**
     * 获取http请求方式（与server协商确认）
     * @return
     */
    public boolean isPost() {
        return post;
    }

    /**
     * 是否不是POST请求
     * @return
     */
    public boolean isNotPost()
    {
        return !post;
    }

    /**
     * 设置http请求方式（与server协商确认）
     * @param post
     */
    public void setPost(boolean post) {
        this.post = post;
    }
    /**
     * 获取请求重试次数，默认次数为 0
     * @return
     */
    public int getRetryTime() {
        return retryTime;
    }

    /**
     * 设置重试次数
     * @param retryTime
     */
    public void setRetryTime(int retryTime) {
        this.retryTime = retryTime;
    }

    /**
     * 获取connTimeout,设置为null时使用各个集成平台默认值
     * @return
     */
    public Integer getConnTimeout() {
        return connTimeout;
    }

    /**
     * 设置connTimeout
     * @param connTimeout
     */
    public void setConnTimeout(Integer connTimeout) {
        this.connTimeout = connTimeout;
    }

    /**
     * 获取readTimeout,设置为null时使用各个集成平台默认值
     * @return
     */
    public Integer getReadTimeout() {
        return readTimeout;
    }

    /**
     * 设置readTimeout
     * @param readTimeout
     */
    public void setReadTimeout(Integer readTimeout) {
        this.readTimeout = readTimeout;
    }

    /**
     * 获取接口名称
     * @return
     */
    public String getServiceName() {
        return serviceName;
    }

    /**
     * 设置接口名称，一定要跟服务端接口名称一致，可以使用@Name注解配置
     * @param serviceName
     */
    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    /**
     * 获取接口方法名称
     * @return
     */
    public String getMethod() {
        return method;
    }

    /**
     * 设置接口方法名称
     * @param method
     */
    public void setMethod(String method) {
        this.method = method;
    }

    /**
     * 获取请求参数json string
     * @return
     */
    public String getParameters() {
        return parameters;
    }

    /**
     * 设置请求参数json string
     * @param parameters
     */
    public void setParameters(String parameters) {
    	// For a proxied method with no arguments, args is null and Gson turns it into the text
    	// "null"; mapping that and "undefined" to null means no JSON body is sent.
    	if(parameters!=null && (parameters.equals("null") || 
    			parameters.equals("undefined"))){
    		this.parameters = null;
    	}else{
    		this.parameters = parameters;
    	}
    }

    /**
     * 获取api字段即 service_name.method
     * @return
     */
    public String getApiUrlParam() {
        return apiUrlParam;
    }

    /**
     * 设置api字段 {service_name.method}
     * @param apiUrlParam
     */
    public void setApiUrlParam(String apiUrlParam) {
        this.apiUrlParam = apiUrlParam;
    }

    /**
     * 是否首次请求, 1 为首次请求
     * @return
     */
    public int getFirst() {
        return first;
    }

    /**
     * 设置是否首次请求，1 为首次请求
     * @param first
     */
    public void setFirst(int first) {
        this.first = first;
    }

    /**
     * 获取解密level,不使用的话为0, 与服务端协商确保加解密算法一致
     * @return
     */
    public int getEncrypt() {
        return encrypt;
    }

    /**
     * 设置解密leve,不解密为0, 与服务端协商确保加解密算法一致
     * @param encrypt
     */
    public void setEncrypt(int encrypt) {
        this.encrypt = encrypt;
    }

    /**
     * 获取oauth header,其他种类的header也可以继承ApiSession进行重写
     * @return
     */
    public String getHeader() {
        return header;
    }

    /**
     * 设置oauth  header,其他种类的header也可以继承ApiSession进行重写
     * @param header
     */
    public void setHeader(String header) {
        this.header = header;
    }

    /**
     * 获取data加密后结果，需要配合加解密算法
     * @return
     */
    public byte[] getEncryptParams() {
        return encryptParams;
    }

    /**
     * 设置加密后的参数，需要与加密算法配合
     * @param encryptParams
     */
    public void setEncryptParams(byte[] encryptParams) {
        this.encryptParams = encryptParams;
    }

    /**
     * 获取网络连接类型：WIFI|MOBILE
     * @return
     */
    public String getNetType() {
        return netType;
    }

    /**
     * 设置网络连接类型：WIFI|MOBILE
     * @param netType
     */
    public void setNetType(String netType) {
        this.netType = netType;
    }

    /**
     * 获取网络连接子类型
     * @return
     */
    public String getSubNetType() {
		return subNetType;
	}
    
    /**
     * 设置网络连接子类型
     * @param subNetType
     */
    public void setSubNetType(String subNetType) {
		this.subNetType = subNetType;
	}
 
    /**
     * 获取key字段
     * @return
     */
    public String getKey(){
    	return key;
    }
    
    /**
     * 设置key字段
     * @param key
     */
    public void setKey(String key){
    	this.key = key;
    }
    
    /**
     * 在post的时候添加额外的key-value到postData中, post最好用UTF-8进行转码
     * @param key
     * @param value
     */
    public void addPostField(String key, String value) {
        // Pairs are joined as key=value with '&' and are not URL-encoded here, so callers must
        // encode values themselves. Example: ("a","1") then ("b","2") gives "a=1&b=2".
        if (sbPostData.length() == 0) {
            sbPostData.append(key).append("=").append(value);
        } else {
            sbPostData.append("&").append(key).append("=").append(value);
        }
    }

    /**
     * 获取用于post的data信息
     * @return
     */
    public String getPostData() {
        // Returns null rather than an empty string when no field was added.
        return sbPostData.length() > 0 ? sbPostData.toString() : null;
    }

    /**
     * 生成公共接口的url
     * @throws AuthBizException
     */
    public void makeCommonURL() throws AuthBizException {
		// Any exception while encoding is logged and turned into AuthBizException, which
		// RpcDelegater does not retry.
		try {
			// Example, assuming the values need no escaping: api user.login, encrypt 2, first 1
			// and net type WIFI give "?api=user.login&e=2&f=1&net_type=WIFI"; subtype and key are
			// added only if their encoded values are non-empty.
			add2Url("api", U.encodeURL(getApiUrlParam()));
			if (getEncrypt() > 0) {
				add2Url("e", String.valueOf(getEncrypt()));
			}
			if (getFirst() == 1) {
				add2Url("f", "1");
			}
			add2Url("net_type", U.encodeURL(getNetType()));
			add2Url("net_subtype", U.encodeURL(getSubNetType()));
			add2Url("k", U.encodeURL(getKey()));
		} catch (Exception e) {
			LoggerFactory.getILogger().e(e.getMessage(), e);
			throw new AuthBizException("param encodeurl error");
		}
	}

    /**
     * 在生成的公共接口中添加额外的key-value参数
     * @param key
     * @param value
     */
    public void add2Url(String key, String value) {
        // Pairs with an empty key or value are skipped. The first kept pair starts with '?', so
        // the result can be appended directly to the base url in ApiSession.getRequestUrl.
        if (U.isEmpty(key) || U.isEmpty(value)) {
            return;
        }
        if (sbUrl.length() == 0) {
            sbUrl.append("?").append(key).append("=").append(value);
        } else {
            sbUrl.append("&").append(key).append("=").append(value);
        }
    }

    public String getCommonUrl() {
        // Null when nothing was added, which makes ApiSession fall back to a plain ?api= URL.
        return sbUrl.length() > 0 ? sbUrl.toString() : null;
    }

    /**
     * Clears per-attempt state before RpcDelegater's retry, so the builders start empty and do not
     * repeat pairs. Service, method, parameters, api value, timeouts, first, encrypt and retryTime
     * are kept.
     */
    public void reset() {
        header = null;
        encryptParams = null;
        netType = null;
        subNetType = null;
        key = null;
        sbUrl.setLength(0);
        sbPostData.setLength(0);
    }

}
