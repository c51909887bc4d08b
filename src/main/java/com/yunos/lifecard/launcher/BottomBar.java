/*
 * Bottom navigation bar built from a JSON menu description. showMenu parses the JSON into MenuItem
 * entries, and buildMenu inflates one item view per entry with dividers between them. Each item's
 * click opens either a popup of child entries or a link in the content view. show, hide and the
 * animated variants switch visibility and the content view's webview margin, sharing mIsShow and
 * mIsBuilded so that animations run only on a built bar. setContentView must be called before any
 * show or hide path runs, because those paths use mLtContentView and the origin it records.
 */
package com.yunos.lifecard.launcher;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yunos.lifecard.R;
import com.yunos.lifecard.launcher.usertrack.LTUserTrack;
import com.yunos.lifecard.utils.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BottomBar extends LinearLayout {
	static final String TAG ="BottomBar";
	static final int sDuration = 300;
	
	ArrayList<MenuItem> mMenuList =new ArrayList<MenuItem>();
	Context mContext =null;
	MenuPopupWindow mPopupWindow =null;
	ContentView mLtContentView=null;
	/**
	 * Resting translationY captured in setContentView. The hide animation slides down from it by
	 * the bar's height, and showing returns to it.
	 */
	float mOriginY=0;
	
	ObjectAnimator mHideAnimator=null;
	ObjectAnimator mShowAnimator=null;
	/**
	 * mIsShow flips when an animation starts, not when it ends, so a repeated call during a
	 * running animation is ignored by the guards.
	 */
	boolean 	mIsShow=true;
	boolean 	mIsBuilded=false;
	String mJsonData=null;
	
	public BottomBar(Context context) {
		super(context);
		mContext=context;
	}

	public BottomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
	}

	public BottomBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext=context;
	}
	
	public void checkToShow(){
		// Acts only on a built, hidden bar. The translation reset undoes the offset left by an
		// earlier slide-down.
		if(mIsBuilded &&!mIsShow){
			show();
			setTranslationY(mOriginY);
		}
	}
	
	public void show(){
		mIsShow=true;
		setVisibility(View.VISIBLE);
		mLtContentView.addWebviewMargin();
	}
	
	public void hide(){
		mIsShow=false;
		setVisibility(View.GONE);
		mLtContentView.removeWebviewMargin();
	}

	public void hideWithAnimator() {
		if(mIsShow &&mIsBuilded){
			Log.i(TAG, "HideWithAnimator begin");
			if(mHideAnimator ==null){
				// The animator is built only once, so the distance uses the height at the first
				// hide; for example, origin 0 and height 120 slide from 0 to 120.
				float outScreen=mOriginY +getHeight();
				mHideAnimator = ObjectAnimator.ofFloat(this,
						"translationY", mOriginY, outScreen);
				mHideAnimator.setDuration(sDuration);
				mHideAnimator.addListener(new Animator.AnimatorListener() {
					public void onAnimationStart(Animator animation) {}
					public void onAnimationRepeat(Animator animation) {}
					public void onAnimationEnd(Animator animation) {
						hide();
					}
					public void onAnimationCancel(Animator animation) {}
				});
			}
			
			if(mHideAnimator.isRunning()) return;
			
			if (mShowAnimator != null && mShowAnimator.isRunning()) {
				mShowAnimator.cancel();
			}

			mIsShow = false;
			// The bar stays visible while sliding, and hide() on animation end makes it GONE. The
			// webview margin is dropped before the slide starts.
			setVisibility(View.VISIBLE);
			mLtContentView.removeWebviewMargin();
			mHideAnimator.start();
		}
	}

	public void showWithAnimator() {
		if(!mIsShow &&mIsBuilded){
			Log.i(TAG, "showWithAnimator begin");
			if(mShowAnimator ==null){
				// The start value is the translation when this animator is first created, and
				// later runs reuse it.
				float curY=getTranslationY();
				mShowAnimator = ObjectAnimator.ofFloat(this,
						"translationY", curY, mOriginY);
				mShowAnimator.setDuration(sDuration);
				mShowAnimator.addListener(new Animator.AnimatorListener() {
					public void onAnimationStart(Animator animation) {}
					public void onAnimationRepeat(Animator animation) {}
					public void onAnimationEnd(Animator animation) {
						show();
					}
					public void onAnimationCancel(Animator animation) {}
				});
			}
			
			// A running slide-down is stopped before sliding back up.
			if (mHideAnimator != null && mHideAnimator.isRunning()) {
				mHideAnimator.cancel();
			}
			
			if (mShowAnimator.isRunning()){
				return;
			}
			mIsShow=true;
			setVisibility(View.VISIBLE);
			// The margin is added back only by show() when the slide-up ends.
			mLtContentView.removeWebviewMargin();
			mShowAnimator.start();
		}
	}

	public void showMenu(String json) {
		
		// Null JSON tears the bar down: it is hidden, and the popup and items are dropped. Views
		// are removed only if a menu had been remembered.
		if(json ==null){
			hide();
			mPopupWindow =null;
			mMenuList.clear();
			
			if(mJsonData !=null){
				removeAllViews();
				mJsonData =null;
			}
			mIsBuilded=false;
			return;
		}
		
		// JSON identical to the last built menu skips parsing and just shows the existing views
		// again.
		if(json.equals(mJsonData)){
			show();
			return;
		}
		
		if(mJsonData !=null){
			removeAllViews();
			mJsonData =null;
		}
		mPopupWindow =null;
		mMenuList.clear();
		mIsBuilded=false;
		
		try {
			Log.i(TAG, "showMenu json="+json);
			JSONObject menuWrapper=new JSONObject(json);
			// cat_id, menu_group, menus and each menu_name are read with throwing getters, so a
			// missing one aborts parsing. The other fields use the opt methods.
			String catId = menuWrapper.getString("cat_id");
			String menuGroup = menuWrapper.getString("menu_group");
			
			JSONArray data=menuWrapper.getJSONArray("menus");
			int length=data.length();
			for(int i=0;i<length;i++){
				JSONObject menuJson=data.getJSONObject(i);
				String name=menuJson.getString("menu_name");
				String weblink=menuJson.optString("weblink");
				String menuId = menuJson.optString("menu_id");
				JSONArray child=menuJson.optJSONArray("child");
				
				MenuItem menuItem=new MenuItem();
				menuItem.child=null;
				menuItem.name=name;
				menuItem.webLink=weblink;
				menuItem.menuId=menuId;
				menuItem.menuGroup=menuGroup;
				menuItem.catId=catId;
				
				if(child!=null){
					ArrayList<MenuItem> subMenuList =new ArrayList<MenuItem>();
					int childLength=child.length();

					for(int j=0;j<childLength;j++){
						// Child entries carry only a name and a link. Ids, group and category are
						// set only on top-level entries.
						JSONObject sub_menuJson=child.getJSONObject(j);
						String sub_name=sub_menuJson.getString("menu_name");
						String sub_weblink=sub_menuJson.optString("weblink");
						
						MenuItem sub_menuItem=new MenuItem();
						sub_menuItem.child=null;
						sub_menuItem.name=sub_name;
						sub_menuItem.webLink=sub_weblink;
						subMenuList.add(sub_menuItem);
					}
					menuItem.child=subMenuList;
				}
				mMenuList.add(menuItem);
			}
			Log.i(TAG, "showMenu parse json ok");
		} catch (Exception e) {
			// A parse failure keeps the entries added before it, so a partly read menu is still
			// built; for example, a bad third entry leaves two items.
			Log.e(TAG, "showMenu error +"+e);
		}
		
		buildMenu();
		// JSON is remembered only after a build, so an empty result is parsed again on the next
		// call, and the bar is hidden.
		if(mIsBuilded) mJsonData=json;
		else hide();
	}
	
	public void setContentView(ContentView contentView){
		mLtContentView=contentView;
		mOriginY=getTranslationY();
	}

	private void buildMenu() {
		int menuCount=mMenuList.size();
		// An empty list leaves mIsBuilded false, which makes showMenu hide the bar.
		if(menuCount==0) return;
		
		mIsBuilded=true;
		show();
		
		ViewGroup itemViews=null;
		for(int i=0;i<menuCount;i++){
			// With attachToRoot true, inflate returns the root, so itemViews ends up as this bar
			// itself, and the next loop walks its direct children.
			itemViews=(ViewGroup)LayoutInflater.from(mContext).inflate(R.layout.bottombar_item, this,true);
			if(i<menuCount-1){
				LayoutInflater.from(mContext).inflate(R.layout.bottombar_divider, this,true);
			}
		}
		
		// textIndex pairs the n-th FrameLayout child with the n-th menu entry, skipping children
		// that are not FrameLayout.
		int textIndex=0;
		for(int i=0;i<itemViews.getChildCount();i++){
			if(itemViews.getChildAt(i) instanceof FrameLayout){
				final FrameLayout itemView=(FrameLayout)itemViews.getChildAt(i);
				TextView textview=(TextView)itemView.getChildAt(0);
				if(textIndex<menuCount){
					final MenuItem item=mMenuList.get(textIndex);
					textview.setText(item.name);
					if(item.child!=null){
						itemView.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								Log.i(TAG, "show Popup menus");
								// Clicking the anchor of the current popup again does nothing. A
								// new popup is created and tracked only for a different anchor.
								if(mPopupWindow ==null || !mPopupWindow.isSameAnchor(itemView)){
									mPopupWindow =new MenuPopupWindow(mContext, itemView,item.child);
									mPopupWindow.setLtContentView(mLtContentView);
									mPopupWindow.show();
									if(item.menuGroup !=null){
										LTUserTrack.setNavigatorMenuTrack(item.menuGroup, item.catId, item.menuId, item.webLink);
									}
								}
							} 	
						});
					}
					else{
						// Entries without children hide the item's second child view.
						ImageView imageview=(ImageView)itemView.getChildAt(1);
						imageview.setVisibility(View.GONE);
						itemView.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								Log.i(TAG, "Goto Link");
								// The web link is opened only when deepLink reports that it did
								// not handle the entry's deep link.
								if(!mLtContentView.deepLink(item.deepLink)){
									mLtContentView.webLink(item.webLink);
								}
								if(item.menuGroup !=null){
									LTUserTrack.setNavigatorMenuTrack(item.menuGroup, item.catId, item.menuId, item.webLink);
								}
							} 	
						});
					}
					textIndex++;
				}
			}
		}	
	}
	
}
