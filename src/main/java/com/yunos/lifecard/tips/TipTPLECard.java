/*
 * Binds an electronic-voucher tip card into a recycled view. applyTo lets TipBase bind first, then
 * fills the title, the primary fields and the operation bar from mPassTpl's voucher info. Primary
 * field views are recycled through a list kept in the primary_fields container's tag, so later
 * binds of the same view can reuse earlier field views. Any exception during this binding is
 * logged, and the card then calls deleteSelfAsyn.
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
import com.yunos.lifecard.tips.field.TipPrimaryTPLEField;
import com.yunos.lifecard.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class TipTPLECard extends TipBase {
    private static final String TAG = TipTPLECard.class.getSimpleName();

    public TipTPLECard(Context context, String cardid, LifeMsgModel tip) {
        super(context, cardid, tip);
    }

    @Override
    public void applyTo(View convertView) throws Exception {
        Log.d(TAG, "applyTo...");
        super.applyTo(convertView);

        try {
            // Runs after super.applyTo. Any failure in parseData, including a null einfo or
            // operation list, lands in the catch below.
            parseData(convertView, mPassTpl.getEvoucherInfo());
        } catch (Exception e) {
            Log.e(TAG, "applyto.exception:", e);
            deleteSelfAsyn();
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
    }

    private void parsePrimaryFields(View convertView, List<EInfoUnitModel> primaryFields) {
        ViewGroup pFieldsView = (ViewGroup) convertView.findViewById(R.id.primary_fields);
        // Old children are dropped on every bind. The tag list, passed to reuseField with offset
        // and its starting size, carries views across binds.
        pFieldsView.removeAllViews();
        if (primaryFields != null && primaryFields.size() >= 1) {
            final int len = primaryFields.size();
            pFieldsView.setVisibility(View.VISIBLE);
            List<View> cacheView = (List<View>) pFieldsView.getTag();
            if (cacheView == null) {
                cacheView = new ArrayList<View>();
            }

            // size is the cache length before this bind. offset counts the fields for which
            // reuseField returned a view: three fields with one null result leave offset at 2, and
            // clearCacheView receives 2.
            int size = cacheView.size();
            int offset = 0;
            for (int i = 0; i < len; i++) {
                TipPrimaryBaseField field = new TipPrimaryTPLEField(mContext, this, primaryFields.get(i), getPosition("p_", i));
                View fieldView = reuseField(pFieldsView, cacheView, field, offset, size, this);
                if (fieldView != null) {
                    offset++;
                    setFieldLayoutParams(fieldView, new int[] {ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, -1, 16, 16, 8, 8});
                }
            }

            clearCacheView(cacheView, offset);
            // Storing the list back in the tag keeps it for the next bind of this view.
            pFieldsView.setTag(cacheView);
        } else {
            // A null or empty primary field list hides the whole container.
            pFieldsView.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getCardLayoutId() {
        return R.layout.tip_e_big;
    }

    @Override
    public void doItemMoreClick() {
    }
}
