/*
 * Builds and runs a scene subscription screen. Scene models load on a background executor and are
 * grouped by group id in first-seen order. Each group becomes a GroupBall with one big ball and
 * its small balls, laid out in alternating two-row and one-row columns inside the root
 * FrameLayout. showFloatView(true, …) copies a big ball and its small balls into a separate float
 * layer, moves them to the window centre and then sets the small balls circling. Pending changes
 * sit in a shared modify map, which the back key or the warning dialog reverts. One static
 * instance is kept until clear() or releaseInstance().
 */
package com.yunos.lifecard.rule.subscribe;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.yunos.lifecard.R;
import com.yunos.lifecard.activity.SubscibeSceneActivity;
import com.yunos.lifecard.scene.SceneUIModel;
import com.yunos.lifecard.scene.SceneUtils;
import com.yunos.lifecard.tools.CallbackListener;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.track.TrackUtil;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.NetworkUtil;
import com.yunos.lifecard.utils.StringUtils;
import com.yunos.lifecard.widget.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**场景订阅管理界面主要的控制类 
 * 
 */
public final class RuleSubscribeController {
	private static final String TAG = RuleSubscribeController.class.getSimpleName();
	private Context mContext;
	private FrameLayout mRootView;
	private View mErrorPage;
	private ArrayList<GroupBall> mScenceList;
	private int mGroupWidth = 0;//区域直径
	private boolean mIsFloatViewShow = false;
	private static RuleSubscribeController sInstance = null;
	/**
	 * Written on every showFloatView call, even one dropped by the click debounce, and read as the
	 * scene id in the click tracking of both link handlers.
	 */
	public static long mFloatingGroupId = 0;
	private BigBall mFloatBigBall = null;
	private HorizontalScrollView mScrollContainer;
	private View mProgressBar = null;
	/**
	 * Layout cursor for the next group column; initLastPosition resets it to 16dp from the left
	 * and mTop1, and createGroupBall advances it.
	 */
	int mLastleft = 0;
	int mLasttop = 0;
	/**
	 * Top offset of a two-row column, while mTop2 is the top offset of a one-row column.
	 */
	private int mTop1;
	private int mTop2;
	/**
	 * Minimum gap in milliseconds between showFloatView calls that get past the tracking and
	 * header updates; faster repeats return early.
	 */
	private static final long DURATION = 1000;
	private long mLastClickTime = 0;
	/**
	 * Maps a scene model to its ball while a change is pending; showFloatView and both back paths
	 * clear it, and restoreModify reverts its entries.
	 */
	private ConcurrentHashMap<SceneUIModel, SubscribeBall> mModifyList;
	private int mFloatBigBallWidth;
	private int mFloatSmallBallWidth;
	private int mSmallBallWidth;
	private int mBigBallWidth;
	private AlertDialog mDialog = null;
	/**
	 * Stays -1 until a float layer is first shown, and forms part of the tracked page name.
	 */
	private long mCurrentGroup = -1;
	private FrameLayout mFloatView;
	private Executor mExecutor = null;
	/**
	 * Dimensions are read as floats and truncated to int. initLastPosition must run after mTop1 is
	 * set because it copies that value into the cursor. new Handler() binds to the calling
	 * thread's Looper, so this must run on a looper thread; the first query starts 100 ms later.
	 */
	private RuleSubscribeController(Context ctx,HorizontalScrollView scrollcontainer, FrameLayout rootview, FrameLayout floatview){
		this.mContext = ctx;
		mRootView = rootview;
		mScenceList = new ArrayList<GroupBall>();
		this.mGroupWidth = (int) mContext.getResources().getDimension(R.dimen.sub_scence_group);
		mTop1 = (int) mContext.getResources().getDimension(R.dimen.sub_scence_inittop1);
		mTop2 = (int) mContext.getResources().getDimension(R.dimen.sub_scence_inittop2);
		
		mFloatBigBallWidth = (int) mContext.getResources().getDimension(R.dimen.sub_scence_float_bigball);
		mFloatSmallBallWidth = (int)mContext.getResources().getDimension(R.dimen.sub_scence_float_smallball);
		mSmallBallWidth = (int)mContext.getResources().getDimension(R.dimen.sub_scence_smallball);
		mBigBallWidth = (int) mContext.getResources().getDimension(R.dimen.sub_scence_bigball);
		initLastPosition();
		mFloatView = floatview;
		mScrollContainer = scrollcontainer;
		mModifyList = new ConcurrentHashMap<SceneUIModel, SubscribeBall>();
		new Handler().postDelayed(new Runnable() {
			public void run() {
				queryData();
			}
		},100);
	}
	
	/**
	 * The arguments are used only when no instance exists; later calls return the existing
	 * instance and ignore new views or context.
	 */
	public static  RuleSubscribeController getInstance(Context context ,HorizontalScrollView scrollcontainer,FrameLayout rootview, FrameLayout floatview){
		if(sInstance == null){
			sInstance = new RuleSubscribeController(context,scrollcontainer, rootview,floatview);
		}
		return sInstance;
	}
	
	public void setContext(Context ctx){
		this.mContext = ctx;
	}
	
	/**
	 * Returns null before the first creation and after releaseInstance.
	 */
	public static RuleSubscribeController getInstance(){
		return sInstance;
	}
	
	public void setProgressBar(View view){
		mProgressBar = view;
	}
	
	public static void releaseInstance(){
		sInstance = null;
	}
	
	/**
	 * Balls are cleared while the context is still set. Nulling the context afterwards makes a
	 * late query callback return early and makes running animators cancel on their next frame.
	 */
	public void clear(){
		clearBalls();
		mContext = null;
		releaseInstance();
	}
	
	/**
	 * Closes the float layer (which also sends tracking calls), clears each group and resets the
	 * cursor and the column mode, so the next layout starts at the first column. Views stay in
	 * mRootView; queryData removes them itself.
	 */
	public void clearBalls(){
		existFloatView();
		if(mScenceList != null){
			for (GroupBall groupball : mScenceList) {
				groupball.clear();
			}
		}
		if(mScenceList != null){
			mScenceList.clear();
		}
		if(mModifyList != null){
			mModifyList.clear();
		}
		initLastPosition();
		mIsTwoLine = true;
	}
	
	public FrameLayout getFloatView(){
		return mFloatView;
	}
	
	/**
	 * Linear scan over the groups; returns null when no group has that id.
	 */
	private GroupBall getGroupBall(long groupID){
		for (GroupBall groupball : mScenceList) {
			if(groupID == groupball.getGroupId()){
				return groupball;
			}
		}
		return null;
	}
	
	/**
	 * The float big ball is touched only while the float layer is shown.
	 */
	public void stopAllAnimator(){
		if(mScenceList != null){
			for (GroupBall groupball : mScenceList) {
				groupball.doAnimator(false);
			}
		}
		if(mIsFloatViewShow && mFloatBigBall != null){
			mFloatBigBall.doAnimator(false);
		}
	}
	
	public void startAllAnimator(){
		if(mScenceList != null){
			for (GroupBall groupball : mScenceList) {
				groupball.doAnimator(true);
			}
		}
		if(mIsFloatViewShow && mFloatBigBall != null){
			mFloatBigBall.doAnimator(true);
		}
	}
	
	/**
	 * Inflates once and adds the page to the view with id container under mRootView's root, so
	 * repeated calls do nothing while it is shown. Its button opens the network settings.
	 */
	private void showErrorPage(){
		if(mErrorPage == null){
			mErrorPage = LayoutInflater.from(mContext).inflate(R.layout.scence_nodata, null);
			((ViewGroup)(mRootView.getRootView().findViewById(R.id.container))).addView(mErrorPage);
			View loginbutton = mErrorPage.findViewById(R.id.login_button);
			loginbutton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					NetworkUtil.forwardNetworkSetting(mContext);
				}
			});
		}
	}
	
	/**
	 * Nulling the field lets the next showErrorPage inflate a fresh page.
	 */
	private void hideErrorPage(){
		if(mErrorPage != null){
			((ViewGroup)(mRootView.getRootView().findViewById(R.id.container))).removeView(mErrorPage);
			mErrorPage = null;
		}
	}
	
	public boolean isErrorPageShow(){
		return mErrorPage != null;
	}
	
	/**
	 * Does nothing when the context is null, leaving the cursor as it was.
	 */
	private void initLastPosition() {
		if (mContext != null) {
			mLastleft = Utils.convertDpToPixelInt(mContext, 16);
			mLasttop = mTop1;
		}
	}
	
	private Executor getExecutor() {
		if (mExecutor == null) {
			mExecutor = Executors.newCachedThreadPool();
		}
		return mExecutor;
	}

	/**
	 * The list is loaded in doInBackground and handed to the callback from onPostExecute on the UI
	 * thread, so all view work happens there.
	 */
	public void queryData() {
		Log.d(TAG, "queryData is call !!!!");
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.VISIBLE);
		}
		CallbackListener callbackListener = new CallbackListener() {
			public void onError(String errorinfo) {
				Log.d(TAG, "error:" + errorinfo);
				if (mProgressBar != null) {
					mProgressBar.setVisibility(View.GONE);
				}
				showErrorPage();
			}

			public void onCallback(Object obj) {
				try {

					if (mProgressBar != null) {
						mProgressBar.setVisibility(View.GONE);
					}
					// After clear() the callback only hides the progress bar and leaves the views
					// alone.
					if (mContext == null) {
						Log.d(TAG, "context is empty");
						return;
					}
					// A null result and an empty list both end at the error page.
					if (obj == null) {
						Log.e(TAG, "no callback result" + obj);
						showErrorPage();
						return;
					}
					List<SceneUIModel> scencelist = (List<SceneUIModel>) obj;
					if (scencelist != null && scencelist.size() != 0) {
						hideErrorPage();
						// Old views and balls go before the rebuild, so a repeated query replaces
						// the layout instead of adding to it.
						mRootView.removeAllViews();
						clearBalls();
						// LinkedHashMap keeps groups in order of first appearance: models with
						// group ids 5, 3, 5 give group 5 with two models and then group 3 with
						// one.
						LinkedHashMap<Long, ArrayList<SceneUIModel>> map = new LinkedHashMap<Long, ArrayList<SceneUIModel>>();
						for (SceneUIModel sceneModel : scencelist) {
							long groupID = sceneModel.mGroupId;
							if (map.containsKey(groupID)) {
								map.get(groupID).add(sceneModel);
							} else {
								ArrayList<SceneUIModel> scenelist = new ArrayList<SceneUIModel>();
								scenelist.add(sceneModel);
								map.put(groupID, scenelist);
							}

						}
						Iterator<Map.Entry<Long, ArrayList<SceneUIModel>>> iter = map.entrySet().iterator();
						while (iter.hasNext()) {
							Map.Entry<Long, ArrayList<SceneUIModel>> entry = iter.next();
							Long key = entry.getKey();
							ArrayList<SceneUIModel> val = entry.getValue();
							// The model count of the group, handed to the new GroupBall.
							int size = val.size();
			    			
			    			// The first model of a group creates, places and starts the GroupBall
			    			// and also supplies its big ball. Every model, the first included,
			    			// then becomes a small ball. Since models arrive already grouped,
			    			// getGroupBall finds a group only for the second and later models of
			    			// that group.
			    			for (SceneUIModel sceneModel : val) {
			    				long groupID = sceneModel.mGroupId;
								GroupBall groupBall = getGroupBall(groupID);
								if (groupBall == null) {
					    			groupBall = new GroupBall(mContext, groupID,mGroupWidth,mSmallBallWidth,mBigBallWidth,size);
					    			mScenceList.add(groupBall);
					    			int currsize = mScenceList.size();
					    			int index = currsize -1;
					    			createGroupBall(groupBall,groupID,index);
					    			groupBall.createBigBall(sceneModel);
					    			// Math.random()*5000 lies in [0, 5000); after the int cast and
					    			// +100 the delay falls between 100 and 5099 ms, so the groups
					    			// do not bob in step.
					    			long startdelay = (int)(Math.random()* 5000)+100;
					    			groupBall.doFloatingBallAnimation(startdelay);
								} else {
									int tempindex = mScenceList.indexOf(groupBall);
								}
								groupBall.createSmallBall(sceneModel);
							}
						}

					} else {
						Log.e(TAG, "no callback result" + obj);
						showErrorPage();
						return;
					}

				} catch (Exception ex) {
					Log.e(TAG, "error" , ex);
				}
			}
		};
		// The cached pool replaces the default serial executor, so overlapping queries can run in
		// parallel. The listener is stored in doInBackground and read in onPostExecute, and
		// AsyncTask orders those two steps.
		new AsyncTask<CallbackListener, Void, List<SceneUIModel>>() {
			private CallbackListener uiListener;

			@Override
			protected void onPostExecute(List<SceneUIModel> result) {
				super.onPostExecute(result);
				Log.d(TAG, "query sceneModellist callback:" + result);
				if (uiListener != null) {
					uiListener.onCallback(result);
				}
			}

			@Override
			protected List<SceneUIModel> doInBackground(CallbackListener... params) {
				Log.d(TAG,"query do in backgroud");
				uiListener = params[0];
				List<SceneUIModel> sceneModellist = null;
				// With the context cleared, null is returned, and the callback then exits on its
				// own context check.
				if (mContext != null) {
					sceneModellist = SceneUtils.getSceneModels(mContext);			
					if(sceneModellist != null){
						Log.d(TAG, "getUImodel size:"+sceneModellist.size());
						for (SceneUIModel model : sceneModellist) {
							Log.d(TAG, "getUImodel:"+model.toString());
						}
					}
				}
				return sceneModellist;
			}

		}.executeOnExecutor(getExecutor(), callbackListener);
		
	}
	
	boolean mIsTwoLine = true;
	/**
	 * Placement cycles every three indices. Take mGroupWidth 90, so diffx is 60 and diffy is 90,
	 * with the cursor starting at L. Index 0 goes to (L, mTop1) and index 1 to (L, mTop1+180).
	 * Index 2 switches mode and goes to (L+60, mTop2). Index 3 switches back and goes to (L+120,
	 * mTop1). diffx is computed in int before widening, so a width of 100 gives 66.
	 */
	public void createGroupBall(GroupBall scenceArea,long groupID,int index){
		double diffy = mGroupWidth ;
		double diffx = (mGroupWidth * 2)/3;
		
		View view = scenceArea.getView();
		
		// The group's view must already carry FrameLayout.LayoutParams, or this cast throws.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)view.getLayoutParams();
		int result = index % 3;
		if(result < 2){//双行显示
			if(!mIsTwoLine){
				mLastleft += diffx;
				mLasttop = mTop1;
			}
			mIsTwoLine = true;
			params.setMargins(mLastleft, (int)(mLasttop+2*diffy*result), 0, 0);
		}else{//单行显示
			if(mIsTwoLine){
				mLastleft += diffx;
				mLasttop = mTop2;
			}
			mIsTwoLine = false;
			params.setMargins(mLastleft, (int)(mLasttop+2*diffy*(result-2)), 0, 0);
		}
		Log.d(TAG, "margin:"+mLastleft+" "+(int)(mLasttop+2*diffy*result));
		
		mRootView.addView(view);
	}
	
	public  static long getFloatingGroupId(){
		return mFloatingGroupId;
	}
	
	public static void setFloatingGroupId(Long groupID){
		mFloatingGroupId = groupID;
	}
	
    /**
     * The float-group id, tracking, header text and guide text are updated before the debounce
     * check, so a repeat inside 1000 ms still changes them. mContext must be a
     * SubscibeSceneActivity for the cast to hold.
     */
    public void showFloatView(boolean show,final BigBall bigball,long groupID ){
		setFloatingGroupId(groupID);
		if(show){
			mCurrentGroup = groupID;
			TrackUtil.pageEnter("Page_scenesec" + "/" + mCurrentGroup);
		}
    	if(mFloatView != null){
    		TextView textview = (TextView)mFloatView.getRootView().findViewById(R.id.container_text);
    		textview.setText(R.string.subtitle);
    		((SubscibeSceneActivity)mContext).hideGuideText();
    	}
		
    	long currtime = System.currentTimeMillis();
    	// Math.abs keeps a backwards clock jump from counting as a quick repeat forever.
    	long interval = Math.abs(currtime - mLastClickTime);
    	if(interval < DURATION){
    		return;
    	}
    	mLastClickTime = currtime;
		if(mFloatView == null){
    		Log.e(TAG, "floatview is empty!!!!!!!!!!");
    		return;
    	}
		// Any call that passes the debounce drops pending modifications without reverting them,
		// including the hide path.
		clearModifyList();
		ViewGroup floatcontainer = (ViewGroup)mFloatView.findViewById(R.id.float_container);
		if(show){
			enterFloatView();
			// The float layer gets a copy; the original ball stays in its group, and setSameBall
			// links the two.
			mFloatBigBall = new BigBall(mContext, null, mBigBallWidth,false);
			bigball.copyBall(mFloatBigBall,mFloatView);
			mFloatBigBall.setSameBall(bigball);
			Rect from = new Rect();
			Rect to = new Rect();
			
			// The start point turns group-relative coordinates into float-layer coordinates: ball
			// x plus group x minus the horizontal scroll, and ball y plus group y plus the scroll
			// container parent's y.
			int scrollviewtop = (int) ((View)mScrollContainer.getParent()).getY();
			float scrolloffset = mScrollContainer.getScrollX();
			from.left = (int)(bigball.getView().getX()+bigball.getGroupBall().getView().getX() -scrolloffset);
			from.top = (int)(bigball.getView().getY() + bigball.getGroupBall().getView().getY()) + scrollviewtop;
			
			// Centres the float big ball in the window minus the navigation bar: for 1080x1920, a
			// 120 bar and a 300 ball, the target is left 390, top 750.
			to.left = Utils.getWindowWidth(mContext) /2 - mFloatBigBallWidth /2;
			to.top = (Utils.getWindowHeight(mContext) - Utils.getNavigationBarHeight(mContext))/2 - mFloatBigBallWidth/2;
			FrameLayout.LayoutParams aniparams = (FrameLayout.LayoutParams)mFloatBigBall.getView().getLayoutParams();
			aniparams.gravity = Gravity.TOP;
			aniparams.leftMargin = from.left;
			aniparams.topMargin = from.top;
			
			floatcontainer.addView(mFloatBigBall.getView(), aniparams);
			doFloatBallMoving(mFloatBigBall,from,to);  
			
			final Rect bigballRect = to;
			final GroupBall group = bigball.getGroupBall();
			HashMap<Smallball, Integer> smallballRectlist = group.getSmallBallMap();
			ArrayList<Smallball> smallballlist = bigball.getSmallBallList();
			int diff = Utils.convertDpToPixelInt(mContext, 10);
			for (Smallball smallball : smallballlist) {
				final Rect smallto = new Rect();
				
				Rect smallfrom = new Rect();
				Rect centerrect = new Rect();
				// Every small ball of the big ball needs an entry in the group's angle map, or
				// unboxing null throws.
				int angle = smallballRectlist.get(smallball);
				final int fromangle = angle;
				//由中心点移动到小球的角度点
				int r = mFloatSmallBallWidth / 2 + mFloatBigBallWidth / 2 + diff;
				Rect calculatedRect = GroupBall.calculateRect(angle, r, Utils.getWindowWidth(mContext), mFloatSmallBallWidth);	
				//起始位置
				smallfrom.left = (int)(smallball.getView().getX() +smallball.getGroupBall().getView().getX()-scrolloffset);
				smallfrom.top = (int)(smallball.getView().getY() + smallball.getGroupBall().getView().getY() + scrollviewtop);
				smallto.left = calculatedRect.left;
				// Same vertical centring of the window-wide square as in doCircleMoving.
				smallto.top = calculatedRect.top + (Utils.getWindowHeight(mContext) - Utils.getWindowWidth(mContext) - Utils.getNavigationBarHeight(mContext))/2;
				
				
				Smallball targetsmallBall = new Smallball(mFloatBigBall, mContext, mFloatSmallBallWidth, true,null);
				smallball.copyBall(targetsmallBall);
				targetsmallBall.setSameBall(smallball);
				FrameLayout.LayoutParams animaparams = (FrameLayout.LayoutParams)targetsmallBall.getView().getLayoutParams();
				animaparams.leftMargin = smallfrom.left;
				animaparams.topMargin = smallfrom.top;
				animaparams.gravity = Gravity.TOP;
				floatcontainer.addView(targetsmallBall.getView(), animaparams);
				doFloatBallMoving(targetsmallBall,smallfrom,smallto);
				// Each copy is parented to and registered with the float big ball, so clearing
				// that ball in existFloatView also covers the copies.
				mFloatBigBall.addSmallBall(targetsmallBall);
				final Smallball finalSmallball = targetsmallBall;
				final int finaldiff = diff;
				// Circling starts 350 ms later, after the 300 ms move ends, from the ball's own
				// angle, and only if the float layer is still shown.
				new Handler().postDelayed(new Runnable() {
					
					public void run() {
						if(mIsFloatViewShow){
							doCircleMoving(finalSmallball,fromangle,mFloatBigBallWidth,mFloatSmallBallWidth,finaldiff,bigballRect);
						}
					}
				},350);
			} 
			GroupBall.doBallAnimation(mFloatBigBall,500);
		}else{
			existFloatView();
		}
    }
	/**
	 * The ball makes one linear revolution every 53.5 s and repeats forever. The angle is start +
	 * factor*360, wrapped into [0, 360): a start of 300 at factor 0.25 gives 390, wrapped to 30.
	 * The animator cancels itself once the view or the context is gone, and it is handed to the
	 * ball through addAnimator.
	 */
	private void doCircleMoving(Smallball ball,int startangle,int bigballwidth,int smallballwidth,int diff,Rect bigball){
		final int angle = startangle;
		
		ValueAnimator animator = new ValueAnimator();
		animator = ValueAnimator.ofFloat(0 , 1).setDuration(53500);
		animator.setInterpolator(new LinearInterpolator());
		final int radius = mFloatSmallBallWidth /2 + mFloatBigBallWidth /2 + diff;
		final int windoww = Utils.getWindowWidth(mContext);
		final int windowh = Utils.getWindowHeight(mContext) - Utils.getNavigationBarHeight(mContext);
		final Smallball finalSmallball = ball;
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {  
			    @Override  
			    public void onAnimationUpdate(ValueAnimator animation) {  
			    	Float factor = (Float) animation.getAnimatedValue();  
			    	View view = finalSmallball.getView();
			    	if(view != null && mContext != null){
				    	FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)finalSmallball.getView().getLayoutParams();
				    	float temp = angle + factor * 360;
				    	if(temp >= 360){
				    		temp = temp - 360;
				    	}
				    	try{
				    		Rect angleRect = GroupBall.calculateRect(temp, radius, windoww, mFloatSmallBallWidth);
				    		if(mContext == null){
				    			animation.cancel();
				    			return;
				    		}
				    		// calculateRect places the ball in a square as wide as the window, so it
				    		// is shifted down by half the leftover height (window height minus
				    		// navigation bar minus width) to centre it vertically.
				    		angleRect.top = angleRect.top +(windowh - windoww)/2; 
				    		params.topMargin = angleRect.top;
				    		params.leftMargin = angleRect.left;
				    		params.gravity = Gravity.TOP;
				    		finalSmallball.getView().requestLayout();
				    	} catch (Exception ex) {
							Log.e(TAG, "error" , ex);
				    	}
			    	}else{
			    		animation.cancel();
			    	}
			    }  
		 }); 
		
		// The float layer uses a hardware layer while the ball circles, and that layer is dropped
		// on end or cancel.
		animator.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
				if(mFloatView != null){
					mFloatView.setLayerType(FrameLayout.LAYER_TYPE_HARDWARE, null);
				}
				
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				if(finalSmallball.getView() != null ){
					finalSmallball.getView().setLayerType(FrameLayout.LAYER_TYPE_NONE, null);
				}
				if(mFloatView != null){
					mFloatView.setLayerType(FrameLayout.LAYER_TYPE_NONE, null);
				}
				
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
				if(finalSmallball.getView() != null ){
					finalSmallball.getView().setLayerType(FrameLayout.LAYER_TYPE_NONE, null);
				}
				if(mFloatView != null){
					mFloatView.setLayerType(FrameLayout.LAYER_TYPE_NONE, null);
				}
			}
		});
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.start();
		ball.addAnimator(animator);
	}
	
	/**
	 * Each frame moves the margins a fraction factor of the remaining distance from their current
	 * value, so the ball lands exactly on target at factor 1. For a margin of 0, a target of 100
	 * and frames at 0.5, 0.8 and 1, the margin goes 50, 90, 100. from is only logged.
	 */
	private void doFloatBallMoving(final SubscribeBall ball,final Rect from , final Rect to){
		Log.d(TAG, "dofloatBallmoving from:"+from.left+", to:"+to.left+",to top:"+to.top);
		ValueAnimator animator = new ValueAnimator();
		animator = ValueAnimator.ofFloat(0 , 1).setDuration(300);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {  
			    @Override  
			    public void onAnimationUpdate(ValueAnimator animation) {  
			    	Float factor = (Float) animation.getAnimatedValue();  
			    	View view = ball.getView();
			    	if(view != null && mContext != null){
			    		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)ball.getView().getLayoutParams();
			    		int finaly = (int) (params.topMargin + (to.top-params.topMargin )* factor);
			    		int finalx = (int) (params.leftMargin+(to.left - params.leftMargin)*factor);
			    		params.leftMargin = finalx;
			    		params.topMargin = finaly;
			    		ball.getView().requestLayout();
			    	}else{
			    		animation.cancel();
			    	}
			    }  
		 }); 
		
		animator.start();
		ball.addAnimator(animator);
	}
	
	/**
	 * translationY goes from distance down to 0 over 2.5 s, then reverses, forever. The animator
	 * is registered with the ball before it starts.
	 */
	public static void doFloatingBallAnimation(final BigBall ball,long delay, int distance){
		final int mRange = distance;  
		ValueAnimator animator = new ValueAnimator();
		animator = ValueAnimator.ofFloat(0 , 1).setDuration(2500);  
		final BigBall finalball = ball;
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {  
			    @Override  
			    public void onAnimationUpdate(ValueAnimator animation) {  
			    	Float factor = (Float) animation.getAnimatedValue();  
			    	View view = finalball.getView();
			    	if(view != null){
			    		view.setTranslationY(mRange*(1-factor));
			    	}
			    
			    }  
		 }); 
		ball.addAnimator(animator);
		animator.setRepeatMode(ValueAnimator.REVERSE);
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.start();
		
	}
  
    
    /**
     * The flag set here gates the back key, both link handlers and the start and stop of the float
     * ball's animation.
     */
    public void enterFloatView(){
    	mIsFloatViewShow = true;	
    	if(mFloatView != null){
    		mFloatView.setVisibility(View.VISIBLE);
    	}
    }
    
    /**
     * The page tracking calls run on every call, even when no float layer was shown, as when
     * clearBalls calls this.
     */
    public void existFloatView(){
    	TrackUtil.pageLeave("Page_scenesec" + "/" + mCurrentGroup);
    	TrackUtil.pageEnter("Page_mycenter");
    	mIsFloatViewShow = false;	
    	if(mFloatView != null){
    		mFloatView.setVisibility(View.GONE);
    		if(mFloatBigBall != null){
        		mFloatBigBall.clear();
        		mFloatBigBall = null;
        	}
    		ViewGroup floatcontainer = (ViewGroup)mFloatView.findViewById(R.id.float_container);
    		floatcontainer.removeAllViews();
    	}
    }
    public boolean isFloatViewShow(){
    	return mIsFloatViewShow;
    }
    
    /**
     * Each entry's mSub is flipped back and its ball redrawn to match. Every value must be a
     * Smallball or the cast throws. The map itself is left untouched; callers clear it afterwards.
     */
    public static void restoreModify(ConcurrentHashMap<SceneUIModel, SubscribeBall> modifylist){
		Iterator<Map.Entry<SceneUIModel, SubscribeBall>> iter = modifylist.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<SceneUIModel, SubscribeBall> entry = iter.next();
			SceneUIModel key = entry.getKey();
			Smallball val = (Smallball) entry.getValue();
			key.mSub = !key.mSub;
			val.chooseBall(key.mSub, false);
		}
    }
    
    /**
     * The dialog cannot be cancelled, so only a button closes it. OK closes the float layer and
     * reverts and clears the changes. Cancel keeps the layer and the pending changes.
     */
    private void showWarningDialog(){
    	View layout = LayoutInflater.from(mContext).inflate(R.layout.location_setting_dialog, null);  
    	AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
    	Resources res = mContext.getResources();
		builder.setView(layout)  
	    	   .setPositiveButton(res.getString(R.string.ok), new DialogInterface.OnClickListener() {
	                 public void onClick(DialogInterface dialog, int id) {
	                	
	                	 Log.d(TAG, "ok!!!!!!!!!!!!!!!!!!!!!");
	                	 existFloatView();
	                	 restoreModify(mModifyList);
	             		 clearModifyList();
	                 }
	             })
	           .setNegativeButton(res.getString(R.string.cancel), new DialogInterface.OnClickListener() {
	                 public void onClick(DialogInterface dialog, int id) {
	                	 Log.d(TAG, "cancel!!!!!!!!!!!!!!!!!");
	                 }
	             });
		builder.setCancelable(false);
		mDialog = builder.create();
		mDialog.show();
    }
    
    /**
     * Only a back ACTION_DOWN while the float layer is shown is consumed; every other event
     * returns false for the caller to handle. With no pending changes the layer closes at once
     * (restoreModify then has nothing to revert). Otherwise the warning dialog opens unless one is
     * already showing.
     */
    public boolean dispatchKeyEvent(final KeyEvent event) {  
        boolean result = false;
        Log.d(TAG, "backKey is touch:"+mIsFloatViewShow);  
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {  
        	Log.d(TAG, "backKey is touch:"+mIsFloatViewShow);  
            if(mIsFloatViewShow){
            	result = true;
            	if(mModifyList != null && mModifyList.size() <= 0){
            		existFloatView();
            		restoreModify(mModifyList);
            		clearModifyList();
            	}else if(mModifyList != null && mModifyList.size() > 0){
            		if(mDialog == null){
            			showWarningDialog();
            		}else if(!mDialog.isShowing()){
            			showWarningDialog();
            		}
            	}
            }
        }  
        return result;
    }
    
    public ConcurrentHashMap<SceneUIModel, SubscribeBall> getModifyList(){
    	return mModifyList;
    }
    
    /**
     * The map is created in the constructor, so it is non-null from then on.
     */
    public void clearModifyList(){
    	mModifyList.clear();
    }
    
    /**
     * The package version is appended with "&", which assumes the link already has a query string.
     * An empty link does nothing.
     */
    public void clickExampleLink(){
    	Log.d(TAG, "clickExampleLink"+mIsFloatViewShow);
		if(mIsFloatViewShow && mFloatBigBall != null && mContext != null ){
			if(!StringUtils.isEmpty(mFloatBigBall.getLinkUrl())){
				TrackUtil.ctrlClicked("example", "scene=" + mFloatingGroupId);
				Utils.startWebRTSafely(mContext, mFloatBigBall.getLinkUrl()+"&version="+Utils.getPackageVersion(mContext.getPackageName()));
			}
			
		}
	}
    
    /**
     * The settings URL is passed as is to startActivitySafely; an empty one does nothing.
     */
    public void clickSettingLink(){
    	Log.d(TAG, "clickExampleLink"+mIsFloatViewShow);
		if(mIsFloatViewShow && mFloatBigBall != null && mContext != null ){
			if(!StringUtils.isEmpty(mFloatBigBall.getSettingUrl())){
				TrackUtil.ctrlClicked("setting", "scene=" + mFloatingGroupId);
				Utils.startActivitySafely(mContext, mFloatBigBall.getSettingUrl());
			}
		}
	}
}
