/*
 * Models one large selectable ball in the subscribe scene. It owns an inflated BallView, its small
 * balls and the animators that drive them. GroupBall creates it, gives it colour, text and URLs,
 * and adds its view, and small balls are attached with addSmallBall. A single tap does one of two
 * things, depending on the flag passed at construction: it reports the click and asks
 * RuleSubscribeController to show the float view for the group, or it toggles selection. Selection
 * animates the painted radius, reaches the small balls when asked, and is repeated on any ball
 * linked with setSameBall. clear cancels animators and drops references.
 */
package com.yunos.lifecard.rule.subscribe;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yunos.lifecard.R;
import com.yunos.lifecard.pass.util.ColorUtil;
import com.yunos.lifecard.track.TrackUtil;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;

import java.util.ArrayList;

public class BigBall extends SubscribeBall {
	private static final String TAG = BigBall.class.getSimpleName();
	private Context mContext;
	private String mLink;
	private String mSchemeSetting;
	private GestureDetector mGesture;

	private BallTouchListener mOnTouchListener;
	/**
	 * When true, a tap opens the float view for the group; when false, a tap toggles selection
	 * instead.
	 */
	private boolean mIsnotFlow = true;
	private int mBallWidth;
	public ArrayList<Smallball> mSmallballList;
	private BallView mBallView;
	private GroupBall mGroupBall;
	/**
	 * Linked ball that receives every chooseBigBall call made on this one, so both views of the
	 * group stay in step.
	 */
	private BigBall mSameBall;
	public ArrayList<Smallball> getSmallBallList() {
		return mSmallballList;
	}
	public BigBall(Context context, GroupBall groupball,int ballwidth,boolean notflow) {
		mContext = context;
		mSmallballList = new ArrayList<Smallball>();
		mGroupBall = groupball;
		mGesture = new GestureDetector(mContext, new BigBallGestureListener());
		mOnTouchListener = new BallTouchListener(mGesture);
		mBallWidth = ballwidth;
		mIsnotFlow = notflow;
	}

	/**
	 * Empty or null URLs are ignored, so an earlier value survives; setSettingUrl follows the same
	 * rule.
	 */
	public void setLinkUrl(String url) {
		if (!StringUtils.isEmpty(url)) {
			mLink = url;
		}
	}

	public String getLinkUrl() {
		return mLink;
	}
	public String getSettingUrl() {
		return this.mSchemeSetting;
	}
	public void setSettingUrl(String url) {
		if (!StringUtils.isEmpty(url)) {
			mSchemeSetting = url;
		}
	}
	/**
	 * Starts or cancels each registered animator only when its running state differs from the
	 * request, then passes the request to every small ball. Animators made in chooseBigBall are
	 * never registered here, so this does not affect them.
	 */
	public void doAnimator(boolean doanimator) {
		if (mAnimator != null) {
			for (ValueAnimator temp : mAnimator) {
				if (temp.isRunning() != doanimator) {
					if (doanimator) {
						temp.start();
					} else {
						temp.cancel();
					}
				}
			}
		}
		if (mSmallballList != null) {
			for(Smallball ball : mSmallballList) {
				ball.doAnimator(doanimator);
			}
		}
	}
    /**
     * Filled through addAnimator, for example with the floating and pulsing animators from
     * GroupBall. It is initialised at declaration, so it exists before the constructor body runs.
     */
    private ArrayList<ValueAnimator> mAnimator = new ArrayList<ValueAnimator>();
	@Override
	public void addAnimator(ValueAnimator ani) {
		if (mAnimator != null && ani != null) {
			mAnimator.add(ani);
		}
	}

	@Override
	public void clear() {
		super.clear();
		if (mAnimator != null) {
			for(ValueAnimator ani : mAnimator) {
				ani.cancel();
			}
			mAnimator.clear();
		}

		// References are dropped only after the animators are cancelled, so no running update
		// listener reaches these fields.
		mContext = null;
		mOnTouchListener = null;
		mGesture = null;
		mGroupBall = null;
		mSameBall = null;
		if (mSmallballList != null) {
			for(Smallball ball : mSmallballList) {
				ball.clear();
			}
			mSmallballList.clear();
		}
	}

	public GroupBall getGroupBall() {
		return this.mGroupBall;
	}

	public void setSameBall(BigBall samegroup) {
		mSameBall = samegroup;
	}

	/**
	 * Copies colour, texts, selection (without touching small balls) and URLs onto another ball.
	 * It then shows the sub_example and sub_setting views in root only when this ball has a link
	 * or a setting URL; INVISIBLE keeps their layout space.
	 */
	public void copyBall(BigBall ball,ViewGroup root) {
		ball.setColor(getColor());
		ball.setText(getText());
		ball.setSubText(getSubText());
		ball.chooseBigBall(mIsChoose,false);
		ball.setLinkUrl(mLink);
		ball.setSettingUrl(mSchemeSetting);
		if (StringUtils.isEmpty(mLink) == false) {
			root.findViewById(R.id.sub_example).setVisibility(View.VISIBLE);
		} else {
			root.findViewById(R.id.sub_example).setVisibility(View.INVISIBLE);
		}
		if (StringUtils.isEmpty(mSchemeSetting) == false) {
			root.findViewById(R.id.sub_setting).setVisibility(View.VISIBLE);
		} else {
			root.findViewById(R.id.sub_setting).setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public View getView() {
		// Inflated once and then reused. The view is square at mBallWidth and centred in a
		// FrameLayout parent, and touches reach the gesture detector through mOnTouchListener.
		if (mBallView == null) {
			mBallView = (BallView)LayoutInflater.from(mContext).inflate(R.layout.subscribe_scence_ball,null);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(mBallWidth, mBallWidth);
			lp.gravity = Gravity.CENTER;
			mBallView.setLayoutParams(lp);
			mBallView.setOnTouchListener(mOnTouchListener);
			mBallView.findViewById(R.id.sub_ball_text).setVisibility(View.VISIBLE);
		}
		return mBallView;
	}

	private class BigBallGestureListener implements GestureDetector.OnGestureListener {


		@Override
		public boolean onDown(MotionEvent e) {
			// Nothing is consumed here; taps are handled in onSingleTapUp.
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
			
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			if (mIsnotFlow) {
				if (mGroupBall != null) {
					TrackUtil.ctrlClicked("detail", "scene="+mGroupBall.getGroupId());
					showFlowView(mGroupBall.getGroupId());
				}
			} else {
				chooseBigBall(!mIsChoose,true);
			}
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			Log.d(TAG,"onlongpress");
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			return false;
		}
		
	}
	public void addSmallBall(Smallball ball ) {
		mSmallballList.add(ball);
	}
    @Override
    public void setText(String txt) {
        super.setText(txt);
        // Inflates the view first, so the text can be set before the group has asked for the view.
        if (mBallView == null)
        	getView();
        TextView text = (TextView)mBallView.findViewById(R.id.ball_text);
        text.setText(txt);
    }
    private String mSubText = null;
    public void setSubText(String txt) {
        if (mBallView == null)
        	getView();
        TextView text = (TextView)mBallView.findViewById(R.id.sub_ball_text);
        text.setText(txt);
        mSubText = txt;
    }
    public String getSubText() {
    	return mSubText;
    }
	@Override
	public void setColor(String color) {
		super.setColor(color);
		// super.setColor has already stored the raw value. An empty value stops before
		// Color.parseColor, which throws IllegalArgumentException on strings it cannot parse.
		if (StringUtils.isEmpty(color)) {
			Log.e(TAG,"color is empty" + color);
			return;
		}
		if (mBallView == null)
			getView();
		int paintcolor = Color.parseColor(color);
		setPaintColor(paintcolor);
		setTextColor(color);
	}
	@Override
	public void setTextColor(String textcolor) {
		super.setTextColor(textcolor);
		// Applied only when the view exists; setColor inflates the view first, so on that path the
		// colour reaches both text views.
		if (mBallView != null) {
			TextView text = (TextView)mBallView.findViewById(R.id.ball_text);
			text.setTextColor(ColorUtil.getColor(textcolor));
			text = (TextView)mBallView.findViewById(R.id.sub_ball_text);
			text.setTextColor(ColorUtil.getColor(textcolor));
		}
	}
    public void setPaintColor(int color) {
    	// Needs an inflated view; setColor calls getView before it gets here.
    	mBallView.setPaintColor(color);
    }
	private void showFlowView(long groupid) {
		Log.d(TAG,"will show flow view");
		RuleSubscribeController.getInstance().showFloatView(true,this,groupid);
	}
	/**
	 * True when at least one small ball is selected; false for an empty list.
	 */
	public boolean willchoose() {
		for(Smallball ball : mSmallballList) {
			if (ball.isChoosed())
				return true;
		}
		return false;
	}
	public void chooseBigBall(final boolean choose,final boolean dosmallballs) {
		// Runs for 200 ms from 0 to 1. Each frame reads the current radius again, so selecting
		// closes the remaining gap to half the width by the fraction value. With width 200 and
		// radius 0, value 0.5 gives 50, then value 1 gives 50 + (100 - 50) = 100. Deselecting
		// multiplies the current radius by 1 - value, which reaches 0 at the end.
		ValueAnimator valueAnimator = ValueAnimator.ofFloat(
				0, 1f).setDuration(200);
		valueAnimator
				.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						int radius = 0;
						Float value = (Float) animation
								.getAnimatedValue();
						if (mBallView == null)
							return;
						if (choose) {
							radius = (int) (mBallView.getRadius() + value
									* (mBallView.getWidth() / 2 - mBallView.getRadius()));
						} else {
							radius = (int) ( mBallView.getRadius() * (1f-value));
						}
						mBallView.setRadius(radius);

					}
				});
		valueAnimator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
				// The selected flag and the small-ball updates are applied when the animation
				// starts, not after the radius change finishes.
				setChoosed(choose);
				if (dosmallballs) {
					for(Smallball ball : mSmallballList) {
						ball.chooseBall(choose,true);
					}
				}
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {

			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});
		valueAnimator.start();
		// The linked ball repeats the same call, so both animate together.
		if (mSameBall != null) {
			mSameBall.chooseBigBall(choose,dosmallballs);
		}

	}
	/**
	 * Called when a small ball changes state. Selecting animates the big ball only if it is not
	 * already chosen. Passing false for dosmallballs keeps the change from being sent back to the
	 * small balls.
	 */
	public void checkChooseofSmallBallChoose(boolean choose) {
		Log.d(TAG,"checkChooseofSmallBallChoose:"+choose + ",ischoosed" + mIsChoose);
		if (!choose) {
			Smallball smallball = null;
			for(Smallball tempball : mSmallballList) {
				if (tempball.isChoosed()) {
					smallball = tempball;
					break;
				}
			}
			// only unselect the big ball when no small ball is still selected
			if (smallball == null) {
				chooseBigBall(choose,false);
			}
			
		} else if (!mIsChoose) {
			chooseBigBall(choose,false);
		}
	}
}
