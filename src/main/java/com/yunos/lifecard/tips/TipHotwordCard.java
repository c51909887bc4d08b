/*
 * Renders a template card as a title, operation buttons on the title bar, and primary fields laid
 * out in two equal-width columns. applyTo first lets the base class bind the view, then walks the
 * template's voucher info: title, primary fields, then operations. Any exception during parsing
 * makes the card delete itself asynchronously instead of showing partial content.
 */
package com.yunos.lifecard.tips;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.yunos.cloudpass.sdk.jsonmodel.EInfoModel;
import com.yunos.cloudpass.sdk.jsonmodel.EInfoUnitModel;
import com.yunos.cloudpass.sdk.jsonmodel.EVoucherInfoModel;
import com.yunos.lifecard.R;
import com.yunos.lifecard.objects.LifeMsgModel;
import com.yunos.lifecard.tips.field.TipPrimaryBaseField;
import com.yunos.lifecard.tips.field.TipPrimaryTPLNField;
import com.yunos.lifecard.utils.DimenUtils;
import com.yunos.lifecard.utils.Log;

import java.util.List;

public class TipHotwordCard extends TipBase {
	public static final String TAG = TipHotwordCard.class.getSimpleName();
	public TipHotwordCard(final Context context, final String serviceId, LifeMsgModel tip) {
		super(context, serviceId, tip);

	}

	@Override
	public void applyTo(View convertView) throws Exception {
		 super.applyTo(convertView);
		 try {
			//开始初始化数据
			parseData(convertView,mPassTpl.getEvoucherInfo());
		} catch (final Exception e) {
			// A template that cannot be parsed removes the card rather than leaving a half-filled
			// view.
			deleteSelfAsyn();
			Log.e(TAG, "applyTo operate card error:", e);
		}
	}

	private void parseData(View convertView,EVoucherInfoModel evoucherInfo) {
		parseEInfo(convertView,evoucherInfo);
		// Operation fields go into the title bar, with this card as their handler.
		parseOperationFields(convertView.findViewById(R.id.tip_title_bar),evoucherInfo.getOperation(),this);
	}

	private void parseEInfo(View convertView,EVoucherInfoModel evoucherInfo) {
		parseTitle(convertView, evoucherInfo, mPassTpl.getStyle());
		
		EInfoModel einfo = evoucherInfo.getEinfo();
		parsePrimaryFields(convertView,einfo.getPrimaryFields());
	}

	private void parsePrimaryFields(View convertView,List<EInfoUnitModel> primaryFields) {
		ViewGroup pFieldsView = (ViewGroup) convertView.findViewById(R.id.primary_fields);
		// Cleared on every bind so that re-applying to the same view does not stack old columns.
		pFieldsView.removeAllViews();
		if (primaryFields == null || primaryFields.size() < 1) {
			Log.d(TAG, "parsePrimaryFields.primaryFields is null!");
			pFieldsView.setVisibility(View.GONE);
		}else{
			int len = primaryFields.size();
			pFieldsView.setVisibility(View.VISIBLE);
			Log.d(TAG, "parsePrimaryFields.size: " + len);
	        //两列
	        int nCol = 2; 
	        // Column i takes items i, i+2, i+4 and so on. The row count is len/2 with integer
	        // division, so with five items column 0 gets 0 and 2, column 1 gets 1 and 3, and item
	        // 4 is not added. With one item, both columns stay empty.
	        for(int i = 0; i < nCol; i++) {
	        	LinearLayout ll = new LinearLayout(mContext);
	        	ll.setPadding(0, 0, 0, 0);
	        	//设置方向为垂直
	        	ll.setOrientation(LinearLayout.VERTICAL);
	        	ll.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
	        	// Zero width with weight 1 on both columns splits the available width evenly
	        	// between them.
	        	LayoutParams lpColumnll = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
	        	lpColumnll.weight = 1;
	        	ll.setLayoutParams(lpColumnll);
	        	for(int j = 0; j < len/nCol ;j++) {
	        		// The flat index i+nCol*j selects the model and also builds the position key
	        		// passed to the field.
	        		TipPrimaryBaseField field = new TipPrimaryTPLNField(mContext, this, primaryFields.get(i+nCol*j),getPosition("p_", i+nCol*j));
	        		View fieldView = field.getView();
	        		if (fieldView != null) {
                        LayoutParams lp = null;
	        			lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	        			// Margins are given in dp and converted to pixels, so spacing stays the
	        			// same across screen densities.
	        			lp.topMargin = (int) DimenUtils.dp2px(mContext, 4.0f);
	        			lp.bottomMargin = (int) DimenUtils.dp2px(mContext, 6.0f);
	        			lp.gravity=Gravity.LEFT|Gravity.CENTER_VERTICAL;	
                        if (fieldView instanceof LinearLayout) {
                            ((LinearLayout) fieldView).setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
                        }
	        			fieldView.setLayoutParams(lp);
	        			// Routes touches on each field to this card's touch handling.
	        			fieldView.setOnTouchListener(this);
	        			ll.addView(fieldView);
	        		}
	        	}	        	
	        	ll.requestLayout();
	        	pFieldsView.addView(ll);
	        }			
		}

	}

	@Override
	protected int getCardLayoutId() {
		return R.layout.tip_n_big;
	}
	
	@Override
	public void doItemMoreClick() {
	}

}
