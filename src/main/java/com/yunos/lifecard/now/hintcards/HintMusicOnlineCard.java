/*
 * Renders an online-music card from the message's pass template. applyTo runs the base binding,
 * reads the template from tip, throws if it is missing, then fills the title, the primary music
 * fields, the title-bar operations and the more button. It also sets a jump tag on the title area
 * and restores the music playback state. Primary field objects are kept in fieldBuffer by index,
 * so a rebind can reuse existing field objects and their views.
 */
package com.yunos.lifecard.now.hintcards;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.yunos.cloudpass.sdk.jsonmodel.EInfoModel;
import com.yunos.cloudpass.sdk.jsonmodel.EInfoUnitModel;
import com.yunos.cloudpass.sdk.jsonmodel.EVoucherInfoModel;
import com.yunos.cloudpass.sdk.utils.json.GsonUtil;
import com.yunos.common.plugin.OnTouchTag;
import com.yunos.lifecard.R;
import com.yunos.lifecard.objects.LifeMsgModel;
import com.yunos.lifecard.tips.TipMusicBaseCard;
import com.yunos.lifecard.tips.field.HintPrimaryMusicField;
import com.yunos.lifecard.tips.field.TipPrimaryMusicField;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;

import java.util.List;

public class HintMusicOnlineCard extends TipMusicBaseCard {

	public static final String TAG = HintMusicOnlineCard.class.getSimpleName();

	@Override
	public void setViewJumpToApp(View view) {
		if (view != null) {
			OnTouchTag tag = new OnTouchTag();
			tag.type = "jump";
			tag.scheme_url = "lifecard://serviceapp?appid=" + getAppid()+"&from=now";
			tag.position = "title";
			view.setTag(tag);
			view.setOnTouchListener(this);
		}
	}

	
	
	public HintMusicOnlineCard(Context context, String appid,
			LifeMsgModel tip) {
		super(context, appid, tip);
	}

	@Override
	public void applyTo(View convertView) throws Exception {

		Log.d(TAG, "applyTo dataid:" + getmDataid());
		super.applyTo(convertView);

		// The template is reread from tip on every bind, so a replaced message model takes effect
		// here.
		mPassTpl = tip.getPassTpl();
		Log.d(TAG, "applyTo mPassTpl:" + GsonUtil.toJson(mPassTpl));
		// Throwing, rather than returning, passes the failure on to the caller of applyTo.
		if (null == mPassTpl) {
			throw new Exception("mPassTpl is null.");
		}

		parseData(convertView, mPassTpl.getEvoucherInfo());
		// Playback state is restored only after all field views exist.
		resumeMusicState();

	}

	private void parseData(View convertView, EVoucherInfoModel evoucherInfo)
			throws Exception {
		parseEInfo(convertView, evoucherInfo);

		View titleView = convertView.findViewById(R.id.tip_title_bar);
		parseOperationFields(titleView, evoucherInfo.getOperation(), null);
		View moreView = titleView.findViewById(R.id.more);
		if (null != moreView) {
			// More-button handling is set up only when the title bar contains a more view.
			parseMoreOperation(moreView);
		}
		
		if (null != titleView) {
			setViewJumpToApp(titleView.findViewById(R.id.title_area));
		}

	}

	private void parseEInfo(View convertView, EVoucherInfoModel evoucherInfo)
			throws Exception {

		// Empties the shared field buffer before the title and primary fields are parsed for this
		// bind.
		fieldBuffer.clear();

		parseTitle(convertView, evoucherInfo, null);

		EInfoModel einfo = evoucherInfo.getEinfo();
		parsePrimaryFields(convertView, einfo.getPrimaryFields());

	}

	private void parsePrimaryFields(View convertView,
			List<EInfoUnitModel> primaryFields) {

		// With no primary fields the method returns before removeAllViews, so views from an
		// earlier bind stay in the container.
		if (primaryFields == null || primaryFields.isEmpty()) {
			return;
		}
		ViewGroup pFieldsView = (ViewGroup) convertView
				.findViewById(R.id.primary_fields);
		// Detaching every child first means reused field views have no parent and get added back
		// in list order below.
		pFieldsView.removeAllViews();

		int len = primaryFields.size();
		int bufferSize = fieldBuffer.size();

		parseOnlineMusicFields(pFieldsView, primaryFields, 0);

		if (len < bufferSize) {
			for (int i = len; i < bufferSize; i++) {
				fieldBuffer.remove(i);
			}
		}

	}

	/**
	 * Binds each model to the buffered field at index i+offset when one exists, otherwise creates
	 * a HintPrimaryMusicField and appends it. For example, with offset 0, a buffer of 2 and 3
	 * models, fields 0 and 1 are reused and field 2 is new. The position key is built from "p_"
	 * and that index. It returns how many fields applied without an exception.
	 */
	private int parseOnlineMusicFields(ViewGroup pFieldsView,
			List<EInfoUnitModel> primaryFields, int offset) {
		int count = 0;
		int len = primaryFields.size();
		int bufferSize = fieldBuffer.size();
		TipPrimaryMusicField preField;

		for (int i = 0; i < len; i++) {
			EInfoUnitModel model = primaryFields.get(i);
			// A null model or one without a label is skipped, but its index i is still used up, so
			// later fields keep their list positions.
			if (model == null || StringUtils.isEmpty(model.getLabel())) {
				Log.e(TAG, "parseOnlineMusicFields model is failed.");
				continue;
			}
			preField = null;
			if (i < (bufferSize - offset)) {
				preField = fieldBuffer.get(i + offset);
				preField.setData(this, model, getPosition("p_", (i + offset)),
						i + offset);
			} else {
				preField = new HintPrimaryMusicField(mContext, this,
						model, getPosition("p_", (i + offset)), i + offset);
				fieldBuffer.add(preField);
			}

			View fieldView = preField.getView();
			// A field without a view is neither attached nor counted.
			if (fieldView == null) {
				continue;
			}

			// The view is added only when it has no parent, which avoids adding it twice.
			if (fieldView.getParent() == null) {
				pFieldsView.addView(fieldView);
			}

			// count rises only when applyTo succeeds; a failing field stays in the container but
			// is not counted.
			try {
				preField.applyTo(fieldView);
				count++;
			} catch (Exception e) {
			}
		}
		return count;

	}

	@Override
	public void doItemMoreClick() {

	}

	/**
	 * 后台删除卡片对应的数据
	 * 
	 */
	@Override
	public void deleteSelfAsyn() {
		// Only logs, then hands the removal to TipMusicBaseCard.
		Log.d(TAG, "deleteSelfAsyn");
		super.deleteSelfAsyn();
	}

	@Override
	protected int getCardLayoutId() {
		return R.layout.hint_music_big;
	}

}
