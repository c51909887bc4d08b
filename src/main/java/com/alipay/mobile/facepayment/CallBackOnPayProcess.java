package com.alipay.mobile.facepayment;

import com.alipay.livetradeprod.core.model.sdk.SdkQueryOrderRes;

/**
 * 支付流程交互回调接口类
 *
 */
public interface CallBackOnPayProcess {

    /**
     * 用户确认buyer信息后回调
     * 返回 {@code false} 则不发起支付;返回 {@code true} 则由SDK继续发起支付
     * @param sdkQueryOrderRes  查询服务端获得的信息
     * @param requestType 本次快捷支付成功就此请求下发的原始来源
     * @return  用户是否继续支付
     */
    boolean onC2BConfirm(SdkQueryOrderRes sdkQueryOrderRes, String requestType);

    /**
     * <p>支付完成后进行回调，供商户处理本单后续业务</p>
     * <p>包含支付成功、支付失败、支付用户取消等状态</p>
     * @param tradeStatus 支付返回的结果
     * @return 调用方的处理结果
     */
    boolean onPayResult(String tradeStatus);
}
