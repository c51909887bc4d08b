/*
 * Integer template-type ids; each PassType constant carries one as its typeId.
 */
package com.yunos.cloudpass.sdk.constant;

public class PassConstant {
	public final static Integer CARD_TPL_TYPE = 1;
	public final static Integer SERVICE_REL_TPL_TYPE = 2;
	public final static Integer TIPS_TPL_TYPE = 3;
}
