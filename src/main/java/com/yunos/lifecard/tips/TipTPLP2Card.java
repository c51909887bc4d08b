/*
 * Renders a voucher tip in the tip_p_big layout, the layout TipTPLPCard also uses, building each
 * primary field as a TipPrimaryTPLP2Field. applyTo runs the base binding, then parseData fills the
 * styled title and primary fields before the title-bar operations. Field views come from a pool
 * stored as the primary_fields container's tag, and each view returned is given fixed layout
 * parameters. A parsing exception is logged and the card deletes itself asynchronously.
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
import com.yunos.lifecard.tips.field.TipPrimaryTPLP2Field;
import com.yunos.lifecard.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class TipTPLP2Card extends TipBase{

    private static final String TAG = TipTPLP2Card.class.getSimpleName();

    public TipTPLP2Card(Context context, String cardid, LifeMsgModel tip) {
        super(context, cardid, tip);
    }

    @Override
    public void applyTo(View convertView) throws Exception{
        Log.d(TAG, "applyTo...");
        super.applyTo(convertView);

        try {
           // A null voucher or e-info throws here and ends in deleteSelfAsyn rather than reaching
           // the caller.
           parseData(convertView, mPassTpl.getEvoucherInfo());
        } catch(Exception e) {
            Log.e(TAG, "applyto.exception:",  e);
            deleteSelfAsyn();
        }
    }

    private void parseData(View convertView, EVoucherInfoModel evoucherInfo) {
        parseEInfo(convertView, evoucherInfo);

        // Runs only after parseEInfo succeeds; if it throws, the operations are not bound.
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

        pFieldsView.removeAllViews();
        // An empty or null list hides the container and returns without touching the tag pool.
        if(primaryFields == null || primaryFields.size() < 1) {
            pFieldsView.setVisibility(View.GONE);
            return;
        }
        int len = primaryFields.size();
        pFieldsView.setVisibility(View.VISIBLE);

        // The pool lives on the container's tag so it follows the recycled view between binds; the
        // first bind finds none and starts empty.
        List<View> cacheView = (List<View>) pFieldsView.getTag();
        if(cacheView == null) {
            cacheView = new ArrayList<View>();
        }
        int cacheFlag = 0;
        // Fixed before the loop, so every reuseField call gets the pool size as it was at the
        // start of this bind.
        int cacheSize = cacheView.size();

        for(int i = 0; i < len; i++) {

             TipPrimaryBaseField field = new TipPrimaryTPLP2Field(mContext, this,
                    primaryFields.get(i), getPosition("p_",  i));
            View fieldView = reuseField(pFieldsView, cacheView, field,
                    cacheFlag, cacheSize, this);
            // A null result adds nothing to cacheFlag and gets no layout parameters; with four
            // fields of which three return views, cacheFlag ends at 3.
            if(fieldView != null) {
                cacheFlag++;
                // The meaning of each array entry is fixed by setFieldLayoutParams. TipTPLPCard
                // passes the same seven values.
                setFieldLayoutParams(fieldView, new int[] {ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,
                        16, 16, 8, 8});
            }
        }

        // cacheFlag is the number of views this bind produced.
        clearCacheView(cacheView, cacheFlag);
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
