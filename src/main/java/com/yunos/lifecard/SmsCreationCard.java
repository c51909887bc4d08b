/*
 * SMS card variant that rewrites the view's padding after the base body setup and lets the Back
 * key clear focus from an EditText.
 */
package com.yunos.lifecard;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

public class SmsCreationCard extends SmsCard {

	public SmsCreationCard(Context context, String id, String serviceId) {
		super(context, id, serviceId);
	}

	@Override
	public void applyToBodyView(View bodyView) throws Exception {
		// super runs first so the padding below overrides whatever it set; the old top padding
		// moves to the left side, and the bottom gets 100 px.
		super.applyToBodyView(bodyView);
		// remove padding-top
		getView(mContext).setPadding(getView(mContext).getPaddingTop(), 0, 0,
				100);
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		if (view instanceof EditText) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				((EditText) view).clearFocus();
			}
		}
		// Returning false leaves the Back key unconsumed, so other handlers still receive it.
		return false;
	}

}
