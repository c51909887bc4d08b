/*
 * Binds a novel tip to a card view from R.layout.tip_novel2_big. After the base binding, the title
 * and primary novel fields are rendered from the pass template's voucher info, then its operation
 * fields are bound into the title bar. Primary field views are recycled through a list kept on the
 * container's tag. If a non-empty list yields no field view, the card removes itself
 * asynchronously.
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
import com.yunos.lifecard.tips.field.TipPrimaryNovel2Field;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class TipNovel2Card extends TipBase implements View.OnTouchListener {
    public static final String TAG = TipNovel2Card.class.getSimpleName();

    public TipNovel2Card(Context context, String cardid, LifeMsgModel tip) {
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
        // A null or empty list hides both the container and the dividing line, so no empty section
        // is shown.
        if ((primaryFields == null || primaryFields.size() < 1)) {
            pFieldsView.setVisibility(View.GONE);
            convertView.findViewById(R.id.primary_dividing_line).setVisibility(View.GONE);
            return;
        }
        int len = primaryFields.size();
        // A non-empty list shows the container and dividing line again, since a reused view may
        // have been hidden by an earlier empty bind.
        pFieldsView.setVisibility(View.VISIBLE);
        convertView.findViewById(R.id.primary_dividing_line).setVisibility(View.VISIBLE);
        TipPrimaryBaseField field;
        TipPrimaryBaseField preField = null;
        View fieldView;
        // The tag keeps cached field views between binds and is only ever set to a List<View>
        // here. The first bind starts with an empty list.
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
            field = new TipPrimaryNovel2Field(mContext, this, primaryFields.get(i), getPosition("s_", i));
            // pos counts fields that produced a view and is the index reuseField gets for the next
            // one. size is the cache length at the start of this bind.
            fieldView = reuseField(pFieldsView, cacheView, field, pos, size, this);
            if (fieldView != null) {
                pos++;
                // preField only records that at least one field produced a view; nothing else
                // reads it.
                preField = field;
                // Each placed field gets 16 dp left and right margins and 8 dp top and bottom
                // margins, converted to pixels, inside a full-width, wrap-content layout.
                left = Utils.convertDpToPixelInt(mContext, 16.0F);
                right = left;
                top = Utils.convertDpToPixelInt(mContext, 8.0F);
                bottom = top;
                lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(left, top, right, bottom);
                fieldView.setLayoutParams(lp);
            }
        }
        // A non-empty list in which no entry produced a view is treated as bad data and the card
        // deletes itself. The cache is still passed to clearCacheView and stored on the tag below.
        if (preField == null) {
            deleteSelfAsyn();
            Log.e(TAG, "parsePrimaryFields Data Error.");
        }
        clearCacheView(cacheView, pos);
        pFieldsView.setTag(cacheView);
    }

    @Override
    protected int getCardLayoutId() {
        return R.layout.tip_novel2_big;
    }

    public void doItemMoreClick() {};

}
