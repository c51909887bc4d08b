package com.alipay.mobile.facepayment;

import android.app.Activity;
import android.graphics.Bitmap;

import java.lang.ref.WeakReference;

/**
 * 支付宝口碑当面付SDK开放的接口;
 * 
 */
public interface OnsitepaySDKInterface {

	/**
	 * 从支付宝服务器请求动态id.
	 * 用户在初始化本SDK后，应首先调用该方法;
	 * 该方法请求过程属耗时操作，接口设计上将会在启动一个新的线程后退出，以免阻塞调用方执行流程；
	 * 后续会通过参数传入的回调类函数回调调用方继续渲染界面流程;随后要
	 * 跟{@link #startLoopQueryTask(WeakReference, WeakReference)}配合使用；
	 * @param token  用户在支付宝登录信息
	 * @param wrefOnGetDynamicIdDone    异步请求执行完成后的回调类对象弱引用
	 * @return  是否成功启动执行任务
	 */
	public abstract boolean asyncGetDynamicId(String token, WeakReference<CallBackOnGetDynamicId> wrefOnGetDynamicIdDone);

	/**
	 * 获取二维码的bitmap对象.
	 * 在获取前应调用{@link #asyncGetDynamicId(String, WeakReference)}提交动态码请求,否则本函数将获取到null对象
	 * 如果没有动态码或生成失败，结果为{@code null}
	 * @param  width  二维码图像的宽度(像素)
	 * @param  height 图像的高度
	 * @return 包含QR格式动态二维码的bitmap
	 */
	public abstract Bitmap getQRCodeBitmap(int width,int height);

	/**
	 * 获取条形码的bitmap对象.
	 * 在获取前应调用{@link #asyncGetDynamicId(String, WeakReference)}提交动态码请求,否则本函数将获取到null对象
	 * 如果没有动态码或生成失败，结果为{@code null}
	 * @param  width  条形码图像的宽度(像素)
	 * @param  height 图像的高度
	 * @return 包含条形码格式动态码的bitmap
	 */
	public abstract Bitmap getBarCodeBitmap(int width,int height);
	
	/**
	 * 触发启动一次动态id轮询的任务，SDK在后台线程中向服务器进行轮询；同时本方法也起到绑定
	 * 界面回调处理类 {@link CallBackOnPayProcess}的作用，支持在用户提交了支付金额之后的交互操作。
	 * @param wrefOnPayProcess    本次支付交互过程所回调的类对象的引用
	 * @param wrefFromActivity 发起支付所用Activity的弱引用
	 * @return 是否能成功触发一次轮询
	 */
	public abstract boolean startLoopQueryTask(WeakReference<CallBackOnPayProcess> wrefOnPayProcess,
											   WeakReference<Activity> wrefFromActivity);

	/**
	 * 取消正在进行中轮询查询任务.
	 * @param timeoutMillis 如果本次轮询任务还在与服务器交互过程中,最多等待超时的毫秒数值.
	 * @return  终止任务是否成功.
	 */
	public abstract boolean stopLoopQueryTask(int timeoutMillis);

	/**
	 * 当前是否正在进行轮询查询.
	 * @return 是否正在轮询
	 */
	public abstract boolean isLoopingQuery();


}
