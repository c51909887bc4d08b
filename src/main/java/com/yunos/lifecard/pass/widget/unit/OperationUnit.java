/*
 * Base class for operation units. It holds the current model, the template it is rebuilt from, the
 * shared info style and the card container that units may resize. onUpdateData makes a new mModel
 * by turning the template into JSON, filling it with the data map through ParseUtils.syncTemplate,
 * and parsing the result back. Subclasses call it first and then rebind their views.
 */
package com.yunos.lifecard.pass.widget.unit;

import android.content.Context;
import android.view.ViewGroup;

import com.yunos.cloudpass.sdk.jsonmodel.OperationModel;
import com.yunos.cloudpass.sdk.jsonmodel.StyleModel;
import com.yunos.cloudpass.sdk.utils.ParseUtils;
import com.yunos.cloudpass.sdk.utils.json.GsonUtil;
import com.yunos.lifecard.utils.Log;

import java.util.Map;

public abstract class OperationUnit extends BaseUnit {
	private static String TAG = OperationUnit.class.getSimpleName();
	OperationModel mModel;
	OperationModel mModelTpl;
	InfoStyle mInfoStyle;
	ViewGroup mCardLayout;

	public OperationUnit(Context context,OperationModel model,OperationModel tpl) {
		super(context);
		mModel = model;
		mModelTpl = tpl;
	}
    
	public InfoStyle getmInfoStyle() {
		return mInfoStyle;
	}

	public void setmInfoStyle(InfoStyle mInfoStyle) {
		this.mInfoStyle = mInfoStyle;
	}

	public ViewGroup getmCardLayout() {
		return mCardLayout;
	}

	public void setmCardLayout(ViewGroup mCardLayout) {
		this.mCardLayout = mCardLayout;
	}

	@Override
	public void onUpdateData(Object data,StyleModel style){
		try{
			// fill the template with the new data and rebuild the model from it
			Map<String,String> extra = (Map<String, String>) data;
			// The template is used, not mModel, so every update starts from the unfilled
			// placeholders rather than from earlier values.
			String strTpl = GsonUtil.toJson(mModelTpl);
			String strRet = ParseUtils.syncTemplate(strTpl, extra).toString();
			mModel = GsonUtil.fromJson(strRet, OperationModel.class);
		}catch(Exception e){
			Log.e(TAG, "ex",e);
		}catch(Throwable e){
			Log.e(TAG, "Throwable:",e);
		}
	}
}
