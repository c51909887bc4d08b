/*
 * Renders the operation entries of a pass. Each entry is paired with the template entry at the
 * same index and turned into a unit chosen by its format string. A single entry becomes the view
 * itself. Several entries become pages of a ViewPager with a circle indicator, all built at once
 * by the inner adapter. The card body view and the collector must be set before getView, because
 * each unit receives the card body and shown units are collected. Data updates are ignored.
 */
package com.yunos.lifecard.pass.widget.fields;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.yunos.cloudpass.sdk.enums.OperationFormatType;
import com.yunos.cloudpass.sdk.jsonmodel.CloudCardModel;
import com.yunos.cloudpass.sdk.jsonmodel.OperationModel;
import com.yunos.cloudpass.sdk.jsonmodel.StyleModel;
import com.yunos.cloudpass.sdk.utils.ListUtils;
import com.yunos.cloudpass.sdk.utils.json.GsonUtil;
import com.yunos.lifecard.R;
import com.yunos.lifecard.pass.util.PassUtil;
import com.yunos.lifecard.pass.widget.unit.InfoStyle;
import com.yunos.lifecard.pass.widget.unit.OperationApp;
import com.yunos.lifecard.pass.widget.unit.OperationBarCode;
import com.yunos.lifecard.pass.widget.unit.OperationImg;
import com.yunos.lifecard.pass.widget.unit.OperationQrCode;
import com.yunos.lifecard.pass.widget.unit.OperationText;
import com.yunos.lifecard.pass.widget.unit.OperationTextArea;
import com.yunos.lifecard.pass.widget.unit.OperationUnit;
import com.yunos.lifecard.pass.widget.unit.OperationUrl;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.widget.tab.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class OperationField extends BaseField {
	private static String TAG = OperationField.class.getSimpleName();
	
	List<OperationModel> mModels;
	List<OperationModel> mModelsTpl;
	
	private ViewGroup mCardBodyView;
	
	ViewPager mPager;
	CirclePageIndicator mIndicator;
	
	InfoStyle mInfoStyle;
	
	private ViewGroup mView;
	
	public OperationField(Context context, CloudCardModel pass,
			CloudCardModel passTpl) {
		super(context, pass, passTpl);
		// Without voucher info on both the pass and the template, the lists stay null and getView
		// returns null.
		if(mEVoucherInfo!=null && mEVoucherInfoTpl!=null){
			mModels = mEVoucherInfo.getOperation();
			mModelsTpl = mEVoucherInfoTpl.getOperation();
		}
	}

	@Override
	public View getView() {
		if (ListUtils.isEmpty(mModels)) {
			return null;
		}
		int len = mModels.size();
		// Built before the adapter is created, because the adapter constructor reads it for every
		// unit.
		mInfoStyle = PassUtil.buildStyle(mStyle);
		// Example: three entries give three pages, and one entry skips the pager. A single entry
		// with no matching unit leaves mView as it was, which is null on a first call.
		if (len > 1) {
			mView = (LinearLayout)mInflater.inflate(R.layout.pass_operation_page, null);
			mPager = (ViewPager) mView.findViewById(R.id.pager);
			mIndicator = (CirclePageIndicator)mView.findViewById(R.id.indicator);
			MyPagerAdapter adapter = new MyPagerAdapter(mContext, mModels, mModelsTpl);
			mPager.setAdapter(adapter);
			mIndicator.setViewPager(mPager);
			mIndicator.setSnap(true);
		} else if (len == 1) {
			OperationUnit unit = getOperationUnit(mModels.get(0), mModelsTpl.get(0));
			if(unit!=null){
				unit.setmCardLayout(mCardBodyView);
				unit.setmInfoStyle(mInfoStyle);
				mView = (ViewGroup) unit.getView();
				if(mCollector!=null){
					mCollector.collect(unit);
				}
			}
		}
		
		return mView;
	}
	
	/**
	 * Maps the format string through OperationFormatType to one of seven unit classes. A type with
	 * no case here yields null, and callers skip it.
	 */
	private OperationUnit getOperationUnit(OperationModel model, OperationModel modelTpl){
		OperationUnit re = null;
		String type = model.getFormat();
		OperationFormatType dataType = OperationFormatType.get(type);
		switch (dataType) {
		case app:
			re = new OperationApp(mContext, model, modelTpl);
			break;
		case text:
			re = new OperationText(mContext, model, modelTpl);
			break;
		case qrcode:
			re = new OperationQrCode(mContext, model, modelTpl);
			Log.d(TAG, "get qrcode");
			break;
		case barcode:
			re = new OperationBarCode(mContext, model, modelTpl);
			break;
		case img:
			re = new OperationImg(mContext, model, modelTpl);
			break;
		case url:
			re = new OperationUrl(mContext, model, modelTpl);
			break;
		case textarea:
			re = new OperationTextArea(mContext, model, modelTpl);
			break;
		default:
			break;
		}
		return re;
	}
	
	@Override
	public void onUpdateData(Object data, StyleModel style) {

	}
	
	public ViewGroup getmCardBodyView() {
		return mCardBodyView;
	}

	public void setmCardBodyView(ViewGroup mCardBodyView) {
		this.mCardBodyView = mCardBodyView;
	}

	
	private class MyPagerAdapter extends PagerAdapter {
		
		private ArrayList<View> views;

		/**
		 * Builds every page view up front from at most four models, so five entries give no more
		 * than four pages. A unit that is null or returns no view is skipped, so there can be
		 * fewer pages than entries. Only units with a view go to the collector.
		 */
		public MyPagerAdapter(Context context, List<?> models, List<OperationModel> modelsTpl){
			
			int len = models.size();
			int max = (len<4)?len:4;
			OperationModel m;
			OperationModel mT;
			views = new ArrayList<View>();
			for(int i=0;i<max;i++){
				m = (OperationModel) models.get(i);
				mT = modelsTpl.get(i);
				Log.d(TAG, i+":"+GsonUtil.toJson(m));
				OperationUnit unit = getOperationUnit(m,mT);
				if(unit!=null){
					unit.setmCardLayout(mCardBodyView);
					unit.setmInfoStyle(mInfoStyle);
					View view = unit.getView();
					if(view!=null){
						views.add(view);
						if(mCollector!=null){
							mCollector.collect(unit);
						}
					}
				}
			}
		}
		
		@Override
		public void destroyItem(View container, int position, Object object) {
			ViewPager pager = (ViewPager) container;
			pager.removeView((ViewGroup) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			ViewPager pager = (ViewPager) container;
			View view = views.get(position);
			pager.addView(view);
			return view;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

	}

}
