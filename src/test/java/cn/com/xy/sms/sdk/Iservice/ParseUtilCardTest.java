/*
 * Checks that ParseUtilCard turns a hotel-booking field map into a card whose expiry falls the
 * booked number of nights after its occurrence time.
 */
package cn.com.xy.sms.sdk.Iservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Cards built from the fields that the parsers take out of a message. */
@RunWith(RobolectricTestRunner.class)
public class ParseUtilCardTest {

    @Test
    public void hotelCardTakesANightCountWithASpace() throws Exception {
        Map<String, Object> fields = new HashMap<String, Object>();
        fields.put("title_num", "05015001");
        fields.put("title_name", "酒店预订");
        fields.put("travel_hotelorder_hotelname", "如家酒店");
        // The night count has a space before its unit, and the parser must still read it as 2.
        fields.put("travel_hotelorder_nightnum", "2 晚");
        Map<String, Object> card = new ParseUtilCard().handerValueMap(fields);
        assertNotNull("hotel card built", card);
        JSONObject ret = (JSONObject) card.get("theReturn");
        // For 2 nights, 2 × 86 400 × 1000 = 172 800 000 ms separate occurtime and gmtexpired. Both
        // are strings in the returned JSON, so they are parsed to long first.
        assertEquals(2L * 86400 * 1000, Long.parseLong(ret.getString("gmtexpired")) - Long.parseLong(ret.getString("occurtime")));
    }
}
