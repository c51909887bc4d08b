/*
 * Music primary field that keeps all TipPrimaryMusicField behaviour and only supplies a different
 * layout resource. Its constructor passes every argument through unchanged.
 */
package com.yunos.lifecard.tips.field;

import android.content.Context;

import com.yunos.cloudpass.sdk.jsonmodel.EInfoUnitModel;
import com.yunos.lifecard.R;
import com.yunos.lifecard.tips.TipMusicBaseCard;

public class HintPrimaryMusicField extends TipPrimaryMusicField {
    public static final String TAG = HintPrimaryMusicField.class.getSimpleName();

    public HintPrimaryMusicField(Context context, TipMusicBaseCard card, EInfoUnitModel field, String location,
                                 int position) {
        super(context, card, field, location, position);
    }

    @Override
    public int getFieldLayoutId() {
        // The only override; it selects the hint variant of the music layout.
        return R.layout.hint_music_primary_field;
    }
}
