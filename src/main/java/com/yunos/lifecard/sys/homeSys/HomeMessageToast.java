/*
 * Owns two header views, a one-line message and a refresh progress bar, and a Handler that runs
 * two timeouts on the thread that built it. showProgressBar hides the message and arms a 5 s
 * timeout; if the home system is still refreshing when it fires, the bar is hidden, the refresh is
 * completed and a no-scene check runs. showMessageAtHead shows text and arms a timer that blanks
 * the line, then shrinks its height to zero over 300 ms and sets it GONE. showHintMsg picks the
 * text from a refresh count and the network state, and a click on the line acts on which text it
 * shows. With a null context the constructor leaves all views and runnables null.
 */
package com.yunos.lifecard.sys.homeSys;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yunos.lifecard.R;
import com.yunos.lifecard.activity.app.ActivityUtils;
import com.yunos.lifecard.sys.base.BaseSys;
import com.yunos.lifecard.sys.base.SysMgr;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.track.TrackUtil;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.NetworkUtil;

public class HomeMessageToast {
	private static final String TAG = HomeMessageToast.class.getSimpleName();

	private TextView mMessageView;
	private View mProgressBar;

	private String mMessage1;
	private String mMessage2;
	private String mMessage3;
	Context mContext;
	private boolean mProgressBarTimeOver;

	/**
	 * Longest time in ms the progress bar stays up before the timeout ends the refresh.
	 */
	private long mOutofTime = 5000;//进度条显示最大时间
	private Handler mHandler = null;
	private Runnable mOutTimeRunBar= null;
	private Runnable mOutTimeRunMsg= null;
	/**
	 * Duration in ms of the message collapse animation.
	 */
	private static long mAnimTime = 300;
	private ValueAnimator mValueAnimator;
	/**
	 * Full message height in pixels, read from its layout params, so the collapse can scale it and
	 * the show methods can restore it.
	 */
	private int mMsgHeight ;
	public HomeMessageToast(Context context) {
		if (context != null) {
			// 下拉刷新消息
			LayoutInflater inflater = LayoutInflater.from(context);
			mMessageView = (TextView) inflater.inflate(
					R.layout.now_messageview, null);
			mMessage1 = context.getResources().getString(R.string.now_message1);
			mMessage2 = context.getResources().getString(R.string.now_message2);
			mMessage3 = context.getResources().getString(R.string.now_message3);
			// Fixed 40 dp height, e.g. 120 px at density 3; this is the value mMsgHeight captures.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					(int) Utils.convertDpToPixel(context, 40.0F));
			lp.gravity = Gravity.CENTER;
			mMessageView.setLayoutParams(lp);
			mMessageView.setVisibility(View.GONE);
			// 下拉刷新提示
			mProgressBar = inflater.inflate(
					R.layout.now_messageprogressbar, null);
			LinearLayout.LayoutParams lpprogress = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, context
							.getResources().getDimensionPixelOffset(
									R.dimen.hw_progressbar_normal_max_height));
			lpprogress.gravity = Gravity.CENTER;
			mProgressBar.setLayoutParams(lpprogress);
			mProgressBar.setVisibility(View.GONE);
			mProgressBarTimeOver = false;
			
			//Runnable
			mHandler = new Handler();
			mOutTimeRunBar = new Runnable() {
				
				@Override
				public void run() {
					// Set whenever the timeout fires, even if no refresh is running.
					mProgressBarTimeOver = true;
					BaseSys sys = SysMgr.getInstance().getHomeSys();
					if(null != sys) {
						// Acts only while still Refreshing, so a refresh that already finished is
						// not completed a second time.
						if (sys.getRefreshState() == BaseSys.RefreshState.Refreshing) {
							mProgressBar.setVisibility(View.GONE);
							sys.refreshComplete();
							checkNoScene();
						}
					}
				}
			};
			if (mMessageView!=null&&mMessageView.getLayoutParams()!= null) {
				// Read after setLayoutParams above, so it is the 40 dp height.
				mMsgHeight=mMessageView.getLayoutParams().height;
			}
			mValueAnimator = ValueAnimator.ofFloat(0, 1).setDuration(
					mAnimTime);
			if(mValueAnimator!= null){
			mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animator) {
					Float value = (Float) animator.getAnimatedValue();
					if(value!= null){
						if (mMessageView!=null&&mMessageView.getLayoutParams()!= null) {
							// Height falls linearly as value goes 0 to 1; with mMsgHeight 120,
							// value 0.25 gives 90 and value 1 gives 0.
							mMessageView.getLayoutParams().height =(int) ((1 - value) * (mMsgHeight));
							Log.d(TAG, " addUpdateListener value "+value);
							Log.d(TAG, " addUpdateListener height "+mMessageView.getLayoutParams().height);
							mMessageView.requestLayout();
						}
					} 
				}
			});
			mValueAnimator.addListener(new Animator.AnimatorListener() {			
				@Override
				public void onAnimationStart(Animator animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animator animation) {
				}
				
				@Override
				public void onAnimationEnd(Animator animation) {
					if (mMessageView!= null) {
						Log.d(TAG, "onAnimationEnd View.GONE");
						// The height is left at 0 here; both show methods reset it to mMsgHeight
						// before showing again.
						mMessageView.setVisibility(View.GONE);
					}			
				}
				
				@Override
				public void onAnimationCancel(Animator animation) {
				}
			});
			}
			mOutTimeRunMsg = new Runnable() {
				@Override
				public  void run() {
					// Alpha 0 hides the text at once; the animator then collapses the space it
					// took.
					mMessageView.setAlpha(0.0f);
					mValueAnimator.setDuration(mAnimTime);
					mValueAnimator.start();
					}
			};
			initHintMsg(context);			
		}
	}
	private String mHome_no_net;
	private String mHome_have_content1;
	private String mHome_have_content2;
	private String mHome_no_content;


    private void initHintMsg(Context context) {
        mContext = context;

    	mHome_no_net = context.getResources().getString(R.string.home_no_net);
    	mHome_have_content1 = context.getResources().getString(R.string.home_have_content1);
    	mHome_have_content2 = context.getResources().getString(R.string.home_have_content2);
    	mHome_no_content = context.getResources().getString(R.string.home_no_content);
    	mMessageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CharSequence text = mMessageView.getText();
				if (text != null) {
					String strText = text.toString();
					if(strText != null){
						// Matched by substring of the shown text, no-content before no-network;
						// any other text, such as a count message, does nothing on click.
						if(strText.contains(mHome_no_content)){
							Log.d(TAG, "onClick mHome_no_content");
							String appId = ActivityUtils.APP_ID_CLOUD_READER;
							ActivityUtils.startReadAppAct(appId, mContext, null);
							TrackUtil.ctrlClicked("nocontent", "style=nocontent");
						}else if(strText.contains(mHome_no_net)){
							Log.d(TAG, "onClick mHome_no_net");
							NetworkUtil.forwardNetworkSetting(mContext);
							TrackUtil.ctrlClicked("network", "keystyle=help" , "substyle=//networkServiceID");
						}
					}
				}
			}
		});
	}

	public TextView getMessageView() {
		return mMessageView;
	}

	public View getProgressBar() {
		return mProgressBar;
	}

    public void showMessageCount(int messageCount) {
        Log.d(TAG, "showMessageCount:" + messageCount);
        mProgressBar.setVisibility(View.GONE);

        // A count of 0 or less only hides the progress bar and leaves the message as it is.
        if (messageCount > 0) {
            // E.g. a count of 3 gives mMessage1 + "3" + mMessage2; no fade timer is posted, so the
            // line stays until hidden.
            String message = mMessage1 + messageCount + mMessage2;
            if (mValueAnimator != null) {
                // Cancelling a running animator also fires onAnimationEnd, which sets GONE, so
                // VISIBLE must be set after this.
                mValueAnimator.cancel();
            }
            mHandler.removeCallbacks(mOutTimeRunMsg);
            mMessageView.setVisibility(View.VISIBLE);
            mMessageView.setAlpha(1.0f);
            if (mMessageView.getLayoutParams() != null) {
                mMessageView.getLayoutParams().height = mMsgHeight;
                mMessageView.requestLayout();
            }
            mMessageView.setText(message);
        }
	}

	/**
	 * disTime is in ms; a null msg leaves the text as it is but still re-arms the fade timer.
	 */
	public void showMessageAtHead(String msg,long disTime) {
		Log.d(TAG, "showMessageAtHead:" + msg);
		// Also cancels the progress timeout, so it cannot end the refresh after a message is
		// shown.
		hideProgressBar();
		if (msg != null) {
			if (mValueAnimator != null) {
				mValueAnimator.cancel();
			}
			mMessageView.setVisibility(View.VISIBLE);
			mMessageView.setAlpha(1.0f);
			if (mMessageView.getLayoutParams() != null) {
				mMessageView.getLayoutParams().height = mMsgHeight;
				mMessageView.requestLayout();
			}
    		mMessageView.setText(msg);
    	}
		if (mHandler != null) {
			mHandler.removeCallbacks(mOutTimeRunMsg);
			// Removing first means only the latest call's delay counts.
			mHandler.postDelayed(mOutTimeRunMsg,disTime);
		}
	}

	/**
	 * 隐藏头部的消息提醒
	 * 
	 */
	public void hideMessageAtHead() {
		Log.d(TAG, "hideMessageAtHead:");
		if (mHandler != null && mOutTimeRunMsg != null) {
			mHandler.removeCallbacks(mOutTimeRunMsg);
		}
		mMessageView.setVisibility(View.GONE);
	}

	/**
	 * 显示进度条
	 */
	public void showProgressBar() {
		if (mMessageView != null && mProgressBar != null) {
			// Hiding the message first keeps the message and the bar from showing together.
			mProgressBarTimeOver = false;
			hideMessageAtHead();
			mProgressBar.setVisibility(View.VISIBLE);
			if (mHandler != null && mOutTimeRunBar != null) {
				// Repeated calls restart the 5 s window instead of stacking timeouts.
				mHandler.removeCallbacks(mOutTimeRunBar);
				mHandler.postDelayed(mOutTimeRunBar,mOutofTime);
			}
		}
	}

	/**
	 * 隐藏进度条
	 */
	public void hideProgressBar() {
		mProgressBar.setVisibility(View.GONE);
		if (mHandler != null && mOutTimeRunBar != null) {
			mHandler.removeCallbacks(mOutTimeRunBar);
		}
	}

	
	//检查无场景状态
	private void checkNoScene(){
		BaseSys sys = SysMgr.getInstance().getHomeSys();
		// instanceof also rejects a null data handler.
		if (sys != null && sys.getDataHandler() instanceof HomeDataHandler) {
			HomeDataHandler homeDataHandler = (HomeDataHandler)sys.getDataHandler();
			homeDataHandler.checkNoScene();
        }
	}
    public void showHintMsg(Object refreshNum, Context context){
		Log.d(TAG, "showHintMsg + refreshNum : " + refreshNum);
    	long outTime ;
    	// Any value that is not an Integer, including null, shows nothing.
    	if (refreshNum instanceof Integer) {
			Integer refreshNumInt = (Integer) refreshNum;
			if (refreshNumInt > 0) {
				String hintString = mHome_have_content1+refreshNumInt
						+mHome_have_content2;
				// Positive count: the content message is shown for 2000 ms.
				showMessageAtHead(hintString, 2000);
			} else  {
				outTime = 5000;
				// Count 0 or below: 5000 ms of the no-network text if the network is down,
				// otherwise the no-content text.
				if (!NetworkUtil.isNetworkAvailable(context)) {
					showMessageAtHead(mHome_no_net, outTime);
				}else {
					showMessageAtHead(mHome_no_content, outTime);
				}

			}
		}
    }
}
