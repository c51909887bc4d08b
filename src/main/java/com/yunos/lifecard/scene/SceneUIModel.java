/*
 * A plain holder for one scene entry as shown in the UI, filled once by the constructor. Its
 * fields are public and can be changed directly, and toString prints each one as name:value.
 */
package com.yunos.lifecard.scene;

public class SceneUIModel {
	public String mColor;

	public String mText;

	public String mGroupText;

	public String mUrl;

	public String mScheme;

	public long mRuleId;

	public long mGroupId;

	public boolean mSub;

	public String mSubName;


	/**
	 * The parameter order differs from the field order: subName comes before ruleID and groupID.
	 * Callers must match the signature, not the field list.
	 */
	public SceneUIModel(String color,String text,String groupText,String url,String scheme,String subName,long ruleID,long groupID,boolean sub) {
		mColor = color;
		mText = text;
		mGroupText = groupText;
		mUrl = url;
		mScheme = scheme;
		mRuleId = ruleID;
		mGroupId = groupID;
		mSub = sub;
		mSubName = subName;
	}

	public String toString(){
		return "color:"+mColor+",text:"+mText +",groupText:"+mGroupText+",url:"+mUrl+",mScheme:"+mScheme + ",ruleId:"+mRuleId +",groupID:"+mGroupId+",isSub:"+mSub+",subname:"+mSubName;
	}
}
