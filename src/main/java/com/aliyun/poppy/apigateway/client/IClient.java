package com.aliyun.poppy.apigateway.client;

/**
 * A gateway client: hands out proxies of service interfaces and holds the transport settings.
 */
public interface IClient {

    <T> T getService(String serviceName, Class<T> interfaceClass);

    void setConnectTimeout(int connectTimeout);

    void setReadTimeout(int readTimeout);

    void setNeedEncrypt(boolean needEncrypt);

    void setPost(boolean post);

    void setProxy(String proxyHost, int proxyPort);

    void setKeepAlive(boolean keep);

    void setNeedExtraData(boolean needExtraData);
}
