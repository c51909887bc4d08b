/*
 * Shows an arrival-time card for a TrainCard in one of two layouts. When no target stop is chosen,
 * it shows a prompt. A tap then shows the target dialog, opens TrainTimerActivity, or requests the
 * stop list after a network check. When a target exists, it derives the arrival time and a status
 * (not started, ended, or next station) from the card content's date and time and from the stop
 * list, and a tap opens the activity. A handler holding this object weakly forwards messages to
 * handleMessage.
 */
package com.yunos.lifecard.linkservice;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yunos.lifecard.R;
import com.yunos.lifecard.Toast;
import com.yunos.lifecard.TrainCard;
import com.yunos.lifecard.cardmanager.CardData;
import com.yunos.lifecard.linkservice.LinkServiceBase.Style;
import com.yunos.lifecard.objects.Card;
import com.yunos.lifecard.track.TrackUtil;
import com.yunos.lifecard.utils.JsonUtils;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.NetworkUtil;
import com.yunos.lifecard.utils.StringUtils;
import com.yunos.lifecard.widget.AlertDialog;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrainTimer extends LinkService{

    private static String TAG = TrainTimer.class.getSimpleName();

    private Handler handler = null;
    private View view;
    private TrainCard card;
    private AlertDialog mDialog = null;
    /**
     * A selected index at or below this value is treated as an ended trip in applyTo.
     */
    private int startIndex = 0;
    private Style mStyle = null;
    private String USERTRACK_NAME = "next";

    private void setTrainView(JSONObject result){
    }
    protected String gets(int res){
        return mContext.getResources().getString(res);
    }

    public TrainTimer(String cardId, String serviceId, Card linkedCard, Style style) {
        super(linkedCard.getContext(), cardId, serviceId, linkedCard);
        // linkedCard must be a TrainCard, or this cast throws before the handler is created.
        card = (TrainCard)linkedCard;
        mStyle = style;
        initListeners();
    }

    private void initListeners(){
        handler = new TrainTimerHandler(this);
    }

    public Card getCard(){
        return card;
    }

    public void handleMessage(Message msg) {
        // A message with no payload only dismisses the card's progress dialog; any other payload
        // is cast to JSONObject.
        if(msg.obj ==null) {
            ((TrainCard)getCard()).dismissProDialog();
            return;
        }
        setTrainView((JSONObject)msg.obj);
    }
    @Override
    public void onEnterBigCard(Context context) {

    }

    @Override
    public void onExistBigCard(Context context) {
        // Leaving the big card closes a dialog that is still showing.
        if(mDialog != null && mDialog.isShowing())
            mDialog.dismiss();
    }

    @Override
    protected void applyTo(View convertView) {
        // 实际将card_template刷入当前view

        view = convertView;

        // With no selected target, the row only prompts for one; the click handler checks the
        // card's live state, not this snapshot.
        if(card.getmSelectedTarget() ==null){
            ((TextView) view.findViewById(R.id.point)).setText(gets(R.string.taxi_predict_arrival_time) + "：" + gets(R.string.place_choose_target));
            final String srvId = mLinkedCard.getServiceId();
            RelativeLayout titleLayout = (RelativeLayout) view.findViewById(R.id.linkservice_content);
            titleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackUtil.ctrlClicked("rcard", "style=" + srvId, "name=" + USERTRACK_NAME);
                    // The three cases are: stops loaded but no target name, which opens the
                    // chooser dialog; both present, which opens the activity; and stops missing,
                    // which checks the network and then requests them behind a progress dialog.
                    if(StringUtils.isEmpty(card.getmTarget()) && card.getStops() != null){
                        ((TrainCard)getCard()).showDialog();
                    }else if(!StringUtils.isEmpty(card.getmTarget()) && card.getStops() != null){

                        Intent intent = new Intent(mContext, TrainTimerActivity.class);
                        // The new-task flag lets the activity start from a context that is not an
                        // Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The target chosen since the row was drawn is on the card now.
                        intent.putExtra("stops", card.getStops().toString());
                        // String.valueOf writes the text "null" if no target has been selected
                        // yet.
                        intent.putExtra("selectedTarget", String.valueOf(card.getmSelectedTarget()));
                        intent.putExtra("selectedIndex", card.getSelectedIndex());
                        try{
                            // If the content does not parse, the error is logged and the activity
                            // starts without the "content" extra.
                            intent.putExtra("content", new JSONObject(((CardData)card.getData()).content).toString());
                        }catch (Exception e){
                            Log.e(TAG, "Exception:"+e);
                        }
                        mContext.startActivity(intent);
                    }else if(card.getStops() == null){
                        if(!NetworkUtil.isNetworkAvailable(mContext))
                            Toast.makeText(mContext, gets(R.string.toast_network_disable), Toast.LENGTH_SHORT).show();
                        else{
                            ((TrainCard)getCard()).showProDialog();
                            ((TrainCard)getCard()).requestStops();
                        }
                    }
                }
            });
            // This branch reports success without calling showLinkService.
            if (m_cbCreationListener != null) {
                m_cbCreationListener.onSuccess(this);
            }
        }else{
            RelativeLayout titleLayout = (RelativeLayout) view.findViewById(R.id.linkservice_content);
            titleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mStyle == Style.MIDDLE) {
                        String substyles = getServiceId() + "/" + mLinkedCard.getCardID() + "/" + USERTRACK_NAME + "/rs";
                        TrackUtil.ctrlClicked("detail",
                                substyles);
                    } else {
                        TrackUtil.ctrlClicked("rcard", "style=" + mLinkedCard.getServiceId(), "name=" + USERTRACK_NAME);
                    }
                    Intent intent = new Intent(mContext, TrainTimerActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("stops", card.getStops().toString());
                    // The target was non-null when this row was drawn, and it is read again at
                    // click time.
                    intent.putExtra("selectedTarget", card.getmSelectedTarget().toString());
                    intent.putExtra("selectedIndex", card.getSelectedIndex());
                    try{
                        intent.putExtra("content", new JSONObject(((CardData)card.getData()).content).toString());
                    }catch (Exception e){
                        Log.e(TAG, "Exception:"+e);
                    }
                    mContext.startActivity(intent);
                }
            });

            try {
                // The content must hold "date" and "time" strings that together fit the
                // "yyyy-MM-dd HH:mm" pattern parsed below.
                JSONObject contentDateTime = new JSONObject(((CardData)card.getData()).content);

                String showDate = JsonUtils.getString(contentDateTime,"date");
                String showTime = JsonUtils.getString(contentDateTime,"time");
                String startDateTime = showDate + " " + showTime;
                String arrTime = JsonUtils.getString(card.getmSelectedTarget(), "stoptime");

                // With startIndex at 0, a selected index of 0 or less shows the end text, hides
                // the info line and reports success without calling showLinkService.
                if(card.getSelectedIndex() <= startIndex)
                {
                    ((TextView) view.findViewById(R.id.point)).setText(gets(R.string.train_end));
                    ((TextView) view.findViewById(R.id.info)).setVisibility(View.GONE);
                    if (m_cbCreationListener != null) {
                        m_cbCreationListener.onSuccess(this);
                    }
                    return;
                }

                // The arrival label combines the day from getArriveDate, formatted as "MM/dd",
                // with the target's own "stoptime" text.
                String arriveDateTime =  TrainCard.getArriveDate(startDateTime, card.getmSelectedTarget(),"MM/dd")+ " " + arrTime;
                ((TextView) view.findViewById(R.id.point)).setText(gets(R.string.taxi_predict_arrival_time) + ":" + arriveDateTime);

                if(showTime != null && showDate != null) {
                    Date startDate = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).parse(startDateTime);
                    Date arriveDate = TrainCard.getArriveDate(startDateTime, card.getmSelectedTarget());
                    TextView info = (TextView) view.findViewById(R.id.info);

                    // The status is worked out in order: now before the start gives "not started",
                    // now after the arrival gives "ended", and any other time shows the next
                    // station.
                    if(startDate.getTime() - System.currentTimeMillis() > 0){
                        info.setText(gets(R.string.train_unbegin));
                    }else if(arriveDate.getTime() - System.currentTimeMillis() < 0){
                        info.setText(gets(R.string.train_end));
                    }else{
                        info.setText(gets(R.string.next_station) + ":" + getNextStop(startDate, card.getStops()));
                    }
                    info.setVisibility(View.VISIBLE);
                }
            } catch (Exception ex) {
                Log.e(TAG, "Exception:"+ex);
                // After onFail the code returns without reaching showLinkService and onSuccess
                // below.
                if (m_cbCreationListener != null) {
                    m_cbCreationListener.onFail(this);
                }
                return;
            }

            showLinkService();
            if (m_cbCreationListener != null) {
                m_cbCreationListener.onSuccess(this);
            }
        }
    }

    /**
     * Returns the name of the first stop, in array order, whose start time plus "running_time"
     * minutes is still in the future. For example, with a start of 08:00, a current time of 08:45
     * and running times 0, 30 and 60, the stop times are 08:00, 08:30 and 09:00, so the third
     * stop's name is returned. It returns "" if no stop qualifies or if the first bad entry stops
     * the loop.
     */
    public static String getNextStop(Date startDate, JSONArray stops){
        Long now = System.currentTimeMillis();
        int count = stops.length();
        String retVal = "";
        for(int i = 0; i < count; i++){
            try{
                JSONObject stop = stops.getJSONObject(i);
                // A missing "running_time" defaults to -1, which places that stop one minute
                // before the start.
                Long time = startDate.getTime() +  stop.optInt("running_time", -1)* 60 * 1000;
                if(time >  now){
                    retVal = stop.optString("name");
                    break;
                }
            }catch (Exception e){
                Log.e(TAG,"EX:",e);
                break;
            }
        }
        return retVal;
    }


    @Override
    protected int getCardLayoutId() {
        return mStyle == Style.MIDDLE ? R.layout.linkservice_train_arrive_mid : R.layout.linkservice_train_arrive;
    }

    /**
     * The handler holds the TrainTimer weakly, so pending messages do not keep it alive, and
     * messages that arrive after it is collected are dropped.
     */
    private static class TrainTimerHandler extends Handler {

        WeakReference <TrainTimer> mObject;
        TrainTimerHandler(TrainTimer object){
            mObject =  new WeakReference <TrainTimer>(object);
        }

        @Override
        public void handleMessage(Message msg) {
            if(mObject!=null && mObject.get()!=null){
                mObject.get().handleMessage(msg);
            }
        }

    }

}
