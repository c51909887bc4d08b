/*
 * Shows the alt text as a one-line label above the message, inside an inflated textarea item. An
 * expand control can grow the enclosing card layout to fit long text. AutoSizeTextView reports the
 * height its text needs and the height it is allowed through a listener. When the text overflows
 * and the space is large enough, that listener shows the control. The control's tag tracks its
 * state: COLLAPSE means collapsed, so a tap expands, and EXPAND means expanded, so a tap
 * collapses. The card height goes back to card_body_height on bind, on collapse and on update.
 * Height changes only apply once setmCardLayout has supplied the card layout.
 */
package com.yunos.lifecard.pass.widget.unit;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yunos.cloudpass.sdk.jsonmodel.OperationModel;
import com.yunos.cloudpass.sdk.jsonmodel.StyleModel;
import com.yunos.lifecard.R;
import com.yunos.lifecard.pass.util.PassUtil;
import com.yunos.lifecard.pass.widget.view.AutoSizeTextView;
import com.yunos.lifecard.pass.widget.view.AutoSizeTextView.OnHeightChangeListener;
import com.yunos.lifecard.utils.Log;

public class OperationTextArea extends OperationUnit {
	private static String TAG = OperationTextArea.class.toString();
	/**
	 * These are tag values. EXPAND marks the expanded state and COLLAPSE marks the collapsed
	 * state.
	 */
	private static String EXPAND = "1";
	private static String COLLAPSE = "2";
	LinearLayout mView;
	long mLastClickTime;
	AutoSizeTextView mValueTv;
	TextView mAltTv;
	RelativeLayout mtextareaItem;
	LinearLayout mExpandView;
	ImageView mExpandIc;
	TextView mExpandTv;
	
	/**
	 * The add icon is shown while collapsed, and the up icon while expanded.
	 */
	private int add_selector_id = R.drawable.card_sms_add_selector;
	private int up_selector_id = R.drawable.card_sms_up_selector;

	public OperationTextArea(Context context, OperationModel model,OperationModel tpl) {
		super(context, model, tpl);
	}
	@Override
	public View getView() {
		mView = new LinearLayout(mContext);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mView.setLayoutParams(lp);
		mView.setGravity(Gravity.LEFT);
		mView.setOrientation(LinearLayout.VERTICAL);

		bindTextareaPage();
		return mView;
	}

	/**
	 * Inflates a new item and adds it to mView on every call. Only getView calls it, so one item
	 * exists, and onUpdateData updates that item's views in place.
	 */
	private void bindTextareaPage() {
		final Resources res = mContext.getResources();
		String alt = mModel.getAltText();
		mtextareaItem = (RelativeLayout) mInflater.inflate(R.layout.pass_textarea_item, null);
		LinearLayout.LayoutParams timelp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);  
		mtextareaItem.setLayoutParams(timelp);	
		
		mAltTv = (TextView) mtextareaItem.findViewById(R.id.alt_text);
		mAltTv.setText(alt);
		mAltTv.setSingleLine(true);
		String msg = (String) mModel.getMessage();

		mValueTv = (AutoSizeTextView)mtextareaItem.findViewById(R.id.value_text);
		mExpandView = (LinearLayout)mtextareaItem.findViewById(R.id.expand_ll);
		mValueTv.setMyText(msg);
		// setStyle runs only after both text views have been looked up, because it colours them
		// directly.
		setStyle();
		mExpandIc = (ImageView)mtextareaItem.findViewById(R.id.expand_ic);
		mExpandTv = (TextView)mtextareaItem.findViewById(R.id.expand_txt);
		// This is the least allowed height that still leaves room for the expand row plus one line
		// of value text. For example, 40 + 20 = 60 px, so a limit of 50 px keeps the control
		// hidden even when the text overflows.
		final int expRequireH = res.getDimensionPixelSize(R.dimen.pass_expand_ll_h)
				+res.getDimensionPixelOffset(R.dimen.pass_info_value_textSize);
		mValueTv.setmHeightChangeListener(new OnHeightChangeListener(){

			@Override
			public void onHeightChange(TextView view, final int requireHeight, final int limitHeight) {
				Log.d(TAG,"required:"+requireHeight+", limit:"+limitHeight+", expRequiredH:"+expRequireH);
				
				// show the expand control only when the text overflows and there is room for it
				final int offset = requireHeight - limitHeight;
				if(requireHeight >= limitHeight && limitHeight>expRequireH){
					mExpandView.setVisibility(View.VISIBLE);
					// Each height report installs a new listener that replaces the old one, so a
					// tap uses the offset from the latest report.
					mExpandView.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							try{
								String tag = (String) v.getTag();
								// The tag is always set before any tap can happen, first here at
								// bind time and then by each toggle and by setCollapseStatus.
								if(tag.equals(EXPAND)){
									resetCardHeight();
									setCollapseStatus();
	        				    }else{
	        				    	// The text is set again before the card grows, then the icon
	        				    	// and label switch to collapse and the tag marks the item as
	        				    	// expanded.
	        				    	mValueTv.setMyText((String)mModel.getMessage());
	        				    	if(offset>0 && mCardLayout!=null){
	        				    		ViewGroup.LayoutParams lp = mCardLayout.getLayoutParams();
	        				    		lp.height = res.getDimensionPixelSize(R.dimen.card_body_height) + offset;
	                    				mCardLayout.setLayoutParams(lp);
	                    				Log.d(TAG,"body height:"+lp.height);
	                    				mCardLayout.requestLayout();
	        				    	}
	        				    	mExpandIc.setImageDrawable(res.getDrawable(up_selector_id));
	        				    	mExpandTv.setText(res.getString(R.string.pass_collapse));
	        				    	v.setTag(EXPAND);
	        				    }
							}catch(Exception e){
								Log.e(TAG, "ex:", e);
							}
						}
					});
				}else{
					mExpandView.setVisibility(View.GONE);
				}
			}
		});
		// The item starts collapsed, so the first tap expands it.
		mExpandView.setTag(COLLAPSE);
		mView.addView(mtextareaItem);
	
		// This does nothing if the card layout has not been set yet.
		resetCardHeight();
		
	}
	
	private void setStyle(){
		// A colour of 0 counts as unset, and the inflated layout's colour stays.
		if(mInfoStyle!=null && mInfoStyle.labelTextColor != 0){
			mAltTv.setTextColor(mInfoStyle.labelTextColor);
		}
		
		if(mInfoStyle!=null && mInfoStyle.valueTextColor != 0){
			mValueTv.setTextColor(mInfoStyle.valueTextColor);
		}
	}
	
	private void setCollapseStatus(){
		Resources res = mContext.getResources();
		mExpandIc.setImageDrawable(res.getDrawable(add_selector_id));
    	mExpandTv.setText(res.getString(R.string.pass_expand));
    	mExpandView.setTag(COLLAPSE);
	}
	
	/**
	 * Returns the card to its base body height, or does nothing when no card layout is set.
	 */
	private void resetCardHeight(){
		if(mCardLayout!=null){
			Resources res = mContext.getResources();
			ViewGroup.LayoutParams lp = mCardLayout.getLayoutParams();
    		lp.height = res.getDimensionPixelSize(R.dimen.card_body_height);
    		mCardLayout.setLayoutParams(lp);
    		mCardLayout.requestLayout();
		}
	}
	
	/**
	 * Reuses the views built by getView. Calling it earlier throws, and the error is caught and
	 * logged.
	 */
	public void onUpdateData(Object data, StyleModel style) {
		super.onUpdateData(data,style);
		try{
			// The style is rebuilt from the new StyleModel before setStyle applies its colours.
			mInfoStyle = PassUtil.buildStyle(style);
			mAltTv.setText(mModel.getAltText());
			mValueTv.setMyText((String)mModel.getMessage());
			setStyle();
			// Resets to the collapsed state and hides the control until the next height report
			// shows it again.
			setCollapseStatus();
			mExpandView.setVisibility(View.GONE);
			resetCardHeight();
		}catch(Exception e){
			Log.e(TAG, "ex",e);
		}catch(Throwable e){
			Log.e(TAG, "Throwable:",e);
		}
	}
}
