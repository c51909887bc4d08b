/*
 * Lays out up to four info units in an InfoLayout. The model lists come from callers through the
 * setters, and each model is paired with the template model at the same index. Each built unit
 * goes to the collector when one is set. Data updates are ignored.
 */
package com.yunos.lifecard.pass.widget.fields;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import com.yunos.cloudpass.sdk.jsonmodel.CloudCardModel;
import com.yunos.cloudpass.sdk.jsonmodel.EInfoUnitModel;
import com.yunos.cloudpass.sdk.jsonmodel.StyleModel;
import com.yunos.cloudpass.sdk.utils.ListUtils;
import com.yunos.lifecard.R;
import com.yunos.lifecard.pass.util.PassUtil;
import com.yunos.lifecard.pass.widget.unit.InfoStyle;
import com.yunos.lifecard.pass.widget.unit.InfoUnit;
import com.yunos.lifecard.pass.widget.view.InfoLayout;

import java.util.List;

public class InfoField extends BaseField {
	
	private List<EInfoUnitModel> mModels;
	private List<EInfoUnitModel> mModelsTpl;

	private InfoLayout mView;
	
	/**
	 * Leaves both model lists null, so setmModels and setmModelsTpl must be called before getView
	 * or it returns null.
	 */
	public InfoField(Context context, CloudCardModel pass,
			CloudCardModel passTpl) {
		
		super(context, pass, passTpl);
		
	}

	public List<EInfoUnitModel> getmModels() {
		return mModels;
	}

	public void setmModels(List<EInfoUnitModel> mModels) {
		this.mModels = mModels;
	}

	public List<EInfoUnitModel> getmModelsTpl() {
		return mModelsTpl;
	}

	public void setmModelsTpl(List<EInfoUnitModel> mModelsTpl) {
		this.mModelsTpl = mModelsTpl;
	}

	@Override
	public View getView() {
		if(ListUtils.isEmpty(mModels)||ListUtils.isEmpty(mModelsTpl)){
			return null;
		}
		mView = new InfoLayout(mContext);
		Resources res = mContext.getResources();
		int len = mModels.size();
		// Caps the count at four: six models give four units and three give three. The template
		// list needs at least that many entries.
		int max = (len<4)?len:4;
		InfoUnit unit;
		ViewGroup.LayoutParams unitLp;
		InfoStyle style = PassUtil.buildStyle(mStyle);
		if(style==null){
			style = new InfoStyle();
		}
		style.valueTextSize = res.getDimensionPixelSize(R.dimen.pass_info_value_textSize_big);
		for(int i=0;i<max;i++){
			unit = new InfoUnit(mContext, mModels.get(i), mModelsTpl.get(i));
			unit.setmStyle(style);
			// Each unit's value may wrap onto two lines.
			unit.setmMaxLine(2);
			View view = unit.getView();
			unitLp = view.getLayoutParams();
			view.setLayoutParams(unitLp);
			mView.addView(view);
			if(mCollector!=null){
				mCollector.collect(unit);
			}
		}
		return mView;
	}

	@Override
	public void onUpdateData(Object data, StyleModel style) {
	}
	
}
