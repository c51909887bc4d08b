/*
 * Merges a two-card query list with one rule result whose sortType is index, index 1 and dataType
 * content. EventResultMerger places the rule's card at that position and moves the cards from
 * there on up by one, so a, b becomes a, r, b, length 3. The three trailing arguments are null, so
 * the merge has to work without them.
 */
package com.yunos.lifecard.rule;

import static org.junit.Assert.assertEquals;

import com.yunos.lifecard.CardApplication;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

/** A card that a rule computes for a card query goes into the query's card list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CardApplication.class)
public class RuleResultMergeTest {

    @Test
    public void ruleCardGoesBeforeTheCardAtItsIndex() throws Exception {
        JSONArray cards = new JSONArray("[{\"data_id\":\"a\",\"card_type\":\"TipsCard\"},"
                + "{\"data_id\":\"b\",\"card_type\":\"RemindCard\"}]");
        EventResult result = EventResult.from("{\"sortType\":\"index\",\"index\":1,\"dataType\":\"content\","
                + "\"data\":{\"data_id\":\"r\",\"card_type\":\"TipsCard\"}}");

        JSONArray merged = EventResultMerger.mergeQueryEventResult(cards, Collections.singletonList(result),
                null, null, null);

        assertEquals(3, merged.length());
        assertEquals("a", merged.getJSONObject(0).getString("data_id"));
        assertEquals("r", merged.getJSONObject(1).getString("data_id"));
        assertEquals("b", merged.getJSONObject(2).getString("data_id"));
    }
}
