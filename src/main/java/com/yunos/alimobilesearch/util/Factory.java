/*
 * Generic supplier that creates and returns a value of type A.
 */
package com.yunos.alimobilesearch.util;

public interface Factory<A> {
	public A create();
}
