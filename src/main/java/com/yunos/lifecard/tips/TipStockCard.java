/*
 * Shows stock rows collapsed to the first three primary fields, with a toggle button to expand or
 * collapse the list. showMoreState moves between SHOW_NO (three or fewer fields, no toggle),
 * SHOW_MORE (collapsed, toggle offers expansion) and SHOW_PACKUP (expanded). applyTo keeps the
 * bound view in layout so that doItemMoreClick can rebuild the rows later. doItemMoreClick
 * therefore depends on applyTo having run first. A settings button gets a fixed "manage" touch
 * tag.
 */
package com.yunos.lifecard.tips;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.yunos.cloudpass.sdk.jsonmodel.EInfoModel;
import com.yunos.cloudpass.sdk.jsonmodel.EInfoUnitModel;
import com.yunos.cloudpass.sdk.jsonmodel.EVoucherInfoModel;
import com.yunos.common.plugin.OnTouchTag;
import com.yunos.lifecard.R;
import com.yunos.lifecard.objects.LifeMsgModel;
import com.yunos.lifecard.tips.field.TipPrimaryBaseField;
import com.yunos.lifecard.tips.field.TipPrimaryStockMoreField;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.utils.Log;

import java.util.List;

/***
 * 股票卡
 */
public class TipStockCard extends TipBase {

	public final String TAG = TipStockCard.class.getSimpleName();

	public TipStockCard(Context context, String cardid, LifeMsgModel tip) {
		super(context, cardid, tip);
		setData(tip);
		// This runs after setData, so a new card starts with no toggle shown.
		showMoreState = SHOW_NO;
	}

	@Override
	protected int getCardLayoutId() {
		return R.layout.tip_stock_big;
	}

	@Override
	public void doItemMoreClick() {
		List<EInfoUnitModel> primaryFields = mPassTpl.getEvoucherInfo()
				.getEinfo().getPrimaryFields();
		try {
			int len = primaryFields.size();
			int start = 0;
			int end = 0;
			// Worked example with five fields. From SHOW_MORE, end becomes 5 and the state becomes
			// SHOW_PACKUP, so all five rows show with the shrink icon. From SHOW_PACKUP, end
			// becomes 3 and the state returns to SHOW_MORE.
			if (showMoreState == SHOW_MORE) {
				end = len;
				showMoreState = SHOW_PACKUP;
			} else if (showMoreState == SHOW_PACKUP) {
				start = 0;
				end = 3;
				showMoreState = SHOW_MORE;
			}
			parsePrimaryFields(layout, primaryFields, showMoreState, start, end);

		} catch (Exception e) {
			Log.e(TAG, "doItemMoreClick", e);
		}

	}

	/**
	 * The view passed to the last applyTo; it is null until then.
	 */
	View layout = null;

	@Override
	public void applyTo(View convertView) throws Exception {
		Log.d(TAG, "applyTo");
		super.applyTo(convertView);
		layout = convertView;
		if (mPassTpl == null) {
			throw new Exception("mPassTpl is null.");
		}
		parseData(convertView, mPassTpl.getEvoucherInfo());
	}

	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void resetData(LifeMsgModel tip) {
		super.resetData(tip);
	}

	private void parseData(View convertView, EVoucherInfoModel evoucherInfo)
			throws Exception {
		parseEInfo(convertView, evoucherInfo);
		parseOperationFields(convertView.findViewById(R.id.tip_title_bar), evoucherInfo.getOperation(), null);
		parseSetting(convertView.findViewById(R.id.btn_stock_setting));
	}

	/**
	 * The tag carries a fixed scheme URL and position "o_1", and a click listener rather than a
	 * touch listener handles it.
	 */
	private void parseSetting(View settingView) {
		if (settingView != null) {
			OnTouchTag tag = new OnTouchTag();
			tag.type="manage";
			tag.scheme_url = "lifecard://stockSub?from=service";
			tag.position = "o_1";
			settingView.setTag(tag);
			settingView.setOnClickListener(this);
		}
	}

	private void parseEInfo(View convertView, EVoucherInfoModel evoucherInfo)
			throws Exception {

		parseTitle(convertView, evoucherInfo, mPassTpl.getStyle());// parse 标题
		View settingView = convertView.findViewById(R.id.btn_stock_setting);
		// The button is hidden for SERVICE cards, although parseSetting still tags it afterwards.
		if ((mCardType == SERVICE) && settingView != null) {
			settingView.setVisibility(View.GONE);
		}

		EInfoModel einfo = evoucherInfo.getEinfo();

		List<EInfoUnitModel> primaryFields = einfo.getPrimaryFields();
		int start = 0;
		int end = 3;
		if (primaryFields != null) {
			int size = primaryFields.size();
			if (size > 0) {
				// With more than three fields, an expanded card stays expanded across rebinds
				// because end is raised to size. Otherwise the card collapses to three rows and
				// the state becomes SHOW_MORE. With three or fewer fields, the state is left as it
				// was.
				if (size > 3) {

					if (showMoreState == SHOW_PACKUP) {
						end = size;
					} else {
						showMoreState = SHOW_MORE;
					}
				}
				parsePrimaryFields(convertView, primaryFields, showMoreState,
						start, end);
			}
		}
	}

	private static final int SHOW_MORE = 1;
	private static final int SHOW_PACKUP = 2;
	private static final int SHOW_NO = 3;
	/**
	 * Shared between applyTo and doItemMoreClick; parsePrimaryFields receives it as a parameter
	 * that shadows this field.
	 */
	private int showMoreState = SHOW_NO; // 默认不现实查看更多

	private void parsePrimaryFields(View convertView,
			List<EInfoUnitModel> primaryFields, int showMoreState, int start,
			int end) throws Exception {
		Log.d(TAG, "parsePrimaryFields primaryFields:" + primaryFields);
		ViewGroup pFieldsView = (ViewGroup) convertView
				.findViewById(R.id.primary_fields);

		TipPrimaryBaseField field;
		View fieldView;
		if (primaryFields == null || primaryFields.size() < 1 || start < 0
				|| end < start) {
			pFieldsView.setVisibility(View.GONE);
			return;
		}
		int len = primaryFields.size();
		// Only a start of 0 clears the container; any other start would append rows after the
		// existing ones.
		if (start == 0) {
			pFieldsView.removeAllViews();
		}
		pFieldsView.setVisibility(View.VISIBLE);
		// The loop is also bounded by len, so an end of 3 with two fields renders two rows.
		for (int i = start; i < end && i < len; i++) {
			EInfoUnitModel uModel = primaryFields.get(i);
			field = new TipPrimaryStockMoreField(mContext, this, uModel,
					getPosition("p_", i));

			fieldView = field.getView();
			if (fieldView == null) {
				continue;
			}
			field.applyTo(fieldView);
			// Every row gets fresh 16 dp side margins and 8 dp top and bottom margins; rows are
			// not recycled here.
			fieldView.setOnTouchListener(this);

			int left = Utils.convertDpToPixelInt(mContext, 16.0F);
			int right = left;
			int top = Utils.convertDpToPixelInt(mContext, 8.0F);
			int bottom = top;
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(left, top, right, bottom);

			fieldView.setLayoutParams(lp);

			pFieldsView.addView(fieldView);

		}
		// The toggle icon and its visibility follow the state passed in: expand icon, shrink icon,
		// or hidden.
		showMoreView((ImageView) convertView.findViewById(R.id.btn_stock_more),
				showMoreState);
	}

	private void showMoreView(ImageView view, int showMoreState) {
		int visibility = View.VISIBLE;
		if (showMoreState == SHOW_MORE) {
			view.setImageResource(R.drawable.btn_stock_more_expansion_selector);
			initShowMore(view);
		} else if (showMoreState == SHOW_PACKUP) {
			view.setImageResource(R.drawable.btn_stock_more_shrink_selector);
			initShowMore(view);
		} else if (showMoreState == SHOW_NO) {
			visibility = View.GONE;
		}
		view.setVisibility(visibility);

	}

	/**
	 * The tag is created once and kept across rebinds, while the click listener is reattached each
	 * time.
	 */
	private void initShowMore(View view) {
		OnTouchTag tag = (OnTouchTag) view.getTag();
		if (tag == null) {
			tag = new OnTouchTag();
			tag.type="itemmore";
			tag.position = "o_0";
			view.setTag(tag);
		}
		view.setOnClickListener(this);
	}

	@Override
	public void onExistApp() {
		super.onExistApp();
	}

}
