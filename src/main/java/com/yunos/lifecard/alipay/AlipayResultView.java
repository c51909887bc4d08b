package com.yunos.lifecard.alipay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.livetradeprod.core.model.sdk.SdkQueryOrderRes;
import com.yunos.lifecard.R;

/**
 * The panel over the Alipay card that shows the result of a payment: the order being confirmed
 * (store, amount), then success with the amount paid or failure with a retry hint.
 */
public class AlipayResultView extends LinearLayout {

    private TextView mTitle;
    private TextView mTitleMsg;
    private TextView mStoreName;
    private TextView mPrice;
    private TextView mAccount;
    private View mFailed;
    private String mAmount;

    public AlipayResultView(Context context) {
        super(context);
    }

    public AlipayResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTitle = (TextView) findViewById(R.id.alipay_result_title);
        mTitleMsg = (TextView) findViewById(R.id.alipay_result_title_msg);
        mStoreName = (TextView) findViewById(R.id.alipay_result_store_name);
        mPrice = (TextView) findViewById(R.id.alipay_result_origin_price);
        mAccount = (TextView) findViewById(R.id.alipay_result_origin_account);
        mFailed = findViewById(R.id.alipay_result_failed);
    }

    /** The order that the payer is asked to confirm. */
    public void onC2BConfirm(SdkQueryOrderRes order, String extra) {
        if (order == null) {
            return;
        }
        mAmount = order.realAmount != null ? order.realAmount : order.originAmount;
        setText(mStoreName, order.storeName);
        setText(mPrice, mAmount);
        setText(mAccount, getResources().getString(R.string.alipay_result_account_format, String.valueOf(mAmount)));
        setText(mTitleMsg, order.subject);
    }

    /**
     * The payment's result as the Alipay SDK reports it: a String that holds "success" (or
     * resultStatus 9000) when the payment went through.
     */
    public void updateAlipayResultToUI(Object result) {
        String text = result == null ? "" : String.valueOf(result);
        boolean ok = text.contains("success") || text.contains("9000");
        if (ok) {
            setText(mTitle, mAmount == null ? getResources().getString(R.string.alipay_result_title_succeed)
                    : getResources().getString(R.string.alipay_result_title_succeed_format, mAmount));
            if (mFailed != null) {
                mFailed.setVisibility(View.GONE);
            }
        } else {
            setText(mTitle, getResources().getString(R.string.alipay_result_title_failed));
            setText(mTitleMsg, getResources().getString(R.string.alipay_result_failed_retry));
            if (mFailed != null) {
                mFailed.setVisibility(View.VISIBLE);
            }
        }
    }

    /** Title line for the card's expanded (true) or collapsed state. */
    public void toggleTitleStatus(boolean expanded) {
        if (mTitleMsg != null) {
            mTitleMsg.setVisibility(expanded ? View.VISIBLE : View.GONE);
        }
    }

    private static void setText(TextView view, String text) {
        if (view != null) {
            view.setText(text == null ? "" : text);
        }
    }
}
