/*
 * Models one selectable small ball inside a BigBall. It inflates a BallView on demand, paints it
 * with the data's color and text, and toggles a chosen state on single taps when clickable.
 * Choosing grows the view's fill radius, with or without animation, shows or hides a tick,
 * notifies the owning BigBall and copies the state onto a linked ball. When a controller exists,
 * each state change of bound data toggles that data's entry in the controller's modify list, and
 * the new state is written back to mSub. Animators handed in through addAnimator are started or
 * cancelled together by doAnimator, and clear cancels them and drops every reference.
 */
package com.yunos.lifecard.rule.subscribe;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yunos.lifecard.R;
import com.yunos.lifecard.pass.util.ColorUtil;
import com.yunos.lifecard.scene.SceneUIModel;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class Smallball extends SubscribeBall{
	private static final String TAG = Smallball.class.getSimpleName();

	private BallView mBallView;
	private int mBallWidth;
	private GestureDetector mGesture;
	private BallTouchListener mOnTouchListener;
	private SceneUIModel mData;
	/**
	 * Linked ball that follows this one's chosen state; chooseBall pushes each change to it
	 * without animation.
	 */
	private Smallball mSameball;

	private Context mContext;
	private BigBall mBelongBigBall = null;
	/**
	 * Single taps toggle the chosen state only while this is true.
	 */
	private boolean mClickable = false;
	private ArrayList<ValueAnimator> mAnimator = new ArrayList<>();
	
	public Smallball(BigBall belongBigBall, Context context, int size,SceneUIModel data){
		init(belongBigBall, context, size, false, data);
	}
	
	public Smallball(BigBall belongBigBall, Context context, int size, boolean clickable,SceneUIModel data){
		init(belongBigBall, context, size, clickable, data);
	}
	
	/**
	 * When start is true, this starts each registered animator that isn't running; when false, it
	 * cancels each running one. Animators already in the wanted state are left alone.
	 */
	public void doAnimator(boolean start){ 
		if(mAnimator != null){
			for(ValueAnimator animator : mAnimator){
				if(animator.isRunning() != start){
					if(start)
						animator.start();
					else
						animator.cancel();
				}
			}
		}
	}
	
	@Override
	public void clear(){
		super.clear();
		if(mAnimator != null){
			for(ValueAnimator animator : mAnimator){
				animator.cancel();
			}
			mAnimator.clear();
		}
		mData = null;
		mSameball = null;
		mOnTouchListener = null;
		mBallView = null;
		mContext = null;
		mBelongBigBall = null;
	}
	
	@Override
	public void addAnimator(ValueAnimator animator){ 
		if(mAnimator != null && animator != null )
			mAnimator.add(animator);
	}
	
	/**
	 * The gesture detector and touch listener must exist before parseData runs. parseData calls
	 * setColor and setText, which inflate the view through getView and attach mOnTouchListener to
	 * it.
	 */
	public void init(BigBall belongBigBall, Context context, int size, boolean clickable,SceneUIModel data){
		mBelongBigBall = belongBigBall;
		mContext = context;
		mBallWidth = size;
		mClickable = clickable;
		mGesture = new GestureDetector(mContext, new SmallBallGestureListener());
		mOnTouchListener = new BallTouchListener(mGesture);
		parseData(data);
	}
	
	/**
	 * chooseBall runs before mData is assigned, so setChoosed skips the modify list for the
	 * initial state. A null data leaves the ball with no color or text.
	 */
	private void parseData(SceneUIModel data){
		if(data != null){
			setColor(data.mColor);
			setText(data.mText);
			chooseBall(data.mSub, false);
			mData = data;
		}
	}
	
	public void setclickable(boolean clickable){
		mClickable = clickable;
	}
	
	public BigBall getBigball(){
		return mBelongBigBall;
	}
	
	public GroupBall getGroupBall(){
		return mBelongBigBall !=null ? mBelongBigBall.getGroupBall():null;
	}
	
	public void setSameBall(Smallball sameball){
		mSameball = sameball;
	}
	
	
	/**
	 * Copies color, text and chosen state onto the given ball, without animation, and makes its
	 * label visible. setPaintColor then replaces the paint that setColor derived through makeColor
	 * with the plain parsed color.
	 */
	public void copyBall(Smallball ball){
		if(ball != null){
			ball.setColor(getColor());
			ball.setPaintColor(Color.parseColor(getColor()));
			ball.setText(getText());
			ball.chooseBall(mIsChoose,false);
			ball.showText();
		}
	}
	
	@Override
	public View getView() {
		if (null == mBallView && mContext != null) {
			// Inflated with no parent, so explicit square LayoutParams of mBallWidth are set next.
			mBallView = (BallView) LayoutInflater.from(mContext).inflate(R.layout.subscribe_scence_ball, null);
			FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams(mBallWidth, mBallWidth);
			mBallView.setLayoutParams(lp);
			// The label starts hidden until showText is called.
			mBallView.findViewById(R.id.ball_text).setVisibility(View.GONE);
			mBallView.setOnTouchListener(mOnTouchListener);
		}
		
		return mBallView;
	}
	
	public void showText(){
		if(mBallView != null){
			mBallView.findViewById(R.id.ball_text).setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void setText(String text){
		super.setText(text);
		if(mBallView == null)
			getView();
		
		((TextView)(mBallView.findViewById(R.id.ball_text))).setText(text);
	}

	@Override
	public void setColor(String color){
		// An empty color is logged and ignored, leaving both the stored color and the paint
		// unchanged.
		if(StringUtils.isEmpty(color)){
			Log.e(TAG, "color is empty" + color);
			return ;
		}
		
		super.setColor(color);
		
		if(mBallView == null)
			getView();
		mBallView.setPaintColor(makeColor(Color.parseColor(color)));
	}
	
	@Override	
	public void setTextColor(String color){
		if(mBallView != null){
			((TextView)(mBallView.findViewById(R.id.ball_text))).setTextColor(ColorUtil.getColor(color));
		}
	}
	
	public void setPaintColor(int color){
		if(mBallView != null){
			mBallView.setPaintColor(color);
		}
	}
	
	private class SmallBallGestureListener implements android.view.GestureDetector.OnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return false;
		}
		
		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// Toggles with animation only when clickable; returning false does not consume the
			// tap.
			if(mClickable)
				chooseBall(!mIsChoose,true);
			return false;
		}
	}

	/**
	 * Does nothing until the view has been inflated.
	 */
	public void chooseBall(final boolean choose,boolean anim) {
		Log.d(TAG,"chooseBall:"+choose+",anim:"+anim);
		if(mBallView != null){
			ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(200);  
			
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {  
	            @Override  
	            public void onAnimationUpdate(ValueAnimator animation) {  
	                Float value = (Float) animation.getAnimatedValue();  
	                
	                if(mBallView != null){
	                	int radius = 0;
	                	// The radius is read afresh on each frame, so it moves toward half the
	                	// width. For example, with radius 10 and width 100 at value 0.5, 10 +
	                	// 0.5*(50-10) gives 30. At value 1 it reaches 50, while shrinking reaches
	                	// 0.
	                	if(choose)
	                		radius = (int) (mBallView.getRadius() + value*(mBallView.getWidth()/2 - mBallView.getRadius()));
	                	else
	                		radius =(int) (mBallView.getRadius()*(1 - value));
	                	mBallView.setRadius(radius);
	                }
	            }        
	        });  
			
			// The model state, the modify list and the BigBall are updated at once, before any
			// animation plays.
			setChoosed(choose);
			
			if(mBelongBigBall != null){
        		mBelongBigBall.checkChooseofSmallBallChoose(choose);
        	}
			
			if(anim)
				animator.start();
			else 
				mBallView.setRadius(choose ? mBallWidth/2 : 0);
			
			if(choose)
				mBallView.findViewById(R.id.tick).setVisibility(View.VISIBLE);
			else
				mBallView.findViewById(R.id.tick).setVisibility(View.GONE);
			
			// The linked ball follows without animation.
			if(mSameball != null)
				mSameball.chooseBall(choose, false);
		}
	}
	
	@Override
	public void setChoosed(boolean isChoose){
		if(mData != null && isChoose != mIsChoose){
			RuleSubscribeController controller = RuleSubscribeController.getInstance();
			if(controller != null)
			{
				ConcurrentHashMap<SceneUIModel, SubscribeBall> modifyList = controller.getModifyList();
				synchronized (modifyList) {
					if(modifyList.containsKey(mData)){
						modifyList.remove(mData);
					}
					else
						modifyList.put(mData, this);
				}
			}
			
			mData.mSub = isChoose;
		}
		super.setChoosed(isChoose);
	}
}
