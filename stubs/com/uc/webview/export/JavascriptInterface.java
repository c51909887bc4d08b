/*
 * Stand-in for the UC web engine's JavascriptInterface annotation (the UC engine is not served).
 * Methods carry it beside android.webkit.JavascriptInterface; the plain WebView reads only the latter.
 */
package com.uc.webview.export;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JavascriptInterface {
}
