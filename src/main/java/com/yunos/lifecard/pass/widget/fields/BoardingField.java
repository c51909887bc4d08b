/*
 * Builds a fixed-height row from the first two primary fields of the pass: one info unit sits at
 * the left, one at the right, with an arrow graphic centred between them. The constructor reads
 * the primary field lists from the pass and its template. getView then pairs each entry with the
 * template entry at the same index. Data updates are ignored.
 */
package com.yunos.lifecard.pass.widget.fields;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.yunos.cloudpass.sdk.jsonmodel.CloudCardModel;
import com.yunos.cloudpass.sdk.jsonmodel.EInfoModel;
import com.yunos.cloudpass.sdk.jsonmodel.EInfoUnitModel;
import com.yunos.cloudpass.sdk.jsonmodel.StyleModel;
import com.yunos.cloudpass.sdk.utils.ListUtils;
import com.yunos.lifecard.R;
import com.yunos.lifecard.pass.UnitCollector;
import com.yunos.lifecard.pass.util.PassUtil;
import com.yunos.lifecard.pass.widget.unit.InfoStyle;
import com.yunos.lifecard.pass.widget.unit.InfoUnit;
import com.yunos.lifecard.utils.Log;

import java.util.List;

public class BoardingField extends BaseField {
    private static String TAG = BoardingField.class.getSimpleName();
	private List<EInfoUnitModel> mModels;
	private List<EInfoUnitModel> mModelsTpl;
	
	private ViewGroup mView;
	/**
	 * Hides the inherited collector field, so a collector set through the accessors below is
	 * stored here; getView never hands units to it.
	 */
	private UnitCollector mCollector;
	
	@Override
	public UnitCollector getmCollector() {
		return mCollector;
	}

	@Override
	public void setmCollector(UnitCollector mCollector) {
		this.mCollector = mCollector;
	}

	/**
	 * The model lists stay null when the pass has no voucher info, the template pass is null, or
	 * the voucher has no einfo; getView then returns null.
	 */
	public BoardingField(Context context, CloudCardModel pass,
			CloudCardModel passTpl) {
		super(context, pass, passTpl);
		if(mEVoucherInfo!=null && passTpl!=null){
			EInfoModel einfo = mEVoucherInfo.getEinfo();
			if(einfo!=null){
				mModels = einfo.getPrimaryFields();
				mModelsTpl = mEVoucherInfoTpl.getEinfo().getPrimaryFields();
			}
		}
	}

	@Override
	public View getView() {
		// Fewer than two primary fields, for example one, gives no view. The template list must
		// also hold at least two entries, since indices 0 and 1 are read from it.
		if(ListUtils.isEmpty(mModels)||mModels.size()<2){
		    Log.e(TAG, "BoardingField need 2 items, from station and to station");
			return null;
		}
		Resources res = mContext.getResources();
		mView = new RelativeLayout(mContext);
		// The params are LinearLayout ones, so the row expects a LinearLayout parent.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, res.getDimensionPixelSize(R.dimen.pass_boarding_field_height));
		mView.setLayoutParams(lp);
		
		// Falls back to a default style when none can be built from the pass style. The value text
		// size is then overridden for both units.
		InfoStyle style = PassUtil.buildStyle(mStyle);
		if(style==null){
			style = new InfoStyle();
		}
		style.valueTextSize = res.getDimensionPixelSize(R.dimen.pass_boarding_value_textSize);
		InfoUnit unitFrom = new InfoUnit(mContext, mModels.get(0), mModelsTpl.get(0));
		unitFrom.setmStyle(style);
		View from = unitFrom.getView();
		RelativeLayout.LayoutParams lpLeft = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lpLeft.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lpLeft.addRule(RelativeLayout.CENTER_VERTICAL);
		lpLeft.setMargins(res.getDimensionPixelSize(R.dimen.field_margin_left), 0, 0, 0);
		from.setLayoutParams(lpLeft);
		mView.addView(from);
		
		// Inflated without a parent, so its layout params are set in code just below.
		ImageView arrow = (ImageView) mInflater.inflate(R.layout.pass_boarding_field_arrow, null);
		RelativeLayout.LayoutParams lpArrow = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lpArrow.addRule(RelativeLayout.CENTER_IN_PARENT);
		arrow.setLayoutParams(lpArrow);
		mView.addView(arrow);
		
		InfoUnit unitTo = new InfoUnit(mContext, mModels.get(1), mModelsTpl.get(1));
		unitTo.setmStyle(style);
		View to = unitTo.getView();
		RelativeLayout.LayoutParams lpRight = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lpRight.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lpRight.addRule(RelativeLayout.CENTER_VERTICAL);
		lpRight.setMargins(0, 0, res.getDimensionPixelSize(R.dimen.field_margin_right), 0);
		to.setLayoutParams(lpRight);
		mView.addView(to);
		
		return mView;
	}

	@Override
	public void onUpdateData(Object data, StyleModel style) {
	}

}
