/*
 * Renders the mid-size link service card from the linkservice_mid layout: a centre image, a title,
 * and a bottom bar with a provider label, an icon and a refresh button. Content comes from a list
 * of JSON items set by setNowContentData. onRefreshData steps through that list, copies the chosen
 * item's fields into the card's configuration and re-renders through setLinkServiceView. Touches
 * on the content and bottom views pass through one OnTouchListener into a GestureDetector, whose
 * single-tap handler either opens the service or starts the refresh animation, depending on which
 * view was touched.
 */
package com.yunos.lifecard.linkservice;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.yunos.lifecard.R;
import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.customview.refresh.RefreshImageView;
import com.yunos.lifecard.customview.refresh.RefreshListener;
import com.yunos.lifecard.objects.Card;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.utils.JsonUtils;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class LinkServiceMid extends LinkServiceBase implements RefreshListener {
    private static final String TAG = LinkServiceMid.class.getSimpleName();

    private GestureDetector m_gestureScanner = null;
    /**
     * Shared by both touched views and overwritten on every touch event, so onSingleTapUp acts on
     * the view of the gesture in progress.
     */
    private View m_clickedView = null;
    private View.OnTouchListener m_onTouchListener = null;
    private GestureDetector.OnGestureListener m_gestureListener = null;

    /**
     * The last result passed to setLinkServiceView. Content taps hand it to onClickLinkService,
     * and it is null after a refresh.
     */
    private JSONObject m_result = null;

    //next content
    private JSONArray m_arrItemList = null;
    /**
     * Position counter into m_arrItemList. It is incremented before use and taken modulo the list
     * length, so it can exceed the list size.
     */
    private int m_itemIndex = 0;

    public LinkServiceMid(String cubeid, String cardid, Card linkedCard) {
        // linkedCard must be non-null, since its context becomes this card's context.
        super(linkedCard.getContext(), cubeid, cardid, linkedCard);
        initListener();
    }

    private void initListener() {
        m_onTouchListener = new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int action = event.getAction();
                boolean bResult = false;
                m_clickedView = view;
                m_gestureScanner.onTouchEvent(event);
                switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Consuming ACTION_DOWN keeps the rest of the gesture coming to this listener.
                    // The GestureDetector needs to see the UP event to report a single tap.
                    bResult = true;
                    break;
                default:
                    break;
                }
                return bResult;
            }
        };
        m_gestureListener = new GestureDetector.OnGestureListener() {

            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                if (m_clickedView == null) {
                    Log.e(TAG, "m_clickedView is empty!");
                } else {
                    Log.d(TAG, "onSingleTapUp.clickView: " + m_clickedView);
                    try {
                        switch (m_clickedView.getId()) {
                        case R.id.linkservice_mid_content:
                            onClickLinkService(m_result);
                            break;
                        case R.id.linkservice_mid_bottom_ll:
                            // A refresh animation starts only when there is more than one item to
                            // cycle to.
                            if (m_arrItemList != null && m_arrItemList.length() > 1) {
                                RefreshImageView vRefresh = (RefreshImageView) mCardLayout.findViewById(R.id.btn_refresh);
                                vRefresh.startRefreshAnimation(event);
                            }
                            break;
                        default:
                            break;
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "onSingleTapUp.exception: ", e);
                    }
                }
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }
        };

        // Built after the gesture listener exists. onTouch calls it, so touch listeners work only
        // once this has run.
        m_gestureScanner = new GestureDetector(mContext, m_gestureListener);
    }

    protected void refreshContent() {
        Log.d(TAG, "refreshContent.......................");
        // Refreshing is the same as stepping to the next item in the list.
        onRefreshData(null);
    }

    @Override
    protected void applyTo(View convertView) throws Exception {
        //first we do inherit
        super.applyTo(convertView);

        // The base applyTo runs first, then the same touch listener is attached to the content and
        // bottom views. renderBottom may later detach it from the bottom view.
        View vContent = convertView.findViewById(R.id.linkservice_mid_content);
        View vBottom = convertView.findViewById(R.id.linkservice_mid_bottom_ll);
        vContent.setOnTouchListener(m_onTouchListener);
        vBottom.setOnTouchListener(m_onTouchListener);
        RefreshImageView view = (RefreshImageView) convertView.findViewById(R.id.btn_refresh);

    }

    protected void setLinkServiceView(JSONObject result, boolean isNeed2Callback) {
        // result is kept for the content tap handler and fed to the title and subtitle
        // expressions. onRefreshData passes null here.
        m_result = result;
        try {
            // init image
            renderMidImage();
            // The image and bottom bar are drawn first, so an exception there skips the title and
            // leaves the root view's visibility as it was.
            renderBottom();

            // Falls back to the title_mycard string when no related card name is set.
            if (StringUtils.isEmpty(relCardName)) {
                relCardName = gets(R.string.title_mycard);
            }

            // init title
            String strTitle =
                getExprValue(titleExpr, result, false, false);

            TextView vTitle = (TextView) mCardLayout.findViewById(R.id.linkservice_mid_content_title);
            vTitle.setText(strTitle);

            // init subTitle
            String strSubTitle =
                getExprValue(subTitleExpr, result, false, false);
            TextView vSubtitle = (TextView) mCardLayout.findViewById(R.id.linkservice_mid_content_subtitle);
            // isSimple is set true right before the check, so the subtitle view ends GONE on every
            // call, whatever strSubTitle holds.
            isSimple = true;
            if (!isSimple) {
                if (hideSubTitleWhen != null && hideSubTitleWhen.equals(strSubTitle)) {
                    vSubtitle.setVisibility(View.GONE);
                } else if (!StringUtils.isEmpty(strSubTitle)) {
                    vSubtitle.setText(strSubTitle);
                    vSubtitle.setVisibility(View.VISIBLE);
                } else {
                    vSubtitle.setVisibility(View.GONE);
                }
            } else {
                vSubtitle.setVisibility(View.GONE);
            }

            // set view visible
            mCardLayout.findViewById(R.id.linkservice_mid_root).setVisibility(View.VISIBLE);

            // do callbacks
            if (isNeed2Callback && m_cbCreationListener != null) {
                // onSuccess is reported only after the root is shown, and only when the caller
                // asked for a callback. Refreshes pass false, so they report neither success nor
                // failure.
                m_cbCreationListener.onSuccess(this);
            }
        } catch (Exception e) {
            Log.e(TAG, "applyto.exception:", e);
            if (isNeed2Callback && m_cbCreationListener != null) {
                m_cbCreationListener.onFail(this);
            }
        }
    }

    private void renderBottom() {
        renderBottomIcon();
        // init title
        TextView vIsp = (TextView) mCardLayout.findViewById(R.id.linkservice_mid_bottom_title);
        if (!StringUtils.isEmpty(ispName)) {
            vIsp.setText(gets(R.string.linkservice_bottom_title) + ispName);
        } else {
            vIsp.setText(R.string.linkservice_no_isp);
        }

        View vRefresh = mCardLayout.findViewById(R.id.btn_refresh);
        // The refresh button needs at least two items. With one or none, the bottom bar's touch
        // listener is removed and the button is made INVISIBLE, so it keeps its space in the
        // layout.
        if (m_arrItemList != null && m_arrItemList.length() > 1) {
            mCardLayout.findViewById(R.id.btn_refresh).setVisibility(View.VISIBLE);
        } else {
            mCardLayout.findViewById(R.id.linkservice_mid_bottom_ll).setOnTouchListener(null);
            vRefresh.setVisibility(View.INVISIBLE);
        }

    }

    private void renderMidImage() {
        ImageView imgView =
            (ImageView) mCardLayout.findViewById(R.id.linkservice_image);
        if (imgView == null) {
            Log.e(TAG, "setLinkServiceView.imgView is null! ", new Exception());
        } else {
            // imgURIm takes priority but is loaded only when it starts with http: or https:. Any
            // other non-empty value leaves the view unchanged, and imgURI is not tried.
            if(!StringUtils.isEmpty(imgURIm)) {
                if (imgURIm.startsWith("http:") || imgURIm.startsWith("https:")) {
                    // this is passed as the loading listener, so a failed download reaches
                    // onLoadingFailed below.
                    displayImage(imgURIm, imgView, this);
                }
            } else if(!StringUtils.isEmpty(imgURI)) {
                try {
                    // imgURI is treated as a drawable name in this package, for example
                    // ic_connectedservices_gift.
                    imgView.setImageResource(mContext.getResources()
                          .getIdentifier(imgURI, "drawable",
                          mContext.getPackageName()));
                } catch (Exception e) {
                    Log.e(TAG, "renderMidImage.exception: ", e);
              }
            } else {
                Log.d(TAG, "There is no supported img resource !");
            }
        }
    }

    public void onLoadingStarted(String imageUri, View view) {
    }

    /**
     * On failure the bitmap is cleared and the view made INVISIBLE, so it keeps its space but
     * shows nothing.
     */
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        ((ImageView) view).setImageBitmap(null);
        view.setVisibility(View.INVISIBLE);
    }

    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        super.onLoadingComplete(imageUri, view, loadedImage);
    }

    public void onLoadingCancelled(String imageUri, View view) {

    }

    private void renderBottomIcon() {
        // init icon
        ImageView iconView =
            (ImageView) mCardLayout.findViewById(R.id.linkservice_mid_bottom_icon);
        String strIcon = "";
        // imgURIs is preferred over imgURI. If imgURI is used and is null, startsWith throws, and
        // setLinkServiceView treats the render as failed.
        if (!StringUtils.isEmpty(imgURIs)) {
            strIcon = imgURIs;
        } else {
            strIcon = imgURI;
        }

        // Values starting with http: or https: are downloaded. Anything else is looked up as a
        // drawable name in this package.
        if (strIcon.startsWith("http:") || strIcon.startsWith("https:")) {
            displayImage(strIcon, iconView);
        } else {
            iconView.setImageResource(mContext.getResources()
                      .getIdentifier(strIcon, "drawable",
                      mContext.getPackageName()));
        }
    }

    @Override
    protected void setLinkServiceView(JSONObject result) {
        // The single-argument form always requests creation callbacks.
        setLinkServiceView(result, true);
    }

    private void jump2card(String url) {
        Log.d(TAG, "jump2card.cardid: " + url);
        try {
            // The home context must be an Activity, or the cast throws and the jump is only
            // logged. The new screen enters without animation while the current one fades out.
            Intent intent = Utils.getJumpToBigCardIntent(CardManager.getInstance().getHomeContext(), url);
            ((Activity) CardManager.getInstance().getHomeContext()).startActivityForResult(intent, 1050);
            ((Activity) CardManager.getInstance().getHomeContext()).overridePendingTransition(0, android.R.anim.fade_out);
        } catch (Exception e) {
            Log.e(TAG, "error", e);
        }
    }

    @Override
    protected int getCardLayoutId() {
        return R.layout.linkservice_mid;
    }

    @Override
    public boolean onRefreshData(Object imgView) {
        boolean bResult = true;
        Log.d(TAG, "onRefreshData.onRefreshData: +" + m_itemIndex);
        // Returns false only for a missing or empty list. A failure while reading or rendering an
        // item is logged, and the method still returns true.
        if (m_arrItemList == null || m_arrItemList.length() == 0) {
            Log.e(TAG, "onRefreshData.m_arrItemList is empty!");
            bResult = false;
        } else {
            // getView runs before setLinkServiceView, which looks up its views in mCardLayout.
            getView(mContext);
            try {
                // The index is advanced before use, so the first refresh shows item 1, not item 0.
                // With 3 items the order is 1, 2, 0, 1; with one item it stays 0.
                JSONObject item = m_arrItemList.getJSONObject(++m_itemIndex % m_arrItemList.length());
                String title = JsonUtils.getString(item, "titleText");
                String url = JsonUtils.getString(item, "url");
                String centerImg = JsonUtils.getString(item, "centerimg");
                setStatic(true);
                setNeedLocation(false);
                setActionNeedAccount(false);
                setShowMore(false);
                setTitleExpr(title);
                setSubTitleExpr(JsonUtils.getString(item, "showText"));
                setCenterImgUrl(centerImg);//中间logo
                String img = JsonUtils.getString(item, "img");
                // A blank img falls back to the drawable name ic_connectedservices_gift.
                if (img.trim().isEmpty()) {
                    setImgURI("ic_connectedservices_gift");
                } else {
                    setImgURI(img);
                }

                // An optional more.usertrack value becomes a user-track string; for example, gift
                // becomes name=gift.
                if (item.has("more")) {
                    JSONObject more = item.getJSONObject("more");
                    if (more.has("usertrack")) {
                        setUserTrack("name=" + more.getString("usertrack"));
                    }
                }

                setActionUrl(url);

                Log.d(TAG, "onRefreshData.onRefreshData: -" + m_itemIndex + "item: " + item.toString());
                // Passing a null result and no callback updates the view without notifying the
                // creation listener.
                setLinkServiceView(null, false);
            } catch (Exception e) {
                Log.d(TAG, "onRefreshData.exception: ", e);
            }
        }
        return bResult;
    }

    public void setNowContentData(JSONArray arr) {
        // The array is stored as given and m_itemIndex is not reset, so the next refresh continues
        // from the old position. For example, index 4 with a new 3-item list shows item 2.
        m_arrItemList = arr;
    }
    
}
