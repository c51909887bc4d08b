package com.yunos.lifecard;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * A context over the life card's own context that also holds the host (home shell) context, so
 * that a subclass such as NaviContext can route single calls to the host.
 */
public class WrapLifeCardContext extends ContextWrapper {

    protected Context mContext;
    protected Context mHomeshellContext;

    public WrapLifeCardContext(Context context, Context homeshellContext) {
        super(context);
        mContext = context;
        mHomeshellContext = homeshellContext != null ? homeshellContext : context;
    }
}
