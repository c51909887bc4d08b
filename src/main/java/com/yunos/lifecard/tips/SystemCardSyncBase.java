/*
 * Adds no behavior to SystemCardBase; its constructor passes every argument through unchanged.
 */
package com.yunos.lifecard.tips;

import android.content.Context;

import com.yunos.lifecard.objects.LifeMsgModel;

public abstract class SystemCardSyncBase extends SystemCardBase {
    private static final String TAG = SystemCardSyncBase.class.getSimpleName();
	
	public SystemCardSyncBase(Context context, String cardid, String serviceid, LifeMsgModel data) {
		super(context, cardid, serviceid, data);
	}
}
