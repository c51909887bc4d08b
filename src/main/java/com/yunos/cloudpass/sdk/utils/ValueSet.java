/*
 * Pairs a position with an integer value; both fields are public and mutable.
 */
package com.yunos.cloudpass.sdk.utils;

/**
 * 定义值和Tokens的位置的对应结构
 *
 */
class ValueSet {
    public int pos;
    public int value;
}
