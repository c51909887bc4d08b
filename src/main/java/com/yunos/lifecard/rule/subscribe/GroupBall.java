/*
 * Lays out one subscribe group as a square FrameLayout, with a BigBall centred in it and small
 * balls placed on a ring around it. The constructor spreads mSize slot angles evenly from a random
 * offset. Each small ball claims the lowest free angle and takes its top and left margins from
 * calculateRect. createBigBall must run before createSmallBall, because it builds the group view
 * and the BigBall that small balls attach to. Floating and pulsing animators are registered on the
 * BigBall, so doAnimator pauses or resumes them and clear cancels them.
 */
package com.yunos.lifecard.rule.subscribe;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.yunos.lifecard.scene.SceneUIModel;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class GroupBall extends SubscribeBall {
	private static final String TAG = GroupBall.class.getSimpleName();
	private Context mContext;
	/**
	 * Maps slot angles in degrees to whether a small ball already holds that slot; entries are
	 * kept sorted by key.
	 */
	private SparseBooleanArray mSmallBallAngle;
	private int mGroupWidth;
	private FrameLayout mGroupView;
	private int mSmallBallWidth;
	private int mBigBallWidth;
	private long mGroupID;
	/**
	 * Records the angle each small ball was placed at.
	 */
	private HashMap<Smallball, Integer> mSmallBallMap;
	private int mSize = 0; // 小球总数
	private BigBall mBigBall;
	public GroupBall(Context context, long groupid, int groupwidth, int smallballwidth, int bigballwidth, int size) {
		mContext = context;
		mGroupWidth = groupwidth;
		mSmallBallWidth = smallballwidth;
		mBigBallWidth = bigballwidth;
		mSmallBallMap = new HashMap<Smallball, Integer>();
		mGroupID = groupid;
		mSize = size;
		initSmallBallPosition();
	}

	@Override
	public void clear() {
		// The big ball is cleared first, so its animators and small balls are stopped before the
		// map is emptied.
		if (mBigBall != null) {
			mBigBall.clear();
			mBigBall = null;
		}
		mSmallBallMap.clear();
		super.clear();
	}

	public void doAnimator(boolean doanimator) {
		if (mBigBall != null) {
			mBigBall.doAnimator(doanimator);
		}
	}

	public void createBigBall(SceneUIModel model) {
		Log.d(TAG, "will createBigBall" + model.toString());
		if (mBigBall != null) {
			mBigBall.clear();
			mBigBall = null;
		}
		mBigBall = new BigBall(mContext, this, mBigBallWidth, true);
		mBigBall.setColor(model.mColor);
		mBigBall.setText(model.mGroupText);
		mBigBall.setSubText(model.mSubName);
		// Selection is applied without touching small balls, since none have been added yet.
		mBigBall.chooseBigBall(model.mSub, false);
		mBigBall.setSettingUrl(model.mScheme);
		mBigBall.setLinkUrl(model.mUrl);
		((ViewGroup) getView()).addView(mBigBall.getView());
		long time = (int) (4000f * Math.random()) + 500;
	}

	public void createSmallBall(SceneUIModel model) {
		Log.d(TAG, "will create smallball:" + model.toString());
		// Uses mBigBall and mGroupView directly, so createBigBall must have run first.
		Smallball smallball = new Smallball(mBigBall, mContext, mSmallBallWidth, model);
		mBigBall.addSmallBall(smallball);
		positionSmallBall(smallball);
		mGroupView.addView(smallball.getView());
	}

	public long getGroupId() {
		return mGroupID;
	}

	public HashMap<Smallball, Integer> getSmallBallMap() {
		return mSmallBallMap;
	}

	@Override
	public void copyBall(SubscribeBall ball) {
		super.copyBall(ball);
	}

	public void setGroupWidth(int groupwidth, int smallballwidth, int bigballwidth) {
		// Only the fields change: an existing group view keeps its size, and small balls already
		// placed keep their margins.
		mGroupWidth = groupwidth;
		mSmallBallWidth = smallballwidth;
		mBigBallWidth = bigballwidth;
	}

	/**
	 * Puts the small ball's centre at distance r from the group centre: 0 degrees is left, 90
	 * above, 180 right and 270 below. It then subtracts half the small ball width to get the
	 * top-left corner. Each branch chooses signs by quadrant and uses the absolute sine and
	 * cosine. Example: groupwidth 300, r 100, smallballwidth 40 and angle 0 give top 150 - 0 - 20
	 * = 130 and left 150 - 100 - 20 = 30.
	 */
	public static Rect calculateRect(float angle, int r, int groupwidth, int smallballwidth) {
		Rect rect = new Rect();
		if (angle <= 90f & angle >= 0f) {
			rect.top = (int) ((double) (groupwidth / 2) - Math.abs((r * Math.sin(angle * Math.PI / 180f)))
					- smallballwidth / 2);
			rect.left = (int) ((double) (groupwidth / 2) - Math.abs((r * Math.cos(angle * Math.PI / 180f)))
					- smallballwidth / 2);
		} else if (angle <= 180f & angle > 90f) {
			rect.top = (int) ((groupwidth / 2) - Math.abs((r * Math.sin(angle * Math.PI / 180f))) - smallballwidth / 2);
			rect.left = (int) ((groupwidth / 2) + Math.abs((r * Math.cos(angle * Math.PI / 180f))) - smallballwidth / 2);
		} else if (angle <= 270f & angle > 180f) {
			rect.top = (int) ((groupwidth / 2) + Math.abs((r * Math.sin(angle * Math.PI / 180f))) - smallballwidth / 2);
			rect.left = (int) ((groupwidth / 2) + Math.abs((r * Math.cos(angle * Math.PI / 180f))) - smallballwidth / 2);
		} else {
			rect.top = (int) ((groupwidth / 2) + Math.abs((r * Math.sin(angle * Math.PI / 180f))) - smallballwidth / 2);
			rect.left = (int) ((groupwidth / 2) - Math.abs((r * Math.cos(angle * Math.PI / 180f))) - smallballwidth / 2);
		}
		Log.d(TAG, "rect:top:" + rect.top + ",left:" + rect.left);
		return rect;
	}

	private Rect calculateRect(int angle, int r) {
		return calculateRect(angle, r, mGroupWidth, mSmallBallWidth);
	}

	private void initSmallBallPosition() {
		mSmallBallAngle = new SparseBooleanArray();
		// mSize must be positive; zero throws ArithmeticException. Example: mSize 4 gives a step
		// of 90, and a random start of 30 yields slots 30, 120, 210 and 300. The start is below
		// the step, so the last slot stays under 360. For mSize 7 the step is 51, which leaves a
		// slightly wider gap before the ring wraps.
		int avgAngle = 360 / mSize;
		int start = (int) (Math.random() * (double) avgAngle);
		int tempAngle = start;
		for (int i = 0; i < mSize; i++) {
			mSmallBallAngle.put(tempAngle, false);
			tempAngle += avgAngle;
		}
	}

	@Override
	public View getView() {
		if (mGroupView != null)
			return mGroupView;
		if (mContext == null)
			return null;
		mGroupView = new FrameLayout(mContext);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(mGroupWidth, mGroupWidth);
		mGroupView.setLayoutParams(lp);
		return mGroupView;
	}

	private void positionSmallBall(Smallball ball) {
		FrameLayout view = (FrameLayout) ball.getView();
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
		int angle = findEmptyPosition();
		// Sets the ring radius to half of each ball's width plus a 2 dp gap, so the small ball
		// sits just outside the big ball.
		int distance = Utils.convertDpToPixelInt(mContext, 2f);
		mSmallBallMap.put(ball, angle);
		int r = (mSmallBallWidth / 2) + (mBigBallWidth / 2) + distance;
		Rect rect = calculateRect(angle, r);
		// The layout params are changed in place, so they take effect when the view is added to
		// the group view afterwards.
		lp.topMargin = rect.top;
		lp.leftMargin = rect.left;
		lp.gravity = Gravity.TOP;
		Log.d(TAG, "will position smallball :top:" + lp.topMargin + ",left:" + lp.leftMargin);
	}

	/**
	 * Scans keys in ascending order, claims the first free angle and returns it. When every slot
	 * is taken it returns 0 and claims nothing.
	 */
	private int findEmptyPosition() {
		int i = 0, len = 0;
		int index = 0;
		len = mSmallBallAngle.size();
		for (i = 0; i < len; i++) {
			Integer key = mSmallBallAngle.keyAt(i);
			boolean value = mSmallBallAngle.get(key);
			if (!value) {
				mSmallBallAngle.put(key, true);
				index = key;
				break;
			}
		}
		return index;
	}

	/**
	 * Builds a randomly coloured big ball with four small balls, the second of them selected, then
	 * starts the small-ball pulse. A random digit from 0 to 9 picks the colour string; 0 and 9
	 * keep the first one, and 1 also selects the big ball. Four distinct positions need at least
	 * four slots from the constructor.
	 */
	void hikeData() {
		if (mGroupView == null) {
			this.getView();
		}
		int size = (int) (Math.random() * 10);
		String color = "#ff8000";
		if (size == 1) {
			color = "#12b3b3";
		} else if (size == 2) {
			color = "#ff8030";
		} else if (size == 3) {
			color = "#0b83cf";
		} else if (size == 4) {
			color = "#5560f1";
		} else if (size == 5) {
			color = "#ff9c00";
		} else if (size == 6) {
			color = "#ecb700";
		} else if (size == 7) {
			color = "#0099e5";
		} else if (size == 8) {
			color = "#1bb33f";
		}
		int count = (int) (Math.random() * 256);
		long time = (int) (1000f * Math.random()) + 500;
		if (mGroupView != null) {
			mBigBall = new BigBall(mContext, this, mBigBallWidth, true);
			mBigBall.setColor(color);
			if (size == 1) {
				mBigBall.chooseBigBall(true, true);
			} else {
				mBigBall.chooseBigBall(false, false);
			}
			mGroupView.addView(mBigBall.getView());
			Smallball ball = new Smallball(mBigBall, mContext, mSmallBallWidth,null);
			ball.chooseBall(false, false);
			mBigBall.addSmallBall(ball);
			positionSmallBall(ball);
			mGroupView.addView(ball.getView());
			ball = new Smallball(mBigBall, mContext, mSmallBallWidth,null);
			ball.chooseBall(true, false);
			mBigBall.addSmallBall(ball);
			positionSmallBall(ball);
			mGroupView.addView(ball.getView());
			ball = new Smallball(mBigBall, mContext, mSmallBallWidth,null);
			ball.chooseBall(false, false);
			mBigBall.addSmallBall(ball);
			positionSmallBall(ball);
			mGroupView.addView(ball.getView());
			ball = new Smallball(mBigBall, mContext, mSmallBallWidth,null);
			ball.chooseBall(false, false);
			mBigBall.addSmallBall(ball);
			positionSmallBall(ball);
			mGroupView.addView(ball.getView());
			GroupBall.doBallAnimation(mBigBall, time);
		}
	}

	public void doFloatingBallAnimation(long time) {
		// Slides the big ball down from its centred position by des and back, repeating forever.
		// value runs from 1 to 0, so the translation goes from 0 to des and then reverses; a group
		// of 300 with a big ball of 200 gives des = 50 px. The start delay time staggers the
		// groups, and mBigBall must already exist.
		int des = (mGroupWidth - mBigBallWidth) / 2;
		ValueAnimator animator = new ValueAnimator();

		animator = ValueAnimator.ofFloat(1f, 0).setDuration(2500);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Float value = (Float) animation.getAnimatedValue();
				if (mBigBall != null && mBigBall.getView() != null) {
					mBigBall.getView().setTranslationY((1 - value) * des);
				}
			}
		});
		mBigBall.addAnimator(animator);
		animator.setStartDelay(time);
		animator.setRepeatMode(ValueAnimator.REVERSE);
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.start();
	}

	public static void doBallAnimation(final BigBall ball, long time) {
		// Pulses the scale of every small ball between 1.0 and 1.1 over 2500 ms, reversing
		// forever. The animator cancels itself if the list is null or any small ball's view is
		// null.
		ValueAnimator animator = new ValueAnimator();

		animator = ValueAnimator.ofFloat(0, 0.1f).setDuration(2500);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Float value = (Float) animation.getAnimatedValue();
				ArrayList<Smallball> list = ball.getSmallBallList();
				if (list != null) {
					View view = null;
					for (Smallball temp : list) {
						view = temp.getView();
						if (view != null) {
							view.setScaleX(1f + value);
							view.setScaleY(1f + value);
						} else {
							animation.cancel();
							break;
						}
					}
				} else {
					animation.cancel();
				}
			}
		});
		ball.addAnimator(animator);
		animator.setRepeatMode(ValueAnimator.REVERSE);
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.start();
	}
}
