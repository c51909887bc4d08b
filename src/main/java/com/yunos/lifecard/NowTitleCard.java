/*
 * Placeholder card that only inflates the card_now_title layout; it binds no data and ignores all
 * four big-card enter and exit hooks.
 */
package com.yunos.lifecard;

import android.content.Context;
import android.view.View;

import com.yunos.lifecard.objects.Card;

/*
 * 显示"现在"的卡片，这是一张假卡片。
 * */
public class NowTitleCard extends Card {
	
	
	@Override
	protected int getCardLayoutId() {
		return R.layout.card_now_title;
	}

	/**
	 * Empty body: the layout is shown as inflated, with nothing to fill in.
	 */
	@Override
	protected void applyTo(View convertView) throws Exception {

	}


	@Override
	public void onEnterBigCard(Context context) {

	}

	@Override
	public void onExistBigCard(Context context) {

	}

	@Override
	public void onEnterBigCardWithoutAnim(Context context) {

	}

	@Override
	public void onExistBigCardWithoutAnim(Context context) {

	}
	
}
