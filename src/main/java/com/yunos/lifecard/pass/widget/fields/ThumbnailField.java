/*
 * Builds a view with a thumbnail image beside two InfoLayout groups. The groups are filled from
 * the primary and secondary fields of the pass, each paired by index with the template's. All
 * units share one style, and each goes to the collector when one is set. onUpdateData later
 * reloads the thumbnail from a data map, so getView must have run first.
 */
package com.yunos.lifecard.pass.widget.fields;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yunos.cloudpass.sdk.jsonmodel.CloudCardModel;
import com.yunos.cloudpass.sdk.jsonmodel.EInfoUnitModel;
import com.yunos.cloudpass.sdk.jsonmodel.StyleModel;
import com.yunos.cloudpass.sdk.utils.ListUtils;
import com.yunos.lifecard.R;
import com.yunos.lifecard.pass.util.ImgLoader;
import com.yunos.lifecard.pass.util.PassUtil;
import com.yunos.lifecard.pass.widget.unit.InfoStyle;
import com.yunos.lifecard.pass.widget.unit.InfoUnit;
import com.yunos.lifecard.pass.widget.view.InfoLayout;

import java.util.List;
import java.util.Map;

public class ThumbnailField extends BaseField {
	
	private ViewGroup mView;
	ImageView thumb;

	public ThumbnailField(Context context, CloudCardModel pass,
			CloudCardModel passTpl) {
		super(context, pass, passTpl);
	}

	@Override
	public View getView() {
		// Expects both the pass and the template to carry voucher info with einfo, since they are
		// read without checks.
		Resources res = mContext.getResources();
		mView = (ViewGroup)mInflater.inflate(R.layout.pass_thumbnail_field, null);
		InfoLayout primary = (InfoLayout)mView.findViewById(R.id.primary);
		InfoLayout second = (InfoLayout)mView.findViewById(R.id.second);
		List<EInfoUnitModel> primaryData = mEVoucherInfo.getEinfo().getPrimaryFields();
		List<EInfoUnitModel> primaryDataTpl = mEVoucherInfoTpl.getEinfo().getPrimaryFields();
		List<EInfoUnitModel> secondData = mEVoucherInfo.getEinfo().getSecondaryFields();
		List<EInfoUnitModel> secondDataTpl = mEVoucherInfoTpl.getEinfo().getSecondaryFields();
		InfoStyle style;
		InfoUnit unit;
		int valueSize;
		// When both groups have fields, values use the thumb size, and otherwise the primary size.
		// Example: three primary fields and no secondary ones give two units at the primary size.
		boolean hasTwoField = !ListUtils.isEmpty(primaryData) && !ListUtils.isEmpty(secondData);
		int lenP = (primaryData == null) ? 0 : primaryData.size();
		// At most two primary units and four secondary units; the template lists need at least as
		// many entries.
		int maxP = (lenP>2)?2:lenP;
		style = PassUtil.buildStyle(mStyle);
		if(style==null){
			style = new InfoStyle();
		}
		// The label size is set on the shared style, so it applies to both groups.
		style.labelTextSize = res.getDimensionPixelSize(R.dimen.thumb_label_textSize);
		valueSize = hasTwoField? R.dimen.thumb_value_textSize : R.dimen.primary_value_textSize;
		style.valueTextSize = res.getDimensionPixelSize(valueSize);
		for(int i=0;i<maxP;i++){
			unit = new InfoUnit(mContext, primaryData.get(i), primaryDataTpl.get(i));
			unit.setmStyle(style);
			primary.addView(unit.getView());
			if(mCollector!=null){
				mCollector.collect(unit);
			}
		}
		int lenS = (secondData == null) ? 0 : secondData.size();
		int maxS = (lenS>4)?4:lenS;
		for(int i=0;i<maxS;i++){
			unit = new InfoUnit(mContext, secondData.get(i), secondDataTpl.get(i));
			unit.setmStyle(style);
			second.addView(unit.getView());
			if(mCollector!=null){
				mCollector.collect(unit);
			}
		}
		thumb = (ImageView)mView.findViewById(R.id.thumbnail);
		ImgLoader.getInstance().display(
				mEVoucherInfo.getEinfo().getThumbnail(),
				thumb,"136x164");
		return mView;
	}

	@Override
	public void onUpdateData(Object data, StyleModel style) {

		String tplThumb = mPassTpl.getEvoucherInfo().getEinfo().getThumbnail();
		// a template value of the form $key$ names the entry in data holding the image url
		if (tplThumb.startsWith("$") && tplThumb.endsWith("$")) {
			// As in the strip field, every dollar sign is removed to form the key, so "$thumbUrl$"
			// becomes thumbUrl. A key absent from the map leaves the image unchanged.
			String key = tplThumb.replaceAll("\\$", "");
			Map<String, String> map = (Map<String, String>) data;
			if (map.containsKey(key)) {
				String imageUrl = map.get(key);
				ImageLoader.getInstance().displayImage(imageUrl, thumb);
			}
		}

	}
	
	
}
