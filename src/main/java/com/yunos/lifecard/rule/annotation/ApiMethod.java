/*
 * Runtime-retained marker for methods, so reflection can find it; methodName is optional and
 * defaults to an empty string.
 */
package com.yunos.lifecard.rule.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * api标记，表示js引擎可以直接调用
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ApiMethod {
    String methodName() default "";
}
