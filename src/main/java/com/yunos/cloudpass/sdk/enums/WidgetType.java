package com.yunos.cloudpass.sdk.enums;

/**
 * Interface fields are implicitly public static final string constants.
 */
public interface WidgetType {
	String TEXT = "text";//文本
	String TEL = "tel";	//电话
	String BUTTON = "button";//按钮
	String TEXTAREA = "textarea";//多行文本
	String URL = "url";//网址
	String JUMP = "jump";//跳转
	String MAP = "map";//地址
	String ForChange = "forchange";
}
