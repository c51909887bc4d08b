/*
 * Abstract base for pass fields. It holds the pass, its template pass, the voucher info of both,
 * the pass style, and an optional collector that subclasses may hand their built units to.
 */
package com.yunos.lifecard.pass.widget.fields;

import android.content.Context;

import com.yunos.cloudpass.sdk.jsonmodel.CloudCardModel;
import com.yunos.cloudpass.sdk.jsonmodel.EVoucherInfoModel;
import com.yunos.cloudpass.sdk.jsonmodel.StyleModel;
import com.yunos.lifecard.pass.UnitCollector;
import com.yunos.lifecard.pass.widget.BaseWidget;

public abstract class BaseField extends BaseWidget {
    private static String TAG = BaseField.class.getSimpleName();
	protected CloudCardModel mPass;
	protected CloudCardModel mPassTpl;
	protected EVoucherInfoModel mEVoucherInfo;
	protected EVoucherInfoModel mEVoucherInfoTpl;
	protected StyleModel mStyle; 
	protected UnitCollector mCollector;
	
	public UnitCollector getmCollector() {
		return mCollector;
	}

	public void setmCollector(UnitCollector mCollector) {
		this.mCollector = mCollector;
	}
	
    /**
     * Leaves every model field null, so the subclass must supply its data some other way.
     */
    public BaseField(Context context) {
        super(context);
    }
    
	/**
	 * Both passes must be non-null, since voucher info is read from each; the style comes from the
	 * pass, not the template.
	 */
	public BaseField(Context context, CloudCardModel pass, CloudCardModel passTpl) {
		super(context);
		mPass = pass;
		mPassTpl = passTpl;
		mEVoucherInfo = mPass.getEvoucherInfo();
		mEVoucherInfoTpl = mPassTpl.getEvoucherInfo();
		mStyle = mPass.getStyle();
	}

}
