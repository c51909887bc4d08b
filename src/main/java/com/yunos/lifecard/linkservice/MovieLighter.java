/*
 * Shows a flashlight toggle card in one of two styles and switches the camera torch on tap. The
 * middle style feeds touches through a GestureDetector and toggles only on a single tap on the
 * content view; it fills its text from m_nowData, which setNowData must supply before applyTo. The
 * small style uses a plain click listener on the content layout. Both styles call doClick, which
 * records a tracking event and flips the torch through the CameraHelper singleton. That helper's
 * isOpen flag decides whether the next redraw shows the open or the close label.
 */
package com.yunos.lifecard.linkservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yunos.lifecard.R;
import com.yunos.lifecard.Toast;
import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.linkservice.LinkServiceBase.Style;
import com.yunos.lifecard.objects.Card;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.track.TrackUtil;
import com.yunos.lifecard.utils.CameraHelper;
import com.yunos.lifecard.utils.JsonUtils;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;

import org.json.JSONObject;

public class MovieLighter extends LinkService{
    private static final String TAG = MovieLighter.class.getSimpleName();

    private static final String USERTRACK_NAME = "flashflight";
    /**
     * MIDDLE selects the middle layout and behaviour; any other value, including null, falls
     * through to the small style.
     */
    private Style mStyle = null;

    /**
     * Created in initMidListeners and fed every touch event from the shared touch listener.
     */
    private GestureDetector m_gestureScanner = null;
    /**
     * Holds the view that received the latest touch; onSingleTapUp reads it to decide whether the
     * tap toggles the light.
     */
    private View m_clickedView = null;
    private View.OnTouchListener m_onTouchListener = null;
    private GestureDetector.OnGestureListener m_gestureListener = null;
    private JSONObject m_nowData = null;
    /**
     * camera and parameter are refreshed from CameraHelper on every doClick and are not used
     * elsewhere.
     */
    private Camera camera;
    private Camera.Parameters parameter;

    public MovieLighter(String cardId, String serviceId, Card linkedCard, Style style) {
        super(linkedCard.getContext(), cardId, serviceId, linkedCard);
        mStyle = style;
    }

    public Card getCard(){
        return mLinkedCard;
    }

    @Override
    public void onEnterBigCard(Context context) {

    }

    @Override
    public void onExistBigCard(Context context) {

    }

    protected String gets(int res){
        return mContext.getResources().getString(res);
    }

    /**
     * The label set here names the next action: switching the torch on writes the close_light
     * text, and switching it off writes open_light.
     */
    protected void doClick(){

        if(Style.MIDDLE == mStyle){
            // With service id "s1" and card id "c9", the tracked path is "s1/c9/flashflight/rs".
            String substyles = getServiceId() + "/"+mLinkedCard.getCardID() + "/" + USERTRACK_NAME + "/rs";
            TrackUtil.ctrlClicked("detail",
                    substyles);
        }else{
            TrackUtil.ctrlClicked("rcard", "style=" + mLinkedCard.getServiceId(), "name=" + USERTRACK_NAME);
        }

        CameraHelper cameraHelper = CameraHelper.getInstance();
        try {
            // init runs on every click. The camera is released only when the torch goes off or an
            // error occurs, so it stays held while the light is on.
            cameraHelper.init();
            camera = cameraHelper.getCamera();
            parameter = cameraHelper.getParameter();

            // Any flash mode other than torch, including a null mode, counts as off, so the click
            // turns the torch on.
            if (!Camera.Parameters.FLASH_MODE_TORCH.equals(parameter.getFlashMode()))
            {
                if(Style.MIDDLE == mStyle){
                    ((TextView)mCardLayout.findViewById(R.id.linkservice_mid_content_title)).setText(gets(R.string.close_light));
                }else{
                    ((TextView)mCardLayout.findViewById(R.id.point)).setText(gets(R.string.close_light));
                }
                parameter.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(parameter);
                // setOpen records the state in the shared helper so that setMidView and
                // setSmallView can pick the right label on the next draw.
                cameraHelper.setOpen(true);
            }else {

                if(Style.MIDDLE == mStyle){
                    ((TextView)mCardLayout.findViewById(R.id.linkservice_mid_content_title)).setText(gets(R.string.open_light));
                }else{
                    ((TextView)mCardLayout.findViewById(R.id.point)).setText(gets(R.string.open_light));
                }
                parameter.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(parameter);
                cameraHelper.setOpen(false);
                cameraHelper.release();
            }
        }catch (Exception e){
            Log.e("MovieLight", "Exception:", e);
            // On any failure the camera is released and a short toast reports the error; the torch
            // state flag is not changed here.
            cameraHelper.release();
            Toast.makeText(mContext, R.string.movie_light_error,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fills the middle layout from m_nowData, which setNowData must supply before applyTo. Without
     * it the view is left untouched and the creation listener gets no callback.
     */
    protected void setMidView(View convertView){
        if(m_nowData == null){
            Log.e(TAG, "setMidView.m_nowData is null!");
            return;
        }

        try{
            String relCardName = JsonUtils.getString(m_nowData, "relCardName");
            String ispName = JsonUtils.getString(m_nowData, "ispName");
            String strIcon = JsonUtils.getString(m_nowData, "imgURIm");


            // The "imgURIm" icon is preferred, and "imgURIs" is used only when the first is empty.
            if (StringUtils.isEmpty(strIcon)) {
                strIcon = JsonUtils.getString(m_nowData, "imgURIs");
            }

            ImageView vIcon = (ImageView)mCardLayout.findViewById(R.id.linkservice_image);
            // Only "http:" and "https:" prefixes are loaded remotely; anything else is treated as
            // a drawable resource name.
            if (strIcon.startsWith("http:") || strIcon.startsWith("https:")) {
                displayImage(strIcon, vIcon);
            } else {
                vIcon.setImageResource(mContext.getResources().getIdentifier(strIcon, "drawable", mContext.getPackageName()));
            }

            if (StringUtils.isEmpty(relCardName)) {
                relCardName = gets(R.string.title_mycard);
            }

            TextView vIsp = (TextView)mCardLayout.findViewById(R.id.linkservice_mid_bottom_title);
            // The ISP name is appended directly to the localized prefix; without one, a separate
            // no-ISP string is shown.
            if (!StringUtils.isEmpty(ispName)) {
                vIsp.setText(gets(R.string.linkservice_bottom_title) + ispName);
            } else {
                vIsp.setText(R.string.linkservice_no_isp);
            }

            // The label comes from the singleton's flag, so it matches the torch state even if
            // another card toggled it.
            if(CameraHelper.getInstance().isOpen()){
                ((TextView)mCardLayout.findViewById(R.id.linkservice_mid_content_title)).setText(gets(R.string.close_light));
            }else{
                ((TextView)mCardLayout.findViewById(R.id.linkservice_mid_content_title)).setText(gets(R.string.open_light));
            }
            ((TextView)mCardLayout.findViewById(R.id.linkservice_mid_content_subtitle)).setVisibility(View.GONE);
            // The root becomes visible only after every field is filled, so a thrown exception
            // leaves it in its previous visibility.
            mCardLayout.findViewById(R.id.linkservice_mid_root).setVisibility(View.VISIBLE);
            if (m_cbCreationListener != null) {
                m_cbCreationListener.onSuccess(this);
            }
        }
        catch (Exception ex) {
            Log.e(TAG, "setMidView.exception: ", ex);
            // A failure is reported through onFail, unlike the success path, which ends in
            // onSuccess above.
            if (m_cbCreationListener != null) {
                m_cbCreationListener.onFail(this);
            }
        }
    }

    /**
     * Builds one touch listener and one gesture detector, and attaches that single listener to
     * both the content and bottom views.
     */
    private void initMidListeners(View convertView){
        m_onTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getAction();
                boolean bRtn = true;

                // The view is recorded before the event reaches the detector, so onSingleTapUp
                // already knows which view was touched.
                m_clickedView = v;
                m_gestureScanner.onTouchEvent(event);
                // Returning true on ACTION_DOWN keeps the rest of the gesture coming to this
                // listener; every other action returns false.
                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        bRtn = true;
                    }
                    break;
                    case MotionEvent.ACTION_UP:
                    default:
                        bRtn = false;
                        break;
                }

                return bRtn;
            }

        };

        m_gestureListener = new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2,
                    float velocityX, float velocityY) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2,
                    float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (null == m_clickedView) {
                    Log.e(TAG, "m_clickedView is empty!");
                    return false;
                } else {
                    Log.d(TAG, "onSingleTapUp.clickView: "+m_clickedView);
                }

                try {
                    // Only a tap on the content view toggles the light; a tap on the bottom view
                    // is logged and otherwise ignored.
                    switch (m_clickedView.getId()) {
                        case R.id.linkservice_mid_content: {
                            onClickMidLinkService();
                        }
                        break;
                    }
                } catch (Exception ex) {
                    Log.e(TAG, "onSingleTapUp.exception: ", ex);
                }

                return false;
            }

        };

        // The detector is built after m_gestureListener is assigned, because the constructor takes
        // that listener.
        m_gestureScanner = new GestureDetector(mContext, m_gestureListener);

        View vContent = convertView.findViewById(R.id.linkservice_mid_content);
        View vBottom =  convertView.findViewById(R.id.linkservice_mid_bottom_ll);

        vContent.setOnTouchListener(m_onTouchListener);
        vBottom.setOnTouchListener(m_onTouchListener);
    }
    protected void onClickMidLinkService(){
        doClick();
    }


    /**
     * Builds a jump intent from the home context and starts it for result with request code 1050
     * and a fade-out transition. Any failure, such as a home context that is not an Activity, is
     * only logged.
     */
    private void jump2card(String cardid){
        Log.d(TAG, "jump2card.cardid: " + cardid);

        try {
            Intent intent = Utils.getJumpToBigCardIntent(CardManager.getInstance().getHomeContext(), cardid);
            ((Activity)CardManager.getInstance().getHomeContext()).startActivityForResult(intent, 1050);

            ((Activity)CardManager.getInstance().getHomeContext()).overridePendingTransition(0, android.R.anim.fade_out);
        } catch(Exception ex) {
            Log.e(TAG,"error", ex);
        }
    }
    protected void setSmallView(View convertView){
        // The small style reads the same shared flag as setMidView to choose between the open and
        // close labels.
        if(CameraHelper.getInstance().isOpen()){
            ((TextView)mCardLayout.findViewById(R.id.point)).setText(gets(R.string.close_light));
        }else{
            ((TextView)mCardLayout.findViewById(R.id.point)).setText(gets(R.string.open_light));
        }

        RelativeLayout titleLayout = (RelativeLayout) mCardLayout.findViewById(R.id.linkservice_content);
        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MovieLighter.this.doClick();
            }
        });

        // The small style calls showLinkService itself, while the middle style instead makes its
        // root view visible.
        showLinkService();
        if (m_cbCreationListener != null) {
            m_cbCreationListener.onSuccess(this);
        }
    }

    @Override
    protected void applyTo(View convertView) {
        // 实际将card_template刷入当前view

        mCardLayout = convertView;
        // mCardLayout is set first because setMidView, setSmallView and doClick look up views
        // through it, not through convertView.
        if(Style.MIDDLE == mStyle){
            initMidListeners(convertView);
            setMidView(convertView);
        }else{
            setSmallView(convertView);
        }
    }

    @Override
    protected int getCardLayoutId() {
        return Style.MIDDLE == mStyle ? R.layout.linkservice_mid : R.layout.linkservice_movie_lighter;
    }

    /**
     * Keeps the reference given, which setMidView reads on the next applyTo; a null value makes
     * setMidView return early.
     */
    public void setNowData(JSONObject item){
        m_nowData = item;
    }

}
