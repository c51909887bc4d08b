/*
 * Draws a three-piece "more" icon. init stacks three full-size ImageViews with the same drawable,
 * each shifted by asymmetric padding so the left, middle and right copies sit apart.
 * startAnimation rotates the outer copies outward and lifts the middle one, and the final pose
 * holds until clearAnimation. Both methods find the views again by their string tags, so init must
 * have run first.
 */
package com.yunos.lifecard.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.yunos.lifecard.R;
import com.yunos.lifecard.tools.Utils;

/**
 * 更多按钮
 */
public class MoreView extends FrameLayout {
	/**
	 * Shared duration, in milliseconds, for all three animations.
	 */
	public static final long DURATIONMILLIS = 300;

	boolean isWhite;
	
	public boolean isWhite() {
		return isWhite;
	}

	/**
	 * Rebuilds the children so the drawable for the new colour applies.
	 */
	public void setWhite(boolean isWhite) {
		this.isWhite = isWhite;
		removeAllViews();
		init(getContext());
	}

	/**
	 * This constructor does not call init, so no images are added until setWhite runs.
	 */
	public MoreView(Context context) {
		super(context);
	}

	public MoreView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public MoreView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	private void init(Context context, AttributeSet attrs, int defStyle) {
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.MoreView, defStyle, 0);
		// Defaults to the black drawable when the attribute is absent.
		isWhite = a.getBoolean(R.styleable.MoreView_is_white, false);
		a.recycle();
		init(context);
	}

	public void init(Context context) {
		Drawable drawable = null;
		try {
			int resId = isWhite ? R.drawable.menu_view_bg_white : R.drawable.menu_view_bg_black;
			// Drawable load failures are ignored, leaving the images empty.
			drawable = context.getResources().getDrawable(resId);
		} catch (Exception e) {
		}
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		int padding;
		try {
			// Falls back to 7 dp converted to pixels when the dimension cannot be read.
			padding = context.getResources().getDimensionPixelOffset(R.dimen.more_widght_padding);
		} catch (Exception e) {
			padding = Utils.convertDpToPixelInt(context, 7);
		}

		ImageView imageView1 = new ImageView(context);
		imageView1.setLayoutParams(layoutParams);
		// Example with padding 7: the left copy pads 0 on the left and 14 on the right, the middle
		// 7 on each side, and the right copy 14 on the left and 0 on the right. The drawable
		// centres therefore sit 7 px apart horizontally.
		imageView1.setPadding(0, padding, padding * 2, padding);
		imageView1.setImageDrawable(drawable);
		imageView1.setTag("imageView1");
		addView(imageView1);

		// 2
		ImageView imageView2 = new ImageView(context);
		imageView2.setLayoutParams(layoutParams);
		imageView2.setPadding(padding, padding, padding, padding);
		imageView2.setImageDrawable(drawable);
		imageView2.setTag("imageView2");
		addView(imageView2);
		// 3
		ImageView imageView3 = new ImageView(context);
		imageView3.setLayoutParams(layoutParams);
		imageView3.setPadding(padding * 2, padding, 0, padding);
		imageView3.setImageDrawable(drawable);
		imageView3.setTag("imageView3");
		addView(imageView3);
	}

	@Override
	public void startAnimation(Animation animation) {
		// Null selects the built-in three-part animation; any other animation applies to the whole
		// layout.
		if (animation == null) {
			startAnimation();
		} else
			super.startAnimation(animation);
	}

	public void startAnimation() {
		// 1
		View view = findViewWithTag("imageView1");
		// The left copy turns 14 degrees counter-clockwise about its own top-right corner.
		RotateAnimation rotateAnimation1 = new RotateAnimation(0, -14,
				Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
				0.0f);
		rotateAnimation1.setDuration(DURATIONMILLIS);
		// fillAfter keeps each end pose after the animation finishes.
		rotateAnimation1.setFillAfter(true);
		view.startAnimation(rotateAnimation1);

		// 2
		view = findViewWithTag("imageView2");
		// The middle copy moves up by a fifth of its own height.
		TranslateAnimation translateAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -0.2f);
		translateAnimation.setDuration(DURATIONMILLIS);
		translateAnimation.setFillAfter(true);
		view.startAnimation(translateAnimation);
		// 3
		view = findViewWithTag("imageView3");
		// The right copy turns 14 degrees clockwise about its own top-left corner.
		RotateAnimation rotateAnimation3 = new RotateAnimation(0, 14,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
		rotateAnimation3.setDuration(DURATIONMILLIS);
		rotateAnimation3.setFillAfter(true);
		view.startAnimation(rotateAnimation3);

	}

	@Override
	public void clearAnimation() {
		// Clears the layout's own animation and each child's held pose, returning the pieces to
		// rest.
		super.clearAnimation();
		View view = findViewWithTag("imageView1");
		view.clearAnimation();
		view = findViewWithTag("imageView2");
		view.clearAnimation();
		view = findViewWithTag("imageView3");
		view.clearAnimation();
	}
}
