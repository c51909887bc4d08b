/*
 * Generic callback that takes one item and returns a boolean.
 */
package com.yunos.alimobilesearch.util;

public interface Consumer<A> {
	public boolean consume(A item);
}
