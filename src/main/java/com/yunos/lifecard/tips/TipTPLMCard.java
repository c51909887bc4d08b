/*
 * Binds a medium-layout tip card onto R.layout.tip_m_big. After the base binding it fills the
 * title, then up to four primary fields and a variable list of secondary fields, then the
 * title-bar operation fields. Primary fields go into fixed slots through TipPrimaryTPLMField.
 * Secondary field views are built by TipSecondaryTPLMField and kept in the container's tag, so
 * later binds of the same view can reuse them. Secondary parsing runs after primary parsing, so
 * the dividing line's final visibility follows the secondary list. Any parse failure deletes the
 * card asynchronously.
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
import com.yunos.lifecard.tips.field.TipPrimaryTPLMField;
import com.yunos.lifecard.tips.field.TipSecondaryTPLMField;
import com.yunos.lifecard.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class TipTPLMCard extends TipBase implements View.OnTouchListener {
	public static final String TAG = TipTPLMCard.class.getSimpleName();
	// per primary field: container, label, value, icon, expand
	private int[][] resIds = {
	        {R.id.primary_field1, R.id.label1, R.id.value1, R.id.icon1, 0},
	        {R.id.primary_field2, R.id.label2, R.id.value2, R.id.icon2, R.id.expand2},
	        {R.id.primary_field3, R.id.label3, R.id.value3, R.id.icon3, R.id.expand3},
	        {R.id.primary_field4, R.id.label4, R.id.value4, R.id.icon4, R.id.expand4},

	};
	public TipTPLMCard(Context context, String cardid, LifeMsgModel tip) {
		super(context, cardid, tip);
	}

	@Override
	public void applyTo(View convertView) throws Exception {
		super.applyTo(convertView);
		try {
			// A parse failure removes the card asynchronously. Failures in super.applyTo are not
			// caught here.
			parseData(convertView, mPassTpl.getEvoucherInfo());
		} catch (Exception e) {
			deleteSelfAsyn();
			Log.e(TAG, "applyTo operate card error:", e);
		}
	}

	private void parseData(View convertView, EVoucherInfoModel evoucherInfo) {
		parseEInfo(convertView, evoucherInfo);
		parseOperationFields(convertView.findViewById(R.id.tip_title_bar), evoucherInfo.getOperation(), this);
	}

	private void parseEInfo(View convertView, EVoucherInfoModel evoucherInfo) {
		parseTitle(convertView, evoucherInfo, mPassTpl.getStyle());
		EInfoModel einfo = evoucherInfo.getEinfo();
		parsePrimaryFields(convertView, einfo.getPrimaryFields());
		parseSecondaryFields(convertView, einfo.getSecondaryFields());
		einfo.getSecondaryFields();
	}

	private void parsePrimaryFields(View convertView, List<EInfoUnitModel> primaryFields) {
		ViewGroup pFieldsView = (ViewGroup) convertView.findViewById(R.id.primary_fields);
		if (primaryFields != null && primaryFields.size() >= 1) {
			pFieldsView.setVisibility(View.VISIBLE);
			int len = primaryFields.size();
			// At most four slots, one per resIds row, are filled. For example, with six fields the
			// fifth and sixth are dropped.
			for (int i = 0; i < len && i < resIds.length; i++) {
			    int fieldResId = resIds[i][0];
			    int labelResId = resIds[i][1];
			    int valueResId = resIds[i][2];
			    int iconResId = resIds[i][3];
			    int expandResId = resIds[i][4];

				EInfoUnitModel pField = primaryFields.get(i);
				// A null entry is skipped, and its slot is left untouched. The first slot passes 0
				// as its expand id.
				if (pField != null) {
					TipPrimaryTPLMField field = new TipPrimaryTPLMField(mContext, this, pField,
					        fieldResId, labelResId, valueResId, iconResId, expandResId, getPosition("p_", i));

					field.applyTo(pFieldsView, this);
				}
			}
		} else {
			pFieldsView.setVisibility(View.GONE);
			// The dividing line may be shown again by parseSecondaryFields, which runs after this
			// method.
			convertView.findViewById(R.id.primary_dividing_line).setVisibility(View.GONE);
		}
	}

	private void parseSecondaryFields(View convertView, List<EInfoUnitModel> secondaryFields) {
		ViewGroup pFieldsView = (ViewGroup) convertView.findViewById(R.id.secondary_fields);
		// Children are detached on every bind, but the cached views survive in the tag list and
		// are re-added below.
		pFieldsView.removeAllViews();

		if (secondaryFields != null && secondaryFields.size() >= 1) {
			// field views from an earlier bind are kept in the tag and reused
			@SuppressWarnings("unchecked")
			List<View> cacheView = (List<View>) pFieldsView.getTag();
			// On the first bind of this container there is no tag yet, so the cache starts empty.
			if (cacheView == null) {
				cacheView = new ArrayList<View>();
			}
			int size = cacheView.size();
			int offset = 0;

			pFieldsView.setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.primary_dividing_line).setVisibility(View.VISIBLE);
			int len = secondaryFields.size();
			for (int i = 0; i < len; i++) {
			    TipPrimaryBaseField field = new TipSecondaryTPLMField(mContext, this, secondaryFields.get(i), getPosition("s_", i));
                View fieldView;
                // offset counts the views filled so far. Once the cached ones are used, each field
                // builds its own view, and a field that yields none is skipped.
                if (offset >= size) {
                    fieldView = field.getView();
                    if (fieldView == null) {
                        continue;
                    }
                    cacheView.add(fieldView);
                    offset++;
                } else {
                    // For example, with 3 cached views and 5 fields, fields 0 to 2 reuse cached
                    // views 0 to 2 and fields 3 and 4 build new views. If applyTo throws, offset
                    // does not advance, so the next field retries the same cached view.
                    fieldView = cacheView.get(offset);
                    try {
                        field.applyTo(fieldView);
                        offset++;
                    } catch (Exception e) {
                        Log.e(TAG, "parsePrimaryFields field.applyTo", e);
                        continue;
                    }
                }
                fieldView.setOnTouchListener(this);
                pFieldsView.addView(fieldView);
			}
			// This is passed the number of views actually filled. Cache entries at or past offset
			// were not used in this bind.
			clearCacheView(cacheView, offset);

			// The cache, now including any new views, is stored for the next bind of this view.
			pFieldsView.setTag(cacheView);
		} else {
			// With no secondary fields, the container and the line are hidden, and the cache tag
			// from an earlier bind stays in place.
			pFieldsView.setVisibility(View.GONE);
			convertView.findViewById(R.id.primary_dividing_line).setVisibility(View.GONE);
		}
	}

    @Override
    protected int getCardLayoutId() {
        return R.layout.tip_m_big;
    }
    @Override
    public void doItemMoreClick() {
    }

}
