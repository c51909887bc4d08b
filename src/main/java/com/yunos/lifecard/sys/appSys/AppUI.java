package com.yunos.lifecard.sys.appSys;

import android.content.Context;

import com.yunos.lifecard.sys.base.BaseUI;

/**
 * Description: Business Processing module interface
 */
public class AppUI extends BaseUI{


    /**
     * Constructor
     *
     * @param context
     */
    public AppUI(Context context){
        super(context);
    }

    /**
     * This module's interface needs no setup of its own.
     */
    @Override
    public void init(){

    }
}
