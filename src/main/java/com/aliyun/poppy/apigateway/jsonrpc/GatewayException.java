/*
 * Unchecked error carrying an integer code: HTTP status codes, SDK codes in the 600s, and codes
 * from 1001 up. The message is prefixed with "(err=code): ", and getErrCode(Throwable) maps any
 * throwable to a code. ApiSession picks codes 609 to 612 after the Java exception it caught, and
 * RpcDelegater retries on 609 and 612.
 */
package com.aliyun.poppy.apigateway.jsonrpc;

import java.io.IOException;

public class GatewayException extends RuntimeException {
	private static final long serialVersionUID = 1323261283753049415L;

    public final static int OK = 200;

    public final static int SC_BAD_REQUEST = 400;

    public static final int SC_UNAUTHORIZED = 401;

    public static final int SC_FORBIDDEN = 403;

    public static final int SC_NOT_FOUND = 404;

    public static final int SC_METHOD_NOT_ALLOWED = 405;

    public static final int SC_INTERNAL_SERVER_ERROR = 500;

    public final static int GATEWAY_SDK_UNKNOW_ERROR = 601;
    public final static int SERVICE_NOT_FOUND = 602;
    public final static int METHOD_NOT_FOUND = 603;
    public final static int INVALID_ARGUMENT = 604;
    public final static int GATEWAY_SDK_TIMEOUT = 605;
    public final static int GATEWAY_SDK_IOERROR = 606;
    public final static int GATEWAY_SDK_EXCEPTION = 607;
    /**
     * Codes 608 to 612 name the exception type that ApiSession or RpcDelegater caught and wrapped.
     */
    public final static int AuthBizException = 608;
    public final static int GatewayIOException = 609;
    public final static int UnsupportedEncodingException = 610;
    public final static int MalformedURLException = 611;
    public final static int SocketTimeoutException = 612;
    
    public final static int UnknowException = 1001;
    public final static int NotFoundInterfaceException = 1002;
    public final static int NotFoundMethodException = 1003;
    public final static int ResultIsNullException = 1004;
    public final static int HsfException = 1005;
    public final static int HsfServiceNotFoundException = 1006;
    public static final int GatewayReturnJsonError = 1007;
    

    /**
     * Stays 0 when the message-only constructor is used, as in RpcDelegater's "result is null"
     * case.
     */
    protected int errCode;


	/**
	 * Example: code 609 with message "reset" gives the message "(err=609): reset".
	 */
	public GatewayException(int errCode, String msg) {
		super("(err="+errCode+"): "+msg);
		this.errCode = errCode;
    }
    
    public GatewayException(int errCode, String msg, Throwable ex) {
    	super("(err="+errCode+"): "+msg,ex);
    	this.errCode = errCode;
    }
    
    public GatewayException(String msg) {
        super(msg);
    }

    public int getErrCode() {
        return errCode;
    }

	/**
	 * Maps a throwable to a code: null gives 200, a GatewayException its own code, an IOException
	 * 606, any other Exception 607, and anything else, such as an Error, 601.
	 */
	public static int getErrCode(Throwable e) {
		if(e==null){
			return OK;
		}
		if(e instanceof GatewayException){
			return ((GatewayException)e).getErrCode();
		}
		if(e instanceof IOException){
			return GATEWAY_SDK_IOERROR;
		}
		if(e instanceof Exception){
			return GATEWAY_SDK_EXCEPTION;
		}
		return GATEWAY_SDK_UNKNOW_ERROR;
	}
}
