/*
 * Shows the strip image of the pass across the full width at a fixed height. It can later swap
 * that image for one whose url comes from a data map. getView must run before onUpdateData, since
 * the update draws into the image view that getView creates.
 */
package com.yunos.lifecard.pass.widget.fields;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yunos.cloudpass.sdk.jsonmodel.CloudCardModel;
import com.yunos.cloudpass.sdk.jsonmodel.StyleModel;
import com.yunos.lifecard.R;
import com.yunos.lifecard.pass.util.ImgLoader;

import java.util.Map;

public class StripField extends BaseField {
	private LinearLayout mView;
	ImageView imageView;

	public StripField(Context context, CloudCardModel pass,
			CloudCardModel passTpl) {
		super(context, pass, passTpl);
	}

	@Override
	public View getView() {
		// Without voucher info or einfo there is no strip view.
		if (mEVoucherInfo == null || mEVoucherInfo.getEinfo() == null) {
			return null;
		}
		mView = new LinearLayout(mContext);
		Resources res = mContext.getResources();
		mView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, res
						.getDimensionPixelSize(R.dimen.strip_height)));

		imageView = new ImageView(mContext);
		imageView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, res
						.getDimensionPixelSize(R.dimen.strip_height)));
		// FIT_XY stretches the image to fill the box and ignores its aspect ratio.
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		ImgLoader.getInstance().display(
				mEVoucherInfo.getEinfo().getStrip(),
				imageView, "302x100");
		mView.addView(imageView);
		return mView;
	}

	@Override
	public void onUpdateData(Object data, StyleModel style) {

		String tplStrip = mPassTpl.getEvoucherInfo().getEinfo().getStrip();
		// a template value of the form $key$ names the entry in data holding the image url
		if (tplStrip.startsWith("$") && tplStrip.endsWith("$")) {
			// Removes every dollar sign, so a template of "$stripUrl$" gives the key stripUrl. The
			// data must be a map of strings, and a missing key leaves the current image.
			String key = tplStrip.replaceAll("\\$", "");
			Map<String, String> map = (Map<String, String>) data;
			if (map.containsKey(key)) {
				String imageUrl = map.get(key);
				ImageLoader.getInstance().displayImage(imageUrl, imageView);
			}
		}

	}

}
