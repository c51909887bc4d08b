/*
 * Lays out a vertical list of card stacks inside a FrameLayout held by a scrolling parent. Each
 * stack is placed by a top margin built from the previous stack's margin, its height and a spacing
 * value, and a history timeline background is sized to end below the leading history stacks. Drag
 * callbacks recompute these margins. Opening a stack switches the shared CardManager mode from
 * CARDLIST to BIGCARD and runs an animator that pins that stack at the top and piles the others at
 * the bottom of the screen. The back key or existCardStack runs a second animator back to the
 * saved initial margins, and commands queued meanwhile run when that animator ends.
 */
package com.yunos.lifecard;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.cardmanager.CardManager.Mode;
import com.yunos.lifecard.objects.BaseCardStack;
import com.yunos.lifecard.objects.Card;
import com.yunos.lifecard.objects.CardCommand;
import com.yunos.lifecard.objects.CardCommand.CommandType;
import com.yunos.lifecard.objects.CardStack;
import com.yunos.lifecard.objects.CardStack.DeleteCommand;
import com.yunos.lifecard.objects.CardStackCommandHandler;
import com.yunos.lifecard.timeline.TimeLineScrollListener;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.track.TrackUtil;
import com.yunos.lifecard.utils.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public final class MyCardsContainer extends FrameLayout implements
		Animator.AnimatorListener, CardStackCommandHandler,
		TimeLineScrollListener {
	private static final String TAG = MyCardsContainer.class.getSimpleName();
	/**
	 * Milliseconds for the enter and exit animators; both run a fraction from 0 to 1 over these
	 * times.
	 */
	private final static int ENTERBIGCARDDURATION = 600;
	private final static int EXISTBIGCARDDURATION = 650;
	/**
	 * Stacks in display order, also the order used for chaining margins and for z-order;
	 * findFirstHistoryCard treats the leading run of history stacks as the history section.
	 */
	private ArrayList<CardStack> mCardStack;
	/**
	 * Commands from sendCommand wait here until the exit animation ends and doCommand runs and
	 * empties the list.
	 */
	private ArrayList<Command> mCommandList;
	private Context mContext;
	private CardManager mManager;
	private CardMainPage mMainPage;
	private ValueAnimator mEnterBigCardAnimation;// 进入实际占屏幕空间
	private ValueAnimator mExistBigCardAnimation;// 退出，实际占屏幕空间
	private int mBigShadowHeight = 180;
	private int mSmallShadowHeight = 12;
	/**
	 * Index into mCardStack of the stack shown as the big card, or -1 when none is chosen;
	 * initCardList and moveCardListTop reset it.
	 */
	private int mBigCardNum = -1;
	/**
	 * Top margin of the first stack; showProgressBar enlarges it to make room for the loading
	 * view, and hideProgressBar and resetCardsContainer restore the dimension value.
	 */
	private int mTop = 0;
	private int mBottom = 0;
	/**
	 * Index of the first stack whose bottom edge is at or below the saved scroll position;
	 * animations, z-order changes and visibility changes only move stacks from here on.
	 */
	private int mFirstCurrentScreenNum = 0;
	/**
	 * Height of the strip of collapsed stacks at the screen bottom in big-card mode;
	 * resetMinCardStackHeight scales it by list size.
	 */
	private int mMinCardStackHeight = 0;
	/**
	 * Vertical step between neighbouring collapsed stacks in that strip.
	 */
	private int mMinCardStackHeightPer = 0;
	private int mInitTop = 0;
	/**
	 * Last requested timeline height, which may be negative, unlike the layout height actually
	 * applied.
	 */
	private int mHistoryTimeLineHeight = 0;
	/**
	 * Set while the exit animator runs; moving() reports it so drag methods ignore input during
	 * the animation.
	 */
	private boolean mExistMoving = false;
	/**
	 * Set while the enter animator runs; cleared on end, on cancel and when the fraction reaches
	 * exactly 1.
	 */
	private boolean mEnterMoving = false;
	private boolean mInit = false;
	private boolean mHaveHistory = false;
	private boolean mClearingHistory = false;
	private boolean mLoadingHistory = false;
	/**
	 * Makes changeZindex run only once per enter animation, on the first frame whose fraction
	 * reaches 1.
	 */
	private boolean mHaveChangeZ = false;
	private float mTitleHeight = 0;
	/**
	 * Top margin last applied by a drag; pressCardsDistance and pressCardsDistanceBottom start
	 * their chain from it.
	 */
	private float mLastTop = 0;
	/**
	 * Spacing last applied by a press gesture; the move methods reuse it so a pressed gap survives
	 * a later pull.
	 */
	private float mLastDistance = 0;
	/**
	 * Bottom padding last applied through setCardBottom; clearHistory resets it to mBottom.
	 */
	private float mLastBottom = 0;
	private float mSpaceDistance = 0;
	/**
	 * Parent scroll position saved on entering the big card; the exit paths scroll the parent back
	 * to it.
	 */
	private float mScrollY = 0;
	private float mInitDistance = 0;
	/**
	 * Height the timeline background moves toward during the enter or exit animation.
	 */
	private float mHistoryTargetHeight = 0;
	/**
	 * Timeline height computed just before entering the big card, used as the target again on
	 * exit.
	 */
	private float mLastHistoryHeight = 0;
	private ValueAnimator.AnimatorUpdateListener mEnterBigCardListener;
	private ValueAnimator.AnimatorUpdateListener mExistBigCardListener;
	private View mHistoryTimeLine;
	private View mProgressBar;
	private View mNoCardText;
	private View mHistoryTimeLineBackGround;
	/**
	 * Parent scroll at the start of the enter animation; the enter listener scrolls from it down
	 * to 0.
	 */
	private float mLastScrollY = 0;
	/**
	 * Count of stacks that splits the drag behaviour: at this many or more, pulling up stretches
	 * only the bottom padding, and the press methods never divide by more than this.
	 */
	private static final int mScreenCardsNum = 7;

	public MyCardsContainer(Context context) {
		super(context);
		init(context);
	}

	public MyCardsContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MyCardsContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Resolves the layout dimensions, inflates the timeline and progress views, and builds both
	 * animators with this container as their lifecycle listener and an update listener each.
	 */
	private void init(Context context) {
		mContext = context;
		mCardStack = new ArrayList<CardStack>();
		mCommandList = new ArrayList<Command>();
		mTitleHeight = 0;
		mManager = CardManager.getInstance();
		Resources res = getResources();
		mTop = (int) res.getDimension(R.dimen.card_list_init);
		mInitTop = mTop;
		mBottom = (int) res.getDimension(R.dimen.card_list_bottom);
		mMinCardStackHeight = (int) res.getDimension(R.dimen.card_stack_min);
		mSpaceDistance = res.getDimension(R.dimen.card_list_spacing);
		// Inflated without a parent; initCardList adds the timeline and showProgressBar adds the
		// progress view.
		mHistoryTimeLine = View.inflate(mContext,
				R.layout.timeline_background, null);
		mProgressBar = View.inflate(mContext,
				R.layout.card_history_progress, null);
		mHistoryTimeLineBackGround = mHistoryTimeLine
				.findViewById(R.id.timebackground);
		mExistMoving = false;
		mEnterMoving = false;
		// OvershootInterpolator lets the fraction pass 1 before it settles, so the listener clamps
		// it wherever a value must not overshoot.
		mEnterBigCardAnimation = ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(
				ENTERBIGCARDDURATION);
		mEnterBigCardAnimation
				.setInterpolator(new OvershootInterpolator(1.0f));
		mEnterBigCardAnimation.addListener(this);
		mExistBigCardAnimation = ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(
				EXISTBIGCARDDURATION);
		// AnticipateOvershootInterpolator first pulls the fraction below 0 and later past 1, so
		// cardStackAnimation takes its absolute value and clamps it for the big stack.
		mExistBigCardAnimation.setInterpolator(new AnticipateOvershootInterpolator(
				1.0f));
		mExistBigCardAnimation.addListener(this);
		mExistBigCardListener = new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				// Exit frame: moves stacks by the fraction and scrolls the parent by blending this
				// container's own scrollY with the saved mScrollY; for example own scroll 0, saved
				// 400 and t 0.5 give 200, and t 1 gives 400.
				Float t = (Float) animation.getAnimatedValue();
				cardStackAnimation(t);
				((View) getParent())
						.setScrollY((int) ((1.0f - t) * getScrollY() + t
								* mScrollY));
				// From halfway on, every frame shows all stack backgrounds again and repeats the
				// background animation of the big stack.
				if (t >= 0.5) {
					int count = mCardStack.size();
					for (int j = 0; j < count; j++) {
						mCardStack.get(j).showBg();
						if (j == mBigCardNum)
							mCardStack.get(j).animationShowBg();
					}
				} else if (t >= 1.0f) {
					mCardStack.get(mBigCardNum).changeCardTitleContainer();
					mExistMoving = false;
				}
				// Each frame moves the timeline height by fraction t of the gap still left, so the
				// change compounds; for example height 100 and target 0 give 80 at t 0.2, then 80
				// minus 0.4 times 80, which is 48, at t 0.4.
				if (mHaveHistory) {
					setHistoryTimeLineHeight((int) (getHistoryTimeLineBackGroundHeight() + t
							* (-getHistoryTimeLineBackGroundHeight() + mHistoryTargetHeight)));
				}
			}
		};
		mEnterBigCardListener = new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				Float t = (Float) animation.getAnimatedValue();
				// The scroll uses a copy clamped to 1 so the overshoot never drives the parent
				// scroll below 0; for example mLastScrollY 300 gives 150 at t 0.5 and 0 at t 1.08.
				float st = t;
				if (t > 1.0f) {
					st = 1.0f;
				}
				// Stacks take the unclamped fraction, so their overshoot is visible, while the
				// parent scroll below uses the clamped copy.
				cardStackAnimation(t);
				((View) getParent()).setScrollY((int) ((mLastScrollY) * (1.0f-st)));
				// Moving the collapsed stacks above the big one is done once, when the fraction
				// first reaches 1.
				if (t >= 1.0 && !mHaveChangeZ) {
					mHaveChangeZ = true;
					changeZindex();
				}
				// From halfway on, every frame hides all stack backgrounds.
				if (t >= 0.5) {
					int count = mCardStack.size();
					for (int j = 0; j < count; j++) {
						mCardStack.get(j).dismissBg();
					}
				}
				// Exact comparison; onAnimationEnd also clears this flag when the final frame is
				// not exactly 1.
				if (t == 1.0f)
					mEnterMoving = false;
				if (mHaveHistory) {
					setHistoryTimeLineHeight((int) (getHistoryTimeLineBackGroundHeight() + t
							* (-getHistoryTimeLineBackGroundHeight() + mHistoryTargetHeight)));
				}
			}
		};
		mEnterBigCardAnimation.addUpdateListener(mEnterBigCardListener);
		mExistBigCardAnimation.addUpdateListener(mExistBigCardListener);
	}

	/**
	 * Returns the container's own list, so callers that change it change the layout source as
	 * well.
	 */
	public ArrayList<CardStack> getCardStack() {
		return mCardStack;
	}

	/** 内存清理 查找所有卡片 找到者通知清理 */
	public void onTrimMemory() {
		Log.d(TAG, "onTrimMemory");
		int count = mCardStack.size();
		for (int i = 0; i < count; i++) {
			mCardStack.get(i).onTrimMemory();
		}
		clearCardStackList();
	}

	/** 通知所有的卡片第一次显示 */
	public void onEnterApp() {
		Log.d(TAG, "onEnterAPP");
		int count = mCardStack.size();
		for (int i = 0; i < count; i++) {
			mCardStack.get(i).onEnterFirstCardApp();
		}
	}

	/**
	 * Forwards the leave-app event to every stack in list order.
	 */
	public void onExistApp() {
		Log.d(TAG, "onExistApp");
		int count = mCardStack.size();
		for (int i = 0; i < count; i++) {
			mCardStack.get(i).onExistApp();
		}
	}

	public CardStack findCardStackByID(String id) {
		return findCardStackByID(id, false);
	}

	public CardStack findHistoryCardStackByID(String id) {
		return findCardStackByID(id, true);
	}

	/**
	 * Linear search for the first stack whose non-null service id equals id and whose history flag
	 * matches; one id can therefore exist once as history and once as a normal stack. Returns null
	 * when nothing matches.
	 */
	public CardStack findCardStackByID(String id, boolean history) {
		int count = mCardStack.size();
		CardStack s = null;
		for (int i = 0; i < count; i++) {
			if (mCardStack.get(i).getServiceId() != null) {
				if (mCardStack.get(i).getServiceId().equals(id)) {
					if (history == mCardStack.get(i).getHistory()) {
						s = mCardStack.get(i);
						break;
					}
				}
			}
		}
		return s;
	}

	public void setMainPage(CardMainPage page) {
		mMainPage = page;
	}

	public int getHistoryTimeLineBackGroundHeight() {
		return mHistoryTimeLineHeight;
	}

	/**
	 * Callers read the stored value back through getHistoryTimeLineBackGroundHeight to work out
	 * the next frame, so a negative request carries forward into that math.
	 */
	public void setHistoryTimeLineHeight(int height) {
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mHistoryTimeLineBackGround
				.getLayoutParams();
		// the view never gets a negative height, but the requested value is kept
		lp.height = height < 0 ? 0 : height;
		mHistoryTimeLineHeight = height;
		mHistoryTimeLineBackGround.setLayoutParams(lp);
		mHistoryTimeLineBackGround.requestLayout();
	}

	/**
	 * Saves the current layout height into mHistoryTimeLineHeight before growing the view to the
	 * window height.
	 */
	public void setHistoryTimeLineHeightFullScreen() {
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mHistoryTimeLineBackGround
				.getLayoutParams();
		mHistoryTimeLineHeight = lp.height;
		lp.height = Utils.getWindowHeight(mContext);
		mHistoryTimeLineBackGround.setLayoutParams(lp);
	}

	public void addCardStackAtLast(CardStack card, boolean history) {
		addCardStack(card, history, false);
	}

	public void addCardStackAtFirst(CardStack card, boolean history) {
		Log.d(TAG, "addCardStackAtFirst");
		addCardStack(card, history, true);
	}

	/**
	 * Skips a stack whose service id already exists with the same history flag, yet still sets
	 * mHaveHistory for a history request; only added stacks get this container set on them.
	 */
	private void addCardStack(CardStack card, boolean history, boolean firstFlag) {
		Log.d(TAG, "addCardStackAtFirst");
		if (history == true) {
			mHaveHistory = true;
		}
		if (history && findHistoryCardStackByID(card.getServiceId()) == null
				|| (!history && findCardStackByID(card.getServiceId()) == null)) {
			if (firstFlag == true) {
				mCardStack.add(0, card);
			} else {
				mCardStack.add(card);
			}
			card.setContainer(this);
		}

	}

	public void addCardStack(CardStack card, int position, boolean history) {
		Log.d(TAG, "addCardStack" + card + "position" + position + "history"
				+ history);
		// Rejects null stacks, null ids and negative positions; a position past the end is clamped
		// so the stack is appended, for example size 3 and position 10 give 3.
		if (card == null || card.getServiceId() == null || position < 0) {
			Log.e(TAG, "addCardStackAtLast" + card);
			return;
		}
		if (position > mCardStack.size()) {
			position = mCardStack.size();
		}
		if (history == true) {
			mHaveHistory = true;
		}
		if (history && findHistoryCardStackByID(card.getServiceId()) == null
				|| (!history && findCardStackByID(card.getServiceId()) == null)) {
			mCardStack.add(position, card);
			card.setContainer(this);
		}
	}

	/**
	 * A failure while removing the view is only logged, and the stack still leaves the list.
	 */
	public void deleteCardStack(CardStack card) {
		if (mCardStack.contains(card)) {
			try {
				card.removeChildCardView();
				removeView(card.getView(mContext));
			} catch (Exception e) {
				Log.e(TAG, "remove view error", e);
			}
			mCardStack.remove(card);
		}
	}

	/**
	 * firstHistoryCard is taken before removal and is the last index of the history run. Removing
	 * the stack at that index makes the one before it the new end of history, so it gets the
	 * timeline spacing as hike height. Removing the only history stack, at index 0, clears history
	 * altogether. The loop breaks after the first match, so it never reads the list after it
	 * shrinks.
	 */
	public void deleteCardStackByID(String id, boolean historyCard) {
		Log.d(TAG, "id:" + id + "historyCard" + historyCard);
		int count = mCardStack.size();
		CardStack card;
		int historySpacing = (int) getResources().getDimension(
				R.dimen.history_timeLine_spacing);
		int firstHistoryCard = findFirstHistoryCard();
		for (int i = 0; i < count; i++) {
			card = mCardStack.get(i);
			if (card.getServiceId() != null
					&& card.getHistory() == historyCard
					&& (card.getServiceId().equals(id))) {
				try {
					removeView(card.getView(mContext));
					Log.d(TAG, "deleteCardStackByID" + id);
					mCardStack.remove(card);
					if (historyCard && i == firstHistoryCard) {
						Log.d(TAG, "delteCardStakbyID is first history card");
						if (firstHistoryCard > 0) {
							mCardStack.get(firstHistoryCard - 1).setHikeHeight(
									historySpacing);
						} else if (historyCard && firstHistoryCard == 0) {
							clearHistory();
						}
					}
				} catch (Exception e) {
					Log.e(TAG, "remove view error", e);
				}
				break;
			}
		}
	}

	public void deleteCardStackByID(String id) {
		deleteCardStackByID(id, false);
	}

	/**
	 * Has an effect only when a big card is open; it closes it at once, without animation.
	 */
	public void returnToCardstackList() {
		if (mManager.getHistoryCardMode() == Mode.BIGCARD) {
			try {
				existBigCardModeWithoutAnim();
			} catch (Exception e) {
				Log.e(TAG, "updateUI", e);
			}
		}
	}

	/**
	 * Returns the index of the last stack in the leading history run, or 0 when mHaveHistory is
	 * false. For example [H,H,N] gives 1, [H,H,H] gives 2 and a list starting with a normal stack
	 * gives -1; an empty list gives 0.
	 */
	public int findFirstHistoryCard() {
		int firstHistory = 0;
		if (mHaveHistory) {
			int i = 0;
			int listCount = mCardStack.size();
			for (i = 0; i < listCount; i++) {
				if (mCardStack.get(i).getHistory() == false) {
					firstHistory = i - 1;
					break;
				}
			}
			if (i == listCount && listCount > 0) {
				firstHistory = listCount - 1;
			}
		} else {
			firstHistory = 0;
		}
		return firstHistory;
	}

	/**
	 * Releases child views and clears every stack and queued command.
	 */
	public void clearCardStackList() {
		removeChildView();
		mCardStack.clear();
		mCommandList.clear();
	}

	public void updateCardStack(CardStack card) {
		card.onUpdateData();
	}

	public void updateCardStackByID(String id) {
		int count = mCardStack.size();
		CardStack card;
		for (int i = 0; i < count; i++) {
			card = mCardStack.get(i);
			if (card.getServiceId() != null
					&& card.getServiceId().equals(id)) {
				card.onUpdateData();
			}
		}
	}

	public Mode getCardMode() {
		return mManager.getHistoryCardMode();
	}

	/**
	 * Assumes a non-negative mBigCardNum is still inside the list.
	 */
	public View getBigCardView() {
		if (mBigCardNum >= 0)
			return mCardStack.get(mBigCardNum).getView(mContext);
		else
			return null;
	}

	public int getCardStackListSize() {
		return mCardStack.size();
	}

	/**
	 * Total number of cards, summed over all stacks.
	 */
	public int getCardsNum() {
		int counts = 0;
		int size = mCardStack.size();
		int i = 0;
		for (i = 0; i < size; i++) {
			counts += mCardStack.get(i).getCardStackSize();
		}
		return counts;
	}

	public void setMyCardTitleHeaderView(View v) {

	}

	public void setHistoryTitleHeaderView(View v) {

	}

	public void setNoMyCardView(View v) {
		mNoCardText = v;
	}

	public void initCardList() {
		initCardList(false);
	}

	/**
	 * Collapsed-strip height is one third of the dimension for 2 stacks, two thirds for 3 stacks
	 * and the full value otherwise. The step divides it by the gap count, capped at 3. With a
	 * dimension of 90: 2 stacks give 30 and step 30, 3 stacks give 60 and step 30, and 5 stacks
	 * give 90 and step 30. A single stack gets step 0.
	 */
	private void resetMinCardStackHeight() {
		int size = mCardStack.size();
		if (size == 2) {
			mMinCardStackHeight = (int) getResources().getDimension(
					R.dimen.card_stack_min) / 3;
		} else if (size == 3) {
			mMinCardStackHeight = (int) (getResources().getDimension(
					R.dimen.card_stack_min) * 2.0f / 3.0f);
		} else {
			mMinCardStackHeight = (int) getResources().getDimension(
					R.dimen.card_stack_min);
		}
		if (mCardStack.size() == 1)
			mMinCardStackHeightPer = 0;
		else
			mMinCardStackHeightPer = mMinCardStackHeight
					/ (mCardStack.size() < 4 ? mCardStack.size() - 1 : 3);
	}

	/**
	 * Full rebuild: resets drag and big-card state, forces CARDLIST, removes all children, re-adds
	 * the timeline first so it draws behind the stacks, then adds each stack at its chained
	 * margin. Initial margins are recorded too, because updateHeight and the exit paths return to
	 * them. Exceptions are only logged.
	 */
	public void initCardList(boolean historyInit) {
		try {
			mInitDistance = calculateInitDistance();
			mFirstCurrentScreenNum = 0;
			mLastTop = mTop;
			mLastDistance = mSpaceDistance;
			mLastBottom = mBottom;
			mBigCardNum = -1;
			mEnterMoving = false;
			mExistMoving = false;
			mLastHistoryHeight = 0;
			mManager.setHistoryCardMode(Mode.CARDLIST);
			if (mNoCardText != null)
				mNoCardText.setVisibility(View.GONE);
			int count = mCardStack.size();
			resetMinCardStackHeight();
			removeAllViews();
			{
				try {
					// The timeline view fills the window height minus the title height.
					FrameLayout.LayoutParams lp = new LayoutParams(
							FrameLayout.LayoutParams.MATCH_PARENT,
							(int) (Utils.getWindowHeight(mContext) - getResources()
									.getDimension(R.dimen.title_height)));
					addView(mHistoryTimeLine, lp);
					mHistoryTimeLine.setLayoutParams(lp);
				} catch (Exception e) {
					Log.e(TAG, "ERROR+", e);
				}
			}
			// When every stack is a history stack, the empty-list view is shown and half of
			// no_card_top is used as bottom padding.
			if (noMyCard() && mNoCardText != null) {
				mNoCardText.setVisibility(View.VISIBLE);
				moveTitleView();
				setPadding(0, 0, 0,
						(int) getResources().getDimension(R.dimen.no_card_top) / 2);
			} else {
				setPadding(0, 0, 0, 0);
			}
			// Returning here inside the try also skips the timeline resize below.
			if (count <= 0)
				return;
			mCardStack.get(0).setMarginTop(mTop);
			mCardStack.get(0).setInitMarginTop(mTop);
			addView(mCardStack.get(0).getView(mContext));
			// Each stack starts below the previous one: for example margin 100, height 200 and
			// spacing 16 place the next stack at 316. Only the last stack gets mBottom as bottom
			// padding.
			for (int i = 1; i < count; i++) {
				Log.d(TAG, "add cardstack" + i + "serviceID:"
						+ mCardStack.get(i).getServiceId());
				int bottom = 0;
				if (i != 0 && i == mCardStack.size() - 1) {
					bottom = mBottom;
				}
				try {
					float lastmargin = mCardStack.get(i - 1).getMarginTop();
					float lastheight = mCardStack.get(i - 1).getHeight();
					int margin = (int) (lastmargin + lastheight + mSpaceDistance);
					mCardStack.get(i).setMarginTop(margin);
					mCardStack.get(i).setInitMarginTop(margin);
					mCardStack.get(i).setBottom(bottom);
					addView(mCardStack.get(i).getView(mContext));
					mCardStack.get(i).getView(mContext).requestLayout();
				} catch (Exception e) {
					Log.e(TAG, "error add view", e);
				}
			}
			if (historyInit) {
				moveTitleView();
			}
		} catch (Exception e) {
			Log.e(TAG, "error init", e);
		}
		// The timeline is resized once the margins are known.
		if (mHaveHistory) {
			moveTimeLineView();

		}

	}

	/**
	 * Does nothing while already loading. Adds the progress view over the whole container and
	 * enlarges mTop to the title height plus twice the list spacing and twice title_my_card, then
	 * reflows through updateHeight.
	 */
	public void showProgressBar() {
		Log.d(TAG, "showProgressBar" + mLoadingHistory);
		if (!mLoadingHistory) {
			try {
				FrameLayout.LayoutParams lp = new LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT);
				addView(mProgressBar, lp);
				mLoadingHistory = true;
				moveTitleView();
				mTop = (int) (mContext.getResources().getDimension(
						R.dimen.card_title_height)
						+ mContext.getResources().getDimension(
								R.dimen.card_list_spacing)
						* 2
						+ mContext.getResources().getDimension(
								R.dimen.title_my_card) * 2);
				updateHeight();

			} catch (Exception e) {
				Log.e(TAG, "showProgressBar", e);
			}
		}
	}

	public void hideHistoryTitle() {

	}

	/**
	 * mTop is restored even when no load was running; the view is removed and the list reflowed
	 * only when one was.
	 */
	public void hideProgressBar() {
		mTop = (int) mContext.getResources().getDimension(
				R.dimen.card_list_init);
		if (mLoadingHistory) {
			try {
				removeView(mProgressBar);
				mLoadingHistory = false;
				moveTitleView();
				updateHeight();
			} catch (Exception e) {
				Log.e(TAG, "hideProgressBar", e);
			}
		}
	}

	public boolean loadingHistory() {
		return mLoadingHistory;
	}

	/**
	 * Recomputes and stores the chained margins as initial margins. It is a no-op in BIGCARD or on
	 * an empty list, and after setting the first stack it stops in any mode other than CARDLIST.
	 */
	public void updateHeight() {
		if ((mManager.getHistoryCardMode() == Mode.BIGCARD)
				|| mCardStack.size() <= 0) {
			return;
		}
		mCardStack.get(0).setMarginTop(mTop);
		mCardStack.get(0).setInitMarginTop(mTop);
		if (mManager.getHistoryCardMode() != Mode.CARDLIST)
			return;
		int count = mCardStack.size();
		for (int i = 1; i < count; i++) {
			int bottom = 0;
			if (i != 0 && i == count - 1) {
				bottom = mBottom;
			}
			float lastmargin = mCardStack.get(i - 1).getMarginTop();
			float lastheight = mCardStack.get(i - 1).getHeight();
			int margin = (int) (lastmargin + lastheight + mSpaceDistance);
			mCardStack.get(i).setMarginTop(margin);
			mCardStack.get(i).setInitMarginTop(margin);
			mCardStack.get(i).setBottom(bottom);
		}
	}

	/**
	 * Non-history stacks other than those with id "tips" or "SerList" release their child card
	 * views, so non-history stacks must have a non-null service id here. Then all children, the
	 * timeline included, leave the container.
	 */
	private void removeChildView() {
		int count = mCardStack.size();
		for (int i = 0; i < count; i++) {
			if (mCardStack.get(i).getHistory() == false
					&& !(mCardStack.get(i).getServiceId().equals("tips"))
					&& !(mCardStack.get(i).getServiceId().equals("SerList"))) {
				mCardStack.get(i).removeChildCardView();
			}
		}
		removeAllViews();
	}

	/**
	 * Zero for an empty list, otherwise the sum of the content top margin and the list spacing.
	 */
	private float calculateInitDistance() {
		int count = mCardStack.size();
		float scrollDistance = 0;
		if (count > 0) {
			scrollDistance = getResources().getDimension(
					R.dimen.card_content_topMargin)
					+ getResources().getDimension(R.dimen.card_list_spacing);
		}
		return scrollDistance;
	}

	public boolean moving() {
		return mEnterMoving || mExistMoving;
	}

	/**
	 * The animators are cancelled first so their listeners run before the reset and cannot move
	 * stacks afterwards. History is cleared, the parent scrolled to 0 and mTop restored before the
	 * margins are rebuilt, and the flags are reset last. Exceptions are only logged.
	 */
	public void resetCardsContainer(boolean existbigcard) {
		try {
			Log.d(TAG, "resetCardsContainer" + existbigcard);
			mEnterBigCardAnimation.cancel();
			mExistBigCardAnimation.cancel();
			if (mManager.getHistoryCardMode() == Mode.BIGCARD && existbigcard) {
				existBigCardModeWithoutAnim();
			}
			mManager.setHistoryCardMode(Mode.CARDLIST);
			hideProgressBar();
			// Scroll is reset after clearHistory so the rebuilt list is shown from its top.
			clearHistory();
			((View) getParent()).scrollTo(0, 0);
			mTop = (int) mContext.getResources().getDimension(
					R.dimen.card_list_init);
			updateHeight();
			mHaveHistory = false;
			mLoadingHistory = false;
			mEnterMoving = false;
			mExistMoving = false;
		} catch (Exception e) {
			Log.e(TAG, "resetCardsContainer", e);
		}
	}

	public void setInit(boolean b) {
		mInit = b;
	}

	public boolean getInit() {
		return mInit;
	}

	/**
	 * Pull-down: shifts the first stack to mTop plus distance and chains the rest with the last
	 * pressed spacing, for example mTop 100 and distance 40 give 140. Initial margins are left
	 * alone, so updateHeight or the exit path can return to them. Ignored outside CARDLIST, during
	 * animation and on an empty list.
	 */
	public void moveCardListTop(float distance) {
		try {
			if (mManager.getHistoryCardMode() != Mode.CARDLIST || moving()) {
				return;
			}
			int count = mCardStack.size();
			if (count <= 0) {
				return;
			}
			float target = mTop + distance;
			mFirstCurrentScreenNum = 0;
			mBigCardNum = -1;
			mLastTop = target;
			mCardStack.get(0).setMarginTop((int) target);
			for (int i = 1; i < count; i++) {
				int bottom = 0;
				if (i != 0 && i == count - 1) {
					bottom = mBottom;
				}
				float lastmargin = mCardStack.get(i - 1).getMarginTop();
				float lastheight = mCardStack.get(i - 1).getHeight();
				int margin = (int) (lastmargin + lastheight + mLastDistance);
				mCardStack.get(i).setMarginTop(margin);
				mCardStack.get(i).setBottom(bottom);
			}
			moveTimeLineView();
			moveTitleView();
		} catch (Exception e) {
			Log.e(TAG, "moveCardListTop", e);
		}

	}

	public boolean havaHistory() {
		return mHaveHistory;
	}

	/**
	 * Pull-up while no history load is running. With history it stretches the bottom padding and
	 * lifts the list by distance, pinning the top at 0 when the timeline has no height. Without
	 * history it needs CARDLIST and no animation. Then, at mScreenCardsNum stacks or more, only
	 * the bottom padding grows; with fewer the whole list rises, clamped at 0, for example mTop
	 * 100 and distance 150 give 0.
	 */
	public void moveCardListBottom(float distance) {
		try {
			if (mCardStack.size() <= 0 || mLoadingHistory) {
				return;
			}
			if (mHaveHistory) {
				if (mCardStack.size() >= 1) {
					float target = distance + mBottom;
					setCardBottom(target);
				}
				int timeHeight = getHistoryTimeLineBackGroundHeight();
				float target = mTop - distance;
				if (timeHeight == 0) {
					target = 0;
				}
				mFirstCurrentScreenNum = 0;
				Log.d(TAG, "moveCardListBottom target" + target);
				mLastTop = target;
				mCardStack.get(0).setMarginTop((int) target);
				for (int i = 1; i < mCardStack.size(); i++) {
					int bottom = 0;
					if (i != 0 && i == mCardStack.size() - 1) {
						// Uses the bottom padding that setCardBottom just stored.
						bottom = (int) mLastBottom;
					}
					float lastmargin = mCardStack.get(i - 1).getMarginTop();
					float lastheight = mCardStack.get(i - 1).getHeight();
					int margin = (int) (lastmargin + lastheight + mLastDistance);
					mCardStack.get(i).setMarginTop(margin);
					mCardStack.get(i).setBottom(bottom);
				}
				moveTimeLineView();
			} else if (!mHaveHistory) {
				if (mManager.getHistoryCardMode() != Mode.CARDLIST || moving()) {
					return;
				}
				if (mCardStack.size() >= mScreenCardsNum) {
					float target = distance + mBottom;
					setCardBottom(target);
				} else {
					float target = mTop - distance;
					if (target < 0) {
						target = 0;
					}
					mFirstCurrentScreenNum = 0;
					mLastTop = target;
					mCardStack.get(0).setMarginTop((int) target);
					int count = mCardStack.size();
					for (int i = 1; i < count; i++) {
						int bottom = 0;
						if (i != 0 && i == count - 1) {
							bottom = mBottom;
						}
						float lastmargin = mCardStack.get(i - 1).getMarginTop();
						float lastheight = mCardStack.get(i - 1).getHeight();
						int margin = (int) (lastmargin + lastheight + mLastDistance);
						mCardStack.get(i).setMarginTop(margin);
						mCardStack.get(i).setBottom(bottom);
					}
					moveTimeLineView();
				}
			}
			moveTitleView();
		} catch (Exception e) {
			Log.e(TAG, "moveCardListBottom", e);
		}
	}

	/**
	 * Spreads the drag over the gaps between stacks: the divisor is count minus 1, capped at
	 * mScreenCardsNum. For example 4 stacks, spacing 16 and distance 30 give gaps of 26, and
	 * distance -60 gives 16 minus 20, clamped to 0. A count of 1 or fewer returns first, so the
	 * divisor is never 0.
	 */
	public void pressCardsDistance(float distance) {
		if (mManager.getHistoryCardMode() != Mode.CARDLIST || moving()) {
			return;
		}
		int count = mCardStack.size();
		if (count <= 1) {
			return;
		}

		int screen = count>mScreenCardsNum?mScreenCardsNum: count-1;
		float target = mSpaceDistance + distance / screen;
		if (target < 0) {
			target = 0;
		}
		Log.d(TAG, "pressCardsDistance target" + target);
		mFirstCurrentScreenNum = 0;
		mLastDistance = target;
		mCardStack.get(0).setMarginTop((int) mLastTop);
		for (int i = 1; i < count; i++) {
			float lastmargin = mCardStack.get(i - 1).getMarginTop();
			float lastheight = mCardStack.get(i - 1).getHeight();
			int margin = (int) (lastmargin + lastheight + target);
			mCardStack.get(i).setMarginTop(margin);
		}
		moveTimeLineView();
	}

	/**
	 * Same spacing calculation as pressCardsDistance, also skipped when only history stacks exist.
	 * It additionally keeps mBottom on the last stack and then re-applies the remembered bottom
	 * padding through setCardBottom.
	 */
	public void pressCardsDistanceBottom(float distance) {
		int count = mCardStack.size();
		if (mManager.getHistoryCardMode() != Mode.CARDLIST || moving()
				|| noMyCard() || count <= 1) {
			return;
		}
		int screen = count > mScreenCardsNum?mScreenCardsNum:count-1;
		float target = mSpaceDistance + distance / screen;
		if (target < 0) {
			target = 0;
		}
		mFirstCurrentScreenNum = 0;
		mLastDistance = target;
		mCardStack.get(0).setMarginTop((int) mLastTop);
		for (int i = 1; i < count; i++) {
			int bottom = 0;
			if (i != 0 && i == count - 1) {
				bottom = mBottom;
			}
			float lastmargin = mCardStack.get(i - 1).getMarginTop();
			float lastheight = mCardStack.get(i - 1).getHeight();
			int margin = (int) (lastmargin + lastheight + target);
			mCardStack.get(i).setMarginTop(margin);
			mCardStack.get(i).setBottom(bottom);
		}
		setCardBottom(mLastBottom);
		moveTimeLineView();
	}

	/**
	 * Scrolls the parent, which must be a ScrollView, over 580 ms after a 100 ms delay. The count
	 * of history stacks is the index from findFirstHistoryCard plus 1. With more than 3, the end
	 * position is the bottom edge of the stack four places from the end of the history run, which
	 * leaves the last three history stacks in view; otherwise it scrolls to 0. Frames move nothing
	 * once history is gone.
	 */
	public void animationInitHistory() {
		Log.d(TAG, "animationInitHistory");
		int count = mCardStack.size();
		if (count <= 0) {
			Log.d(TAG, "card stack size error:" + mCardStack.size());
			return;
		}
		if (mClearingHistory) {
			Log.d(TAG, "clearing history now");
			return;
		}
		ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(
				580);
		final int historyCount = findFirstHistoryCard() + 1;
		Log.d(TAG, "historyCount" + historyCount);
		final int aniEnd;
		if (historyCount <= 3) {
			aniEnd = 0;
		} else {
			float lastTop = mCardStack.get(historyCount - 4).getMarginTop();
			float lastheight = mCardStack.get(historyCount - 4).getHeight();
			aniEnd = (int) (lastTop + lastheight);
		}
		final int aniStart = ((ScrollView) getParent()).getScrollY();
		animator.setStartDelay(100);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				Float t = (Float) animation.getAnimatedValue();
				if (mHaveHistory) {
					((ScrollView) getParent())
							.scrollTo(
									0,
									(int) (aniStart + t * (aniEnd - aniStart)));
					moveTitleView();
				}
			}
		});
		animator.start();
	}

	/**
	 * Ignored when empty, without history or while already clearing. When the parent is scrolled
	 * past the whole timeline, history is removed at once and the scroll reduced by the timeline
	 * height so the visible stacks stay put, for example 900 and 600 give 300. Otherwise a 250 ms
	 * animation runs.
	 */
	public void animationClearHistory() {
		Log.d(TAG, "animationClearHistory");
		if (mCardStack.size() <= 0) {
			Log.d(TAG, "card stack size error:" + mCardStack.size());
			return;
		}
		if (!mHaveHistory || mClearingHistory) {
			Log.d(TAG, "mHaveHistory" + mHaveHistory + "mClearingHistory"
					+ mClearingHistory);
			return;
		}
		float scrolly = 0;
		float historyHeight = getHistoryTimeLineBackGroundHeight();
		try {
			scrolly = ((View) getParent()).getScrollY();
			if (scrolly > getHistoryTimeLineBackGroundHeight()) {
				clearHistory();
				((View) getParent()).scrollTo(0, (int) (scrolly - historyHeight));
				return;
			}
		} catch (Exception e) {
			Log.e(TAG, "animationClearHistory", e);
		}
		// Set before the animator starts so animationInitHistory and a second clear request are
		// ignored until the end or cancel callback drops it.
		mClearingHistory = true;
		mEnterBigCardAnimation.cancel();
		mExistBigCardAnimation.cancel();
		ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(
				250);
		final float start;
		start = mCardStack.get(0).getMarginTop();
		// moveCardListBottom puts the first stack at mTop minus its argument, so the argument
		// below moves it from start to end. For example start 100, timeline 600 and scroll 200
		// give an end of -300, a slide of 400.
		final float end = -getHistoryTimeLineBackGroundHeight() + start
				+ scrolly;
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				Float t = (Float) animation.getAnimatedValue();
				if (mHaveHistory) {
					moveCardListBottom(mTop - start + t * (-end + start));
				}
			}
		});
		animator.addListener(new Animator.AnimatorListener() {

			public void onAnimationStart(Animator animation) {
			}

			public void onAnimationRepeat(Animator animation) {
			}

			// End and cancel do the same work, so history is always removed and the layout rebuilt
			// even when the slide is interrupted.
			public void onAnimationEnd(Animator animation) {
				clearHistory();
				((View) getParent()).scrollTo(0, 0);
				updateHeight();
				mClearingHistory = false;
			}

			public void onAnimationCancel(Animator animation) {
				clearHistory();
				((View) getParent()).scrollTo(0, 0);
				updateHeight();
				mClearingHistory = false;
			}
		});
		animator.start();
	}

	/**
	 * Removes every history stack and its view, stepping the index back after each removal because
	 * the list shifts. It then zeroes the timeline and rebuilds margins from mTop; stacks after
	 * the first are rechained only in CARDLIST. Drag state is reset and the collapsed-strip sizes
	 * recomputed for the shorter list.
	 */
	public void clearHistory() {
		if (mCardStack.size() <= 0) {
			return;
		}
		if (!mHaveHistory) {
			return;
		}
		for (int i = 0; i < mCardStack.size(); i++) {
			if (mCardStack.get(i).getHistory()) {
				removeView(mCardStack.get(i).getView(mContext));
				mCardStack.remove(i);
				i--;
			}

		}
		mHaveHistory = false;
		if (mCardStack.size() <= 0) {
			moveTitleView();
			return;
		}
		setHistoryTimeLineHeight(0);
		mCardStack.get(0).setMarginTop(mTop);
		mCardStack.get(0).setInitMarginTop(mTop);
		if (mManager.getHistoryCardMode() == Mode.CARDLIST) {
			int count = mCardStack.size();
			for (int i = 1; i < count; i++) {
				int bottom = 0;
				if (i != 0 && i == count - 1) {
					bottom = mBottom;
				}
				float lastmargin = mCardStack.get(i - 1).getMarginTop();
				float lastheight = mCardStack.get(i - 1).getHeight();
				int margin = (int) (lastmargin + lastheight + mSpaceDistance);
				mCardStack.get(i).setMarginTop(margin);
				mCardStack.get(i).setInitMarginTop(margin);
				mCardStack.get(i).setBottom(bottom);
			}
		}
		mLastBottom = mBottom;
		mLastTop = mInitTop;
		mFirstCurrentScreenNum = 0;
		moveTitleView();
		resetMinCardStackHeight();
	}

	/**
	 * The timeline ends one list spacing below the last history stack, measured from
	 * card_list_init. For example margin 500, initial height 200, hike 0, spacing 16 and
	 * card_list_init 100 give 616. An index of -1, meaning the list starts with a normal stack,
	 * leaves the timeline unchanged.
	 */
	private void moveTimeLineView() {
		int index = findFirstHistoryCard();
		if (index >= 0) {
			CardStack stack = mCardStack.get(index);
			float height = (int) stack.getMarginTop() + stack.getInitHeight()
					+ stack.getHikeHeight()
					+ mContext.getResources().getDimension(R.dimen.card_list_spacing)
					- mContext.getResources().getDimension(R.dimen.card_list_init);
			setHistoryTimeLineHeight((int) (height));
		}
	}

	public void moveTitleView() {

	}

	private boolean noMyCard() {
		int size = mCardStack.size();
		for (int i = 0; i < size; i++) {
			if (mCardStack.get(i).getHistory() == false) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Picks the first stack whose bottom edge is at or below the saved scroll. For example scroll
	 * 350, with a first stack ending at 300 and a second ending at 516, gives 1. When none
	 * qualifies the value stays 0.
	 */
	private void calculateScreenCard() {
		mFirstCurrentScreenNum = 0;
		int listSize = mCardStack.size();
		for (int i = 0; i < listSize; i++) {
			Log.d(TAG, "first view" + mScrollY + "getMarginTop"
					+ mCardStack.get(i).getMarginTop() + "getHeight"
					+ mCardStack.get(i).getHeight());
			if ((mScrollY <= mCardStack.get(i).getMarginTop()
					+ mCardStack.get(i).getHeight())) {
				mFirstCurrentScreenNum = i;
				Log.d(TAG, "find screen card first view in screen is:"
						+ mFirstCurrentScreenNum);
				return;
			}
		}
		Log.d(TAG, "first view in screen is:" + mFirstCurrentScreenNum);
	}

	/**
	 * Applies only in CARDLIST, and remembers the value in mLastBottom so later drags reuse it.
	 */
	private void setCardBottom(float distance) {
		Log.d(TAG, "setCardBottom" + distance);
		if (mCardStack.size() >= 1
				&& mManager.getHistoryCardMode() == Mode.CARDLIST) {
			mLastBottom = distance;
			mCardStack.get(mCardStack.size() - 1).setBottom((int) distance);
		}
	}

	/**
	 * Stacks above the first on-screen index are skipped by the animations, so they are hidden in
	 * BIGCARD to stay out of the collapsed strip and shown again in any other mode.
	 */
	private void SetOffScreenView() {
		for (int i = 0; i < mFirstCurrentScreenNum; i++) {
			View view = mCardStack.get(i).getView(mContext);
			if (mManager.getHistoryCardMode() == Mode.BIGCARD) {
				view.setVisibility(View.INVISIBLE);
			} else {
				view.setVisibility(View.VISIBLE);
			}
		}
	}

	public void expandBigCard(String serviceID) {
		expandBigCard(serviceID, "notification");
	}

	/**
	 * Opens the first stack that contains a card with this id, defaulting the source to
	 * "notification", and records the tracking page change before the animation. A match outside
	 * CARDLIST does nothing. Only when no stack matches is a short toast shown on the home
	 * context.
	 */
	public void expandBigCard(String serviceID, String from) {
		int size = mCardStack.size();
		if (null == from)
			from = "notification";
		for (int i = 0; i < size; i++) {
			if (mCardStack.get(i).findCardByID(serviceID) != null) {
				Log.d(TAG, "find card will expand" + serviceID + "from" + from);
				if (mManager.getHistoryCardMode() != Mode.CARDLIST) {
					return;
				}
				mBigCardNum = i;
				TrackUtil.ctrlClicked("cardstacklist_scard",
						"style=" + mCardStack.get(mBigCardNum).getServiceId(),
						"position=" + (mBigCardNum + 1));
				{
					TrackUtil.pageLeave("cardcenter");
					TrackUtil.pageEnter("bcard");
					Properties p = new Properties();
					p.put("style", "" + mCardStack.get(mBigCardNum).getServiceId());
					p.put("from", from);
					TrackUtil.updatePageProperties("bcard", p);
				}
				enterBigCardModeWithCardID(serviceID);
				return;
			}
		}
		Toast.makeText(CardManager.getInstance().getHomeContext(),
				mContext.getResources().getString(R.string.not_found_card),
				Toast.LENGTH_SHORT).show();
		Log.d(TAG, "cant find card" + serviceID);
	}

	/**
	 * Applies the big-card layout at once instead of animating it. The scroll and first on-screen
	 * index are saved before the parent is scrolled to 0, because the exit path returns to them.
	 */
	private void enterBigCardModeWithoutAnim() {
		if (mManager.getHistoryCardMode() != Mode.CARDLIST) {
			return;
		}
		clearAnimation();

		Log.d(TAG, "enterBigCardModeWithoutAnim" + mBigCardNum);
		mScrollY = ((View) getParent()).getScrollY();
		calculateScreenCard();
		if (mBigCardNum < 0) {
			Log.e(TAG, "bigcardnum is " + mBigCardNum);
			return;
		}
		int listSize = mCardStack.size();
		try {
			for (int i = 0; i < listSize; i++) {
				((CardScrollView) mCardStack.get(i).getView(mContext))
						.setScrollable(false);
			}
			((CardScrollView) mCardStack.get(mBigCardNum).getView(mContext))
					.setScrollable(true);
		} catch (Exception e) {
			Log.e(TAG, "error", e);
		}
		mManager.setHistoryCardMode(Mode.BIGCARD);
		changeZindex();
		mCardStack.get(mBigCardNum).onEnterBigCardWithoutAnim(mContext);
		final float target;

		int topMargin = (int) (Utils.getWindowHeight(mContext) - mTitleHeight - mMinCardStackHeight);
		((View) getParent()).setScrollY(0);
		// Collapsed stacks sit from the bottom upward by one step each, and stacks after the big
		// one move up a slot to close its gap. For example window 1920, title 0, strip 90, step 30
		// and first index 0 give 1830, 1860, then the big stack at 0, then 1890 and 1920.
		// Subtracting first times step keeps the first on-screen stack at 1830.
		target = Utils.getWindowHeight(mContext) - mTitleHeight
				- mMinCardStackHeight
				- mFirstCurrentScreenNum * mMinCardStackHeightPer;
		final float distance = mMinCardStackHeightPer;
		for (int i = 0; i < listSize; i++) {
			CardStack card = mCardStack.get(i);
			if (i == mBigCardNum) {

				card.setMarginTop(0);
				card.setEmptyViewHeight(mInitTop);
			} else {
				if (i > mBigCardNum) {
					card.setMarginTop((int) ((i - 1) * distance + target));
				} else {
					card.setMarginTop((int) (i * distance + target));
				}
			}
			card.dismissBg();
		}
		// The timeline height before entering is saved for the exit, and the timeline then fills
		// the screen when the big stack is a history stack or collapses to 0 when it is not.
		if (mHaveHistory) {
			int lastNum = findFirstHistoryCard();

			if (lastNum >= 0) {
				float lastTop = (int) (mCardStack.get(lastNum).getMarginTop())
						+ mCardStack.get(lastNum).getInitHeight();

				mLastHistoryHeight = (int) (lastTop
						+ mCardStack.get(lastNum).getHikeHeight()
						+ mContext.getResources().getDimension(R.dimen.card_list_spacing) -
						mContext.getResources().getDimension(R.dimen.card_list_init));
				if (mCardStack.get(mBigCardNum).getHistory()) {
					setHistoryTimeLineHeightFullScreen();
				} else {
					setHistoryTimeLineHeight(0);
				}
			}
		}

	}

	/**
	 * Instant exit, valid only in BIGCARD with an index inside the list. It restores list z-order,
	 * visibility, every stack's initial margin and background, and the saved parent scroll, and
	 * resets the big stack's inner scroll and spacer.
	 */
	private void existBigCardModeWithoutAnim() {
		if (mManager.getHistoryCardMode() == Mode.BIGCARD && mBigCardNum >= 0
				&& mBigCardNum < mCardStack.size()) {
			int size = mCardStack.size();
			Log.d(TAG, "existBigCardModeWithoutAnim, bigcardnum:" + mBigCardNum);
			clearAnimation();
			try {
				((CardScrollView) mCardStack.get(mBigCardNum).getView(mContext))
						.setScrollable(false);
			} catch (Exception e) {
				Log.e(TAG, "error", e);
			}
			mManager.setHistoryCardMode(Mode.CARDLIST);
			mCardStack.get(mBigCardNum).onExistBigCardWithoutAnim(mContext);
			resumeZindex();
			SetOffScreenView();
			for (int i = 0; i < size; i++) {
				mCardStack.get(i).setMarginTop(
						(int) mCardStack.get(i).getInitMarginTop());
				mCardStack.get(i).showBg();
			}
			((View) getParent()).setScrollY((int) mScrollY);
			mCardStack.get(mBigCardNum).getView(mContext).setScrollY(0);
			mCardStack.get(mBigCardNum).setEmptyViewHeight(0);
			if (mHaveHistory) {
				moveTimeLineView();
			}
		} else {
			Log.e(TAG, "existBigCardModeWithoutAnim:bigcard" + mBigCardNum
					+ "size:" + mCardStack.size());
		}
	}

	/**
	 * Animated entry used by expandBigCard. The index must already be set and the mode must be
	 * CARDLIST. The big stack is brought to front so it draws over the others while growing, and
	 * only it stays scrollable. Start targets are recorded from the first on-screen stack onward,
	 * using the same collapsed layout as setCardsListTarget, before the animator starts. The
	 * matching card inside the stack is expanded afterwards.
	 */
	private void enterBigCardModeWithCardID(String cardID) {
		Log.d(TAG, "enterBigCardMode");
		if (mManager.getHistoryCardMode() != Mode.CARDLIST || mBigCardNum < 0
				|| mBigCardNum >= mCardStack.size()) {
			Log.e(TAG,
					"enterBigCardMode:bigcardnum" + mBigCardNum + "size:"
							+ mCardStack.size());
			return;
		}
		int listSize = mCardStack.size();
		if (mBigCardNum != 0) {
			View bigcard = mCardStack.get(mBigCardNum).getView(mContext);
			bigcard.bringToFront();
		}
		try {
			for (int i = 0; i < listSize; i++) {
				((CardScrollView) mCardStack.get(i).getView(mContext))
						.setScrollable(false);
			}
			((CardScrollView) mCardStack.get(mBigCardNum).getView(mContext))
					.setScrollable(true);
		} catch (Exception e) {
			Log.i(TAG, "error" + e);
		}
		mEnterMoving = true;
		mManager.setHistoryCardMode(Mode.BIGCARD);
		mScrollY = ((View) getParent()).getScrollY();
		calculateScreenCard();
		final float target;
		target = Utils.getWindowHeight(mContext) - mTitleHeight
				- mMinCardStackHeight
				- mFirstCurrentScreenNum * mMinCardStackHeightPer;
		final float distance = mMinCardStackHeightPer;
		for (int i = mFirstCurrentScreenNum; i < mCardStack.size(); i++) {
			CardStack card = mCardStack.get(i);
			if (i == mBigCardNum) {
				card.animationBegin(0);
			} else {
				if (i > mBigCardNum) {
					card.animationBegin((i - 1) * distance + target);
				} else {
					card.animationBegin(i * distance + target);
				}
			}
		}
		setHistoryHeights();
		mLastScrollY = mScrollY;
		mHaveChangeZ = false;
		mEnterBigCardAnimation.start();
		mCardStack.get(mBigCardNum).expandBigCard(
				mCardStack.get(mBigCardNum).findCardNumByID(cardID), true);
	}

	/**
	 * Sets the history heights that the enter animation of a big card uses.
	 */
	private void setHistoryHeights() {
		if (mHaveHistory) {
			int lastNum = findFirstHistoryCard();
			if (lastNum >= 0) {
				float lastTop = (int) (mCardStack.get(lastNum).getMarginTop())
						+ mCardStack.get(lastNum).getInitHeight();

				mLastHistoryHeight = (int) (lastTop
						+ mCardStack.get(lastNum).getHikeHeight()
						+ mContext.getResources().getDimension(R.dimen.card_list_spacing) -
						mContext.getResources().getDimension(R.dimen.card_list_init));
				if (mCardStack.get(mBigCardNum).getHistory()) {
					WindowManager wm = (WindowManager) mContext
							.getSystemService(Context.WINDOW_SERVICE);
					mHistoryTargetHeight = wm.getDefaultDisplay().getHeight();
				} else {
					mHistoryTargetHeight = 0;
				}
			}
		}
	}

	/**
	 * Animated entry used when a stack is tapped. The scroll and first on-screen index are
	 * captured before the mode turns BIGCARD, and the mode must be BIGCARD before
	 * setCardsListTarget, which picks the target layout from the current mode.
	 */
	private void enterBigCardMode() {
		Log.d(TAG, "enterBigCardMode");
		if (mManager.getHistoryCardMode() != Mode.CARDLIST || mBigCardNum < 0
				|| mBigCardNum >= mCardStack.size()) {
			Log.e(TAG,
					"enterBigCardMode:bigcardnum" + mBigCardNum + "size:"
							+ mCardStack.size());
			return;
		}
		int listSize = mCardStack.size();
		if (mBigCardNum != 0) {
			View bigcard = mCardStack.get(mBigCardNum).getView(mContext);
			bigcard.bringToFront();
		}
		try {
			for (int i = 0; i < listSize; i++) {
				((CardScrollView) mCardStack.get(i).getView(mContext))
						.setScrollable(false);
			}
			((CardScrollView) mCardStack.get(mBigCardNum).getView(mContext))
					.setScrollable(true);
		} catch (Exception e) {
			Log.i(TAG, "error" + e);
		}

		mScrollY = ((View) getParent()).getScrollY();
		calculateScreenCard();
		mManager.setHistoryCardMode(Mode.BIGCARD);
		try {
			mCardStack.get(mBigCardNum).onEnterBigCard(mContext);
		} catch (Exception e) {
			Log.e(TAG, "enterBigCardMode", e);
		}

		setCardsListTarget();

		setHistoryHeights();
		mLastScrollY = mScrollY;
		mHaveChangeZ = false;
		mEnterBigCardAnimation.start();
	}

	@SuppressLint("NewApi")
	private void existBigCardMode(int duration) {
		Log.d(TAG, "existBigCardMode");
		if (mManager.getHistoryCardMode() != Mode.BIGCARD || mBigCardNum < 0
				|| mBigCardNum >= mCardStack.size()) {
			Log.e(TAG,
					"existBigCardMode:bigcardnum" + mBigCardNum + "size:"
							+ mCardStack.size());
			initCardList();
			return;
		}
		try {
			((CardScrollView) mCardStack.get(mBigCardNum).getView(mContext))
					.setScrollable(false);
		} catch (Exception e) {
			Log.i(TAG, "error" + e);
		}
		if (mBigCardNum != 0) {
			View bigcard = mCardStack.get(mBigCardNum).getView(mContext);
			bigcard.bringToFront();
		}
		mManager.setHistoryCardMode(Mode.CARDLIST);

		try {
			mCardStack.get(mBigCardNum).onExistBigCard(mContext);
		} catch (Exception e) {
			Log.e(TAG, "existBigCardMode", e);
		}

		setCardsListTarget();
		mExistBigCardAnimation.start();
		int listSize = mCardStack.size();

		if (mHaveHistory) {
			int lastNum = findFirstHistoryCard();
			if (lastNum >= 0) {
				mHistoryTargetHeight = mLastHistoryHeight;
			}
		}
	}

	/**
	 * Brings each stack except the big one, from the first on-screen index onward, to the front in
	 * list order, so later stacks draw above earlier ones and all of them above the big stack.
	 */
	private void changeZindex() {
		int listSize = mCardStack.size();
		boolean changed1 = false;
		boolean changed2 = false;
		boolean changed3 = false;
		for (int i = mFirstCurrentScreenNum; i < listSize; i++) {
			if (i != mBigCardNum) {
				if (!changed1) {
					changed1 = true;
					mCardStack.get(i).getView(mContext).bringToFront();
				} else if (!changed2) {
					changed2 = true;
					mCardStack.get(i).getView(mContext).bringToFront();
				} else if (!changed3) {
					changed3 = true;
					mCardStack.get(i).getView(mContext).bringToFront();
				} else {
					mCardStack.get(i).getView(mContext).bringToFront();
				}
			}
		}
	}

	/**
	 * Restores list order as drawing order, which also leaves the timeline and progress views
	 * behind every stack.
	 */
	private void resumeZindex() {
		int listSize = mCardStack.size();
		for (int i = 0; i < listSize; i++) {
			mCardStack.get(i).getView(mContext).bringToFront();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * The container never consumes touches itself, so unhandled events go back to its parent.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	/**
	 * Back first closes an enlarged alipay code, then leaves big-card mode; any other case goes to
	 * the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent ev) {
		Log.d(TAG, "onKeyDown" + ev);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (dealAlipayBigCodeModeEvent()) {
				return true;
			} else if (mManager.getHistoryCardMode() == Mode.BIGCARD) {
				existCardStack();
				return true;
			}
		}
		return super.onKeyDown(keyCode, ev);
	}

	/**
	 * Looks up the non-history stack with id "alipay_code"; its first card must be an AlipayCard
	 * for the cast. Returns true only when that card was in big mode and has now been hidden.
	 */
	private boolean dealAlipayBigCodeModeEvent() {
		CardStack cs = findCardStackByID("alipay_code");
		if (cs == null)
			return false;
		List<Card> cards = cs.getAllCards();
		if (cards.size() > 0) {
			Card card = cards.get(0);
			AlipayCard acard = (AlipayCard) card;
			if (acard.isBigMode()) {
				acard.showBigAlipayCode(View.GONE, 0);
				return true;
			}
		}
		return false;
	}

	private boolean checkoutBigCardValid() {
		if (mBigCardNum < 0 || mBigCardNum >= mCardStack.size()) {
			Log.e(TAG, "bigcardnum error:num" + mBigCardNum + "stacksize:"
					+ mCardStack.size());
			return false;
		}
		return true;
	}

	/**
	 * Records each stack's start position through animationBegin, from the first on-screen index
	 * onward. In CARDLIST the target is the stack's saved initial margin; in BIGCARD the big stack
	 * goes to 0 and the others into the collapsed strip.
	 */
	private void setCardsListTarget() {
		if (!checkoutBigCardValid())
			return;
		float target;
		float distance;
		target = 0;
		distance = 0;
		{

			if (mManager.getHistoryCardMode() == Mode.BIGCARD) {
				target = Utils.getWindowHeight(mContext) - mTitleHeight
						- mMinCardStackHeight
						- mFirstCurrentScreenNum * mMinCardStackHeightPer;
				distance = mMinCardStackHeightPer;
			} else if (mManager.getHistoryCardMode() == Mode.CARDLIST) {
				target = mTop;
				distance = mInitDistance;
			}
			int listSize = mCardStack.size();
			if (mManager.getHistoryCardMode() == Mode.CARDLIST) {
				for (int i = mFirstCurrentScreenNum; i < listSize; i++) {
					CardStack card = mCardStack.get(i);
					card.animationBegin(card.getInitMarginTop());
				}

			} else {
				for (int i = mFirstCurrentScreenNum; i < listSize; i++) {
					CardStack card = mCardStack.get(i);
					if (i == mBigCardNum) {
						card.animationBegin(0);
					} else {
						if (i > mBigCardNum) {
							card.animationBegin((i - 1) * distance + target);
						} else {
							card.animationBegin(i * distance + target);
						}
					}
				}
			}

		}
	}

	/**
	 * Moves each stack from the first on-screen index by the fraction. The big stack uses the
	 * clamped absolute fraction, since the exit interpolator dips below 0. Its spacer grows toward
	 * mTop when entering and shrinks when leaving, for example mTop 100 and t 0.3 give 30 entering
	 * and 70 leaving; a big stack at index 0 uses mTop minus its margin instead.
	 */
	private void cardStackAnimation(float t) {
		int listSize = mCardStack.size();
		for (int i = mFirstCurrentScreenNum; i < listSize; i++) {
			CardStack card = mCardStack.get(i);
			if (i == mBigCardNum) {
				float st;
				float absf = Math.abs(t);
				st = absf;
				if (absf > 1.0f) {
					st = 1.0f;
				}
				card.applyTransformation(st);
				if (mManager.getHistoryCardMode() == Mode.BIGCARD) {
					if (mBigCardNum == 0) {
						card.setEmptyViewHeight((int) (mTop - card
								.getMarginTop()));
					} else {
						card.setEmptyViewHeight((int) (mTop * st));
					}
				} else {
					if (mBigCardNum == 0) {
						card.setEmptyViewHeight((int) (mTop - card
								.getMarginTop()));
					} else {
						card.setEmptyViewHeight((int) (mTop * (1.0f - t)));
					}
				}

				card.setBottom(mBottom);
			} else {
				card.applyTransformation(t);
				card.setBottom(mBottom);
			}
		}

	}

	/**
	 * A running ValueAnimator reports onAnimationCancel and then onAnimationEnd when cancelled, so
	 * those callbacks run before the flags are reset and the exit animation starts. Tracking
	 * switches from "bcard" to "cardcenter".
	 */
	public void existCardStack() {
		Log.d(TAG, "existCardStack");
		try {
			mEnterBigCardAnimation.cancel();
			mExistBigCardAnimation.cancel();
			mExistMoving = false;
			mEnterMoving = false;
			clearAnimation();
			existBigCardMode(EXISTBIGCARDDURATION);
			TrackUtil.pageLeave("bcard");
			{
				TrackUtil.pageEnter("cardcenter");
			}
		} catch (Exception e) {
			Log.e(TAG, "existCardStack", e);
		}
	}

	/**
	 * Ignored while history is loading or outside CARDLIST. The stack is found by identity, not by
	 * id, and tracking is recorded with source "cardcenter" before the animation starts.
	 */
	public void enterCardStack(BaseCardStack s) {
		Log.d(TAG, "enterCardStack" + s);
		try {
			if (mLoadingHistory) {
				return;
			}
			mEnterBigCardAnimation.cancel();
			mExistBigCardAnimation.cancel();
			mExistMoving = false;
			mEnterMoving = false;
			clearAnimation();
			if (mManager.getHistoryCardMode() != Mode.CARDLIST) {
				return;
			}
			int size = mCardStack.size();
			for (int i = 0; i < size; i++) {
				if (s == mCardStack.get(i)) {
					mBigCardNum = i;
					break;
				}
			}

			TrackUtil.ctrlClicked("cardstacklist_scard",
					"style=" + mCardStack.get(mBigCardNum).getServiceId(),
					"position=" + (mBigCardNum + 1));
			{
				TrackUtil.pageLeave("cardcenter");
				TrackUtil.pageEnter("bcard");
				Properties p = new Properties();
				p.put("style", "" + mCardStack.get(mBigCardNum).getServiceId());
				p.put("from", "cardcenter");
				TrackUtil.updatePageProperties("bcard", p);
			}
			enterBigCardMode();
		} catch (Exception e) {
			Log.e(TAG, "enterCardStack", e);
		}
	}

	/**
	 * A cancelled enter still ends with hidden backgrounds and the collapsed z-order; a cancelled
	 * exit shows every background again.
	 */
	public void onAnimationCancel(Animator animation) {
		Log.d(TAG, "onAnimationCancel");
		int count = mCardStack.size();
		if (animation == mEnterBigCardAnimation) {
			CardStack card;
			card = null;
			mEnterMoving = false;
			for (int i = 0; i < count; i++) {
				card = mCardStack.get(i);
				card.dismissBg();
			}
			changeZindex();
		} else if (animation == mExistBigCardAnimation) {
			CardStack card;
			card = null;
			mExistMoving = false;
			for (int i = 0; i < count; i++) {
				card = mCardStack.get(i);
				card.showBg();
			}
		}
	}

	/**
	 * Enter end swaps the big stack into its big-card container. Exit end restores list z-order
	 * and visibility, resets the big stack's inner scroll and spacer, resizes the timeline and
	 * only then runs the queued commands, so their changes apply to the list layout.
	 */
	public void onAnimationEnd(Animator animation) {
		if (animation == mEnterBigCardAnimation) {
			Log.d(TAG, "mEnterBigCardAnimation onAnimationEnd end");
			mEnterMoving = false;
			if (mBigCardNum < 0 || mBigCardNum >= mCardStack.size()) {
				Log.e(TAG, "ENTERBIGCARDANIM bigcardnum error:num"
						+ mBigCardNum + "stacksize:" + mCardStack.size());
				return;
			}
			mCardStack.get(mBigCardNum).changeBigCardContainer();

		} else if (animation == mExistBigCardAnimation) {
			Log.d(TAG, "mExistBigCardAnimation onAnimationEnd end");
			mExistMoving = false;
			resumeZindex();
			SetOffScreenView();
			if (mBigCardNum < 0 || mBigCardNum >= mCardStack.size()) {
				Log.e(TAG, "bigcardnum error:num" + mBigCardNum + "stacksize:"
						+ mCardStack.size());
				return;
			}
			mCardStack.get(mBigCardNum).getView(mContext).setScrollY(0);
			mCardStack.get(mBigCardNum).changeCardTitleContainer();
			mCardStack.get(mBigCardNum).setEmptyViewHeight(0);
			mCardStack.get(mBigCardNum).animationEnd();
			mCardStack.get(mBigCardNum).animationShowBg();
			if (mHaveHistory) {
				moveTimeLineView();
			}
			doCommand();
		}
	}

	public void onAnimationRepeat(Animator animation) {
		Log.d(TAG, "onAnimationRepeat");
	}

	/**
	 * Stacks above the first on-screen index are hidden before the first enter frame because the
	 * animation never moves them.
	 */
	public void onAnimationStart(Animator animation) {
		Log.d(TAG, "onAnimationStart animaion start");
		if (animation == mEnterBigCardAnimation) {
			SetOffScreenView();
			if (mBigCardNum < 0 || mBigCardNum >= mCardStack.size()) {
				Log.e(TAG, "bigcardnum error:num" + mBigCardNum + "stacksize:"
						+ mCardStack.size());
				return;
			}
			mCardStack.get(mBigCardNum).changeBigCardContainer();
			mEnterMoving = true;

		} else if (animation == mExistBigCardAnimation) {
			mExistMoving = true;
		}
	}

	/**
	 * A queued request: the command type and its argument, whose class depends on the type.
	 */
	private class Command {
		public CommandType mType;
		public Object mObject;

		Command(CommandType type, Object object) {
			mType = type;
			mObject = object;
		}
	}

	/**
	 * Only queues the command; it runs when the exit animation ends.
	 */
	public void sendCommand(CardCommand.CommandType type, Object object) {
		Command c = new Command(type, object);
		mCommandList.add(c);
	}

	/**
	 * Runs queued commands in the order they were sent, then empties the queue.
	 */
	public void doCommand() {
		int size = mCommandList.size();
		for (int i = 0; i < size; i++) {
			Command c = mCommandList.get(i);
			handleCommand(c);
		}
		mCommandList.clear();
	}

	/**
	 * Runs a command immediately, without queueing it.
	 */
	public void doCommand(CommandType type, Object object) {
		Command c = new Command(type, object);
		handleCommand(c);
	}

	public void handleCommand(Command c) {
		Log.d(TAG, "handle command" + c);
		switch (c.mType) {
		case COMMAND_HIDE_SER:
			hideSer((String) c.mObject);
			break;
		case COMMAND_SHOW_SER:
			showSer((String) c.mObject);
			break;
		// Resets the open stack's scroll and spacer, deletes the stack named by the DeleteCommand
		// and then returns to the list at once: CARDLIST mode, list z-order, initial margins,
		// backgrounds and the saved scroll. mBigCardNum must still point inside the list when this
		// starts. If the last stack was deleted, the list is rebuilt.
		case COMMAND_DEL_CARDSTACK:
			try {
				mCardStack.get(mBigCardNum).getView(mContext).setScrollY(0);
				mCardStack.get(mBigCardNum).setEmptyViewHeight(0);
				CardStack.DeleteCommand dc = (DeleteCommand) c.mObject;
				deleteCardStackByID(dc.mServiceID, dc.mHistory);
				mManager.setHistoryCardMode(Mode.CARDLIST);
				resumeZindex();
				SetOffScreenView();
				int size = mCardStack.size();
				for (int i = 0; i < size; i++) {
					mCardStack.get(i).setMarginTop(
							(int) mCardStack.get(i).getInitMarginTop());
					mCardStack.get(i).showBg();
				}
				((View) getParent()).setScrollY((int) mScrollY);
				updateHeight();
				if (mHaveHistory) {
				}
				moveTitleView();
			} catch (Exception e) {
				Log.e(TAG, "handle delete command", e);
			} finally {
			}
			if (mCardStack.size() == 0) {
				initCardList(false);
			}

			break;
		case COMMAND_UPDATE_LIST:
			updateHeight();
			break;
		case COMMAND_CLEAR_HISOTRY_ANSY:
			animationClearHistory();
			break;
		default:
			break;
		}
	}

	/**
	 * Removes the non-history stack with this id and rebuilds the whole list; an unknown id does
	 * nothing.
	 */
	private void hideSer(String id) {
		Log.d(TAG, "hideSer" + id);
		CardStack card = findCardStackByID(id);
		if (card != null) {
			mCardStack.remove(card);
			initCardList();
		}
	}

	/**
	 * The id is only logged; CardManager is asked to refresh its cards with a null argument.
	 */
	private void showSer(String id) {
		Log.d(TAG, "showSer" + id);
		(CardManager.getInstance()).updateCardFromContent(null);
	}
}
