/*
 * Abstract base for card display units that adds nothing beyond BaseWidget's constructor.
 */
package com.yunos.lifecard.pass.widget.unit;

import android.content.Context;

import com.yunos.lifecard.pass.widget.BaseWidget;

public abstract class BaseUnit extends BaseWidget {

    public BaseUnit(Context context) {
        super(context);
    }

}
