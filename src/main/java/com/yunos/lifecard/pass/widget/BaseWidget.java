/*
 * Abstract base for pass widgets. It keeps the context and a layout inflater taken from it, and
 * each subclass must build its view and accept data updates.
 */
package com.yunos.lifecard.pass.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.yunos.cloudpass.sdk.jsonmodel.StyleModel;

public abstract class BaseWidget {

	protected Context mContext;
	protected LayoutInflater mInflater;
	
	public BaseWidget(Context context){
		this.mContext = context;
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
	}
	
	public abstract View getView();
	public abstract void onUpdateData(Object data, StyleModel style);
	
}
