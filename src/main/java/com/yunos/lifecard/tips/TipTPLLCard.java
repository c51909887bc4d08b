/*
 * Binds a large-layout activity tip card onto a view built from R.layout.tip_l_big. After the base
 * binding, it fills the title, a background image from the first head field, up to six primary
 * labels and the title-bar operation fields, and then sets the logo text to the hot-activity
 * string and color. Each touchable view gets an OnTouchTag holding type, key and, for "jump"
 * fields, the jump data, with the card as touch listener. If parsing fails, the card deletes
 * itself asynchronously. onResume dismisses any dialog that showMoreDialog left in mDialog.
 */
package com.yunos.lifecard.tips;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yunos.cloudpass.sdk.jsonmodel.EInfoModel;
import com.yunos.cloudpass.sdk.jsonmodel.EInfoUnitModel;
import com.yunos.cloudpass.sdk.jsonmodel.EVoucherInfoModel;
import com.yunos.common.plugin.OnTouchTag;
import com.yunos.lifecard.R;
import com.yunos.lifecard.objects.LifeMsgModel;
import com.yunos.lifecard.tips.field.EInfoLifeCardUnitModel;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.utils.ColorConfig;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;
import com.yunos.lifecard.widget.TipAlertDialog;

import java.util.List;

public class TipTPLLCard extends TipBase {
	public static final String TAG = TipTPLLCard.class.getSimpleName();

	private TipAlertDialog mDialog;

	public TipTPLLCard(Context context, String cardid, LifeMsgModel tip) {
		super(context, cardid, tip);
	}

	@Override
	public void applyTo(View convertView) throws Exception {
		// The base binding sits outside the try, so its exceptions reach the caller, while
		// failures in the template-specific parsing below are caught.
		super.applyTo(convertView);
		try {
			parseData(convertView, mPassTpl.getEvoucherInfo());
			((TextView)convertView.findViewById(R.id.logoText)).setText(mContext.getResources().getString(R.string.hot_activity));
			Utils.setTextColor((TextView)convertView.findViewById(R.id.logoText), ColorConfig.getColor("tip_now_logotext_color"), null);
		} catch (Exception e) {
			// If parsing fails, the card removes itself asynchronously rather than staying on
			// screen half filled.
			deleteSelfAsyn();
			Log.e(TAG, "applyTo operate card error:", e);
		}
	}

	private void parseData(View convertView, EVoucherInfoModel evoucherInfo) {
		parseEInfo(convertView, evoucherInfo);
		// Operation fields are placed in the title bar, with this card as their listener.
		parseOperationFields(convertView.findViewById(R.id.tip_title_bar), evoucherInfo.getOperation(), this);
	}

	private void parseEInfo(View convertView, EVoucherInfoModel evoucherInfo) {
		parseTitle(convertView, evoucherInfo, mPassTpl.getStyle());
		EInfoModel einfo = evoucherInfo.getEinfo();

		parseHeadFields(convertView, einfo.getHeadFields());// 用来填充背景图
		parsePrimaryFields(convertView, einfo.getPrimaryFields());
	}

	private void parseHeadFields(View convertView, List<EInfoUnitModel> headFields) {
	    ImageView imgBg = (ImageView) convertView.findViewById(R.id.bg);
	    // Only the first head field is read and the rest are ignored. A null or empty list hides
	    // the background view.
	    if (headFields != null && headFields.size() >= 1) {
	        imgBg.setVisibility(View.VISIBLE);
	        // Any picture left from an earlier bind of this view is cleared before displayImage is
	        // asked for the new url.
	        imgBg.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
	        EInfoLifeCardUnitModel headField = new EInfoLifeCardUnitModel(headFields.get(0));
	        String bgUrl = headField.getPicUrl("bg");
	        displayImage(bgUrl, imgBg);
	        String type = headField.getType();
	        if (!StringUtils.isEmpty(type)) {
	            OnTouchTag tag = new OnTouchTag();
	            tag.type = type;
	            // Only "jump" fields copy extra target data into the tag. Other types carry just
	            // type and key.
	            if ("jump".equals(type)) {
	                fillTagFromUnitModel(headField, tag);
	            }
	            tag.position = headField.getKey();
	            imgBg.setTag(tag);
	            imgBg.setOnTouchListener(this);
	        } else {
	            // An untyped head field clears the tag and listener, so a reused view drops an
	            // earlier card's touch handling.
	            imgBg.setTag(null);
	            imgBg.setOnTouchListener(null);
	        }
	    } else {
	        imgBg.setVisibility(View.GONE);
	    }

}

    private void parsePrimaryFields(View convertView, List<EInfoUnitModel> primaryFields) {
        ViewGroup pFieldsView = (ViewGroup)convertView.findViewById(R.id.primary_fields);
        if (primaryFields != null && primaryFields.size() >= 1) {
            pFieldsView.setVisibility(View.VISIBLE);
            // There are six fixed label slots. With 8 fields only the first six show; with 2
            // fields label3 through label6 stay hidden by the loop below.
            int[] labels = new int[] { R.id.label1, R.id.label2, R.id.label3, R.id.label4, R.id.label5, R.id.label6 };
            int len = primaryFields.size();

            int i = 0;
            // hide all labels first, then show only the ones that have data
            for (i = 0; i < labels.length; i++) {
                View v = pFieldsView.findViewById(labels[i]);
                v.setVisibility(View.GONE);
            }

            for (i = 0; i < len && i < labels.length; i++) {
                Log.d(TAG, "parsePrimaryFields i:" + i);
                EInfoLifeCardUnitModel field = new EInfoLifeCardUnitModel(primaryFields.get(i));
                OnTouchTag tag = new OnTouchTag();
                String type = field.getType();
                // Unlike head fields, an empty or null type still gets a tag and a touch listener
                // here.
                tag.type = type;
                if ("jump".equals(type)) {
                    fillTagFromUnitModel(field, tag);
                }
                tag.position = field.getKey();
                TextView v = (TextView) pFieldsView.findViewById(labels[i]);
                v.setText(field.getLabel());
                v.setTag(tag);
                v.setVisibility(View.VISIBLE);
                v.setOnTouchListener(this);
            }
        } else {
            // Only the container is hidden. The individual labels keep whatever state they had.
            pFieldsView.setVisibility(View.GONE);
        }


    }

    @Override
    protected int getCardLayoutId() {
        return R.layout.tip_l_big;
    }

	@Override
	public void onResume(View view) {
		// The pending dialog is dismissed and dropped on resume, so it does not stay open over the
		// refreshed card.
		if (mDialog != null) {
		    mDialog.dismiss();
		    mDialog = null;
		}
		super.onResume(view);
	}

	@Override
	public void doItemMoreClick() {
	}

	/**
	 * Builds a one-item list holding the delete string. Choosing it only dismisses the dialog.
	 */
	private void showMoreDialog(final View card) {
		if (card != null) {
			try {
				View moreView = card.getRootView().findViewById(R.id.status_title_bar);

				String[] items = new String[] { mContext.getResources().getString(R.string.sms_delete) };

				mDialog = new TipAlertDialog.Builder(card.getRootView().getContext()).setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							dialog.dismiss();
						} catch (Exception e) {
							Log.e(TAG, "onClick", e);
						}
					}
				}).create();

				// align the dialog's right edge with the title bar, just below it
				int[] location = new int[2];
				moreView.getLocationInWindow(location);
				// For example, a title bar at x=100 that is 600 wide, with an alert width of 300,
				// gives x=400, so the dialog's right edge lands at 700.
				int x = location[0] + moreView.getWidth() - (int) mContext.getResources().getDimension(R.dimen.tip_now_alert_width);
				int y = location[1] + moreView.getHeight();

				mDialog.show(x, y);
			} catch (Exception e) {
				// Any failure is only logged, and no dialog is shown.
				Log.e(TAG, "showMoreDialog", e);
			}
		}
	}

}
