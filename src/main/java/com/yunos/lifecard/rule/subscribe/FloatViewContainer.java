/*
 * A frame layout for the float view. It still dispatches each touch to its children but always
 * reports the event as handled, so touches do not fall through to views behind it. When nothing
 * inside handles an ACTION_DOWN, it logs and fetches the RuleSubscribeController instance.
 */
package com.yunos.lifecard.rule.subscribe;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class FloatViewContainer extends FrameLayout {
	private static final String TAG = FloatViewContainer.class.getSimpleName();
	public FloatViewContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FloatViewContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FloatViewContainer(Context context) {
		super(context);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		super.dispatchTouchEvent(ev);
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = super.onTouchEvent(event);
		if (!result) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				Log.d(TAG, "will exist float view");
				RuleSubscribeController.getInstance();
			}

		}
		return result;
	}

}
