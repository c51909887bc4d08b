/*
 * Stand-in for the payment app's RPC client (com.alipay.mobile.common.rpc), which no registry
 * serves. Payment is not rebuilt: the proxy answers the on-site payment operations locally and
 * answers unpaid.
 *  - "...getDynamicId": success with a fresh random 18-digit pay code.
 *  - "...queryOrderStatus": no order for the code (success=false, queryOrNo=false), so polling
 *    stops.
 *  - any other operation: success=false, resultCode "404".
 * Answers fill the public fields of the facade method's return type by name.
 */
package com.alipay.mobile.common.rpc;

import com.alipay.mobile.framework.service.annotation.OperationType;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class RpcService {

    private final SecureRandom mRandom = new SecureRandom();

    @SuppressWarnings("unchecked")
    public <T> T getRpcProxy(Class<T> facade) {
        return (T) Proxy.newProxyInstance(facade.getClassLoader(), new Class<?>[] {facade},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (method.getDeclaringClass() == Object.class) {
                            return method.invoke(this, args);
                        }
                        OperationType op = method.getAnnotation(OperationType.class);
                        String name = op != null ? op.value() : method.getName();
                        return fill(method.getReturnType(), answer(name));
                    }
                });
    }

    private Map<String, Object> answer(String operation) {
        Map<String, Object> res = new HashMap<String, Object>();
        if (operation.endsWith(".getDynamicId")) {
            StringBuilder code = new StringBuilder("28");
            for (int i = 0; i < 16; i++) {
                code.append(mRandom.nextInt(10));
            }
            res.put("success", Boolean.TRUE);
            res.put("resultCode", "100");
            res.put("dynamicId", code.toString());
        } else if (operation.endsWith(".queryOrderStatus")) {
            res.put("success", Boolean.FALSE);
            res.put("queryOrNo", Boolean.FALSE);
            res.put("resultCode", "unpaid");
        } else {
            res.put("success", Boolean.FALSE);
            res.put("resultCode", "404");
        }
        return res;
    }

    private static Object fill(Class<?> type, Map<String, Object> values) throws Exception {
        if (type == void.class) {
            return null;
        }
        Object res = type.newInstance();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            try {
                Field f = type.getField(e.getKey());
                f.set(res, e.getValue());
            } catch (NoSuchFieldException ignored) {
            }
        }
        return res;
    }
}
