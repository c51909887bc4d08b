/*
 * Builds the home screen's header: init inflates a padded header ViewGroup, lets the top bar
 * manager, a GuessUI and a TopEventUI add their bars into it, then appends the message line, the
 * progress bar and an empty top view. Key events and the consumed query go to the base class
 * first, then GuessUI, then TopEventUI, stopping at the first that returns true. Message, hint and
 * progress calls are forwarded to the HomeMessageToast built in init. init registers this object
 * for color changes and release unregisters it, so release expects init to have run first.
 */
package com.yunos.lifecard.sys.homeSys;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.yunos.lifecard.AuiColorDynChange;
import com.yunos.lifecard.R;
import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.sys.base.BaseUI;
import com.yunos.lifecard.sys.guesssys.GuessUI;
import com.yunos.lifecard.sys.topeventsys.TopEventUI;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.topbar.TopBarManager;
import com.yunos.lifecard.utils.Log;

public class HomeHeaderUI extends BaseUI implements AuiColorDynChange.AuiColorDynChangeListener {
	private static final String TAG = HomeHeaderUI.class.getSimpleName();


    /**
     * 顶部 consumed
     * @return：true 表示 Lifecenter处理了；false 表示没处理
     */
    @Override
    public boolean isLifecenterConsumed() {
		// The base class is asked first; a sub-UI is only asked while nothing before it has
		// returned true.
		boolean consumed = super.isLifecenterConsumed();
		if (!consumed && mGuessUI != null) {
			consumed = mGuessUI.isLifecenterConsumed();
		}
		if (!consumed && mTopEventUI != null) {
			consumed = mTopEventUI.isLifecenterConsumed();
		}
		return consumed;
	}

	public HomeHeaderUI(Context context) {
		super(context);
	}


	private ViewGroup mHeaderView ;
	HomeMessageToast mMessageToast;
	GuessUI mGuessUI;
	TopEventUI mTopEventUI;


	@Override
	public void init() {
		super.init();

		CardManager cm = CardManager.getInstance();

		// Inflated with a null parent, so the header has no parent until the caller attaches the
		// returned view.
		mHeaderView = (ViewGroup)LayoutInflater.from(mContext).inflate(R.layout.now_headerview, null);
		if (mHeaderView != null) {//顶部增加30dp
			// Only the top padding is set: 30 dp in pixels for the device density, e.g. 90 px at
			// density 3.
			mHeaderView.setPadding(0,Utils.convertDpToPixelInt(mContext, 30.0F), 0, 0);
		}
		//添加顶部TOPBAR固定视图
		TopBarManager topBarMgr = cm.getTopManager();
		if (topBarMgr != null) {
			// Children are appended in call order: top bar, guess bar, event bar, message line,
			// progress bar, empty view.
			topBarMgr.buildTopBar(mHeaderView);
		}

		//添加猜你左滑
		mGuessUI = new GuessUI(mContext);
		mGuessUI.init();
		mGuessUI.buildTopEventBar(mHeaderView);//内部调用用此方法添加到视图

		//事件 左滑

		mTopEventUI = new TopEventUI(mContext);
		mTopEventUI.init();
		mTopEventUI.buildTopEventBar(mHeaderView);//内部调用用此方法添加到视图

		//添加消息提醒视图
		mMessageToast = new HomeMessageToast(mContext);
		// The toast owns both views; adding them here only places them, and the toast keeps
		// changing their visibility later.
		addMessageView(mMessageToast.getMessageView());
		//添加progress视图
		addMessageView(mMessageToast.getProgressBar());
		AuiColorDynChange aui = cm.getmAuiColorDynChange();
		if(aui != null){
			// After this, onColorDynChange is called on color changes and swaps the progress
			// drawable.
			aui.addListener(this);//注册换色接口
		}
		// Added last, after the message and progress views.
		View emptyView = createEmptyView();//顶部空视图，用于悬浮在现有View上
		if(emptyView != null)
			addTopBar(emptyView);
		return ;
	}

	@Override
	public void release() {
		super.release();
        
		// Both sub-UIs are used without a null check, so init must have created them.
		mGuessUI.release();
		mTopEventUI.release();
		hideProgressBar();
		hideMessageAtHead();
		AuiColorDynChange aui = CardManager.getInstance().getmAuiColorDynChange();
		if(aui != null){
			aui.removeListener(this);
		}
	}
	public ViewGroup getHeaderView(){
		return mHeaderView;
	}
	public void addTopBar(View view){
		addViewInternal(view);
	}
	public void addMessageView(View view) {
		addViewInternal(view);
	}

	public void addStatusView(View view){
		addViewInternal(view);
	}


	/**
	 * A null header or view is skipped without error.
	 */
	private void addViewInternal(View  view){
		if(mHeaderView != null && view != null){
			mHeaderView.addView(view);
		}
	}

	/**
	 * 设置一个空视图，为了使用ListView的悬浮效果
	 * @return
	 */
	private View createEmptyView() {
		return LayoutInflater.from(mContext).inflate(R.layout.listview_topview, null);
	}

    public void showHaveMessageUpdate(int messageCount) {
		if (mMessageToast != null) {
			mMessageToast.showMessageCount(messageCount);
		}
	}




	public void hideMessageAtHead() {
		if (mMessageToast != null) {
			mMessageToast.hideMessageAtHead();
		}
	}
	public void showProgressBar() {
		if (mMessageToast != null) {
			mMessageToast.showProgressBar();
		}
	}

	public void hideProgressBar() {
		if (mMessageToast != null) {
			mMessageToast.hideProgressBar();
		}
	}

	@Override
	public void onColorDynChange() {
		if(mMessageToast != null){
			// The cast requires the root of the toast's progress layout to be a ProgressBar.
			ProgressBar progress = (ProgressBar) mMessageToast.getProgressBar();
			Drawable d = mContext.getResources().getDrawable(R.drawable.hw_progress_anim);
			// The new drawable takes the old drawable's bounds so the bar keeps the same drawn
			// size.
			Rect r = progress.getIndeterminateDrawable().getBounds();
			if(d != null){
				d.setBounds(r);
			}
			progress.setIndeterminateDrawable(d);
		}
	}


 
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
    	// Same chain as isLifecenterConsumed: base, then GuessUI, then TopEventUI.
    	boolean consumed = super.dispatchKeyEvent(event);
    	if (!consumed && null != mGuessUI) {
			consumed = mGuessUI.dispatchKeyEvent(event);
		}
        if (!consumed && null != mTopEventUI) {
			consumed = mTopEventUI.dispatchKeyEvent(event);
		}
    	return consumed;
    }
    public void showHintMsg(Object refreshNum){
		Log.d(TAG, "showHintMsg + refreshNum : " + refreshNum);
		if(mMessageToast != null){
			mMessageToast.showHintMsg(refreshNum, mContext);
		}

	}
	
	@Override
	public void onResume () {
		super.onResume();
		// Resume is passed to both sub-UIs after the base class.
		if (null != mGuessUI) {
    		mGuessUI.onResume();
    	}
        if (null != mTopEventUI) {
    		mTopEventUI.onResume();
    	}
    }

}
