/*
 * A LinearLayout that can paint a shared, pre-laid-out clip view behind its children, tinted with
 * one or two colors. init builds two static clip views once, and deInit drops them.
 * setCardClipBackgroundColor selects a clip by color count and collects its GradientDrawables, and
 * dispatchDraw tints and draws it before the children when enabled. Because the clip views are
 * static, every instance choosing the same one shares its drawables, and the tint is reapplied
 * just before each draw.
 */
package com.yunos.lifecard;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.yunos.lifecard.tools.Utils;

public class CardstackLayout extends LinearLayout{
	
	private View mCardClip;
	
	private GradientDrawable[] mCardClipDrawables;	
	
	private int[] mBgColors;
	
	private boolean mDrawCardClip = false;
	
	/**
	 * Shared by all instances and built lazily in init; null after deInit.
	 */
	private static View sCardClip3 = null;
	private static View sCardClip2 = null;
	
	public CardstackLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public static void init(Context context) {
		if (null == sCardClip2) {
			sCardClip2 = buildCardclipView(context, R.layout.card_stack_clip2);
		}
		if (null == sCardClip3) {
			sCardClip3 = buildCardclipView(context, R.layout.card_stack_clip3);
		}
	}
	
	public static void deInit() {
		sCardClip3 = null;
		sCardClip2 = null;
	}
	
	private static View buildCardclipView(Context context, int layout) {
		View cardClip = LayoutInflater.from(context).inflate(layout, null);
		
		Resources res = context.getResources();
		final int cardCornerRadius = res.getDimensionPixelSize(R.dimen.card_corner_radius);
		final int w = res.getDimensionPixelOffset(R.dimen.card_width);
		
		// Height is the clip's measured height plus the corner radius, and width is the card
		// width. Laying it out once at the origin lets draw() render it without attaching it to a
		// window.
		int h =Utils.getMeasuredHeight(cardClip) + cardCornerRadius;
		cardClip.layout(0, 0, w, h);
		return cardClip;
	}
	
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawing before super puts the clip beneath the children. Colors must be set before this
		// flag is enabled.
		if (mDrawCardClip) {
			applyColor();
			mCardClip.draw(canvas);
		}
		super.dispatchDraw(canvas);
	}
	
	public void setCardClipBackgroundColor(final int[] colors) {
		if (null == colors || colors.length <= 0) {
			return ;
		}
		int length = colors.length;
		mCardClipDrawables = new GradientDrawable[length];
		// Only one or two colors choose a clip view: one color uses the clip2 layout, two use
		// clip3.
		switch (length) {
		case 1:
			mCardClip =  sCardClip2;
			mCardClipDrawables[0] =  getGradientDrawable(R.id.CardStack_bg1);
			break;
		case 2:
			mCardClip =  sCardClip3;
			mCardClipDrawables[0] =  getGradientDrawable(R.id.CardStack_bg1);
			mCardClipDrawables[1] =  getGradientDrawable(R.id.CardStack_bg2);
			break;
		}
		
		// Copies the colors so later changes to the caller's array do not affect drawing.
		mBgColors = new int[length];
		for (int i = 0; i < length; ++ i) {
			mBgColors[i] = colors[i]; 
		}
	}
	
	private GradientDrawable getGradientDrawable(int id) {
		ImageView iv = (ImageView) mCardClip.findViewById(id);
		return (GradientDrawable) iv.getDrawable();
	}
	
	public void setDrawCardClip(boolean isDrawCardClip) {
		mDrawCardClip = isDrawCardClip;
	}
	
	/**
	 * Runs on every draw because other instances may have re-tinted the shared drawables.
	 */
	private void applyColor() {
		final int length = mBgColors.length;
		for (int i = 0; i < length; ++ i) {
			mCardClipDrawables[i].setColor(mBgColors[i]);
		}
	}
	
}
