/*
 * Binds a novel tip to a card view from R.layout.tip_novel_big, rendering the title and primary
 * novel fields from the pass template's voucher info before binding operation fields into the
 * title bar. Field views are recycled through a list stored as the primary container's tag. When
 * the primary list has entries but none yields a view, the card schedules its own deletion.
 */
package com.yunos.lifecard.tips;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.yunos.cloudpass.sdk.jsonmodel.EInfoModel;
import com.yunos.cloudpass.sdk.jsonmodel.EInfoUnitModel;
import com.yunos.cloudpass.sdk.jsonmodel.EVoucherInfoModel;
import com.yunos.lifecard.R;
import com.yunos.lifecard.objects.LifeMsgModel;
import com.yunos.lifecard.tips.field.TipPrimaryBaseField;
import com.yunos.lifecard.tips.field.TipPrimaryNovelField;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class TipNovelCard extends TipBase implements View.OnTouchListener {
    public static final String TAG = TipNovelCard.class.getSimpleName();

    public TipNovelCard(Context context, String cardid, LifeMsgModel tip) {
        super(context, cardid, tip);
    }

    @Override
    public void applyTo(View convertView) throws Exception {
        super.applyTo(convertView);
        parseData(convertView, mPassTpl.getEvoucherInfo());
    }

    /**
     * 解析数据
     * 
     * @param convertView view
     */
    private void parseData(View convertView, EVoucherInfoModel evoucherInfo) {
        parseEInfo(convertView, evoucherInfo);
        parseOperationFields(convertView.findViewById(R.id.tip_title_bar), evoucherInfo.getOperation(), this);
    }

    /**
     * 解析Einfo
     * 
     * @param convertView
     */
    private void parseEInfo(View convertView, EVoucherInfoModel evoucherInfo) {
        parseTitle(convertView, evoucherInfo, mPassTpl.getStyle());
        EInfoModel einfo = evoucherInfo.getEinfo();
        parsePrimaryFields(convertView, einfo.getPrimaryFields());
    }

    private void parsePrimaryFields(View convertView, List<EInfoUnitModel> primaryFields) {
        ViewGroup pFieldsView = (ViewGroup) convertView.findViewById(R.id.primary_fields);
        pFieldsView.removeAllViews();
        // With no primary entries, the container and its dividing line are both hidden and the
        // method returns before touching the cache.
        if ((primaryFields == null || primaryFields.size() < 1)) {
            pFieldsView.setVisibility(View.GONE);
            convertView.findViewById(R.id.primary_dividing_line).setVisibility(View.GONE);
            return;
        }
        int len = primaryFields.size();
        pFieldsView.setVisibility(View.VISIBLE);
        convertView.findViewById(R.id.primary_dividing_line).setVisibility(View.VISIBLE);
        TipPrimaryBaseField field;
        TipPrimaryBaseField preField = null;
        View fieldView;
        // The list on the tag survives between binds, so the tag must only hold a List<View>. When
        // it is absent, an empty list is used.
        List<View> cacheView = (List<View>) pFieldsView.getTag();
        if (cacheView == null) cacheView = new ArrayList<View>();
        int size = cacheView.size();
        int pos = 0;
        int right = 0;
        int left = 0;
        int top = 0;
        int bottom = 0;
        LinearLayout.LayoutParams lp;
        for (int i = 0; i < len; i++) {
            field = new TipPrimaryNovelField(mContext, this, primaryFields.get(i), getPosition("s_", i));
            // reuseField receives pos, the number of views placed so far, and size, the cache
            // length before this bind.
            fieldView = reuseField(pFieldsView, cacheView, field, pos, size, this);
            if (fieldView != null) {
                pos++;
                // preField is only tested against null after the loop, to tell whether any field
                // was placed.
                preField = field;
                // Margins are recomputed for each placed view: 16 dp on the sides and 8 dp above
                // and below, converted to pixels.
                left = Utils.convertDpToPixelInt(mContext, 16.0F);
                right = left;
                top = Utils.convertDpToPixelInt(mContext, 8.0F);
                bottom = top;
                lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(left, top, right, bottom);
                fieldView.setLayoutParams(lp);
            }
        }
        // Reached when every entry failed to produce a view. The card deletes itself, yet the
        // cache is still handed to clearCacheView and saved on the tag.
        if (preField == null) {
            deleteSelfAsyn();
            Log.e(TAG, "parsePrimaryFields Data Error.");
        }
        clearCacheView(cacheView, pos);
        pFieldsView.setTag(cacheView);
    }

    @Override
    protected int getCardLayoutId() {
        return R.layout.tip_novel_big;
    }

    public void doItemMoreClick() {}

}
