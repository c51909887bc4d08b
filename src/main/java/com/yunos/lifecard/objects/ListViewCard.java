/*
 * Base for list cards built from one LifeMsgModel. The constructor stores the context and app id
 * and passes the model through setData, which records the model and its dataId; it then builds the
 * subStyle key from those values. getView inflates the subclass layout on every call, and
 * subclasses fill it through applyTo. checkValid compares the model's window with the clock and
 * asks the registered CardActionListner to remove an expired "now" card 300 ms later. Images load
 * through the shared ImageLoader with this card as the default listener, whose callbacks do
 * nothing unless a subclass overrides them.
 */
package com.yunos.lifecard.objects;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.yunos.lifecard.now.NowHelper;
import com.yunos.lifecard.utils.Log;

import java.util.List;

public abstract class ListViewCard extends BaseCard implements ImageLoadingListener {

	private static String TAG = ListViewCard.class.getSimpleName();

	/**
	 * Set by the first getView call and never cleared; it turns true even when inflation failed.
	 */
	private boolean m_bIsFirstInflated = false;
	/**
	 * 数据id
	 */
	protected String mDataid;
	/**
	 * 应用id
	 */
	protected String mAppid;
	protected Context mContext;
	protected String mSubStyle;

	private CardActionListner mCardActionListner;

	public ListViewCard(Context context, String appid, LifeMsgModel data) {
		this.mContext = context;
		this.mAppid = appid;
		// Must run before subStyle is built, because setData is what fills mDataid; a null or
		// non-LifeMsgModel argument is rejected there, and mDataid stays null.
		setData(data);
		mMsgModel = data;

		// Example: appid "a1", dataId "d9", card type "t2" and gId "g5" give "a1/d9/t2/g5"; with a
		// null model the key stops at "a1/null/".
		mSubStyle = mAppid + "/" + mDataid + "/";
		if (mMsgModel != null) {
			mSubStyle += mMsgModel.getCardtype() + "/" + mMsgModel.getgId();
		}
	}

	public boolean isInflated() {
		return m_bIsFirstInflated;
	}

	@Override
	public View getView(Context context) {

		View view = null;
		mContext = context;
		// On an inflate error the method logs it and returns null, but still marks the card as
		// inflated.
		try {
			view = LayoutInflater.from(mContext).inflate(getCardLayoutId(),
					null);
		} catch (Exception e) {
			Log.e(TAG, "getView", e);
		}
		m_bIsFirstInflated = true;
		return view;
	}

	public void onPause() {
	}

	protected abstract int getCardLayoutId();

	@Override
	public boolean setData(Object data) {
		Log.d(TAG, "setData data:" + data);
		// Other types return false and leave the current model and dataId unchanged.
		if (data instanceof LifeMsgModel) {
			mMsgModel = (LifeMsgModel) data;
			setmDataid(((LifeMsgModel) data).getDataId());
			return super.setData(data);
		} else {
			return false;
		}

	}

	@Override
	protected void onUpdateData() {

	}

	/**
	 * 删除自己
	 */
	public void deleteSelfAsyn() {
		Log.d(TAG, "deleteSelfAsyn mCardActionListner:" + mCardActionListner);
		if (mCardActionListner != null) {
			// The Handler binds to the calling thread's Looper, so this must be called on a thread
			// that has one, normally the UI thread.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					// Rechecked because release() may clear the listener during the 300 ms delay,
					// and the delete is then skipped.
					if (mCardActionListner != null)
						mCardActionListner.onDelete(ListViewCard.this);

				}
			}, 300);
		}
	}

	public void displayImage(String imageUri, ImageView imageView) {
		ImageLoader.getInstance().displayImage(imageUri, imageView,
				NowHelper.getDisplayImageOptions(), this);

	}
	public void displayImage(String imageUri, ImageView imageView,DisplayImageOptions options) {
		ImageLoader.getInstance().displayImage(imageUri, imageView,
				options, this);

	}

	public void displayImage(String imageUri, ImageView imageView,
			ImageLoadingListener listener) {

		// The caller's listener replaces this card, so the card's own loading callbacks are not
		// called for this image.
		com.nostra13.universalimageloader.core.ImageLoader.getInstance()
				.displayImage(imageUri, imageView,
						NowHelper.getDisplayImageOptions(), listener);

	}

	public boolean isViewDisplayed(ImageView headIconView) {
		return true;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}

	@Override
	public void onLoadingFailed(String imageUri, View view,
			FailReason failReason) {
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}

	public String getAppid() {
		return mAppid;
	}

	public String getmDataid() {
		return mDataid;
	}

	public void setmDataid(String mDataid) {
		this.mDataid = mDataid;
	}

	public void setAppid(String mAppid) {
		this.mAppid = mAppid;
	}

	public Context getContext() {
		return mContext;
	}

	/**
	 * Reads the data held by the base card: null gives "", a List gives the first element's type
	 * and throws on an empty list, and any other type gives null.
	 */
	public String getCardType() {
		if (mData == null) {
			Log.d(TAG, "getCardType.mMsgData is null!");
			return "";
		}

		LifeMsgModel data = null;
		if (mData instanceof LifeMsgModel) {
			data = (LifeMsgModel) mData;
		} else if (mData instanceof List) {
			data = ((List<LifeMsgModel>) mData).get(0);
		}

		return data != null ? data.getCardtype() : null;
	}

	private LifeMsgModel mMsgModel;

	public LifeMsgModel getMsgModel() {
		return mMsgModel;
	}

	/**
	 * 子类可重写
	 */
	public void onResume(View view) {

	}

	/**
	 * After this, deleteSelfAsyn does nothing, getPos returns -1, and a delete already posted is
	 * skipped.
	 */
	public void release() {
		mCardActionListner = null;
	}

	public void setCardActionListner(CardActionListner mActionListner) {
		this.mCardActionListner = mActionListner;
	}

	/**
	 * 子类可以自定义分割线
	 */
	public void setCardDividingLine(View cardView, boolean isLastChild) {

	}

	/**
	 * 简单的判断是否过期
	 * 
	 * @return
	 */
	public boolean checkValid() {

		// A null model or gmt_end of -1 keeps the card valid. Example: gmt_start 1000, gmt_end
		// 2000 and a current time of 2500 give false, as does a time of 900; 1000 and 2000
		// themselves are still valid.
		boolean valid = true;
		long currentTime = System.currentTimeMillis();

		//-1表示常驻
		if (mMsgModel != null && mMsgModel.gmt_end != -1
				&& (currentTime < mMsgModel.gmt_start || currentTime > mMsgModel.gmt_end)) {
			valid = false;
			if (mMsgModel != null && mMsgModel.isNow()) {
				deleteSelfAsyn();
			}
		}

		return valid;

	}

	public abstract void applyTo(View mCardLayout) throws Exception;

	/**
	 * 格式为 appId/dataId/cardType/gId
	 * @return 记住维度
	 */
	public String getSubStyle(){
		return mSubStyle;
	}


    /**
     * Position comes from the listener; -1 means no listener is set.
     */
    public int getPos(){
        Log.d(TAG,"getPos");
        if(mCardActionListner != null){
            return mCardActionListner.onGetPos(this);
        }
        return -1;
    }

}
