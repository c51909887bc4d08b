/*
 * Binds an online-music tip to a card view from R.layout.tip_music_big. applyTo runs the base
 * binding, then takes the pass template from the tip message and throws if it is missing.
 * parseData then fills the title and primary music fields from the template's voucher info, binds
 * the operation area, hides the more view and makes the title area open the app. Music state is
 * resumed only after every view is bound. Primary field objects are held in the inherited
 * fieldBuffer, indexed by their place in the primary list.
 */
package com.yunos.lifecard.tips;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.yunos.cloudpass.sdk.jsonmodel.EInfoModel;
import com.yunos.cloudpass.sdk.jsonmodel.EInfoUnitModel;
import com.yunos.cloudpass.sdk.jsonmodel.EVoucherInfoModel;
import com.yunos.cloudpass.sdk.utils.json.GsonUtil;
import com.yunos.lifecard.R;
import com.yunos.lifecard.objects.LifeMsgModel;
import com.yunos.lifecard.tips.field.TipPrimaryMusicField;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;

import java.util.List;

public class TipMusicOnlineCard extends TipMusicBaseCard {
    public static final String TAG = TipMusicOnlineCard.class.getSimpleName();

    public TipMusicOnlineCard(Context context, String appid, LifeMsgModel tip) {
        super(context, appid, tip);
    }

    @Override
    public void applyTo(View convertView) throws Exception {
        Log.d(TAG, "applyTo dataid:" + getmDataid());
        super.applyTo(convertView);
        // mPassTpl is overwritten from the tip on every bind, and it must be set before parseData
        // because parseEInfo reads its style.
        mPassTpl = tip.getPassTpl();
        Log.d(TAG, "applyTo mPassTpl:" + GsonUtil.toJson(mPassTpl));
        if (mPassTpl == null){
            throw new Exception("mPassTpl is null.");
        }
        parseData(convertView, mPassTpl.getEvoucherInfo());
        resumeMusicState();
    }

    @Override
    protected int getCardLayoutId() {
        return R.layout.tip_music_big;
    }

    /**
     * 解析数据
     * 
     * @param convertView view
     */
    private void parseData(View convertView, EVoucherInfoModel evoucherInfo) throws Exception {
        parseEInfo(convertView, evoucherInfo);
        parseOperationFields(convertView.findViewById(R.id.op_area), evoucherInfo.getOperation(), null);
        View parent = convertView.findViewById(R.id.more);
        if (parent != null) {
            // The more view is hidden when the layout has one; a layout without it is skipped.
            parent.setVisibility(View.GONE);
        }
        parent = convertView.findViewById(R.id.tip_title_bar);
        if (parent != null) {
            setViewJumpToApp(parent.findViewById(R.id.title_area));
        }
    }

    /**
     * 解析Einfo
     * 
     * @param convertView
     */

    private void parseEInfo(View convertView, EVoucherInfoModel evoucherInfo) throws Exception {
        // Emptied first, so parseOnlineMusicFields, which reuses buffer entries by index, finds no
        // field objects from an earlier bind.
        fieldBuffer.clear();
        parseTitle(convertView, evoucherInfo, mPassTpl.getStyle());
        EInfoModel einfo = evoucherInfo.getEinfo();
        parsePrimaryFields(convertView, einfo.getPrimaryFields());
    }

    private void parsePrimaryFields(View convertView, List<EInfoUnitModel> primaryFields) {
        // A null or empty list returns before the container is cleared, so children from a
        // previous bind stay in place.
        if ((primaryFields == null || primaryFields.isEmpty()))
            return;
        ViewGroup pFieldsView = (ViewGroup) convertView.findViewById(R.id.primary_fields);
        pFieldsView.removeAllViews();
        int len = primaryFields.size();
        int bufferSize = fieldBuffer.size();
        // With offset 0, buffer indices and the index passed to getPosition equal the list index.
        parseOnlineMusicFields(pFieldsView, primaryFields, 0);
        if (len < bufferSize) {
            for (int i = len; i < bufferSize; i++) {
                fieldBuffer.remove(i);
            }
        }
    }

    /**
     * Returns how many fields applied successfully. Null or unlabelled models are logged and
     * skipped. For example, with offset 0, an empty buffer and three models whose second label is
     * empty: i = 0 creates buffer entry 0, i = 1 is skipped, and i = 2 creates buffer entry 1. The
     * result is 2 if both apply.
     */
    private int parseOnlineMusicFields(ViewGroup pFieldsView, List<EInfoUnitModel> primaryFields, int offset) {
        int pos = 0;
        int len = primaryFields.size();
        int bufferSize = fieldBuffer.size();
        for (int i = 0; i < len; i++) {
            EInfoUnitModel model = primaryFields.get(i);
            if (model != null && !StringUtils.isEmpty(model.getLabel())) {
                TipPrimaryMusicField field;
                if (i < bufferSize - offset) {
                    field = fieldBuffer.get(i + offset);
                    field.setData(this, model, getPosition("p_", i + offset), i + offset);
                }
                else {
                    field = new TipPrimaryMusicField(mContext, this, model, getPosition("p_", i + offset), i
                            + offset);
                    fieldBuffer.add(field);
                }
                View fieldView = field.getView();
                if (fieldView != null) {
                    // A view that already has a parent is not added again, since addView throws
                    // for such a child.
                    if (fieldView.getParent() == null) {
                        pFieldsView.addView(fieldView);
                    }
                    try {
                        field.applyTo(fieldView);
                        pos++;
                    }
                    catch (Exception e) {
                        Log.e(TAG, "parseOnlineMusicFields applyTo failed: " + e);
                        // A field that fails to apply loses its view and is not counted, but its
                        // object stays in fieldBuffer.
                        pFieldsView.removeView(fieldView);
                    }
                }
            }
            else {
                Log.e(TAG, "parseOnlineMusicFields model is failed.");
            }
        }
        return pos;
    }

    public void doItemMoreClick() {
    };

}
