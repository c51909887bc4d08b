/*
 * FrameLayout whose dispatchTouchEvent returns false while setTouchAble(false) is in effect, so
 * neither it nor its children receive touches.
 */
package com.yunos.lifecard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Root layout whose touch dispatching can be switched off.
 */
public class ServiceRootLayout extends FrameLayout {
	private boolean mTouchable = true;

	public ServiceRootLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTouchAble(boolean able) {
		this.mTouchable = able;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (!mTouchable) {
			// Returning false reports the event as not handled to the parent.
			return false;
		}
		return super.dispatchTouchEvent(ev);
	}
}
