/*
 * Tests ParseUtils.syncTemplateDynamicList, which fills ${path} placeholders in a JSON card
 * template from a data JSON. It also repeats each ##{...[i]...} row template once per element of
 * the named array. The result is parsed with Gson to check the filled fields. A second test
 * round-trips text through ZipUtils.
 */
package com.yunos.cloudpass.sdk.utils;

import static org.junit.Assert.assertEquals;

import com.yunos.cloudpass.sdk.jsonmodel.CloudCardModel;
import com.yunos.cloudpass.sdk.jsonmodel.EInfoModel;
import com.yunos.cloudpass.sdk.utils.json.GsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParseUtilsTest {

    @Test
    public void fillsPlaceholdersAndExpandsRowTemplate() throws Exception {
        String tpl = "{\"evoucherInfo\":{\"title\":\"${train.name}\",\"einfo\":{\"pFieldSize\":\"${train.count}\","
                + "\"primaryFields\":[{\"label\":\"##{train.rows[i].stop}\",\"value\":\"##{train.rows[i].time}\"}]}}}";
        // The name holds escaped quotes, so the fill has to keep the output valid JSON for Gson.
        // The two rows must turn the single primaryFields template into two entries.
        String data = "{\"train\":{\"name\":\"G1 \\\"fast\\\"\",\"count\":2,"
                + "\"rows\":[{\"stop\":\"A\",\"time\":\"08:00\"},{\"stop\":\"B\",\"time\":\"09:30\"}]}}";

        String json = ParseUtils.syncTemplateDynamicList(tpl, data);
        CloudCardModel card = GsonUtil.fromJson(json, CloudCardModel.class);

        assertEquals("G1 \"fast\"", card.getEvoucherInfo().getTitle());
        EInfoModel einfo = card.getEvoucherInfo().getEinfo();
        assertEquals(2, einfo.getPrimaryFields().size());
        // Checking index 1 (B, 09:30) shows that each row took its own values rather than
        // repeating the first row's.
        assertEquals("B", einfo.getPrimaryFields().get(1).getLabel());
        assertEquals("09:30", einfo.getPrimaryFields().get(1).getValue());
    }

    @Test
    public void zipRoundTrip() throws Exception {
        // The non-ASCII character makes the round trip cover more than single-byte text.
        assertEquals("card \u5361", ZipUtils.decompress(ZipUtils.compress("card \u5361")));
    }
}
