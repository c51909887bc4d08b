/*
 * Card that shows only a shadow image from the card_shadow layout, placed by a top margin and
 * hidden on every transition into or out of the big card. The image id is kept in a field so that
 * setImageResource and applyTo draw the same image.
 */
package com.yunos.lifecard;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.yunos.lifecard.objects.Card;
import com.yunos.lifecard.utils.Log;

public class ShadowCard extends Card {
	public static final int ANIMATION_FADEIN_DURATION = 50;
	public static final int ANIMATION_FADEOUT_DURATION = 0;

	private int mShadowImage;

	public ShadowCard(Context context, int image) {
		// A shadow card has no id or service id, so both are passed as null.
		super(context, null, null);
		mShadowImage = image;
	}

	@Override
	public void setPosition(int y) {
		// y becomes the shadow's top margin; requestLayout is needed for the changed margin to
		// take effect.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mCardLayout
				.findViewById(R.id.cardShadow).getLayoutParams();
		params.setMargins(0, y, 0, 0);

		mCardLayout.findViewById(R.id.cardShadow).requestLayout();
	}

	@Override
	public void onEnterBigCard(Context context) {
		// All four big-card callbacks hide the shadow, with or without animation.
		mCardLayout.setVisibility(View.GONE);
	}

	@Override
	public void onExistBigCard(Context context) {
		mCardLayout.setVisibility(View.GONE);
	}

	@Override
	public void onEnterBigCardWithoutAnim(Context context) {
        try {
			mCardLayout.setVisibility(View.GONE);
		} catch (Exception e) {
			Log.e("shadowCard", "onEnterBigCardWithoutAnim", e);
		}
	}

	@Override
	public void onExistBigCardWithoutAnim(Context context) {
		try {
			mCardLayout.setVisibility(View.GONE);
		} catch (Exception e) {
			Log.e("shadowCard", "onExistBigCardWithoutAnim", e);
		}
	}

	public void setImageResource(int image) {
		// Stored as well as applied, so that a later applyTo on another view shows the new image.
		mShadowImage = image;
		((ImageView) mCardLayout.findViewById(R.id.cardShadow))
				.setImageResource(mShadowImage);
	}

	@Override
	protected void applyTo(View convertView) {
		((ImageView) convertView.findViewById(R.id.cardShadow))
				.setImageResource(mShadowImage);
	}

	@Override
	protected int getCardLayoutId() {
		return R.layout.card_shadow;
	}
}
