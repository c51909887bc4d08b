/*
 * Runtime-retained method marker; LockScreen pairs it with @EventListen and gives both the same
 * event names, on and off.
 */
package com.yunos.lifecard.rule.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 当调用@EventListen 后，会回调这个方法
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ListenCallback {
    String[] eventName();
}
