/*
 * A reading card using layout tip_reading4_big. Beyond the key1 and key2 text fields, it adds
 * three image fields, icon1 to icon3, giving five expand fields, all with colour key
 * tip_now_minor_color. Rendering is left to TipReadingBaseCard, which works through these fields.
 */
package com.yunos.lifecard.tips;

import android.content.Context;
import android.view.View;

import com.yunos.lifecard.R;
import com.yunos.lifecard.objects.LifeMsgModel;
import com.yunos.lifecard.tips.field.ExpandFieldKey;

public class TipReading4Card extends TipReadingBaseCard {
    public final String TAG = TipReading4Card.class.getSimpleName();

    public TipReading4Card(Context context, String id, LifeMsgModel tip) {
        super(context, id, tip);
        // Fields are appended after the base constructor runs, since they join the inherited
        // mFields list.
        mFields.add(new ExpandFieldKey("key1", R.id.key1, "tip_now_minor_color"));
        mFields.add(new ExpandFieldKey("key2", R.id.key2, "tip_now_minor_color"));
        mFields.add(new ExpandFieldKey("icon1", R.id.icon1, "tip_now_minor_color"));
        mFields.add(new ExpandFieldKey("icon2", R.id.icon2, "tip_now_minor_color"));
        mFields.add(new ExpandFieldKey("icon3", R.id.icon3, "tip_now_minor_color"));
    }

    @Override
    public void applyTo(View v) throws Exception {
        super.applyTo(v);
    }

    @Override
    public void onExistApp() {
        super.onExistApp();
    }

    @Override
    protected int getCardLayoutId() {
        return R.layout.tip_reading4_big;
    }

    /**
     * Tapping "more" does nothing for this card.
     */
    @Override
    public void doItemMoreClick() {
    
    }
}
