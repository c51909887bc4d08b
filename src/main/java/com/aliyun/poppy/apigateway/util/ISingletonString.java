package com.aliyun.poppy.apigateway.util;

/**
 * An object whose strings can be swapped for the shared copies that a SingletonString holds.
 */
public interface ISingletonString {

    void makeSingleton(SingletonString singleton);
}
