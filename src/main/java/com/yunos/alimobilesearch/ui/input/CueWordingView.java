/*
 * Inflates a single cue-wording item layout into a LinearLayout and lets callers set its text
 * either as a string or by resource id.
 */
package com.yunos.alimobilesearch.ui.input;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hw.msdroid.R;

public class CueWordingView extends LinearLayout {


    public CueWordingView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_cue_woring_item, this);
    }
    /**
     * Looks up the item's TextView on each call, and both overloads write to that same view.
     */
    public void setText(CharSequence text)
    {
        ((TextView)this.findViewById(R.id.textview_cue_wording)).setText(text);
    }
    public void setText(int resid)
    {
        ((TextView)this.findViewById(R.id.textview_cue_wording)).setText(resid);
    }
}
