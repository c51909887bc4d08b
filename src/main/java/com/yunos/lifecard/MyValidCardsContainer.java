/*
 * Keeps a queue of card stacks that are not yet shown and hands them to the time-line container
 * one at a time when the loading scroll view asks for more. getNotLoadSize reports the queue
 * length, loadMore moves the head stack onto the end of the shown list, and getCardStackList
 * reports shown and queued stacks together so checks cover both.
 */
package com.yunos.lifecard;

import android.content.Context;
import android.util.AttributeSet;

import com.yunos.lifecard.customview.scrollloadingview.OverDragAndScrollLoadingScrollView;
import com.yunos.lifecard.objects.TimeLineCardStack;
import com.yunos.lifecard.utils.Log;

import java.util.ArrayList;

public class MyValidCardsContainer extends TimeLineCardContainer implements
		OverDragAndScrollLoadingScrollView.loadMoreListener {

	private static final String TAG = MyValidCardsContainer.class
			.getSimpleName();

	private ArrayList<TimeLineCardStack> mNotInitCardStack;

	public MyValidCardsContainer(Context context) {
		super(context);
		init();
	}

	public MyValidCardsContainer(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public MyValidCardsContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mNotInitCardStack = new ArrayList<TimeLineCardStack>();
	}

	@Override
	public void loadMore() {
		Log.d(TAG, "LoadMore" + getNotLoadSize());
		// Assumes the queue is non-empty; get(0) on an empty list throws
		// IndexOutOfBoundsException.
		TimeLineCardStack cardStack = mNotInitCardStack.get(0);
		if (cardStack != null) {
			addCardStackAtLast(cardStack, false);
		}
		// Removed even when the entry was null, so a null head is dropped without being shown.
		mNotInitCardStack.remove(0);

	}

	@Override
	public int getNotLoadSize() {
		return mNotInitCardStack.size();
	}

	public void addNotInitCardStackList(TimeLineCardStack cardStack) {
		Log.d(TAG, "addNotInitCardstackList");
		mNotInitCardStack.add(cardStack);

	}

	/*
	 * 检查的时候应该是把未加载的也检查了
	 * 
	 * @see com.yunos.lifecard.TimeLineCardContainer#getCardStackList()
	 */
	@Override
	public ArrayList<TimeLineCardStack> getCardStackList() {
		ArrayList<TimeLineCardStack> cardstacklist = super.getCardStackList();
		cardstacklist.addAll(mNotInitCardStack);
		return cardstacklist;
	}

	@Override
	public void clearCardStackList() {
		do {
			try {
				// Before clearing, each group's first big card stack is told to leave big-card
				// mode; an exception ends this pass, but the pending queue and the parent list are
				// still cleared below.
				for (TimeLineGroup group : mCardStackGroup) {
					ArrayList<TimeLineCardStack> cardstacklist = group
							.getCardStackList();
					for (TimeLineCardStack cardstack : cardstacklist) {
						if (cardstack.isBigCard()) {
							cardstack.getChildCard().onExistBigCard(
									getContext());
							break;
						}
					}
				}
				break;
			} catch (Exception e) {
				Log.e(TAG, "error", e);
			}
		} while (false);
		mNotInitCardStack.clear();
		super.clearCardStackList();
	}

}
