/*
 * Signs and encrypts gateway calls on Android, and decrypts their replies. beforeInvoke adds
 * request values (first-call flag, network type, parameters, app key, identity, last connect time
 * and optional device data) as POST fields and appends the same raw values to one string. It
 * hashes that string with MD5Util and has the TYIDProxy sign the hash, then encrypts the whole
 * POST body with AESUtilByte under a fresh random 32-character key. The TYIDProxy-encrypted form
 * of that key goes into the header. afterInvoke uses the key kept in strRandomKey to decrypt
 * octet-stream replies, and it feeds the returned VIP list, white list and server time into
 * LocalEnvironment. Because one field holds the key, each reply must be handled before the next
 * beforeInvoke on the same instance replaces it.
 */
package com.aliyun.poppy.apigateway.client;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemProperties;

import com.aliyun.poppy.apigateway.client.net.HttpConnection;
import com.aliyun.poppy.apigateway.jsonrpc.AuthBizException;
import com.aliyun.poppy.apigateway.jsonrpc.GatewayException;
import com.aliyun.poppy.apigateway.jsonrpc.GatewayIOException;
import com.aliyun.poppy.apigateway.jsonrpc.Request;
import com.aliyun.poppy.apigateway.jsonrpc.Result;
import com.aliyun.poppy.apigateway.log.LoggerFactory;
import com.aliyun.poppy.apigateway.util.AESUtilByte;
import com.aliyun.poppy.apigateway.util.MD5Util;
import com.aliyun.poppy.apigateway.util.U;
import com.yunos.cloudpass.sdk.utils.json.GsonUtil;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.util.HashMap;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

public class KanBoxModule implements AuthModule {
    /**
     * Required: beforeInvoke throws when this is empty, and the value is both signed and sent as
     * the appKey field.
     */
    private String appKey;
    /**
     * Optional; when null, no kp or token fields are added.
     */
    private YunOSIdentity identity;
    private Context context;
    /**
     * Written by beforeInvoke and read by afterInvoke, so it holds the key of the latest request
     * made through this instance.
     */
    private String strRandomKey;//随机密钥

    private boolean needKP = true;

    private boolean needEncrypt = true;

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public boolean isNeedKP() {
        return needKP;
    }

    public void setNeedKP(boolean needKP) {
        this.needKP = needKP;
    }

    public boolean isNeedEncrypt() {
        return needEncrypt;
    }

    public void setNeedEncrypt(boolean needEncrypt) {
        this.needEncrypt = needEncrypt;
    }

    private TYIDProxy tyid;

    /**
     * Any error while obtaining the TYIDProxy is logged and rethrown as GatewayException with code
     * 608.
     */
    public KanBoxModule(Context context) throws GatewayException {
        this.context = context;
        try {
            tyid = TYIDProxyFactory.get(context);
        } catch (Exception ex) {
            LoggerFactory.getILogger().e(new StringBuilder().append("TYIDProxy.get(context) error:").append(ex.getMessage()).toString(), ex);
            throw new GatewayException(608, ex.getMessage(), ex);
        }
    }

    /**
     * 功能：获取网络类型<br>
     *
     * @return
     */
    public String getNetTypeName() {
        // Returns type:subtype, for example MOBILE and LTE give MOBILE:LTE. Returns null when
        // there is no context, no connected active network, or the lookup throws.
        String netType = null;
        if (context != null) {
            try {
                ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connMgr != null) {
                    NetworkInfo info = connMgr.getActiveNetworkInfo();
                    if (info != null && info.isConnected()) {
                        netType = new StringBuilder(info.getTypeName()).append(":").append(info.getSubtypeName()).toString();
                    }
                }
            } catch (Exception e) {
                LoggerFactory.getILogger().e("gateway getNetType error", e);
            }
        }

        return netType;
    }

    public void beforeInvoke(Request req) throws AuthBizException {

        try {
            YunOSIdentity identity = getIdentity();

            // The order of the appends is the signature input, so adding, removing or moving a
            // field changes the MD5 and therefore the sign.
            StringBuilder sbSignParam = new StringBuilder();
            sbSignParam.append(req.getApiUrlParam());

            // On a first call, the literal 1 is added to the signature and f=1 is added to the
            // body.
            if (req.getFirst() == 1) {
                req.addPostField("f", "1");
                sbSignParam.append("1");
            }

            String strNetTypeName = this.getNetTypeName();
            if (U.isNotEmpty(strNetTypeName)) {
                // MOBILE:LTE splits into two parts, and both are signed and sent. WIFI: gives only
                // WIFI because split drops trailing empty strings, so net_subtype is left out.
                String[] netArray = strNetTypeName.split(":");
                if (!U.isEmpty(netArray)) {
                    if (netArray.length >= 1 && U.isNotEmpty(netArray[0])) {
                        sbSignParam.append(netArray[0]);
                        req.setNetType(netArray[0]);
                        req.addPostField("net_type", U.encodeURL(netArray[0]));
                    }
                    if (netArray.length >= 2 && U.isNotEmpty(netArray[1])) {
                        sbSignParam.append(netArray[1]);
                        req.setSubNetType(netArray[1]);
                        req.addPostField("net_subtype", U.encodeURL(netArray[1]));
                    }
                }
            }

            String strParams = req.getParameters();
            if (U.isNotEmpty(strParams)) {
                sbSignParam.append(strParams);
                req.addPostField("params", U.encodeURL(strParams));
            }
            // This check runs after the network and params fields were already added, so a failure
            // leaves req partly filled.
            if (U.isEmpty(getAppKey())) {
                throw new AuthBizException("appkey is null");
            }
            sbSignParam.append(getAppKey());
            req.addPostField("appKey", U.encodeURL(getAppKey()));
            // kp and token are each optional; an empty one is neither signed nor sent.
            if (identity != null) {
                String strTmp = null;
                if (U.isNotEmpty(identity.getKp())) {
                    strTmp = identity.getKp();
                    sbSignParam.append(strTmp);
                    req.addPostField("kp", U.encodeURL(strTmp));
                }
                if (U.isNotEmpty(identity.getToken())) {
                    strTmp = identity.getToken();
                    sbSignParam.append(strTmp);
                    req.addPostField("token", U.encodeURL(strTmp));
                }
            }

            // ct is added only after LocalEnvironment holds a last connect time other than 0.
            if (LocalEnvironment.getLastConnectTime() != 0) {
                sbSignParam.append(LocalEnvironment.getLastConnectTime());
                req.addPostField("ct", String.valueOf(LocalEnvironment.getLastConnectTime()));
            }

            // The device details are added only when needExtraData was set to true; it defaults to
            // false.
            if (this.isNeedExtraData()) {
                String strTmp = this.getOsVersion();
                if (U.isNotEmpty(strTmp)) {
                    sbSignParam.append(strTmp);
                    req.addPostField("ov", U.encodeURL(strTmp));
                }

                strTmp = this.getDeviceModel();
                if (U.isNotEmpty(strTmp)) {
                    sbSignParam.append(strTmp);
                    req.addPostField("dm", U.encodeURL(strTmp));
                }

                strTmp = LocalEnvironment.getClientInfo(context);
                if (U.isNotEmpty(strTmp)) {
                    sbSignParam.append(strTmp);
                    req.addPostField("cv", U.encodeURL(strTmp));
                }

                strTmp = LocalEnvironment.getIMEI(context);
                if (U.isNotEmpty(strTmp)) {
                    sbSignParam.append(strTmp);
                    req.addPostField("imei", U.encodeURL(strTmp));
                }
                strTmp = LocalEnvironment.getTimeZone();
                if (U.isNotEmpty(strTmp)) {
                    sbSignParam.append(strTmp);
                    req.addPostField("tzone", U.encodeURL(strTmp));
                }

                Locale locale = Locale.getDefault();
                strTmp = locale.toString();
                // Only null is skipped here, so an empty locale string is still appended (adding
                // nothing) and sent as an empty lang field.
                if (strTmp != null) {
                    sbSignParam.append(strTmp);
                    req.addPostField("lang", U.encodeURL(strTmp));
                }
            }

            // The MD5 of the joined string, under the key MD5, is the only request data passed to
            // proxySignSync along with the app key.
            String strMD5Tmp = MD5Util.MD5(sbSignParam.toString());
            HashMap<String, String> tmpMap = new HashMap<String, String>();
            tmpMap.put("MD5", strMD5Tmp);

            Bundle result = tyid.proxySignSync(getAppKey(), tmpMap);
            if (result == null) {
                throw new AuthBizException("tyid result is null");
            }
            // t, uuid and sign are added after the hash was taken, so they go into the body but
            // not into the signed string. A missing t reads as 0 from the Bundle.
            req.addPostField("t", String.valueOf(result.getInt("t")));
            req.addPostField("uuid", U.encodeURL(result.getString("uuid")));
            req.addPostField("sign", U.encodeURL(result.getString("sign")));

            // The body is read only after the last field has been added, so everything, sign
            // included, is encrypted.
            String strPostData = req.getPostData();

            // A new key is made for every call. Its TYIDProxy-encrypted form travels in the
            // header, and the plain key is stored for afterInvoke.
            String strRandomKey = U.getRandomStr(32);
            String strCipherKey = tyid.encrypt(strRandomKey);
            if (U.isEmpty(strRandomKey) || U.isEmpty(strCipherKey)) {
                throw new AuthBizException(new StringBuilder().append("get random key error:").append(strRandomKey).toString());
            }

            tyid.decrypt(strCipherKey);
            setStrRandomKey(strRandomKey);


            byte[] data = AESUtilByte.encode(strRandomKey.getBytes("UTF-8"), strPostData.getBytes("UTF-8"), true);
            // If encryption yields no bytes, no encrypted params are set, but the header is still
            // added.
            if (data != null && data.length != 0) {
                req.setEncryptParams(data);
            }

            String strKanBoxHeader = new StringBuilder().append("KanBox k=").append(U.encodeURL(strCipherKey)).toString();
            req.setHeader(strKanBoxHeader);

        } catch (UnsupportedEncodingException e) {
            throw new AuthBizException(new StringBuilder().append("UnsupportedEncodingException:").append(e.getMessage()).toString());
        } catch (InvalidKeyException e) {
            throw new AuthBizException(new StringBuilder().append("InvalidKeyException:").append(e.getMessage()).toString());
        } catch (IllegalBlockSizeException e) {
            throw new AuthBizException(new StringBuilder().append("IllegalBlockSizeException:").append(e.getMessage()).toString());
        } catch (BadPaddingException e) {
            throw new AuthBizException(new StringBuilder().append("BadPaddingException:").append(e.getMessage()).toString());
        } catch (Exception e) {
            throw new AuthBizException(new StringBuilder().append("UnknownException tyid beforeInvoke:").append(e.getMessage()).toString());
        }
    }

    public Result afterInvoke(HttpConnection conn, Request req, byte[] data) throws AuthBizException, GatewayIOException {
        Result result = null;
        // Null or empty data returns null and leaves LocalEnvironment untouched.
        if (data != null && data.length != 0) {
            String strJson = null;
            String contentType = null;
            try {
                contentType = conn.getContentType();
                // Only an application/octet-stream reply (matched ignoring case) is decrypted,
                // using the key stored by the latest beforeInvoke; any other reply is read as
                // plain UTF-8. If no beforeInvoke has run, the null key ends in the last catch as
                // a data error.
                if ("application/octet-stream".equalsIgnoreCase(contentType)) {
                    byte[] plainData = AESUtilByte.decode(getStrRandomKey().getBytes("UTF-8"), data, true);
                    if (plainData != null && plainData.length > 0) {
                        strJson = new String(plainData, "UTF-8");
                    }
                } else {
                    strJson = new String(data, "UTF-8");
                }
                // A decrypt that yields no bytes leaves strJson null, and the method returns null.
                if (strJson == null) {
                    return result;
                }
                result = GsonUtil.fromJson(strJson, Result.class);
                if (result != null) {
                    if (U.isNotEmpty(result.getVips())) {
                        LocalEnvironment.setVipList(result.getVips());
                    }
                    if (U.isNotEmpty(result.getWlist())) {
                        LocalEnvironment.setWhiteList(result.getWlist());
                    }

                    // A positive server time resets LocalEnvironment's clock base, and
                    // getNowTimestamp then advances it with elapsed real time.
                    if (result.getT() > 0) {
                        LocalEnvironment.updateTimestamp(result.getT());
                    }
                }
            } catch (InvalidKeyException e) {
                throw new AuthBizException(new StringBuilder().append("InvalidKeyException:").append(e.getMessage()).toString());
            } catch (IllegalBlockSizeException e) {
                throw new AuthBizException(new StringBuilder().append("IllegalBlockSizeException:").append(e.getMessage()).toString());
            } catch (BadPaddingException e) {
                throw new AuthBizException(new StringBuilder().append("BadPaddingException:").append(e.getMessage()).toString());
            } catch (JsonSyntaxException jsonEx) {
                LoggerFactory.getILogger().e("data not json:" + data.length);
                throw new GatewayIOException("data not json", jsonEx);
            } catch (Exception e) {
                LoggerFactory.getILogger().e(e.getMessage(), e);
                throw new AuthBizException(new StringBuilder().append("data error:").append(e.getMessage()).toString());
            }
        }
        return result;
    }

    public String getStrRandomKey() {
        return strRandomKey;
    }

    public void setStrRandomKey(String strRandomKey) {
        this.strRandomKey = strRandomKey;
    }

    public YunOSIdentity getIdentity() {
        return identity;
    }

    public void setIdentity(YunOSIdentity identity) {
        this.identity = identity;
    }

    private boolean needExtraData=false;

    public boolean isNeedExtraData() {
        return needExtraData;
    }

    public void setNeedExtraData(boolean needExtraData) {
        this.needExtraData = needExtraData;
    }

    public String getOsVersion() {
        // Uses the system property when it is set and falls back to the Android release string.
        return SystemProperties.get("ro.yunos.build.version", android.os.Build.VERSION.RELEASE);
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }
}
