/*
 * Holds a ball's color, text and selection state, with view hooks that do nothing here and that
 * subclasses override. setChoosed calls setTextColor, so an override recolors the text whenever
 * the selection changes. BallTouchListener passes touch events to a GestureDetector and claims
 * each gesture on ACTION_DOWN.
 */
package com.yunos.lifecard.rule.subscribe;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Base ball that holds color, text and selection state; the view hooks are no-ops here.
 */
public class SubscribeBall {
	protected long mRuleID;
	/**
	 * Starts as true, so a ball counts as chosen until setChoosed says otherwise.
	 */
	public boolean mIsChoose = true;
	protected String mBackgroundColor;
	protected String mText;
	protected boolean mClickable = true;
	
	/**
	 * Keeps RGB and scales alpha by 0.6, truncated; for example, alpha 255 becomes 153.
	 */
	public static int makeColor(int color){
		int alpha = (int)(Color.alpha(color) * 0.6);
		int r = Color.red(color);
		int g = Color.green(color);
		int b = Color.blue(color);
		
		return Color.argb(alpha, r, g ,b);
	}
	
	public void clear(){}
	public void addAnimator(ValueAnimator animator){}
	
	public View getView(){
		return null;
	}
	
	public void setClickAble(boolean clickable){
		mClickable = clickable;
	}
	
	public boolean isChoosed(){
		return mIsChoose;
	}
	
	public void setChoosed(boolean isChoose){
		mIsChoose = isChoose;
		// A chosen ball shows white text; an unchosen one shows text in its background color.
		if(mIsChoose)
			setTextColor("#ffffff");
		else
			setTextColor(mBackgroundColor);
	}
	
	public void setColor(String color){
		mBackgroundColor = color;
	}
	
	public void setText(String text){
		mText = text;
	}
	
	public void setTextColor(String color){
	}
	
	public String getColor(){
		return mBackgroundColor;
	}
	
	public String getText(){
		return mText;
	}
	
	public void copyBall(SubscribeBall ball){}

	public class BallTouchListener implements View.OnTouchListener {
		private GestureDetector mGesture;

		public BallTouchListener(GestureDetector gesture) {
			mGesture = gesture;
		}

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			boolean result = false;
			int action = event.getAction();
			// Events go to the detector only while this base class's mClickable is set through
			// setClickAble; a subclass field with the same name has no effect here.
			switch(action){
				case MotionEvent.ACTION_DOWN:
					if(mClickable)
						mGesture.onTouchEvent(event);
					// Returning true on ACTION_DOWN makes the view receive the later events of the
					// same gesture.
					result =true;
					break;
					
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_MOVE:
				case MotionEvent.ACTION_UP:
				default:
					if(mClickable)
						mGesture.onTouchEvent(event);
					result = false;
					break;
						
			}
			return result;
		}
	}
	
}
