/*
 * Catalogues the kinds of pass. Each kind has a typeId taken from PassConstant that puts it in the
 * card (1), service-relation (2) or tips (3) template group, plus a lookup name and a Chinese
 * display label. get turns a name back into its constant by scanning values() in declaration order
 * with a case-sensitive equals, and it returns null for blank or unknown input. The typeId and
 * desc setters change the single shared enum instance, so every holder of that constant sees the
 * new value for as long as the class stays loaded.
 */
package com.yunos.cloudpass.sdk.enums;

import com.yunos.cloudpass.sdk.constant.PassConstant;
import com.yunos.cloudpass.sdk.utils.StringUtil;

public enum PassType {
	general (PassConstant.CARD_TPL_TYPE,"general","通用"),
	coupon (PassConstant.CARD_TPL_TYPE,"coupon","卡券"),
	eventTicket (PassConstant.CARD_TPL_TYPE,"eventTicket","票务"),
	boardingPass (PassConstant.CARD_TPL_TYPE,"boardingPass","行程单"),
	card (PassConstant.CARD_TPL_TYPE,"card","会员卡"),
	serviceRel (PassConstant.SERVICE_REL_TPL_TYPE,"serviceRel","关联服务卡"),
	multiMsg (PassConstant.TIPS_TPL_TYPE,"multiMsg","多图文消息订阅卡"),
	foodTip (PassConstant.TIPS_TPL_TYPE,"foodTip","美食订阅卡"),
	groupBuyTip (PassConstant.TIPS_TPL_TYPE,"groupBuyTip","团购订阅卡"),
	weatherTip (PassConstant.TIPS_TPL_TYPE,"weatherTip","天气订阅卡"),
	movieTip (PassConstant.TIPS_TPL_TYPE,"movieTip","电影订阅卡"),
	newsTip (PassConstant.TIPS_TPL_TYPE,"newsTip","新闻订阅卡"),
	novelTip (PassConstant.TIPS_TPL_TYPE,"novelTip","小说订阅卡"),
	navigationTip (PassConstant.TIPS_TPL_TYPE,"navigationTip","导航订阅卡"),
	promotionTip (PassConstant.TIPS_TPL_TYPE,"promotionTip","促销订阅卡"),
	/**
	 * yunyingTip1 and yunyingTip2 share the same desc, so desc alone cannot tell them apart; use
	 * typeName instead.
	 */
	yunyingTip1 (PassConstant.TIPS_TPL_TYPE,"yunyingTip1","运营卡"),
	yunyingTip2 (PassConstant.TIPS_TPL_TYPE,"yunyingTip2","运营卡"),
	singleMsgTip (PassConstant.TIPS_TPL_TYPE,"singleMsgTip","纯文字卡"),
	cloudDataBill (PassConstant.TIPS_TPL_TYPE,"cloudDataBill","NOW-数据账单"),
	remind (PassConstant.TIPS_TPL_TYPE,"remind","提醒卡"),
	searchPromotion (PassConstant.TIPS_TPL_TYPE,"searchPromotion","搜索-热点商品"),
	searchVideo (PassConstant.TIPS_TPL_TYPE,"searchVideo","搜索-视频"),
	searchNews (PassConstant.TIPS_TPL_TYPE,"searchNews","搜索-新闻"),
	searchMovie (PassConstant.TIPS_TPL_TYPE,"searchMovie","搜索-电影"),
	searchApp (PassConstant.TIPS_TPL_TYPE,"searchApp","应用·热门尝鲜"),
	searchNBA (PassConstant.TIPS_TPL_TYPE,"searchNBA","赛事.今日NBA");

	private Integer typeId;
	private String typeName;
	private String desc;

	private PassType(Integer typeId,String typeName,String desc) {
		this.typeId = typeId;
		this.typeName = typeName;
		this.desc = desc;
	}

	public String getTypeName() {
		return typeName;
	}
	/**
	 * For example, get("coupon") returns coupon, whose typeId is 1, and get("Coupon") returns
	 * null.
	 */
	public static PassType get(String typeName){
		if (StringUtil.isBlank(typeName))
			return null;
		for (PassType type : values()) {
			if (type.getTypeName().equals(typeName))
				return type;
		}
		return null;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public Integer getTypeId() {
		return typeId;
	}

	public void setTypeId(Integer typeId) {
		this.typeId = typeId;
	}
	
	
}
