/*
 * Authenticates gateway calls with a Basic-style header that is built once from realm, user and
 * password. beforeInvoke puts that header on each request and then has the request build its
 * common URL. afterInvoke parses the UTF-8 JSON reply into a Result and pushes any returned VIP
 * list and white list into LocalEnvironment.
 */
package com.aliyun.poppy.apigateway.client;

import com.aliyun.poppy.apigateway.client.net.HttpConnection;
import com.aliyun.poppy.apigateway.jsonrpc.AuthBizException;
import com.aliyun.poppy.apigateway.jsonrpc.GatewayIOException;
import com.aliyun.poppy.apigateway.jsonrpc.Request;
import com.aliyun.poppy.apigateway.jsonrpc.Result;
import com.aliyun.poppy.apigateway.log.LoggerFactory;
import com.aliyun.poppy.apigateway.util.U;
import com.yunos.cloudpass.sdk.utils.json.GsonUtil;

import java.io.UnsupportedEncodingException;

public class BasicModule implements AuthModule {

	private boolean needEncrypt;

	private String auth;

	/**
	 * 构造函数<br>
	 *
	 * @param realm    域
	 * @param username 用户名
	 * @param password    密码
	 */
	public BasicModule(String realm, String username, String password) {
		super();
		this.needEncrypt = false;
		StringBuilder sb = new StringBuilder();
		// The credential string is realm:user:password, so realm r, user u and password p give
		// "Basic " followed by the Base64 of r:u:p.
		sb.append(realm).append(":").append(username).append(":").append(password);
		auth = "Basic " + U.encodeBase64(sb.toString());
	}
	public boolean isNeedEncrypt() {
		return needEncrypt;
	}

	public void setNeedEncrypt(boolean needEncrypt) {
		this.needEncrypt = needEncrypt;
	}

	@Override
	public void beforeInvoke(Request req) throws AuthBizException {
		req.setHeader(auth);
		req.makeCommonURL();
	}

	@Override
	public Result afterInvoke(HttpConnection conn, Request req, byte[] data) throws AuthBizException, GatewayIOException {
		Result result = null;
		try {
			String text = new String(data, "UTF-8");
			result = GsonUtil.fromJson(text, Result.class);
		} catch (UnsupportedEncodingException e) {
			// A decoding failure is reported as an auth error, while any parse failure becomes an
			// I/O error, so callers can tell the two apart.
			throw new AuthBizException("non utf8 resp");
		} catch (Exception e) {
			throw new GatewayIOException("data not json", e);
		}

		// A null parse result is logged and returned to the caller rather than thrown.
		if (result == null) {
			LoggerFactory.getILogger().e("result is null");
		} else {

			if (U.isNotEmpty(result.getVips())) {
				LocalEnvironment.setVipList(result.getVips());
			}

			if (U.isNotEmpty(result.getWlist())) {
				LocalEnvironment.setWhiteList(result.getWlist());
			}
		}
		return result;
	}

}
