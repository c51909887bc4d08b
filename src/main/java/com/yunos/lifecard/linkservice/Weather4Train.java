/*
 * Supplies the train-specific inputs for the weather link service from the linked TrainCard. The
 * location first tries the city of the stop the user selected, then a city taken from the card's
 * target text by SmsExactor, and finally the city of the stop at site_end_index in the card's JSON
 * content. The arrival day is derived from the departure date and time together with the selected
 * stop.
 */
package com.yunos.lifecard.linkservice;

import com.yunos.lifecard.TrainCard;
import com.yunos.lifecard.cardmanager.CardData;
import com.yunos.lifecard.objects.Card;
import com.yunos.lifecard.sms.SmsExactor;
import com.yunos.lifecard.utils.JsonUtils;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class Weather4Train extends WeatherBase {
    private static final String TAG = Weather4Train.class.getSimpleName();
    private TrainCard mCard;

    public Weather4Train(java.lang.String cardId, java.lang.String serviceId, Card linkedCard, LinkServiceBase.Style style) {
        super(cardId, serviceId, linkedCard, style);
        // The cast means linkedCard must be a TrainCard, or the constructor throws
        // ClassCastException.
        mCard = (TrainCard) linkedCard;
    }

    @Override
    protected String getLocation() {
        CardData data = (CardData) mLinkedCard.getData();
        if (data == null) {
            // Missing data gives null here, while a failed lookup below gives "".
            return null;
        }
        JSONObject info;
        try {
            // The selected stop is used only when the card has a stops list and a selection other
            // than -1.
            if (((TrainCard) mLinkedCard).getStops() != null && ((TrainCard) mLinkedCard).getSelectedIndex() != -1) {
                String info2 = JsonUtils.getString(((TrainCard) mLinkedCard).getmSelectedTarget(), "city");
                // A city value of the text "false" switches to the city found by SmsExactor in the
                // card's target.
                if ("false".equals(info2)) {
                    info2 = SmsExactor.getCity(((TrainCard) mLinkedCard).getmTarget());
                }
                if (!StringUtils.isEmpty(info2)) {
                    return info2;
                }
            }
            // Fallback path: the city of the stop at site_end_index in the card's own JSON
            // content.
            info = new JSONObject(data.content);
            JSONArray stops = (JSONArray) JsonUtils.getData(info, "stops");
            Object index = JsonUtils.getData(info, "site_end_index");
            // Going through String.valueOf accepts the index stored either as a number or as text,
            // so 3 and "3" both give 3; a missing index or one outside the stops array throws and
            // ends in the catch, returning "".
            return JsonUtils.getString(stops.getJSONObject(Integer.valueOf(String.valueOf(index))), "city");
        } catch (Exception e) {
            Log.e("Around4Train", "Exception", e);
            return "";
        }
    }

    @Override
    protected String getArrDay() {
        CardData data = (CardData) mLinkedCard.getData();
        if (data == null) {
            return "";
        }
        JSONObject info;
        try {
            info = new JSONObject(data.content);
        } catch (Exception e) {
            Log.e("Around4Train", "Exception", e);
            return "";
        }
        // Departure date and time are joined with a space and passed with the selected stop,
        // asking for the arrival day in yyyy-MM-dd form.
        String date = JsonUtils.getString(info, "date") + " " + JsonUtils.getString(info, "time");
        return TrainCard.getArriveDate(date, mCard.getmSelectedTarget(), "yyyy-MM-dd");
    }

    @Override
    protected Card getCard() {
        return mLinkedCard;
    }

    @Override
    protected String getCardType() {
        return "Train";
    }

    @Override
    protected String[] getUsertrack() {
        return new String[] { "style=" + mLinkedCard.getServiceId(), "name=weather" };
    }
}
