/*
 * Declares a public marker annotation that carries no elements.
 */
package com.yunos.alimobilesearch.util;

public @interface VisibleForTesting {
}
