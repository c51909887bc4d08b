package cn.com.xy.sms.sdk.Iservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A sender number is classified as a bank of list L, M or S, an operator, or nothing. */
@RunWith(RobolectricTestRunner.class)
public class ParseHelperTest {

    @Test
    public void classifiesSenders() {
        assertEquals("金融L", ParseHelper.getPhoneType("95566").get("type"));
        assertEquals("金融M", ParseHelper.getPhoneType("95555").get("type"));
        assertEquals("金融S", ParseHelper.getPhoneType("106980009399").get("type"));
        assertEquals("移动", ParseHelper.getPhoneType("10086").get("type"));
        assertEquals("联通", ParseHelper.getPhoneType("10010").get("type"));
        assertNull(ParseHelper.getPhoneType("12345"));
    }
}
