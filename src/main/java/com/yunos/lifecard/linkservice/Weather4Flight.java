/*
 * Supplies the flight-specific inputs for the weather link service built on WeatherBase. The
 * arrival city and arrival day are read from fields of the linked card's JSON content string, and
 * getUsertrack gives the tracking pairs. Both lookups return an empty string when the card has no
 * data or its content is not valid JSON.
 */
package com.yunos.lifecard.linkservice;

import com.yunos.lifecard.cardmanager.CardData;
import com.yunos.lifecard.objects.Card;
import com.yunos.lifecard.utils.JsonUtils;
import com.yunos.lifecard.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class Weather4Flight extends WeatherBase {
    private static final String TAG = Weather4Flight.class.getSimpleName();

    public Weather4Flight(java.lang.String cardId, java.lang.String serviceId, Card linkedCard, LinkServiceBase.Style style) {
        super(cardId, serviceId, linkedCard, style);
    }

    @Override
    protected String getLocation() {
        // The content string is parsed again on every call; nothing is cached between getLocation
        // and getArrDay.
        CardData data = (CardData) mLinkedCard.getData();
        if (data == null) {
            return "";
        }
        JSONObject info;
        try {
            info = new JSONObject(data.content);
        } catch (JSONException e) {
            Log.e("Around4Train", "JSONException", e);
            return "";
        }
        // The arrCityName field of the content serves as the weather location.
        return JsonUtils.getString(info, "arrCityName");
    }

    @Override
    protected String getLinkServiceUserTrackName() {
        return Weather4Flight.class.getSimpleName();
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
        } catch (JSONException e) {
            Log.e("Around4Train", "JSONException", e);
            return "";
        }
        // The arrDay field is returned as stored, with no date conversion.
        return JsonUtils.getString(info, "arrDay");
    }

    @Override
    protected Card getCard() {
        return mLinkedCard;
    }

    @Override
    protected String getCardType() {
        // No card type is given for flights, while the train variant returns "Train".
        return null;
    }

    @Override
    protected String[] getUsertrack() {
        // Tracking pairs such as "style=<service id>" and "name=weather".
        return new String[] { "style=" + mLinkedCard.getServiceId(), "name=weather" };
    }
}
