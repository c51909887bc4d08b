/*
 * A reading card using layout tip_reading5_big. It adds two expand fields, key1 and key2, both
 * with colour key tip_now_minor_color, to the inherited mFields list, and leaves all rendering to
 * TipReadingBaseCard.
 */
package com.yunos.lifecard.tips;

import android.content.Context;
import android.view.View;

import com.yunos.lifecard.R;
import com.yunos.lifecard.objects.LifeMsgModel;
import com.yunos.lifecard.tips.field.ExpandFieldKey;

public class TipReading5Card extends TipReadingBaseCard {
    public final String TAG = TipReading5Card.class.getSimpleName();

    public TipReading5Card(Context context, String id, LifeMsgModel tip) {
        super(context, id, tip);
        // Fields are appended after the base constructor runs, since they join the inherited
        // mFields list.
        mFields.add(new ExpandFieldKey("key1", R.id.key1, "tip_now_minor_color"));
        mFields.add(new ExpandFieldKey("key2", R.id.key2, "tip_now_minor_color"));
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
        return R.layout.tip_reading5_big;
    }

    /**
     * Tapping "more" does nothing for this card.
     */
    @Override
    public void doItemMoreClick() {
    
    }
}
