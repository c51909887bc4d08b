/*
 * Serializable base type that the JSON model classes extend.
 */
package com.yunos.cloudpass.sdk.jsonmodel;

import java.io.Serializable;

/**
 * json数据结构对象，该类为所有model的基类
 *
 */
public class BaseModel implements Serializable {
    private static final long serialVersionUID = 1L;
}
