/*
 * Base for per-service card handlers. init stores the context and its resources for subclasses to
 * read in block and transform, release clears them, and deleteCard reports false unless
 * overridden.
 */
package com.yunos.lifecard.business;

import android.content.Context;
import android.content.res.Resources;

import com.yunos.lifecard.cardmanager.CardData;

public abstract class CardFilter {

	public Context mContext;
	public Resources mRes;


	public void init(Context context) {
		mContext = context;
		if (context != null) {
			mRes = context.getResources();
		}
	}

	public abstract boolean block(CardData data, boolean isHistory);

	public abstract void transform(Context context, CardData data);

	public boolean deleteCard(Context context, String cardId) { return false; }

	public void release() { mContext = null; mRes = null; }

}
