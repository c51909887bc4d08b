/*
 * Drives the status card through the system lifecycle. On resume and on enter it posts a task,
 * delayed 50 ms on a Handler bound to the calling thread's looper. That task creates the single
 * StatusCreator the first time it is needed and asks it to build the now card. createCard posts a
 * similar task that adds a card for the given time, and mHasCreate limits it to once until release
 * or setHasCreate clears the flag.
 */
package com.yunos.lifecard.sys.statusSys;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.yunos.lifecard.now.StatusCreator;
import com.yunos.lifecard.sys.base.BaseSys;

public class StatusSys extends BaseSys {
    private static final String TAG = StatusSys.class.getSimpleName();
    private StatusCreator mStatusCreator;
    private boolean mHasCreate;
    public StatusSys(Context context) {
        super(context);
        Log.d(TAG, "i am init");
    }

    @Override
    public void init() {
        // mInit is inherited from BaseSys, so a repeated init does not reset mHasCreate.
        if(!mInit) {
            super.init();
            mHasCreate = false;
        }
    }

    @Override
    public void onResume(){
        new Handler().postDelayed(new Runnable(){
            public void run() {
                Log.d(TAG, "on resume");
                if(mStatusCreator == null){
                    mStatusCreator = new StatusCreator(mContext, null, null);
                }
                mStatusCreator.createNowCard(null);
            }
        }, 50L);
        super.onResume();
    }

    @Override
    public void release(){
        super.release();
        // Clearing the flag lets the next createCard add a card again.
        mHasCreate = false;
        if(mStatusCreator != null){
            mStatusCreator.onDestroy();
        }
    }

    @Override
    public void onEnter(){
        new Handler().postDelayed(new Runnable(){
            public void run() {
                Log.d(TAG, "on enter app Sys 1");
                if(mStatusCreator == null){
                    mStatusCreator = new StatusCreator(mContext, null, null);
                }
                mStatusCreator.createNowCard(null);
            }
        }, 50L);
        super.onEnter();
    }

    public void createCard(final Long time){
        // The flag turns true only when the posted task runs, 50 ms later, not when createCard
        // returns.
        if(mHasCreate) {
            Log.d(TAG, "createCard hasCreate");
        } else {
            new Handler().postDelayed(new Runnable(){
                public void run() {
                    if (mStatusCreator == null) {
                        mStatusCreator = new StatusCreator(mContext, null, null);
                    }
                    Log.d(TAG, "createCard");
                    mStatusCreator.addCardIntoNow(time);
                    mHasCreate = true;
                }
            }, 50L);
            Log.d(TAG, "on enter createNowCard");
        }
    }

    public boolean isHasCreate() {
        return mHasCreate;
    }

    public void setHasCreate(boolean mHasCreate) {
        this.mHasCreate = mHasCreate;
    }
}
