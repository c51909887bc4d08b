/*
 * Card that builds its view once and reuses it. The first getView inflates either the now-fragment
 * layout or the regular layout, fills it through applyTo and stores it in mCardLayout; later calls
 * return that stored view. Subclasses supply both layout ids and the binding.
 */
package com.yunos.lifecard.objects;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.yunos.cloudpass.sdk.jsonmodel.CloudCardModel;
import com.yunos.lifecard.utils.Log;

public abstract class NowFragmentCard extends RecycleBodyCard {

	protected CloudCardModel m_cloudModel = null;

	private static final String TAG = NowFragmentCard.class.getSimpleName();

	public NowFragmentCard() {
		super();
	}

	public NowFragmentCard(Context context,String subStyle,String cardStyle) {
		super(context,subStyle,cardStyle);
	}

	protected CloudCardModel getCloudModel() {
		return m_cloudModel;
	}

	public void setCloudModel(CloudCardModel cloudModel) {
		m_cloudModel = cloudModel;
	}

	@Override
	public View getView(Context context) {
		View view;
		if (mCardLayout != null) {
			view = mCardLayout;
		} else {
			view = null;
			mContext = context;
			try {
				// A layout id of 0 means there is no now-fragment layout, so the regular layout is
				// used even in now-fragment mode.
				if(mNowFragment&&getNowFragmentCardLayout()!=0){
					view = LayoutInflater.from(context).inflate(
							getNowFragmentCardLayout(), null);
				}else{
					view = LayoutInflater.from(context).inflate(
							getCardLayoutId(), null);
				}
				applyTo(view);
			} catch (Exception e) {
				Log.e("error", "getView", e);
			} finally {
				// If inflation failed, view is null and the next call retries; if applyTo failed,
				// the partly filled view is kept and never bound again.
				mCardLayout = view;
			}
		}
		return view;
	}

	protected abstract int getNowFragmentCardLayout();

}
