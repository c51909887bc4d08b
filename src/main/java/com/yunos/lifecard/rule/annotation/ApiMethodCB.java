/*
 * Runtime-retained method marker with two optional settings; SysProp.watch sets isMulti to true,
 * and the other uses shown keep the defaults.
 */
package com.yunos.lifecard.rule.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * api异步回调标记，表示js引擎可以直接调用，但是 这种接口没有同步返回值，需要异步回调
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ApiMethodCB {
    boolean isMulti() default false;
    String methodName() default "";
}
