/*
 * Builds a centred vertical layout holding an image view with a QR code drawn from the model's
 * message, plus an optional alt-text view beneath it. getView creates the views and then calls
 * bindQrCodePage, which draws the bitmap and wires the click listener. onUpdateData lets the base
 * class rebuild mModel from the template and then redraws the code into the same image view. A tap
 * opens ImageDetailActivity with the message, the format, and the image's on-screen position and
 * size. Repeated taps are dropped through mLastClickTime.
 */
package com.yunos.lifecard.pass.widget.unit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.yunos.cloudpass.sdk.jsonmodel.OperationModel;
import com.yunos.cloudpass.sdk.jsonmodel.StyleModel;
import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.pass.util.PassUtil;
import com.yunos.lifecard.pass.util.QrCodeUtil;
import com.yunos.lifecard.pass.widget.ImageDetailActivity;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;

public class OperationQrCode extends OperationUnit  implements OnClickListener{
	private static String TAG = OperationQrCode.class.toString();
	/**
	 * Created in getView, so bindQrCodePage, and with it onUpdateData, may only run after getView
	 * has built the views.
	 */
	ImageView iv;
	LinearLayout mView;
	LinearLayout mChild;
	/**
	 * Starts at 0, so the first tap passes the 500 ms check as long as the device has been up
	 * longer than that.
	 */
	long mLastClickTime;

	public OperationQrCode(Context context, OperationModel model,OperationModel tpl) {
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
        // The image view must exist before bindQrCodePage, because that method sets its bitmap,
        // tag and listener.
        iv = PassUtil.buildOpImageView(mContext);
		bindQrCodePage();
		
		mChild.addView(iv);
		String alt = mModel.getAltText();
		if(!StringUtils.isEmpty(alt)){
			View altView = PassUtil.getAltView(mContext, alt, mInfoStyle);
			mChild.addView(altView);
		}
		
		mView.addView(mChild);
		return mView;
	}

	/**
	 * Draws the message as a 400 by 400 px QR bitmap. If the message is empty or no bitmap is
	 * returned, the image view keeps whatever it already shows.
	 */
	private void bindQrCodePage() {
		int k = 400;
		String message = (String) mModel.getMessage();
		if (!StringUtils.isEmpty(message)){
			Bitmap bitmap = QrCodeUtil.createQRCode(message, k, k);
			if (bitmap != null) {
				iv.setImageBitmap(bitmap);
			}
		}
		// The tag is set even when the message is empty, and onClick reads the payload back from
		// this tag rather than from the model.
		iv.setTag(message);
		iv.setOnClickListener(this);
	}
	private Context getActivityContext(){
		Context context = CardManager.getInstance().getHomeContext();
		if(!(context instanceof Activity)){
			context = mContext;
		}
		return context;
	}
	
	@Override
	public void onClick(View v) {
		// ignore repeated clicks within 500 ms
		if (SystemClock.elapsedRealtime() - mLastClickTime < 500){  
			return;  
		}  
		// The time is stored only for taps that get through. With taps at 0, 300 and 600 ms, the
		// first opens, the second is dropped without resetting the timer, and the third opens.
		mLastClickTime = SystemClock.elapsedRealtime();
		try{
			String data = (String)v.getTag();
			ImageView imageView=(ImageView)v;
			Intent intent = new Intent(mContext,ImageDetailActivity.class);
			intent.putExtra("type", mModel.getFormat());
			intent.putExtra("data", data);
			// Fills in the screen x and y of the image's top-left corner, so the detail activity
			// gets the source image's bounds together with the width and height below.
			int[] location = new int[2];
			imageView.getLocationOnScreen(location);
			intent.putExtra("locationX", location[0]);
	        intent.putExtra("locationY", location[1]);
	        Log.d(TAG,"imag width:"+imageView.getWidth());
	        Log.d(TAG,"imag height:"+imageView.getHeight());
	        intent.putExtra("width", imageView.getWidth()); 
	        intent.putExtra("height", imageView.getHeight()); 
			// Any failure in the casts or the launch is caught below and only logged.
			Utils.startActivitySafely(mContext,intent);
			
		}catch(Exception e){
			Log.e(TAG, "ex:",e);
		}
	}
	
	public void onUpdateData(Object data, StyleModel style) {
		super.onUpdateData(data,style);
		// Only the QR image is redrawn. The alt-text view added in getView keeps its old text.
		bindQrCodePage();
	}

}
