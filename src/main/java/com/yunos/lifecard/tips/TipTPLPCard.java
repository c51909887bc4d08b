/*
 * Renders a voucher tip in the tip_p_big layout, building each primary field as a
 * TipPrimaryTPLPField. applyTo does the base binding, then parseData sets the styled title and
 * primary fields before binding operations into the title bar. Primary-field views are taken
 * through reuseField from a pool kept on the container's tag and given fixed layout parameters.
 * Any exception while parsing is logged and the card removes itself asynchronously.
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
import com.yunos.lifecard.tips.field.TipPrimaryTPLPField;
import com.yunos.lifecard.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class TipTPLPCard extends TipBase {

    private static final String TAG = TipTPLPCard.class.getSimpleName();

    public TipTPLPCard(Context context, String cardid, LifeMsgModel tip) {
        super(context, cardid, tip);
    }

    @Override
    public void applyTo(View convertView) throws Exception{
        Log.d(TAG, "applyTo...");
        super.applyTo(convertView);

        try {
           // Null voucher, e-info or container make this throw; the catch turns that into
           // self-deletion instead of a failed bind.
           parseData(convertView, mPassTpl.getEvoucherInfo());
        } catch(Exception e) {
            Log.e(TAG, "applyto.exception:",  e);
            deleteSelfAsyn();
        }
    }

    private void parseData(View convertView, EVoucherInfoModel evoucherInfo) {
        parseEInfo(convertView, evoucherInfo);

        // Skipped when parseEInfo throws, since both share the one try block.
        parseOperationFields(convertView.findViewById(R.id.tip_title_bar),
                evoucherInfo.getOperation(), this);
    }

    private void parseEInfo(View convertView, EVoucherInfoModel evoucherInfo) {
        parseTitle(convertView, evoucherInfo, mPassTpl.getStyle());

        EInfoModel einfo = evoucherInfo.getEinfo();

        parsePrimaryFields(convertView, einfo.getPrimaryFields());

    }

    private void parsePrimaryFields(View convertView, List<EInfoUnitModel> primaryFields) {
        ViewGroup pFieldsView = (ViewGroup) convertView.findViewById(R.id.primary_fields);

        // Emptied first so a reused view never shows fields from an earlier tip.
        pFieldsView.removeAllViews();
        // With no fields the container goes GONE and the tag pool stays untouched.
        if(primaryFields == null || primaryFields.size() < 1) {
            pFieldsView.setVisibility(View.GONE);
            return;
        }
        int len = primaryFields.size();
        pFieldsView.setVisibility(View.VISIBLE);

        // Null on the first bind of this view, when a fresh empty list is used.
        List<View> cacheView = (List<View>) pFieldsView.getTag();
        if(cacheView == null) {
            cacheView = new ArrayList<View>();
        }
        int cacheFlag = 0;
        // Taken once so reuseField sees the starting pool size throughout the loop.
        int cacheSize = cacheView.size();

        for(int i = 0; i < len; i++) {

             TipPrimaryBaseField field = new TipPrimaryTPLPField(mContext, this,
                    primaryFields.get(i), getPosition("p_",  i));
            View fieldView = reuseField(pFieldsView, cacheView, field,
                    cacheFlag, cacheSize, this);
            // Only views actually returned are counted and resized; if two of three fields give
            // views, cacheFlag is 2.
            if(fieldView != null) {
                cacheFlag++;
                // Same seven values as TipTPLP2Card.
                setFieldLayoutParams(fieldView, new int[] {ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,
                        16, 16, 8, 8});
            }
        }

        clearCacheView(cacheView, cacheFlag);
        // Saving the pool on the tag keeps it with the view for the next bind.
        pFieldsView.setTag(cacheView);

    }

    @Override
    protected int getCardLayoutId() {
        return R.layout.tip_p_big;
    }

    @Override
    public void doItemMoreClick() {
    }
}
