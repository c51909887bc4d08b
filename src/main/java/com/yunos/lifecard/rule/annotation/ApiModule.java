/*
 * Runtime-retained type marker; LockScreen sets moduleName to "screen", and the other modules
 * shown leave it empty.
 */
package com.yunos.lifecard.rule.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * api module 标记
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ApiModule {
    String moduleName() default "";
}
