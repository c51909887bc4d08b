/*
 * Binds a movie card. applyTo replaces the template with the tip's, then parseData fills the title
 * and up to three primary-field slots, and adds operation fields and a more button to the title
 * bar. The slots are fixed views in the card layout, looked up by id rather than created. A
 * failure outside a single slot's binding deletes the card asynchronously.
 */
package com.yunos.lifecard.tips;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.yunos.cloudpass.sdk.jsonmodel.EInfoModel;
import com.yunos.cloudpass.sdk.jsonmodel.EInfoUnitModel;
import com.yunos.cloudpass.sdk.jsonmodel.EVoucherInfoModel;
import com.yunos.lifecard.R;
import com.yunos.lifecard.objects.LifeMsgModel;
import com.yunos.lifecard.tips.field.TipPrimaryBaseField;
import com.yunos.lifecard.tips.field.TipPrimaryMovie2Field;
import com.yunos.lifecard.utils.Log;

import java.util.List;

public class TipMovie2Card extends TipBase {
	public static final String TAG = TipMovie2Card.class.getSimpleName();

	public TipMovie2Card(final Context context, final String serviceId, LifeMsgModel tip) {
		super(context, serviceId, tip);
	}

	@Override
    public void applyTo(View convertView) throws Exception {
    	super.applyTo(convertView);
        // mPassTpl is replaced with the tip's template before parsing, so the bind reads the
        // template the tip holds at this moment.
        try {
        	//获取新的passTpl里的字段
        	mPassTpl = tip.getPassTpl();
        	//开始初始化数据
            parseData(convertView,mPassTpl.getEvoucherInfo());
		} catch (final Exception e) {
			// This also catches a null template, evoucher info or einfo, which throw while
			// parsing.
			deleteSelfAsyn();
			Log.e(TAG, "applyTo operate card error:",e);
		}
    }

	private void parseData(View convertView,EVoucherInfoModel evoucherInfo) {
		parseEInfo(convertView,evoucherInfo);
		parseOperationFields(convertView.findViewById(R.id.tip_title_bar),evoucherInfo.getOperation(),this);
		// Added after the operation fields, on the same title bar.
		parseMoreOperation(convertView.findViewById(R.id.tip_title_bar),R.drawable.tip_more_selector2);
	}
	
	private void parseEInfo(View convertView,EVoucherInfoModel evoucherInfo) {
		parseTitle(convertView,evoucherInfo,mPassTpl.getStyle());
		
		EInfoModel einfo = evoucherInfo.getEinfo();
		parsePrimaryFields(convertView,einfo.getPrimaryFields());
	}

	private void parsePrimaryFields(View convertView,List<EInfoUnitModel> primaryFields) {
		ViewGroup pFieldsView = (ViewGroup) convertView.findViewById(R.id.primary_fields);
		// The slots' own visibility is left unchanged here; only their container is hidden.
		if (primaryFields == null || primaryFields.size() < 1) {
			pFieldsView.setVisibility(View.GONE);
		}else{
			pFieldsView.setVisibility(View.VISIBLE);
			int len = primaryFields.size();
			int[] ids = new int[]{R.id.item1, R.id.item2, R.id.item3};
			// There are at most three slots. Extra fields are ignored, and slots beyond the field
			// count are hidden.
			for(int i = 0; i < ids.length;i++) {
				// With two fields, item1 and item2 are bound and shown, and item3 becomes
				// INVISIBLE, which keeps its space in the row.
				if (i >= len) {
					View slot = pFieldsView.findViewById(ids[i]);
					if (slot != null) {
						slot.setVisibility(View.INVISIBLE);
					}
					continue;
				}
				TipPrimaryBaseField field = new TipPrimaryMovie2Field(mContext, this, primaryFields.get(i), getPosition("p_", i));
				// A failing slot is only logged, so later slots still bind and the card is not
				// deleted.
				try {
					View view = pFieldsView.findViewById(ids[i]);
					view.setVisibility(View.VISIBLE);
					field.applyTo(view);
					// Each bound slot sends its clicks to this card.
					view.setOnClickListener(this);
				} catch (Exception e) {
					Log.e(TAG, "parsePrimaryFields", e);
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	protected int getCardLayoutId() {
		return R.layout.tip_movie2_big;
	}

	@Override
	public void doItemMoreClick() {
	
	}

	
}
