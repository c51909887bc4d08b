/*
 * Abstract card that keeps one untyped data object; setData stores it and always returns true,
 * while subclasses supply getView and onUpdateData.
 */
package com.yunos.lifecard.objects;

import android.content.Context;
import android.view.View;

public abstract class BaseCard {
	
	protected Object mData;
    abstract public  View getView(Context context);
    
    
    // 先set数据，然后getview
    public boolean setData(Object val) {
    	mData = val;
    	return true;
    }
    
    protected abstract void onUpdateData();
    
    public Object getData() {
    	return mData;
    }

}
