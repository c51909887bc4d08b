/*
 * Builds one shareable image of a card and hands it to a share UI. shareCard snapshots the title
 * view, the body view and up to two shown link-service views as bitmaps. It stacks them in an
 * inflated share_card_layout under a title text looked up by service id, and renders that layout
 * into a single bitmap. ImageHelper saves the bitmap as a JPEG, and an ACTION_SEND intent carries
 * its Uri, first wrapped in a share-UI action with a plain-intent fallback. Outcomes are never
 * returned; they are posted as codes to ShareHandler, which toasts on its own thread: 1 for
 * unmounted storage, and -1 or anything else for a general failure.
 */
package com.yunos.lifecard.share;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yunos.lifecard.R;
import com.yunos.lifecard.cardmanager.CardData;
import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.linkservice.LinkService;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.track.TrackUtil;
import com.yunos.lifecard.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareManager {
    private static final String TAG = ShareManager.class.getSimpleName();

    /**
     * mHomeContext builds link-service views and their ImageViews. mContext supplies resources and
     * the inflater. mViewContext is used for dp conversion, saving, starting the share activity
     * and the handler's toasts.
     */
    private Context mHomeContext = null;
    private Context mContext = null;
    private Context mViewContext = null;
    private Resources mResources = null;
    private DisplayMetrics mDisplayMetrics = null;

    /**
     * Created in the constructor and used both to run shareCardAsync work and to deliver result
     * codes.
     */
    private ShareHandler mShareHandler = null;

    /**
     * Share-UI action tried first; the real send intent travels inside it under
     * EXTRA_SHARE_INTENT.
     */
    public static final String ACTION_SHOW_SHARE_UI = "android.intent.action.SHOW_SHARE_UI";
    public static final String EXTRA_SHARE_INTENT = "android.intent.extra.SHARE_INTENT";
    /**
     * Caps how many shown link services are drawn into the image.
     */
    private static final long MAX_LINKSERVICE_COUNT = 2l;


    private static final String FAIL = "share failed!";

    public ShareManager(Context homecontext, Context context, Context viewContext) {
        mHomeContext = homecontext;
        mContext = context;
        mViewContext = viewContext;
        mResources = mContext.getResources();
        mDisplayMetrics = mResources.getDisplayMetrics();
        // ShareHandler uses Handler's no-argument constructor, which binds to the current thread's
        // Looper. ShareManager must therefore be built on a thread that has one, or construction
        // throws.
        mShareHandler = new ShareHandler(mViewContext, mResources);
    }

    /**
     * If starting the share-UI action throws, for example ActivityNotFoundException when no
     * activity handles it, the plain send intent is started instead. An exception from that
     * fallback propagates to the caller.
     */
    private static void triggerShareView(Context context, Intent shareIntent) {
        Log.d(TAG, "triggerShareView");
        try {
            Log.d(TAG, "share by yunos share interface");
            Intent sendIntent = new Intent();
            sendIntent.setAction(ShareManager.ACTION_SHOW_SHARE_UI);
            sendIntent.putExtra(EXTRA_SHARE_INTENT, shareIntent);
            context.startActivity(sendIntent);
        }
        catch (Exception e) {
            Log.d(TAG, "yunos share exception", e);
            Log.d(TAG, "share by android standard share intent");
            context.startActivity(shareIntent);
        }
    }

    private static final String SHARE_FAIL_SDCARD = "SD card is busy, share failed!";

    /**
     * The read-URI grant lets the receiving app open the file Uri passed in EXTRA_STREAM.
     */
    private static void doShare(Context context, Uri uri) {
        final Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
        sendIntent.setType("image/jpg");
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        triggerShareView(context, sendIntent);
    }

    /**
     * Height of the title text in dp; drawShareBitmap converts it to pixels before adding it to
     * the total height.
     */
    private final static int TITLE_TEXT_HEIGHT = 46;

    /**
     * Maps a card service id to a title string resource; several ids share one string. An id with
     * no entry keeps the layout's default title text.
     */
    private static Map<String, Integer> serIdMap = null;
    static {
        serIdMap= new HashMap<String, Integer>();
        serIdMap.put("CWQB09GSPPMF4PC0QR94", R.string.share_air_ticket);
        serIdMap.put("CZFCZT834XMYQPSSSBG8", R.string.share_credit_card);
        serIdMap.put("CWQB09HSM260NMO1LKXV", R.string.share_logistics);
        serIdMap.put("CWQB09HS8FR1X6SQ2RHH", R.string.share_taxi);
        serIdMap.put("CWQB09HSVMDLHIRCUMNX", R.string.share_lottery);
        serIdMap.put("taobao_dache_s_00001", R.string.share_taxi);//taobao
        serIdMap.put("CXA8B16D6GRJFQ3H2IEK", R.string.share_movie);
        serIdMap.put("CXREX7COWQ9P5BX3FNE1", R.string.share_ecoupon);
        serIdMap.put("CZB719HY8ASF6JO8CAMQ", R.string.share_railway_ticket);
        serIdMap.put("taodiandian_s_00001", R.string.share_taodiandian);
        serIdMap.put("gewala_s_00001", R.string.share_movie);//gewala
        serIdMap.put("jiazheng_s_00001", R.string.share_jiazheng);
        serIdMap.put("CZZED84DDKJMETQIOCHR", R.string.share_air_ticket);
        serIdMap.put("alipay_code", R.string.share_alipay);
        serIdMap.put("aliqin_s_0000", R.string.share_xiaohao);
        serIdMap.put("smscard_s_0000", R.string.share_smstocard);
        serIdMap.put("healthcard_s_000", R.string.share_health);
        serIdMap.put("alicom_flow_s_000", R.string.share_flow);
        serIdMap.put("heka_s_0001", R.string.title_heka);
        // check balance service
        serIdMap.put(CardManager.YD, R.string.share_mobile);
        serIdMap.put(CardManager.LT, R.string.share_unicom);
        serIdMap.put(CardManager.DX, R.string.share_telecom);
        // local calendar service
        serIdMap.put("calendar_s_0001", R.string.share_calendar);
    }

    /**
     * Queues shareCard to the handler's Looper thread, which owns the views, so they are not drawn
     * while that thread updates them. The outcome is reported through the handler, not returned.
     */
    public void shareCardAsync(final CardData cardData,
            final View titleView, final View bodyView,
            final List<LinkService> linkServiceList) {
        mShareHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "shareCardAsync to run");
                shareCard(cardData, titleView, bodyView, linkServiceList);
            }
        });
    }

    /**
     * Does nothing when no handler exists. The code reaches handleMessage on the handler's thread,
     * so toasts are never shown from the caller's thread.
     */
    private void sendMessage(int what) {
        if (mShareHandler != null) {
            Message msg = Message.obtain();
            msg.what = what;
            mShareHandler.sendMessage(msg);
        }
    }

    /**
     * Runs synchronously on the calling thread and reports failures only through sendMessage. A
     * null cardData fails at the service_id read and is caught by the generic catch, which sends
     * -1.
     */
    public void shareCard(CardData cardData,
            View titleView, View bodyView,
            List<LinkService> linkServiceList) {
        Log.d(TAG, "share card by all views");
        if (titleView == null || bodyView == null) {
            Log.e(TAG, "required card view is null, titleView:" + titleView + ", bodyView:" + bodyView);
            sendMessage(-1);
            return;
        }

        try {
            // isMeasure is false, so the views' current on-screen sizes are used. A view of zero
            // size makes createBitmap throw, and the generic catch reports that as -1.
            Bitmap titleBitmap = ImageHelper.drawBitmapByView(mDisplayMetrics, titleView, false);
            Bitmap bodyBitmap = ImageHelper.drawBitmapByView(mDisplayMetrics, bodyView, false);
            List<Bitmap> linkServiceBitmapList = drawLinkServiceBitmap(linkServiceList);

            Bitmap shareBitmap = drawShareBitmap(cardData.service_id, titleBitmap, bodyBitmap, linkServiceBitmapList);
            Log.d(TAG, "share bitmap:" + shareBitmap);
            // A ShareException from this call, meaning storage is not mounted, skips the rest of
            // the block and sends code 1.
            Uri imageUri = ImageHelper.saveCardImage(mViewContext, cardData.card_id,
                    cardData.local_modifydate, shareBitmap);
            // Bitmaps can be recycled before doShare because the JPEG is already on disk and the
            // share intent carries only its Uri.
            recycleBitmap(titleBitmap);
            recycleBitmap(bodyBitmap);
            recycleBitmap(linkServiceBitmapList);
            recycleBitmap(shareBitmap);

            Log.d(TAG, "share card imageUri:" + imageUri);
            // A null Uri means the save failed without throwing, for example an unwritable folder
            // or a failed compress.
            if (imageUri != null) {
                doShare(mViewContext, imageUri);
            }
            else {
                sendMessage(-1);
            }
            // Tracking runs whenever no exception was thrown, including when the save returned
            // null.
            TrackUtil.ctrlClicked("share", "style=" + cardData.service_id);
        } catch (ShareException se) {
            Log.e(TAG, "share exception", se);
            sendMessage(1);
        } catch (Exception e) {
            Log.e(TAG, "share card get exception", e);
            sendMessage(-1);
        }
    }

    /**
     * Returns null for a null input list, otherwise a list that may be empty. count grows for
     * every shown service even when its bitmap is null, so at most two shown services are tried.
     * For example, [hidden, A, B, C] draws A and B, then breaks before C.
     */
    private List<Bitmap> drawLinkServiceBitmap(List<LinkService> linkServiceList) {
        List<Bitmap> list = null;
        if (linkServiceList != null) {
            list = new ArrayList<Bitmap>();
            int size = linkServiceList.size();
            long count = 0;
            Log.d(TAG, "linkservice size:" + size + ", max share count:" + MAX_LINKSERVICE_COUNT);
            for (int i = 0;i < size;i++) {
                LinkService linkService = linkServiceList.get(i);
                if (linkService != null && linkService.isLinkServiceShow()) {
                    // The view's current width and height are used as is, so it must already be
                    // laid out.
                    View linkServiceView = linkService.getView(mHomeContext);
                    int width = linkServiceView.getWidth();
                    int height = linkServiceView.getHeight();
                    Bitmap linkServiceBitmap = ImageHelper.drawBitmapByView(
                            mDisplayMetrics, width, height, linkServiceView, false);
                    Log.d(TAG, "draw linkservice bitmap:" + linkServiceBitmap);
                    if (linkServiceBitmap != null) {
                        list.add(linkServiceBitmap);
                    }

                    count++;
                    if (count >= MAX_LINKSERVICE_COUNT) {
                        break;
                    }
                } else {
                    Log.d(TAG, "linkservice not show:" + linkService);
                }
            }
        }
        return list;
    }

    private void recycleBitmap(List<Bitmap> list) {
        if (list != null) {
            for (Bitmap bitmap : list) {
                recycleBitmap(bitmap);
            }
        }
    }

    /**
     * The isRecycled check makes recycling twice harmless; null entries are skipped.
     */
    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            Log.d(TAG, "recycle bitmap:" + bitmap);
            bitmap.recycle();
        }
    }

    /**
     * Sums the pixel height of the stacked content: title text, title image, body image, and each
     * link bitmap plus 1. For example, at density 2 that is 92 + 100 + 800 + 151 + 151 = 1294. On
     * a 1920-px screen the result becomes 1920; a sum of 2000 would become 2030.
     */
    private Bitmap drawShareBitmap(String serviceId, Bitmap titleBitmap, Bitmap bodyBitmap, List<Bitmap> linkBitmapList) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.share_card_layout, null);
        int totalHeight = 0;
        TextView titleText = (TextView) ll.findViewById(R.id.share_title_text);
        totalHeight += Utils.convertDpToPixelInt(mViewContext, TITLE_TEXT_HEIGHT);
        setTitleText(titleText, serviceId);
        Log.d(TAG, "share text setted, height:" + totalHeight);


        ImageView titleImageView = (ImageView) ll.findViewById(R.id.share_card_title);
        // titleBitmap and bodyBitmap are non-null here, because drawBitmapByView returns null only
        // for a null view and shareCard rejects null views.
        titleImageView.setImageBitmap(titleBitmap);
        totalHeight += titleBitmap.getHeight();
        Log.d(TAG, "card title bitmap setted, titleBitmap:" + titleBitmap + ", height:" + totalHeight);

        ImageView bodyImageView = (ImageView) ll.findViewById(R.id.share_card_body);
        bodyImageView.setImageBitmap(bodyBitmap);
        totalHeight += bodyBitmap.getHeight();
        Log.d(TAG, "card body bitmap setted, bodyBitmap:" + bodyBitmap + ", height:" + totalHeight);

        if (linkBitmapList != null) {
            Log.d(TAG, "add linkservice bitmap");
            for (Bitmap bitmap : linkBitmapList) {
                ImageView imageView = new ImageView(mHomeContext);

                // A share_line divider is appended before each link image, so dividers and images
                // alternate after the body.
                View v = inflater.inflate(R.layout.share_line, null);

                imageView.setImageBitmap(bitmap);
                totalHeight += bitmap.getHeight() + 1;
                ll.addView(v);
                ll.addView(imageView);
            }
        }
        Log.d(TAG, "link service bitmap setted, height:" + totalHeight);

        // Content shorter than the screen is padded to the full screen height; taller content gets
        // 30 extra pixels.
        totalHeight = totalHeight > mDisplayMetrics.heightPixels ?
                (totalHeight + 30) : mDisplayMetrics.heightPixels;
        Log.d(TAG, "final height:" + totalHeight);
        // isMeasure is true because the inflated layout was never attached or laid out; without
        // measure and layout it would have zero size and draw nothing.
        return ImageHelper.drawBitmapByView(mDisplayMetrics,
                mDisplayMetrics.widthPixels, totalHeight, ll, true);
    }

    /**
     * A null id, a null view or an id missing from serIdMap leaves the text as inflated.
     */
    private void setTitleText(TextView titleTextView, String serviceId) {
        Log.d(TAG, "set title text, serviceId:" + serviceId + ", titleTextView:" + titleTextView);
        if (serviceId != null && titleTextView != null) {
            Integer textId = serIdMap.get(serviceId);
            if (textId != null) {
                titleTextView.setText(textId);
            }
        }
    }

    /**
     * A static nested class, so it holds no reference to ShareManager. The storage-failure message
     * is resolved once, here.
     */
    static class ShareHandler extends Handler {
        private Context viewContext = null;
        private String mSdcardFail = null;
        public ShareHandler(Context context, Resources res) {
            viewContext = context;
            mSdcardFail = res.getString(R.string.sdcard_busy_noshare);
            if (mSdcardFail == null) {
                mSdcardFail = SHARE_FAIL_SDCARD;
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // Code 1 shows the storage message. Code 0 shows nothing. Code -1 and any unknown code
            // show the generic failure text.
            switch (msg.what) {
                case 1:
                    Toast.makeText(viewContext, mSdcardFail, Toast.LENGTH_SHORT).show();
                    break;
                case 0:// don't toast success message
                    break;
                case -1:
                default:
                    Toast.makeText(viewContext, FAIL, Toast.LENGTH_SHORT).show();
                    break;
            }
        }

    }
}
