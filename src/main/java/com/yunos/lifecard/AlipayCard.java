/*
 * Drives a card that shows Alipay payment bar and QR codes and keeps them fresh while the card is
 * open. Entering the card posts UPDATE_ALIPAY_CODE to a main-thread handler. A background task
 * then gets an account token and asks the onsite-pay SDK for a dynamic id. The SDK callback
 * renders four bitmaps and posts them back as UPDATE_SET_CODE, which also arms a timer that
 * requests a new code later. Payment results arrive through onC2BConfirm and onPayResult, and
 * mShowResult blocks refreshes until the result view is dismissed. Leaving or deleting the card
 * drops pending requests, recycles bitmaps, hides the enlarged code, restores brightness and stops
 * the SDK loop.
 */
package com.yunos.lifecard;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.livetradeprod.core.model.sdk.SdkQueryOrderRes;
import com.alipay.mobile.facepayment.CallBackOnGetDynamicId;
import com.alipay.mobile.facepayment.CallBackOnPayProcess;
import com.alipay.mobile.facepayment.OnsitepaySDKImpl;
import com.alipay.mobile.facepayment.OnsitepaySDKInterface;
import com.yunos.lifecard.alipay.AlipayResultView;
import com.yunos.lifecard.cache.LifeCardCache;
import com.yunos.lifecard.cardmanager.CardData;
import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.customview.CardMessagesView;
import com.yunos.lifecard.objects.NowFragmentCard;
import com.yunos.lifecard.provider.LifeCardProvider;
import com.yunos.lifecard.storage.LifeCardField;
import com.yunos.lifecard.track.TrackUtil;
import com.yunos.lifecard.track.WirelessSecurityGuard;
import com.yunos.lifecard.utils.ImageUtils;
import com.yunos.lifecard.utils.LightnessCtrlUtil;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.NetworkUtil;
import com.yunos.lifecard.utils.TokenHelper;
import com.yunos.lifecard.widget.AlertDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/*
 1.支付宝二维码流程
 2.点击card更换卡面，屏幕亮度增大到最大
 3.请求数据  ----失败显示默认图片
 4.数据显示  ----成功UI显示
 5.等待一段时间继续请求数据  ---手动刷新
 6.查询结果
 7.回退恢复屏幕亮度
 8.离开界面停止请求数据
 */

public class AlipayCard extends NowFragmentCard implements CallBackOnGetDynamicId, CallBackOnPayProcess,
        View.OnClickListener, View.OnTouchListener {

    public static final String TAG = AlipayCard.class.getSimpleName();

    /**
     * Delay in milliseconds before the first automatic refresh and between later ones, used by
     * startTimer: 60 * 1000 = 60,000 ms, so a shown code is replaced once a minute while the card
     * stays open.
     */
    private static final int TIMEOUT = 60 * 1000;

    /**
     * Selector for showBigAlipayCode: BAR_CODE_TYPE shows only the enlarged bar code and
     * QR_CODE_TYPE only the enlarged QR code. DEF_CODE_TYPE matches neither and is only passed
     * together with View.GONE.
     */
    private static final int DEF_CODE_TYPE = 0;
    private static final int BAR_CODE_TYPE = 1;
    private static final int QR_CODE_TYPE = 2;

    /**
     * Message codes dispatched by handleMessage through MyHandler. UPDATE_ALIPAY_CODE is posted on
     * entry, by the refresh button and by LoopTask.
     */
    public static final int UPDATE_ALIPAY_CODE = 1000; // 请求支付宝条形码、二维码
    public static final int UPDATE_ALIPAY_RESULT = 6; // 显示支付宝支付结果
    public static final int UPDATE_CANCEL = 3;
    public static final int UPDATE_SET_CODE = 4;
    public static final int UPDATE_ERROR = 5;
    public static final int RELEASE_VIEW = 8;
    public static final int UPDATE_STOP_LOOP = 1001;

    private Context mContext = null;
    /**
     * Used for SDK setup, brightness, toasts and tokens: the constructor context when it is an
     * Activity, otherwise the home context from CardManager.
     */
    private Context mHomeShell = null;

    /**
     * Inflated without a parent in init, and attached to the life card root view only while an
     * enlarged code is shown.
     */
    private View mBigCodeView = null; // 大 card View
    private ImageView mBarCode = null;  // 条形码缩略图
    private ImageView mQrCode = null;   // 二维码缩略图

    private ImageView mBigBarCode = null; // 条形码放大图
    private ImageView mBigQrCode = null;   // 二维码放大图

    private TextView mAlipayAccount = null; // 支付宝账号
    private AlertDialog mDeleteAlertDialog = null;

    /**
     * Target pixel sizes for the four generated bitmaps, filled from dimension resources in
     * initAlipayCodeInfo and read in onGetDynamicIdDone.
     */
    private AlipayCodeInfo mCodeInfo = null;

    private Button mBtnRefresh = null;  // 刷新按钮

    /**
     * Created during field initialisation, so the no-argument Handler binds to the looper of the
     * thread that constructs the card.
     */
    private MyHandler handler = new MyHandler(this);

    private AlipayResultView mAlipayResultView = null; // 支付宝返回结果面板
    private OnsitepaySDKInterface onsitepaySDK;

    private boolean mBigMode = false; // 是否正在显示放大的条形码或二维码
    private boolean mEnterAlipay = false; // 用户是否进入支付宝支付，否则停止循环获取数据
    /**
     * Set when a payment result arrives. While true, UPDATE_ALIPAY_CODE does nothing, so a refresh
     * cannot replace the result view; it is cleared on toggle or when the result view is tapped.
     */
    private boolean mShowResult = false;

    /**
     * Any exception during setup is only logged, for example a ClassCastException when the chosen
     * home context is not an Activity. Later fields such as onsitepaySDK or mCodeInfo are then
     * left null.
     */
    public AlipayCard(Context context, String cardid, String serviceID) {
        super(context, cardid, serviceID);
        mContext = context;

        try {
            if (mContext instanceof Activity) {
                mHomeShell = mContext;
            } else {
                mHomeShell = CardManager.getInstance().getHomeContext();
            }

            Log.d(TAG, "Alipay new instance mHomeShell" + mHomeShell);

            init((Activity)mHomeShell);
            
            initAlipay((Activity)mHomeShell);
            initAlipayCodeInfo(context);
        } catch (Exception e) {
            Log.e(TAG, "Alipay new instance exception", e);
        }

    }

    private void init(final Activity activity) {
        mBigCodeView = View.inflate(mContext, R.layout.card_alipay_big_code, null);
        mBigCodeView.setOnClickListener(this);
        mBigBarCode = (ImageView)mBigCodeView.findViewById(R.id.alipay_big_barcode);
        mBigQrCode = (ImageView)mBigCodeView.findViewById(R.id.alipay_big_qrcode);

        mAlipayResultView = (AlipayResultView)View.inflate(mContext, R.layout.card_alipay_result, null);
        mAlipayResultView.setOnClickListener(this);
    }

    private void initAlipay(Context context) {
        // The SDK receives only a weak reference to the context, so it does not keep the Activity
        // alive.
        onsitepaySDK = new OnsitepaySDKImpl(new WeakReference<Context>(context));
    }

    /**
     * Reads the four bitmap sizes once; the small QR code uses the _scale dimensions.
     */
    private void initAlipayCodeInfo(Context context) {
        mCodeInfo = new AlipayCodeInfo();

        Resources r = context.getResources();
        mCodeInfo.mBarCodeInfo.w = r.getDimensionPixelSize(R.dimen.alipay_barcode_width);
        mCodeInfo.mBarCodeInfo.h = r.getDimensionPixelSize(R.dimen.alipay_barcode_height);

        mCodeInfo.mQrCodeInfo.w = r.getDimensionPixelSize(R.dimen.alipay_qrcode_width_scale);
        mCodeInfo.mQrCodeInfo.h = r.getDimensionPixelSize(R.dimen.alipay_qrcode_height_scale);

        mCodeInfo.mBigBarCodeInfo.w = r.getDimensionPixelSize(R.dimen.alipay_big_barcode_width);
        mCodeInfo.mBigBarCodeInfo.h = r.getDimensionPixelSize(R.dimen.alipay_big_barcode_height);

        mCodeInfo.mBigQrCodeInfo.w = r.getDimensionPixelSize(R.dimen.alipay_big_qrcode_width);
        mCodeInfo.mBigQrCodeInfo.h = r.getDimensionPixelSize(R.dimen.alipay_big_qrcode_height);
    }

    /**
     * Only called when the card is in the now fragment; the name view may be missing from that
     * layout, hence the null check.
     */
    private void applyToNowFragment(View convertView) {
        TextView nameView = (TextView)convertView.findViewById(R.id.alipay_name);
        if (nameView != null) {
            nameView.setText(mContext.getResources().getString(R.string.card_alipay_name));
        }
    }

    @Override
    protected void applyTo(View convertView) throws Exception {
        super.applyTo(convertView);
        if (mNowFragment) {
            applyToNowFragment(convertView);
        }

        // showLoadingInfoUI looks up the refresh button through mCardLayout and does nothing while
        // it is still null.
        mCardLayout = convertView;
        refreshStatus();

        mAlipayAccount = (TextView)convertView.findViewById(R.id.alipay_account);
        mAlipayAccount.setText(((CardData)mData).title);
    }

    @Override
    public void applyToBodyView(View convertView) throws Exception {
        Log.d(TAG, "applyToBodyView");
        CardMessagesView cardMessages = (CardMessagesView)convertView.findViewById(R.id.cardMessages);
        cardMessages.setHandler(handler);

        mBarCode = (ImageView)convertView.findViewById(R.id.alipay_barcode);
        // Tapping a thumbnail opens its enlarged version. setDefaultImageResource turns clicking
        // off again after a failed load.
        mBarCode.setOnClickListener(this);
        mQrCode = (ImageView)convertView.findViewById(R.id.alipay_qrcode);
        mQrCode.setOnClickListener(this);

        // UI手动同步
        mBtnRefresh = (Button)convertView.findViewById(R.id.alipay_btn_refresh);
        mBtnRefresh.setOnClickListener(this);
    }

    // 进入时请求支付码，离开时释放界面并停止查询
    @Override
    public void toggleTitleStatus(boolean flag) {
        super.toggleTitleStatus(flag);
        Log.d(TAG, "toggleTitleStatus tag:" + flag);
        mEnterAlipay = flag;
        if (flag) {
            // Posted with zero delay, so the request runs on the handler thread after this call
            // returns. handleMessage still rechecks mEnterAlipay and mShowResult at that point.
            handler.sendEmptyMessageDelayed(UPDATE_ALIPAY_CODE, 0);
        } else {
            // Removing the queued request first keeps a pending UPDATE_ALIPAY_CODE from raising
            // brightness and fetching a code after the card is left. RELEASE_VIEW then cancels the
            // timer and recycles the bitmaps.
            handler.removeMessages(UPDATE_ALIPAY_CODE);
            handler.sendEmptyMessage(RELEASE_VIEW);
            showBigAlipayCode(View.GONE, DEF_CODE_TYPE);

            resetLightness();
            stopLoopQueryTask();

            // Set here as well because showBigAlipayCode leaves mBigMode untouched when the root
            // view is null.
            mBigMode = false;
        }

        // Cleared on both entry and exit, so a result shown earlier never blocks the first request
        // of the next visit.
        mShowResult = false;
        mAlipayResultView.toggleTitleStatus(flag);
    }

    /**
     * Passes 255 to LightnessCtrlUtil on each served code request. resetLightness passes -1 when
     * the card is left, deleted or the loop is stopped; both act only when the home context is an
     * Activity.
     */
    private void setMaxLightness() {
        if (mHomeShell instanceof Activity) {
            LightnessCtrlUtil.setLightness((Activity)mHomeShell, 255);
        }
    }

    private void resetLightness() {
        if (mHomeShell instanceof Activity) {
            LightnessCtrlUtil.setLightness((Activity)mHomeShell, -1);
        }
    }

    @Override
    public void deleteSelf() {
        // Built on the context of the card view's root and kept in mDeleteAlertDialog so
        // onExistBigCard can dismiss it. Cancel drops the reference; confirm calls deleteCard.
        mDeleteAlertDialog = new AlertDialog.Builder(getView(mContext).getRootView().getContext())
                .setMessage(mContext.getResources().getString(R.string.delete_dialog_message))
                .setPositiveButton(mContext.getResources().getString(R.string.dialog_ok),
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteCard();
                            }
                        })
                .setNegativeButton(mContext.getResources().getString(R.string.dialog_cancel),
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mDeleteAlertDialog = null;
                            }
                        }).create();
        int color = mContext.getResources().getColor(R.color.remove_card_btn_color);
        // getButton is used after create() so the positive button exists when its colour is set,
        // before show.
        mDeleteAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color);
        mDeleteAlertDialog.show();
    }

    /**
     * Removes the card from mParent before the try block. It then tears down the same way as
     * leaving the card, deletes the stored row, updates the cache and logs an event; an exception
     * in these later steps is only logged.
     */
    public void deleteCard() {
        // cardmanager需要首先删除
        if (mParent != null) {
            mParent.deleteCardByID(getCardID());
        }
        try {
            // Cleared first so SDK callbacks and background tasks still running see the card as
            // left and post no new codes.
            mEnterAlipay = false;

            handler.removeMessages(UPDATE_ALIPAY_CODE);
            handler.sendEmptyMessage(RELEASE_VIEW);

            showBigAlipayCode(View.GONE, DEF_CODE_TYPE);
            resetLightness();
            deleteAlipayCard();

            LifeCardCache.getInstance().update(mContext, "s", "d");

            TrackUtil.commitEvent("alipayclose", null);
            cancelTimer();
            stopLoopQueryTask();
        } catch (Exception e) {
            Log.e(TAG, "deleteSelf", e);
        }
    }

    /**
     * Deletes this card's row through a content URI ending in its card id, on a background thread;
     * the outcome is only logged.
     */
    private void deleteAlipayCard() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                ContentResolver resolver = mContext.getContentResolver();

                String cardId = getCardID();
                Uri uri = Uri.parse("content://com.yunos.lifecard/cards/" + cardId);

                boolean ret = (resolver.delete(uri, null, null) != 0);
                Log.d(TAG, "deleteAlipayCard ret:" + ret);

                return null;
            }
        }.execute();
    }

    /**
     * Dispatches the message codes posted by the card, its timer and the SDK callbacks, on the
     * handler's thread.
     */
    private void handleMessage(Message msg) {
        switch (msg.what) {
            case UPDATE_CANCEL:
                cancelTimer();
                showLoadingInfoUI(false);
                break;
            case UPDATE_ALIPAY_CODE:
                // A request is dropped when the card is not entered or a payment result is on
                // screen; neither brightness nor the button changes then.
                if (mEnterAlipay && !mShowResult) {
                    setMaxLightness();
                    showLoadingInfoUI(true);
                    acquireAlipayCode();
                }
                break;
            case UPDATE_ERROR:
                if (!mBigMode && mEnterAlipay) {
                    // msg.obj carries a string resource id as an Integer. The toast is skipped
                    // while an enlarged code covers the card or after the card was left, but the
                    // placeholders are still set.
                    Toast.makeText(mHomeShell, mContext.getText((Integer)msg.obj), Toast.LENGTH_LONG).show();
                }

                // Placeholders are made non-clickable so a failed load cannot open an empty
                // enlarged view.
                setDefaultImageResource(mBarCode, R.drawable.pic_zhifubao_default_1);
                setDefaultImageResource(mQrCode, R.drawable.pic_zhifubao_default_2);

                showLoadingInfoUI(false);
                break;
            case UPDATE_SET_CODE:
                updateAlipayCodeToUI(msg.obj);
                // A fresh code arms the refresh timer; startTimer cancels any earlier timer first,
                // so only one runs.
                startTimer();
                showLoadingInfoUI(false);
                break;
            case RELEASE_VIEW:
                cancelTimer();
                showLoadingInfoUI(false);
                recycleBitmap(mBarCode);
                recycleBitmap(mQrCode);
                recycleBitmap(mBigBarCode);
                recycleBitmap(mBigQrCode);
                break;
            case UPDATE_ALIPAY_RESULT:
                // msg.obj is the String passed to onPayResult.
                mAlipayResultView.updateAlipayResultToUI(msg.obj);
                break;
            case UPDATE_STOP_LOOP:
                // Stops the refresh timer and the SDK loop and restores brightness, leaving the
                // shown images in place.
                cancelTimer();
                stopLoopQueryTask();
                resetLightness();
                break;
        }
    }

    /**
     * Expects the four-item list built in onGetDynamicIdDone: small bar code, small QR code,
     * enlarged bar code, enlarged QR code, in that order. Any other object is ignored. Old drawing
     * caches are recycled first, and the thumbnails become clickable again after a placeholder
     * disabled them.
     */
    private void updateAlipayCodeToUI(Object obj) {
        if (obj != null && obj instanceof List) {

            @SuppressWarnings("unchecked")
            List<Bitmap> list = (List<Bitmap>)obj;

            recycleBitmap(mBarCode);
            recycleBitmap(mQrCode);
            recycleBitmap(mBigBarCode);
            recycleBitmap(mBigQrCode);

            mBarCode.setClickable(true);
            mBarCode.setImageBitmap(list.get(0));
            mQrCode.setClickable(true);
            mQrCode.setImageBitmap(list.get(1));

            mBigBarCode.setImageBitmap(list.get(2));
            mBigQrCode.setImageBitmap(list.get(3));
        }
    }

    /**
     * Recycles the bitmap returned by the view's getDrawingCache when there is one and it is not
     * already recycled.
     */
    private void recycleBitmap(ImageView imageview) {
        Bitmap bitmap = imageview.getDrawingCache();
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Runs the token and dynamic-id request off the main thread. doInBackground returns an empty
     * string when the request was started and null otherwise, and only null makes onPostExecute
     * post UPDATE_ERROR. Success is reported later through onGetDynamicIdDone.
     */
    private void acquireAlipayCode() {
        // 后台线程可能没有 context class loader，这里记下当前的
        final ClassLoader clazzLoader = Thread.currentThread().getContextClassLoader();
        new AsyncTask<Object, Object, Object>() {
            @Override
            protected void onPostExecute(Object result) {
                if (result == null) {
                    Message msgCode = new Message();
                    msgCode.what = UPDATE_ERROR;
                    // With network available the message is the code-update error; without network
                    // it is the token error.
                    int resId = (NetworkUtil.isNetworkAvailable(mContext)) ? R.string.alipay_update_code_error
                            : R.string.toast_token_error;
                    msgCode.obj = resId;
                    handler.sendMessage(msgCode);
                }
            }

            @Override
            protected Object doInBackground(Object... params) {
                // The old timer and the SDK loop query are stopped before asking for a new id, so
                // a pending tick cannot start another request meanwhile.
                cancelTimer(); // 直接取消定时器
                onsitepaySDK.stopLoopQueryTask(10000);

                // begin hack code
                ClassLoader cl = Thread.currentThread().getContextClassLoader();
                // Only fills in the loader when the worker thread has none, leaving an existing
                // loader in place.
                if (cl == null) {
                    Thread.currentThread().setContextClassLoader(clazzLoader);
                }
                // end hack code

                return (mEnterAlipay && aquireBarCodeFromAlipay()) ? "" : null;
            }
        }.execute();
    }

    /**
     * Shows or hides the enlarged code overlay on the root FrameLayout. For VISIBLE, codeType
     * picks the image, e.g. QR_CODE_TYPE gives bar GONE and QR VISIBLE; hiding also removes the
     * result view. With no root view nothing changes, mBigMode included.
     */
    public void showBigAlipayCode(int visibility, int codeType) {
        FrameLayout view = (FrameLayout)CardManager.getInstance().getLifeCardRootView();
        if (view != null) {
            if (visibility == View.VISIBLE) {
                int barCodeShow = (codeType == BAR_CODE_TYPE) ? View.VISIBLE : View.GONE;
                int qrCodeShow = (codeType == QR_CODE_TYPE) ? View.VISIBLE : View.GONE;

                mBigBarCode.setVisibility(barCodeShow);
                mBigQrCode.setVisibility(qrCodeShow);

                // Removing first keeps addView from failing when the overlay is already attached,
                // and re-adding puts it above the other children.
                view.removeView(mBigCodeView);
                view.addView(mBigCodeView);
            } else {
                view.removeView(mBigCodeView);
                view.removeView(mAlipayResultView);
            }
            mBigMode = (visibility == View.VISIBLE);
        }
    }

    /**
     * Returns false when no account token exists for the app key read from WirelessSecurityGuard.
     * Otherwise it returns whether the SDK accepted the asynchronous request, whose outcome
     * arrives in onGetDynamicIdDone. The SDK holds this card only weakly.
     */
    private boolean aquireBarCodeFromAlipay() {
        Log.d(TAG, "aquireBarCodeFromAlipay");
        boolean ret = true;
        String token;
        TokenHelper.Token token2 = TokenHelper.getInstance().getAccountToken(mHomeShell, WirelessSecurityGuard.getExtraData("alipay_appkey"));
        if (token2 == null) {
            Log.d(TAG, "aquireBarCodeFromAlipay token is null");
            ret = false;
        } else {
            token = token2.token;
            Log.d(TAG, "aquireBarCodeFromAlipay token acquired");
            ret = onsitepaySDK.asyncGetDynamicId(token, new WeakReference<CallBackOnGetDynamicId>(this));
            Log.d(TAG, "aquireBarCodeFromAlipay ret:" + ret);
        }

        return ret;
    }

    /**
     * While loading, the refresh button is disabled and shows the loading text; otherwise it is
     * enabled with its normal label. Nothing happens before applyTo sets mCardLayout or when the
     * button is missing.
     */
    private void showLoadingInfoUI(boolean showLoading) {
        if (mCardLayout != null) {
            boolean enabled = !showLoading;
            Button btn = (Button)mCardLayout.findViewById(R.id.alipay_btn_refresh);
            int btnResId = showLoading ? R.string.alipay_update_code_loading : R.string.alipay_btn_text;
            if (btn != null) {
                btn.setEnabled(enabled);
                btn.setText(btnResId);
            }
        }
    }

    /**
     * Called by the SDK with the outcome of asyncGetDynamicId; results arriving after the card was
     * left are ignored. On success all four bitmaps are rendered on the calling thread and handed
     * to the handler, so the UI thread only swaps images.
     */
    @Override
    public void onGetDynamicIdDone(boolean result, String dynamicId) {
        Log.d(TAG, "onGetDynamicIdDone result:" + result);
        Log.d(TAG, "onGetDynamicIdDone mEnterAlipay:" + mEnterAlipay);
        if (mEnterAlipay) {
            Message msgCode = new Message();
            if (result) {
                List<Bitmap> list = new ArrayList<Bitmap>();

                Bitmap bpBarCode = onsitepaySDK.getBarCodeBitmap(mCodeInfo.mBarCodeInfo.w, mCodeInfo.mBarCodeInfo.h);
                Bitmap bpQrCode = onsitepaySDK.getQRCodeBitmap(mCodeInfo.mQrCodeInfo.w, mCodeInfo.mQrCodeInfo.h);

                // 大条形码按宽高互换生成，再旋转90度显示
                Bitmap tmpBpBigBarCode = onsitepaySDK.getBarCodeBitmap(mCodeInfo.mBigBarCodeInfo.h,
                        mCodeInfo.mBigBarCodeInfo.w);
                // Example: if the enlarged bar size is w 600 and h 200, the code is generated 200
                // by 600, and the 90-degree turn gives 600 by 200. The unrotated copy is recycled
                // once rotated.
                Bitmap bpBigBarCode = ImageUtils.adjustPhotoRotation(tmpBpBigBarCode, 90);
                tmpBpBigBarCode.recycle();

                Bitmap bpBigQrCode = onsitepaySDK.getQRCodeBitmap(mCodeInfo.mBigQrCodeInfo.w, mCodeInfo.mBigQrCodeInfo.h);

                // The order matters: updateAlipayCodeToUI reads indexes 0 to 3 as small bar, small
                // QR, enlarged bar, enlarged QR.
                list.add(bpBarCode);
                list.add(bpQrCode);
                list.add(bpBigBarCode);
                list.add(bpBigQrCode);

                // The loop query needs the Activity. Without one the rendered bitmaps are dropped
                // and an error is posted instead.
                if (mHomeShell instanceof Activity) {
                    onsitepaySDK.startLoopQueryTask(new WeakReference<>(this),
                            new WeakReference<Activity>((Activity)mHomeShell));
                    msgCode.what = UPDATE_SET_CODE;
                    msgCode.obj = list;
                } else {
                    msgCode.what = UPDATE_ERROR;
                    msgCode.obj = R.string.alipay_update_code_error;
                }
                handler.sendMessage(msgCode);

            } else {
                msgCode.what = UPDATE_ERROR;
                // Same message choice as onPostExecute in acquireAlipayCode.
                int resId = (NetworkUtil.isNetworkAvailable(mContext)) ? R.string.alipay_update_code_error
                        : R.string.toast_token_error;
                msgCode.obj = resId;
                handler.sendMessage(msgCode);
            }
        }
    }

    /**
     * Stops the refresh timer so the code is not replaced during confirmation. The call is
     * forwarded straight to the result view, not through the handler.
     */
    @Override
    public boolean onC2BConfirm(SdkQueryOrderRes result, String arg1) {
        Log.d(TAG, "onC2BConfirm SdkQueryOrderRes:" + result);
        cancelTimer();
        mAlipayResultView.onC2BConfirm(result, arg1);
        return true;
    }

    /**
     * Stops the timer, posts the result text for display and stamps the card's stored row with the
     * owner and current time. Only after that does it set mShowResult, so later UPDATE_ALIPAY_CODE
     * messages are ignored until the result view is tapped.
     */
    @Override
    public boolean onPayResult(String result) {
        Log.d(TAG, "onPayResult result:" + result);

        cancelTimer();

        Message msg = new Message();
        msg.what = UPDATE_ALIPAY_RESULT;
        msg.obj = result;
        handler.sendMessage(msg);

        updateAlipayCard();

        // 显示阿里返回结果时不进行刷新
        mShowResult = true;
        return true;
    }

    // 更新支付宝card
    private void updateAlipayCard() {
        ContentValues values = new ContentValues();

        String ownerid = TokenHelper.getInstance().getUserKP(mContext);
        values.put(LifeCardField.ownerid.name(), ownerid);

        // 当前时间
        values.put(LifeCardField.occurtime.name(), System.currentTimeMillis());

        ContentResolver resolver = mContext.getContentResolver();
        // Updates every row whose service id equals alipay_code, setting ownerid to the user key
        // and occurtime to now in milliseconds.
        resolver.update(LifeCardProvider.CONTENT_URI, values, LifeCardField.service_id + "=?",
                new String[] { "alipay_code" });
    }

    /**
     * Handles taps on the card's own views and on the overlays added to the root view.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.alipay_barcode:
                showBigAlipayCode(View.VISIBLE, BAR_CODE_TYPE);
                break;
            case R.id.alipay_qrcode:
                showBigAlipayCode(View.VISIBLE, QR_CODE_TYPE);
                break;
            case R.id.alipay_big_code_view: {
                showBigAlipayCode(View.GONE, DEF_CODE_TYPE);
            }
                break;
            case R.id.alipay_btn_refresh: {
                TrackUtil.ctrlClicked("refresh");
                // The button is disabled at once, before the handler shows the loading state, so
                // repeated taps cannot queue several requests.
                v.setEnabled(false);
                handler.sendEmptyMessage(UPDATE_ALIPAY_CODE);
            }
                break;
            // Closes the result view, resets the button through UPDATE_CANCEL and clears
            // mShowResult, so the next UPDATE_ALIPAY_CODE is served. Nothing happens if the root
            // view is gone.
            case R.id.alipay_result: {
                FrameLayout view = (FrameLayout)CardManager.getInstance().getLifeCardRootView();
                if (view != null) {
                    view.removeView(mAlipayResultView);
                    handler.sendEmptyMessage(UPDATE_CANCEL);
                    mShowResult = false;
                }
            }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Stops the SDK loop on a background thread. The null check covers a constructor that failed
     * before creating the SDK.
     */
    private void stopLoopQueryTask() {
        new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                if (onsitepaySDK != null) {
                    onsitepaySDK.stopLoopQueryTask(10000);
                }

                return null;
            }
        }.execute();
    }

    /**
     * Used only on failure, to show a placeholder that cannot be clicked.
     */
    private void setDefaultImageResource(ImageView imageView, int resId) {
        imageView.setClickable(false);
        imageView.setImageResource(resId);
    }

    /**
     * Runs on the Timer's own thread, so it only posts UPDATE_ALIPAY_CODE and leaves the work to
     * the handler.
     */
    class LoopTask extends TimerTask {
        @Override
        public void run() {
            handler.sendEmptyMessage(UPDATE_ALIPAY_CODE);
        }
    }

    public boolean isBigMode() {
        return mBigMode;
    }

    /**
     * At most one Timer exists. startTimer and cancelTimer are synchronized because they are
     * called from the handler thread, the background task in acquireAlipayCode and the SDK
     * callbacks.
     */
    private Timer timer = null;

    private synchronized void startTimer() {
        cancelTimer();
        timer = new Timer();
        TimerTask task = new LoopTask();
        // First tick after TIMEOUT, then one every TIMEOUT, both 60,000 ms.
        timer.schedule(task, TIMEOUT, TIMEOUT);
    }

    private synchronized void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            // Cleared because a cancelled Timer cannot schedule again. The next startTimer creates
            // a fresh one and the next cancelTimer does nothing.
            timer = null;
        }
    }

    /**
     * Dismisses an open delete dialog before the base class leaves the big card, so the dialog
     * does not stay on screen.
     */
    @Override
    public void onExistBigCard(Context context) {
        if (mDeleteAlertDialog != null && mDeleteAlertDialog.isShowing()) {
            mDeleteAlertDialog.dismiss();
        }
        super.onExistBigCard(context);
    }

    /**
     * Same dismissal for the variant without animation.
     */
    @Override
    public void onExistBigCardWithoutAnim(Context context) {
        if (mDeleteAlertDialog != null && mDeleteAlertDialog.isShowing()) {
            mDeleteAlertDialog.dismiss();
        }

        super.onExistBigCardWithoutAnim(context);
    }

    /**
     * Holds the card weakly, so queued or delayed messages do not keep a discarded card alive.
     * Messages for a collected card are dropped.
     */
    private static class MyHandler extends Handler {
        WeakReference<AlipayCard> mCard;

        public MyHandler(AlipayCard card) {
            mCard = new WeakReference<AlipayCard>(card);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (mCard != null) {
                final AlipayCard card = mCard.get();
                if (card != null) {
                    card.handleMessage(msg);
                }
            }
        }
    }

    @Override
    public void onEnterApp() {
        refreshStatus();
    }

    @Override
    protected String gets(int id) {
        return mContext.getResources().getString(id);
    }

    @Override
    protected void refreshStatus() {
        // do nothing
    }

    /**
     * Overrides that give NowFragmentCard this card's view ids, drawables and layouts.
     */
    @Override
    protected int getCardTitleId() {
        return R.id.cardtitle;
    }

    @Override
    protected int getCardMessagesId() {
        return R.id.cardMessages;
    }

    @Override
    protected int getCardStatusTextId() {
        return R.id.status_line;
    }

    @Override
    protected int getCardStatusImageId() {
        return R.id.alipay_status_img;
    }

    @Override
    protected int getCardBacksideId() {
        return R.id.backsideview;
    }

    @Override
    protected int getCardBacksideDeleteId() {
        return R.id.modify;
    }

    @Override
    protected int getCardExpandTitleResource() {
        return R.drawable.card_alipay_title_expand_border;
    }

    @Override
    protected int getCardCollapseTitleResource() {
        return R.drawable.card_alipay_title_border;
    }

    @Override
    protected int getCardBodyLayoutId() {
        return R.layout.card_alipay_big_body;
    }

    @Override
    protected int getCardLayoutId() {
        return R.layout.card_alipay_big;
    }

    @Override
    protected int getNowFragmentCardLayout() {
        return R.layout.now_alipay;
    }

    /**
     * Holds four width and height pairs in pixels, each written once in initAlipayCodeInfo.
     */
    class AlipayCodeInfo {

        class CodeInfo {
            int w;
            int h;
        }

        CodeInfo mBarCodeInfo = new CodeInfo();
        CodeInfo mQrCodeInfo = new CodeInfo();
        CodeInfo mBigBarCodeInfo = new CodeInfo();
        CodeInfo mBigQrCodeInfo = new CodeInfo();
    }

    /**
     * Returns false and saves nothing.
     */
    @Override
    public boolean saveCard() {
        return false;
    }
}
