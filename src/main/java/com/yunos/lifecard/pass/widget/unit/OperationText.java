/*
 * Shows up to four label and value lines taken from the model's message, which must be a list of
 * maps. Each line is a horizontally centred TextView stacked in a vertical LinearLayout, and that
 * layout is centred vertically inside a RelativeLayout. bindTextPage clears and refills the child
 * on every call, so onUpdateData can rebind after the base class rebuilds mModel from the
 * template.
 */
package com.yunos.lifecard.pass.widget.unit;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yunos.cloudpass.sdk.jsonmodel.OperationModel;
import com.yunos.cloudpass.sdk.jsonmodel.StyleModel;
import com.yunos.lifecard.R;
import com.yunos.lifecard.utils.StringUtils;

import java.util.List;
import java.util.Map;

public class OperationText extends OperationUnit {
	private static String TAG = OperationText.class.toString();
	RelativeLayout mView;
	LinearLayout mChild;
	long mLastClickTime;

	public OperationText(Context context, OperationModel model,OperationModel tpl) {
		super(context, model, tpl);
	}
	@Override
	public View getView() {
		mView = new RelativeLayout(mContext);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mView.setLayoutParams(lp);
		mContext.getResources();
		
		mChild = new LinearLayout(mContext);
		mChild.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams childlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);  
		childlp.addRule(RelativeLayout.CENTER_VERTICAL);
		mChild.setLayoutParams(childlp);

		bindTextPage();
		mView.addView(mChild);
		return mView;
	}
	
	/**
	 * Removes the old rows first, so a rebind replaces the lines instead of adding to them. A null
	 * message throws here, because nothing catches it.
	 */
	private void bindTextPage(){
		mChild.removeAllViews();
		Resources r = mContext.getResources();
		List<Map> list = (List<Map>) mModel.getMessage();
		// show at most 4 entries
		for(int i=0,len=Math.min(list.size(), 4);i<len;i++){
			TextView tv = new TextView(mContext);
			tv.setGravity(Gravity.CENTER_HORIZONTAL);
			LinearLayout.LayoutParams timelp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);  
			timelp.setMargins(0, r.getDimensionPixelOffset(R.dimen.field_item_margin_top), 0, 0);
			tv.setLayoutParams(timelp);
	        Map map = list.get(i); 
	        // The label and value must be strings, or null, or the casts throw.
	        String label = (String)map.get("label");
	        String value = (String)map.get("value");
	        label = StringUtils.isEmpty(label)?"":label;
	        // With label "Seat" and value "12A" the line reads "Seat 12A". A missing label gives "
	        // 12A", with a leading space, and a missing value gives just "Seat".
	        label += StringUtils.isEmpty(value)?"":(" "+value);
			tv.setText(label);
			
			int textsize = r.getDimensionPixelSize(R.dimen.pass_op_text_size);
			
			// A style colour of 0 is treated as unset and falls back to the resource colour, so
			// fully transparent black can't be chosen from the style.
			int textColor = mInfoStyle!=null&&mInfoStyle.valueTextColor!=0?mInfoStyle.valueTextColor:r.getColor(R.color.pass_info_value_textColor);
			tv.setTextColor(textColor);
			// The size is already in pixels from getDimensionPixelSize, so the PX unit keeps it
			// from being scaled a second time.
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
			mChild.addView(tv);
		}
	}
	
	public void onUpdateData(Object data, StyleModel style) {
		super.onUpdateData(data,style);
		bindTextPage();
	}
	

}
