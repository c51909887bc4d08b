/*
 * Binds a news tip to a card view from R.layout.tip_news_big: operation fields go into the title
 * bar, then the title and one primary news field per list entry are rendered. When the base
 * binding leaves no pass template, or any rendering step throws, the card schedules its own
 * removal with deleteSelfAsyn. Because of this, only super.applyTo can make applyTo throw.
 */
package com.yunos.lifecard.tips;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.yunos.cloudpass.sdk.jsonmodel.EInfoModel;
import com.yunos.cloudpass.sdk.jsonmodel.EInfoUnitModel;
import com.yunos.lifecard.R;
import com.yunos.lifecard.objects.LifeMsgModel;
import com.yunos.lifecard.tips.field.TipPrimaryBaseField;
import com.yunos.lifecard.tips.field.TipPrimaryNewsField;
import com.yunos.lifecard.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class TipNewsCard extends TipBase {
    private static final String TAG = TipNewsCard.class.getSimpleName();

    public TipNewsCard(Context context, String cardid, LifeMsgModel tip) {
        super(context, cardid, tip);
    }

    @Override
    public void applyTo(View convertView) throws Exception {
        Log.d(TAG, "applyTo");
        super.applyTo(convertView);
        try {
            if (mPassTpl != null) {
                EInfoModel einfo = mPassTpl.getEvoucherInfo().getEinfo();
                View titleBar = convertView.findViewById(R.id.tip_title_bar);
                parseOperationFields(titleBar, mPassTpl.getEvoucherInfo().getOperation(), this);
                parseTitle(convertView, mPassTpl.getEvoucherInfo(), mPassTpl.getStyle());
                parsePrimaryFields(convertView, einfo.getPrimaryFields());
            } else {
                deleteSelfAsyn();
                Log.d(TAG, "applyTo deleteSelfAsyn");
            }
        } catch (Exception e) {
            deleteSelfAsyn();
            Log.d(TAG, "applyTo deleteSelfAsyn", e);
        }
    }

    @Override
    protected int getCardLayoutId() {
        return R.layout.tip_news_big;
    }

    private void parsePrimaryFields(View convertView, List<EInfoUnitModel> primaryFields) throws Exception {
        ViewGroup pFieldsView = (ViewGroup) convertView.findViewById(R.id.primary_fields);
        pFieldsView.removeAllViews();
        // A null or empty list returns once the previous children are removed, leaving the cache
        // as it was.
        if ((primaryFields == null || primaryFields.size() < 1)) return;
        TipPrimaryBaseField field;
        View fieldView;
        // The container's tag carries the cached field views from bind to bind, so it must only
        // ever hold a List<View>. The first bind starts with an empty list.
        List<View> cacheView = (List<View>) pFieldsView.getTag();
        if (cacheView == null) cacheView = new ArrayList<View>();
        int size = cacheView.size();
        int pos = 0;
        int len = primaryFields.size();
        for (int i = 0; i < len; i++) {
            field = new TipPrimaryNewsField(mContext, this, primaryFields.get(i), getPosition("p_", i));
            // pos counts the fields for which reuseField returned a view and is the index it
            // receives for the next field. size is the cache length before this bind.
            fieldView = reuseField(pFieldsView, cacheView, field, pos, size, this);
            if (fieldView != null) {
                setFieldLayoutParams(fieldView, new int[] {
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, -1, 16, 16, 8, 8
                });
                pos++;
            }
        }
        // pos is passed as the number of cached views used in this bind. The list is then stored
        // back on the tag for the next bind.
        clearCacheView(cacheView, pos);
        pFieldsView.setTag(cacheView);
    }

    public void doItemMoreClick() {};

}
