/*
 * Shows one button, inflated from a layout and labelled with the model's alt text, centred in a
 * vertical layout. A tap passes the model's message to Utils.startWebRTSafely as the URL.
 * onUpdateData only rebuilds the model through the base class. The click reads mModel when it
 * happens, so it uses the latest URL, but the button label stays as it was first set.
 */
package com.yunos.lifecard.pass.widget.unit;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.yunos.cloudpass.sdk.jsonmodel.OperationModel;
import com.yunos.cloudpass.sdk.jsonmodel.StyleModel;
import com.yunos.lifecard.R;
import com.yunos.lifecard.tools.Utils;

public class OperationUrl extends OperationUnit  implements OnClickListener{
	private static String TAG = OperationUrl.class.toString();
	LinearLayout mView;
	LinearLayout mChild;
	long mLastClickTime;

	public OperationUrl(Context context,OperationModel model,OperationModel tpl) {
		super(context, model, tpl);
		
	}
	@Override
	public View getView() {
		mView = new LinearLayout(mContext);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mView.setLayoutParams(lp);
		mView.setGravity(Gravity.CENTER);
		mView.setOrientation(LinearLayout.VERTICAL);
		
		mChild = new LinearLayout(mContext);
		mChild.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		mChild.setOrientation(LinearLayout.VERTICAL);

		bindUrlPage();
		
		mView.addView(mChild);
		return mView;
	}
		
	/**
	 * Adds a button without clearing mChild first. It is only called from getView, which makes a
	 * new mChild each time.
	 */
	private void bindUrlPage(){
		Button btn = (Button) mInflater.inflate(R.layout.pass_operation_btn, null);
		btn.setText(mModel.getAltText());
		btn.setOnClickListener(this);
		mChild.addView(btn);
	}

	@Override
	public void onClick(View v) {
		// The URL is read from mModel at tap time, so a value changed by onUpdateData is used even
		// though the button is never rebound.
		String url = (String)mModel.getMessage();
		Utils.startWebRTSafely(mContext,url);
	}
	
	public void onUpdateData(Object data, StyleModel style) {
		// Only the model changes here, and the button text is not refreshed.
		super.onUpdateData(data,style);
	}
}
