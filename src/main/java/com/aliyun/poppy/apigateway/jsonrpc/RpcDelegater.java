/*
 * Turns calls on a Java interface into Request objects and hands them to the subclass's invoke,
 * such as ApiSession's HTTP transport. createProxy returns a dynamic proxy whose handler fills in
 * the service name, method name, JSON arguments, POST flag and annotated timeouts, then sends the
 * request. It retries once on a timeout or IO error code. Auth failures are reported
 * asynchronously and rethrown as GatewayException. A non-200 Result becomes a GatewayException
 * with the status as its code, and a 200 result is parsed into the method's generic return type.
 */
package com.aliyun.poppy.apigateway.jsonrpc;

import com.aliyun.poppy.apigateway.client.async.AsyncExecutorFactory;
import com.aliyun.poppy.apigateway.log.LoggerFactory;
import com.aliyun.poppy.apigateway.meta.ConnTimeout;
import com.aliyun.poppy.apigateway.meta.Name;
import com.aliyun.poppy.apigateway.meta.Post;
import com.aliyun.poppy.apigateway.meta.ReadTimeout;
import com.aliyun.poppy.apigateway.service.IErrorReport;
import com.aliyun.poppy.apigateway.util.U;
import com.yunos.cloudpass.sdk.utils.json.GsonUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public abstract class RpcDelegater {

    protected boolean post = true;

    /**
     * 获取服务接口名，注解中没有则使用接口名
     * 
     * @param model
     * @return
     */
    protected String getServiceName(Class<?> model) {
        // Example: an interface com.x.UserApi without @Name uses "com.x.UserApi"; with
        // @Name("user") it uses "user".
        Name rn = model.getAnnotation(Name.class);
        return (rn == null) ? model.getName() : rn.value();
    }

    /**
     * 设置请求方式
     * 
     * @param post
     */
    public void setPost(boolean post) {
        this.post = post;
    }
    
    public abstract Result invoke(Request req) throws GatewayException, AuthBizException;
    
    @SuppressWarnings("unchecked")
    public <T> T createProxy(final String serviceName, final Class<T> model) {
    	LoggerFactory.getILogger().d("RpcDelegater createProxy");
        // java.lang.reflect.Proxy can only implement interfaces, so anything else is rejected
        // before a proxy is built.
        if (!model.isInterface()) {
            String errMsg = "class '" + model.getName() + " is not a interface";
            throw new RuntimeException(errMsg);
        }
        // An empty serviceName argument falls back to @Name or the interface's full name.
        final String service = U.isEmpty(serviceName) ? getServiceName(model) : serviceName;
        return (T) Proxy.newProxyInstance(model.getClassLoader(), new Class[] { model }, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws GatewayException {
                Class<?> clazz = method.getDeclaringClass();
                Object o = null;
                // Methods declared by Object send no request; equals and hashCode use identity,
                // the others return null.
                if (clazz == Object.class) {
                    // Object methods are not forwarded
                    if ("equals".equals(method.getName())) {
                        o = proxy == args[0];
                    } else if ("hashCode".equals(method.getName())) {
                        o = System.identityHashCode(proxy);
                    }
                } else {
                    // A new Request per call keeps calls on the same proxy from sharing builders
                    // or timers.
                    Request req = new Request();
                    req.setServiceName(service);
                    req.setMethod(method.getName());
                    req.setParameters(GsonUtil.toJson(args));
                    // @Post forces POST on; without it the delegater's post field decides, so no
                    // annotation here can force POST off.
                    if (method.isAnnotationPresent(Post.class)) {
                        req.setPost(true);
                    } else {
                        req.setPost(post);
                    }
                    // Annotated timeouts become per-request values that ApiSession prefers over
                    // its session timeouts.
                    ConnTimeout connTimeOut = method.getAnnotation(ConnTimeout.class);
                    if (connTimeOut != null) {
                        req.setConnTimeout(connTimeOut.value());
                    }
                    ReadTimeout readTimeOut = method.getAnnotation(ReadTimeout.class);
                    if (readTimeOut != null) {
                        req.setReadTimeout(readTimeOut.value());
                    }
                    Result result = null;
                    try {
                        result = RpcDelegater.this.invoke(req);
                    } catch (AuthBizException ex) {
                        // Auth failures are never retried; they are logged, reported unless the
                        // interface is IErrorReport, and rethrown with code 608.
                        LoggerFactory.getILogger().e("RpcDelegater AuthBizException:"+ex.getMessage(),ex);
                        if (clazz != IErrorReport.class) {
                            // 避免循环
                            AsyncExecutorFactory.asyncReportGatewayError(GatewayException.AuthBizException,
                                    ex.getMessage() + " " + method.getName() + " " + clazz.getName());
                        }
                        throw new GatewayException(GatewayException.AuthBizException, ex.getMessage(), ex);
                    } catch (GatewayException ex) {
                        LoggerFactory.getILogger().e("GatewayException code:"+
                        		ex.getErrCode(), ex);
                        // Only codes 612 (socket timeout) and 609 (IO) trigger a retry, and only
                        // one; a failure on the retry is rethrown without another attempt.
                        if (ex.getErrCode() == GatewayException.SocketTimeoutException
                                || ex.getErrCode() == GatewayException.GatewayIOException) {
                            // retry
                            req.setRetryTime(1);
                            try {
                                // reset clears the header, encrypted body, network fields and URL
                                // builders, so the second attempt starts from empty builders and
                                // no header.
                                req.reset();
                                result = RpcDelegater.this.invoke(req);
                            } catch (AuthBizException e) {
                                if (clazz != IErrorReport.class) {
                                    // 避免循环
                                    AsyncExecutorFactory.asyncReportGatewayError(GatewayException.AuthBizException,
                                            e.getMessage() + " retry:" + method.getName() + " " + clazz.getName());
                                }
                                throw new GatewayException(GatewayException.AuthBizException, e.getMessage(), e);
                            }catch(GatewayException ee){
                            	LoggerFactory.getILogger().e("try error,msg:"+ee.getMessage());
                            	throw ee;
                            }
                        } else {
                            throw ex;
                        }
                    }
                    req.getSpendTime().printBetweenTime();
                    // A null Result, as ApiSession returns when no auth module is set, becomes a
                    // GatewayException with code 0.
                    if (result == null) {
                        throw new GatewayException("result is null");
                    } else if (!result.isOK()) {
                        // A non-200 Result throws with the HTTP status as the code, e.g. 404 with
                        // message "Not Found" gives "(err=404): Not Found".
                        throw new GatewayException(result.getStatus(), result.getResult(), null);
                    } else {
                    	// The JSON result is parsed into the method's generic return type, so a
                    	// List<Foo> return keeps its element type.
                    	o = GsonUtil.gson.fromJson(result.getResult(), method.getGenericReturnType());
                    }
                }
                return o;
            }
        });
    }
}
