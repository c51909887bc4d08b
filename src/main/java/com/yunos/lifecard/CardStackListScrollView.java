/*
 * A scroll view over a MyCardsContainer that stops intercepting and handling touches while the
 * container's cards are moving or it is in BIGCARD mode, leaving those gestures to the cards.
 * setChild must supply the container before touches arrive.
 */
package com.yunos.lifecard;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.customview.OverDragScrollView;
import com.yunos.lifecard.utils.Log;

public class CardStackListScrollView extends OverDragScrollView{
	private MyCardsContainer mContentView;
	private static final String TAG = "CardStackListScrollView";
	private boolean mShowTitle = true;
	public CardStackListScrollView(Context context){
		super(context);
	}
	public CardStackListScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// A failed check, for example before setChild, is logged and falls through to normal
		// interception.
		try {
			if (mContentView.moving() || mContentView.getCardMode() == CardManager.Mode.BIGCARD) {
				return false;
			}
		} catch (Exception e) {
			Log.e(TAG, "err", e);
		}
		return super.onInterceptTouchEvent(ev);
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
			// Unlike the intercept check, this runs without a try, so mContentView must already be
			// set.
			if (!mContentView.moving() && mContentView.getCardMode() != CardManager.Mode.BIGCARD) {//bigcard mode ignore cardmoving.
				return super.onTouchEvent(ev);
			}
		return false;
	}
	

	public void setChild(View view){
		// The view must be a MyCardsContainer or the cast throws.
		mContentView = (MyCardsContainer)view;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
}
