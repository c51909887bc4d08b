/*
 * Gets a dynamic payment code from a remote RPC facade on a background thread, draws it as a QR or
 * Code128 bitmap, and polls the order status for that code on a second background thread. The code
 * request runs asyncGetDynamicId, then runGetDynamicId, getDynamicCode and onReceiveDynamicId,
 * which store the code in the volatile mDynamicCode. The caller's callback is then told whether a
 * code arrived. Polling runs startLoopQueryTask, then runLoopQueryTask and repeated
 * executeLoopTask calls, using mDynamicCode and mToken. A "1000" result is handed to onSuccess,
 * where a getGoodsList action asks the caller to confirm and then pays with an order string from
 * buildPayInfoStr. Polling needs a code first, because the loop exits as soon as mDynamicCode is
 * blank, and the volatile continueLoop flag is shared by the start, stop and query paths.
 */
package com.alipay.mobile.facepayment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.alipay.livetradeprod.core.model.rpc.GetDynamicIdRes;
import com.alipay.livetradeprod.core.model.sdk.SdkGetDynamicIdReq;
import com.alipay.livetradeprod.core.model.sdk.SdkQueryOrderReq;
import com.alipay.livetradeprod.core.model.sdk.SdkQueryOrderRes;
import com.alipay.livetradeprod.core.service.gw.OnsitePayYunSdkRpcFacade;
import com.alipay.mobile.common.rpc.RpcService;
import com.alipay.mobile.facepayment.utils.HelpUtils;
import com.alipay.mobile.facepayment.utils.StringUtils;
import com.alipay.mobile.facepayment.utils.ZXingHelper;
import com.alipay.mobile.framework.service.ServiceUtils;
import com.alipay.sdk.util.PayHelper;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

import java.lang.ref.WeakReference;

/**
 * 支付宝口碑当面付SDK的实现
 *
 */
public class OnsitepaySDKImpl implements OnsitepaySDKInterface {

	private static String TAG = "OnsitepaySDK";
	/*-获取动态id请求交互过程所回调的类的弱引用-*/
	private WeakReference<CallBackOnGetDynamicId> mWrefOnGetDynamicIdDone;
	/*-生成获取动态id的线程-*/
	private Thread mGetQRCodeThread = null;
	/*-动态id-*/
	private volatile String mDynamicCode;
	/*-由外部context得到的弱引用-*/
	private WeakReference<Context> mWrefAppContext;
	/*-循环查询任务线程-*/
	private Thread mLoopQueryTaskThread = null;
	/*-循环查询任务交互过程所回调的类的弱引用 -*/
	private WeakReference<CallBackOnPayProcess> mWrefOnPayProcess;
	/*-启动支付流程的Activity的弱引用，用于发起支付 -*/
	private WeakReference<Activity> mWrefFromActivity;
	/*-是否继续轮询-*/
	private volatile boolean continueLoop = false;
	/*-已启动的轮询次数-*/
	private int executeLoopQueryTimes = 0;
	/*-轮询查询的请求来源-*/
	final public static String LOOPORDER = "looporder";
	@SuppressLint("UseValueOf")
	private Boolean hasProcessed = new Boolean(false);

	/*推送类型: 声波支付成功推送*/
	public static final String RPF_PUSH_SOUNDWAVEPAYSUCCESSPUSH = "soundWavePaySuccessPush";

	/*推送类型: 快捷支付推送*/
	public static final String RPF_PUSH_TRADE_ACT_FASTPAY = "fastpay";

	/*推送类型: 商品列表推送，收到后进入支付流程*/
	public static final String RPF_PUSH_TRADE_ACT_GETGOODSLIST = "getGoodsList";

	/*最后一次确认支付的交易名称 */
	private String mTradeName = "";

	/*最后一次确认支付的门店名称 */
	private String mTradeOpposite = "";

	 /*最后一次确认支付的交易流水号 */
	private String mBillNumber = "";

	/*最后一次确认支付的实际支付金额 */
	private String realAmount = "";

	/*最后一次确认支付的原始支付金额 */
	private String originalAmount = "";

	/*调用方传入的访问令牌 */
	private String mToken = "";

	/*本次交易的业务子类型 */
	private String bizSubType = "";

	/*本次交易的支付类型 */
	private String payType = "";

	/* 支付验证方式 */
	private String authType = "";

	/*轮询的次数上限*/
	private static final int MAX_RETRY_TIMES = 100;

	/*轮询间隔 单位ms*/
	private static final int MAX_RETRY_INTERVAL = 2000;

	/*支付请求码 */
	public static final int MINIPAY_REQUEST_CODE = 123654;

	/**
	 * 构造函数
	 * 
	 * @param wrefAppContext 调用方的context弱引用
	 */
	public OnsitepaySDKImpl(WeakReference<Context> wrefAppContext) {
		// The context is only dereferenced when an RPC is about to be made; if it has been
		// collected by then, the request or query is abandoned.
		this.mWrefAppContext = wrefAppContext;
	}

	@Override
	public boolean asyncGetDynamicId(final String token,
			WeakReference<CallBackOnGetDynamicId> wrefOnGetDynamicIdDone) {
		// Locks on the class object, so the alive-check and thread start are atomic even across
		// instances; a second call while a request is running returns false.
		synchronized (OnsitepaySDKImpl.class) {
			// The token and callback are replaced before the alive check, so a rejected call still
			// changes the token that a running request or later queries send.
			this.mToken = token; //传入商户用户身份信息
			this.mWrefOnGetDynamicIdDone = wrefOnGetDynamicIdDone;
			boolean flag = true;
			if ((this.mGetQRCodeThread != null)
					&& (this.mGetQRCodeThread.isAlive())) {

				Log.w(TAG, "last RPC thread is still running");
				flag = false;
			} else {
				this.mGetQRCodeThread = new Thread(new Runnable() {
					@Override
					public void run() {
						OnsitepaySDKImpl.this.runGetDynamicId();
					}
				});
				this.mGetQRCodeThread.start();
			}
			return flag;
		}

	}

	@Override
	public Bitmap getQRCodeBitmap(int width,int height)
	{
		Bitmap result = null;
		// Reads the volatile code once without locking for a cheap exit, then reads it again
		// inside the lock because another thread may set it to null (new request) or "" (after
		// onSuccess) in between.
		String code = mDynamicCode;
		if (StringUtils.isEmpty(code)) {
			return result;
		}
		// Only the two bitmap methods lock on this, so encodes are serialized but writers of
		// mDynamicCode are not blocked.
		synchronized(this) {
			code = mDynamicCode;
			if (StringUtils.isEmpty(code)) {
				return result;
			}
			try {
				// A WriterException is only logged, so the method returns null just as it does
				// when there is no code.
				result = ZXingHelper.encodeAsBitmapDecimal(code, BarcodeFormat.QR_CODE,width,height);
			} catch (WriterException e) {
				Log.e(TAG, e.toString());
			}
		}
		return result;
	}

	/**
	 * 条形码生成的规则: 条形码格式Code128 无开关和样式方面的参数可以控制
	 */
	@Override
	public Bitmap getBarCodeBitmap(int width,int height)
	{
		Bitmap result = null;
		String code = mDynamicCode;
		if (StringUtils.isEmpty(code)) {
			return result;
		}
		synchronized(this) {
			code = mDynamicCode;
			if (StringUtils.isEmpty(code)) {
				return result;
			}
			try {
				// Same flow as the QR method; only the format differs.
				result = ZXingHelper.encodeAsBitmapDecimal(code, BarcodeFormat.CODE_128,width,height);
			} catch (WriterException e) {
				Log.e(TAG, e.toString());
			}
		}
		return result;
	}

	@Override
	public boolean startLoopQueryTask(WeakReference<CallBackOnPayProcess> wrefOnPayProcess,
			WeakReference<Activity> wrefFromActivity) {
		// The callback references are stored before the lock and even when the call returns false,
		// so an already running loop confirms and reports through the newest references.
		this.mWrefOnPayProcess = wrefOnPayProcess;
		this.mWrefFromActivity = wrefFromActivity;
		// Same class-level check-and-start as asyncGetDynamicId: at most one polling thread alive
		// at a time.
		synchronized (OnsitepaySDKImpl.class) {
			boolean flag = true;
			if ((this.mLoopQueryTaskThread != null)
					&& (this.mLoopQueryTaskThread.isAlive())) {

				Log.w(TAG, "last Loop Query Task Thread is still running");
				flag = false;
			} else {
				this.mLoopQueryTaskThread = new Thread(new Runnable() {

					@Override
					public void run() {
						runLoopQueryTask();
					}
				});
				this.mLoopQueryTaskThread.start();
			}
			return flag;
		}
	}//------end startLoopQueryTask--------------------

	/**
	 * 循环查询任务线程的执行函数，按动态码轮询订单状态
	 */
	protected void runLoopQueryTask() {

		Log.i(TAG,"loopQueryTask dynamicId="+ mDynamicCode);
		// Setting the flag here means a stop issued before this thread begins running is
		// overridden.
		continueLoop = true;
		//循环查询
		this.executeLoopQueryTimes++;
		// Snapshot of the start counter; a newer loop increments it, so this older loop sees a
		// mismatch and breaks out.
		int currentLoopQueryTime = this.executeLoopQueryTimes;
		// i runs 1 to 99, so at most 99 queries; the first waits 3000 ms and the rest 2000 ms,
		// about 3 + 98 × 2 = 199 s of sleeping in the worst case.
		for (int i = 1;i < MAX_RETRY_TIMES;i++){
			Log.i(TAG,"loopQueryTask continueLoop="+continueLoop);
			if (!continueLoop){
				break;
			}
			Log.i(TAG,"loopQueryTask mDynamicId="+ mDynamicCode);
			// A blank code ends polling, which happens after onSuccess clears it or while a new
			// code is being requested.
			if (StringUtils.isBlank(mDynamicCode)) {
				break;
			}
			Log.i(TAG,"loopQueryTask currentLoopQueryTime="+currentLoopQueryTime+" executeLoopQueryTimes="+executeLoopQueryTimes);
			//如果有新发起的查询，则已存在的查询由于currentLoopQueryTime不等于executeLoopQueryTimes会中断退出;
			if (currentLoopQueryTime != this.executeLoopQueryTimes) {
				break;
			}

			Log.i(TAG,"过滤后:第{"+currentLoopQueryTime+"}次调用loopQueryTask,动态码:{" + mDynamicCode + "}  短轮询第{"+i+"}次");
			try {
				if (i == 1) {
					Thread.sleep(3000);
				} else {
					Thread.sleep(MAX_RETRY_INTERVAL);
				}
			} catch (InterruptedException e) {
				// An interrupt does not end the loop; the flag check below decides.
				Log.e(TAG, e.toString());
			}
			// Checked again after sleeping so a stop during the wait skips the query.
			if (!continueLoop) {
				break;
			}
			executeLoopTask();
		}//利用for循环主动进行 MAX_RETRY_TIMES 轮询.
	}

	/**
	 * Runs one query synchronously on the calling thread and changes only continueLoop and, via
	 * onSuccess, mDynamicCode.
	 */
	public void executeLoopTask() {
		Context activityContext = mWrefAppContext.get();
		if (activityContext == null) {
			// With the context gone no RPC can be made, so polling is switched off for good.
			continueLoop = false;
			Log.w(TAG, "context is already released, get dynamic code failed.");
			return;
		}else {

			Log.d(TAG,"查询付款方接收状态 executeLoopTask ");

			try{
				
				//查询订单状态
				SdkQueryOrderReq sdkQueryOrderReq = new SdkQueryOrderReq();
				Log.d(TAG,"rpc start");
				try {
					// The code may have been cleared since the loop's own check.
					if (StringUtils.isBlank(mDynamicCode)) {
						return;
					}
					sdkQueryOrderReq.dynamicId=mDynamicCode;
					sdkQueryOrderReq.accessToken=mToken;
					sdkQueryOrderReq.clientId = HelpUtils.getClientID();
					SdkQueryOrderRes response = getOnsitePaySdkRpcFacade(activityContext).queryOrderStatus(sdkQueryOrderReq);
					if (response != null) {
						Log.d(TAG,"轮询查询付款方接收状态 response= "+response.toString());
						// The server's queryOrNo=false stops polling after this round, whether or
						// not this response succeeded.
						if (!response.queryOrNo){ //服务端不再需要查询时停止轮询
							continueLoop = false;
						}
						// Only success together with resultCode "1000" ends polling and runs
						// onSuccess on a fresh thread, so the confirm and pay callbacks run off
						// the polling thread.
						if(response.success && "1000".equals(response.resultCode)){
							continueLoop = false;
							new Thread(new Runnable()
							{
							    public void run()
							    {
							    	onSuccess(response, LOOPORDER);
							    }
							}).start();
						}else{
							Log.d(TAG,"轮询查询付款方接收状态 继续轮询");
						}
					}
				}catch(Exception e){
					// Exceptions from building the request or the RPC are logged only, and the
					// next round still runs.
					Log.w(TAG, "短轮询异常，继续轮询", e);
				}
			} catch (Exception e) {
				//不作处理
			}  
		}
	}//------end executeLoopTask--------------------

    @Override
	public boolean stopLoopQueryTask(int timeoutMillis) {
		// Clears the flag first so the loop exits at its next check, then waits for the thread.
		continueLoop = false;
		Log.d(TAG ,"begin stop loop query task.");
		try {
			if (this.mLoopQueryTaskThread != null) {
				// Thread.join with 0 waits without limit; after a timeout the method still returns
				// true even if the thread is alive, and only an interrupt gives false.
				this.mLoopQueryTaskThread.join(timeoutMillis, 0);
			}
		} catch (InterruptedException e) {
			Log.w(TAG, e.toString());
			return false;
		}
		Log.d(TAG ,"stop loop query task done. isalive: ");
		if (mLoopQueryTaskThread != null)
			Log.d(TAG ,""+mLoopQueryTaskThread.isAlive());
		return true;
	}

	/*************************处理查询服务端完成后的回调********************************/
	
	
	/**
	 * 处理成功查询到付款方信息后的信息
	 * @param response 远程服务返回值
	 * @param requestType 接单方本次接单的执行方法
	 */
	public void onSuccess(SdkQueryOrderRes response, String requestType) {
		Log.d(TAG,"onsuccess 开关的状态continueLoop=:"+this.continueLoop);
		Log.d(TAG,"response="+response.toString());
		if (response != null) {
			String attachAction = response.attachAction;//删除本地seed
			// DELSEED is only logged; no seed is touched here.
			if ("DELSEED".equals(attachAction)){
				Log.d(TAG,"服务端返回删除本地seed");
			}
			
			/* 只需关注"fastpay", "soundWavePaySuccessPush", "getGoodsList"即可**/
			String action = response.action;
			Log.i(TAG,"on success get action "+action);
			// Of the three actions only getGoodsList leads to confirmation and payment; for any
			// non-null response the code is then cleared, which ends polling and makes the bitmap
			// methods return null.
			if (RPF_PUSH_SOUNDWAVEPAYSUCCESSPUSH.equalsIgnoreCase(action)) { //声波支付成功推送，不做处理
			} else if (RPF_PUSH_TRADE_ACT_GETGOODSLIST.equalsIgnoreCase(action)) {//收款方接单完成后 执行真正的支付流程
				this.onC2BConfirm(response,requestType); 
			} else if (RPF_PUSH_TRADE_ACT_FASTPAY.equalsIgnoreCase(action)) {
				//暂时不理会推送
			}
			//如果查询到买方信息，那么该动态码失去作用，应予清除
			mDynamicCode = "";
		}
	}

	/**
	 * resultCode为1000时，回调这个方法声明用户认证了，需要商户处理,商户可以弹出对话框向用户提示订单信息，或者直接提交订单
	 * 需要更多的订单信息参考返回值response的属性
	 * @param response 查询服务端获得的信息
	 * @param requestType 请求来源
	 */
	private void onC2BConfirm(final SdkQueryOrderRes response,final String requestType) {
		// 动态码识别成功，回调调用方确认后调起支付
		Log.i(TAG, "enter onC2BConfirm");
		// Both weak references must still be live; otherwise the method returns without calling
		// onC2BConfirm or onPayResult.
		CallBackOnPayProcess onPayProcessRef = this.mWrefOnPayProcess.get();
		Activity fromActivity = this.mWrefFromActivity.get();
		if (onPayProcessRef == null) {
			Log.w(TAG, "callback released before use!");
			return;
		}
		if (fromActivity == null) {
			Log.w(TAG, "the from activity is released! Can not keep on payment.");
			return;
		}

		// 调用开发方JAVA部分 onC2BConfirm 确认函数
		Log.i(TAG, "before onC2BConfirm callback");
		// The caller's answer decides: false returns with no payment and no onPayResult call.
		boolean isGoingPay = onPayProcessRef.onC2BConfirm(response,requestType);
		Log.i(TAG, "after onC2BConfirm callback");
		if (!isGoingPay){ //用户取消支付
			Log.w(TAG, "user canceled pay!");
			return;
		} else {
			// Keeps the confirmed trade's details in fields; of these only tradeNo and authType
			// feed the order string.
			mTradeName = response.subject;
			mTradeOpposite = response.storeName;
			mBillNumber = response.tradeNo;
			realAmount = response.realAmount;
			originalAmount = response.originAmount;
			payType = response.payType;
			authType = response.authType;
			String orderInfo = buildPayInfoStr(mBillNumber,mToken);
			Log.d(this.getClass().getName(), "开始移动快捷支付KJ trade_no: "+ mBillNumber);
			String ret = null;
			PayHelper ph = new PayHelper(fromActivity);
			// The pay result string is passed straight to onPayResult, whose return value is
			// ignored.
			ret = ph.pay4Msp(orderInfo);
			Log.i(TAG, "pay result: "+ ret);
			onPayProcessRef.onPayResult(ret);
		}
	}
	
	/*******************************本地包信息的生成**********************************************/
	
	/**
	 * 本地包信息的生成.
	 * @param tradeNO 交易号
	 * @param externToken 外部token
	 * @return 订单信息字符串
	 */
	private String buildPayInfoStr(String tradeNO, String externToken) {
		//结果字包信息
		String strOrderInfo = "";

		//定义受理信息
		String bizType = "trade";
		// These locals stay empty, so their keys are never appended to the order string.
		String ordertoken = "";
		String partnerID = "";
		String outTradeNumber = "";
		String callBackUrl = "";
		String bizContext = "";
		
		// app_name is always the first pair; every later pair is prefixed with "&". Example:
		// tradeNO "T1", token "K", authType "A" and an empty bizSubType give
		// app_name="aly"&trade_no="T1"&extern_token="K"&biz_type="trade"&auth_type="A".
		String app_name = "aly";

		strOrderInfo += "app_name="+"\""+app_name+"\"";

		//组包
		//交易号
		if (!StringUtils.isEmpty(tradeNO)) {
			strOrderInfo += "&";
			// bizType is fixed to "trade" above, so the trade_no key is the one used.
			if (bizType != null && bizType.equals("peer_pay"))
					strOrderInfo += "biz_no="+"\""+tradeNO+"\"";
				else
					strOrderInfo += "trade_no="+"\""+tradeNO+"\"";
		}

		//ordertoken
		if (!StringUtils.isEmpty(ordertoken)) {
			strOrderInfo += "&";
			strOrderInfo += "ordertoken="+"\""+ordertoken+"\"";
		}

		//外部token
		if (!StringUtils.isEmpty(externToken)) {
			strOrderInfo += "&";
			strOrderInfo += "extern_token="+"\""+externToken+"\"";
		}

		//组包合作者身份
		if (!StringUtils.isEmpty(partnerID)) {
			strOrderInfo += "&";
			strOrderInfo += "partner="+"\""+partnerID+"\"";
		}

		//组包商户订单号
		if (!StringUtils.isEmpty(outTradeNumber)) {
			strOrderInfo += "&";
			strOrderInfo += "out_trade_no="+"\""+outTradeNumber+"\"";
		}

		//组包回调URL
		if (!StringUtils.isEmpty(callBackUrl)) {
			strOrderInfo += "&";
			strOrderInfo += "call_back_url="+"\""+ callBackUrl+"\"";
		}
		// bizcontext 的组包
		if (!StringUtils.isEmpty(bizContext)){
			strOrderInfo += "&";
			strOrderInfo += "bizcontext="+"\""+ bizContext +"\"";
		}
		
		//业务类型
		if (!StringUtils.isEmpty(bizType)) {
			strOrderInfo += "&";
			strOrderInfo += "biz_type="+"\""+bizType+"\"";
		}

		// 业务子类型
		if (!StringUtils.isEmpty(bizSubType)) {
			strOrderInfo += "&";
			strOrderInfo += "biz_sub_type="+"\""+bizSubType+"\"";
		}

		//验证方式
		if (!StringUtils.isEmpty(authType)) {
			strOrderInfo += "&";
			strOrderInfo += "auth_type="+"\""+authType+"\"";
		}


		//返回字包信息
		return strOrderInfo;
	}
	
	/**
	 * 获取动态id线程的执行函数，完成后回调调用方
	 */
	void runGetDynamicId() {
		// The callback is checked before any RPC; if it is gone, no request is made and
		// mDynamicCode keeps its old value.
		CallBackOnGetDynamicId callBack = this.mWrefOnGetDynamicIdDone.get();
		if (callBack == null) {
			Log.w(TAG, "onDrawBitmapDone callback is already released, get dynamic code failed.");
			return;
		}
		// Runs the RPC synchronously on this background thread.
		getDynamicCode();
		// Null and "" both report failure, including a successful response whose dynamicId was
		// null, since that is stored as "".
		if (StringUtils.isEmpty(mDynamicCode)) {
			callBack.onGetDynamicIdDone(false,mDynamicCode);
		}else {
			callBack.onGetDynamicIdDone(true,mDynamicCode);
		}
	}

	/*****************************服务端远程请求***************************************/
	/**
	 * 请求专属动态id.
	 */
	private void getDynamicCode() {
		// Clearing first makes the bitmap methods return null and any running poll loop exit while
		// the new request is in flight.
		mDynamicCode = null;
		Context activityContext = mWrefAppContext.get();
		if (activityContext == null) {
			Log.w(TAG, "context is already released, get dynamic code failed.");
			return;
		}
		try {
			SdkGetDynamicIdReq  sdkGetDynamicIdReq = new SdkGetDynamicIdReq();
			// The request type is "bar_code" no matter which bitmap the caller draws later.
			sdkGetDynamicIdReq.type = "bar_code";
			sdkGetDynamicIdReq.accessToken=mToken;
			sdkGetDynamicIdReq.clientId = HelpUtils.getClientID();
			GetDynamicIdRes getDynamicIdRes = getOnsitePaySdkRpcFacade(activityContext).getDynamicId(sdkGetDynamicIdReq);
			//登录异常
			if ("041".equals(getDynamicIdRes.resultCode)) {
				// On the login or account result codes the code stays null, so the callback
				// reports failure.
				Log.w(TAG, "SDK_LOGIN_EXCEPTION 041");
			} else if ("042".equals(getDynamicIdRes.resultCode)) {//登录失败
				Log.w(TAG, "SDK_LOGIN_FAIL 042");
			} else if ("043".equals(getDynamicIdRes.resultCode)) {//账号不存在
				Log.w(TAG, "SDK_ACCOUNT_NOT_EXIST");
			} else {//解析动态码字段 得到请求返回的状态和码
				// Every other result code goes on, and the response's success flag decides.
				this.onReceiveDynamicId(getDynamicIdRes);
			}
		} catch (Exception e) {
			// Any exception from the request leaves mDynamicCode null, so runGetDynamicId reports
			// failure.
			Log.w(TAG, e);
			return;
		}
	}

	/**
	 * 处理服务端返回
	 * @param getDynamicIdRes 服务端返回值
	 */
	private void onReceiveDynamicId(GetDynamicIdRes getDynamicIdRes) {
		Log.d(TAG, "onReceiveDynamicId ");
		// A missing or unsuccessful response resets the code to null.
		if (getDynamicIdRes == null || !getDynamicIdRes.success) {
			Log.d(TAG, "获取动态ID 失败");
			mDynamicCode = null;
			return;
		}
		// A null dynamicId is stored as "", which every caller here treats as no code.
		mDynamicCode = getDynamicIdRes.dynamicId == null ? "" : getDynamicIdRes.dynamicId;
		Log.d(TAG, "get dynamic id sucess mDynamicId="+mDynamicCode);
	}

	/**
	 * 获取当面付的 RPC 服务代理
	 * @param context 调用SDK方的上下文
	 * @return  RPC 门面代理对象
	 */
	protected OnsitePayYunSdkRpcFacade getOnsitePaySdkRpcFacade(Context context) {
		// The proxy is looked up again on each call from the given context.
		RpcService rpcService = ServiceUtils.getInstance(context).getRpcService();
		return rpcService.getRpcProxy(OnsitePayYunSdkRpcFacade.class);
	}

	@Override
	public boolean isLoopingQuery() {
		// True only while the flag is set and the thread is alive; before any thread exists it
		// just returns the flag, which starts false.
		if (mLoopQueryTaskThread != null)
			return continueLoop && mLoopQueryTaskThread.isAlive();
		return continueLoop;
	}

}
