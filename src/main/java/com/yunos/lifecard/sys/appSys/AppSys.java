package com.yunos.lifecard.sys.appSys;

import android.content.Context;

import com.yunos.lifecard.sys.base.BaseSys;

/**
 * Description: Business Processing module object, a complete business processing module,
 * including interface, data processing, and other necessary elements
 */
public class AppSys extends BaseSys {


    /**
     * Constructor
     *
     * @param context
     */
    public AppSys(Context context) {
        super(context);
    }

    @Override
    public void openUI() {
        // create UI
        mUi = new AppUI(mContext);

        // A new AppUI is built on every openUI call and set up right after construction.
        mUi.init();

    }

    @Override
    public void closeUI() {
    }
    
    @Override
    public void init(){
    	// Base setup runs only while mInit is false, so repeated init calls on one instance do
    	// nothing.
    	if (!mInit){
    		super.init();
    	}
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    protected void registerMsgHandlers() {
        super.registerMsgHandlers();
    }

    @Override
    protected void unRegisterMsgHandlers() {
        super.unRegisterMsgHandlers();
    }
}
