/*
 * Builds an SMS card by hand with SmsCardCreateHelper, saves it through the action-card path, then
 * asks SmsBuilder to turn it back into SMS text with one field per line. It also checks that a
 * save with action 2, under a card id never stored, reports false. Last, it edits a card while
 * CardManager holds only the Application: opening the edit form and cancelling must show the card
 * again.
 */
package com.yunos.lifecard.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.view.View;

import com.yunos.lifecard.R;
import com.yunos.lifecard.SmsCard;
import com.yunos.lifecard.activity.ActionCardData;
import com.yunos.lifecard.cardmanager.CardData;
import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.provider.LifeCardProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A card written by hand is stored, and turned back into SMS text. */
@RunWith(RobolectricTestRunner.class)
public class SmsBuilderTest {

    @Test
    public void handMadeCardIsStoredAndTurnedIntoSms() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The start time is tomorrow, cut to a whole minute. For now = 90,500 ms, 90,500 / 60,000
        // = 1, plus 1,440 minutes gives 1,441, which is 86,460,000 ms. With no seconds or
        // milliseconds left, start can be compared exactly with the time read back from the text.
        long start = (System.currentTimeMillis() / 60000 + 24 * 60) * 60000;
        CardData data = SmsCardCreateHelper.buildSmsCardData(app,
                "{\"content\":\"带上门票\",\"from\":\"\",\"to\":\"\",\"source\":\"\"}", "南京路100号", "音乐会", start,
                "smscard1", null);
        assertTrue(SmsCardCreateHelper.saveActionCard(app, new ActionCardData(data.toJSONObject())));
        Cursor c = app.getContentResolver().query(LifeCardProvider.CONTENT_URI, null, "card_id = ?",
                new String[] {"smscard1"}, null);
        assertEquals(1, c.getCount());
        c.close();

        SmsCard card = new SmsCard(app, "smscard1", "smscard_s_0000");
        card.setData(data);
        final String[] sms = new String[1];
        // The callback is a plain Object with a public success(String) method. The text lands in a
        // one-slot array because the inner class can only capture effectively final locals.
        SmsBuilder.getInstance().buildSms(app, card, new Object() {
            public void success(String text) {
                sms[0] = text;
            }
        });
        assertNotNull("SMS text built", sms[0]);
        // The text is expected as title, time, address and note, in that order, separated by
        // newlines.
        String[] lines = sms[0].split("\n");
        assertEquals("音乐会", lines[0]);
        assertEquals(start, SmsCardCreateHelper.getTimeInMillis(lines[1], app));
        assertEquals("南京路100号", lines[2]);
        assertEquals("带上门票", lines[3]);
    }

    @Test
    public void updateOfACardThatIsNotStoredIsNotReportedAsSaved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long start = (System.currentTimeMillis() / 60000 + 24 * 60) * 60000;
        CardData data = SmsCardCreateHelper.buildSmsCardData(app,
                "{\"content\":\"\",\"from\":\"\",\"to\":\"\",\"source\":\"\"}", "南京路100号", "午餐", start,
                "smscard3", null);
        // The same kind of data with action set to 2, under an id that was never saved, must not
        // be reported as saved.
        assertFalse(SmsCardCreateHelper.saveActionCard(app, new ActionCardData(data.toJSONObject().put("action", 2))));
    }

    @Test
    public void editOfAHandMadeCardIsCancelledWhileTheHomeIsNoActivity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both contexts given to CardManager are the Application, so no Activity is present while
        // the card is edited.
        CardManager.getInstance().changeContext(app, app);
        long start = (System.currentTimeMillis() / 60000 + 24 * 60) * 60000;
        CardData data = SmsCardCreateHelper.buildSmsCardData(app,
                "{\"content\":\"带上门票\",\"from\":\"\",\"to\":\"\",\"source\":\"\"}", "南京路100号", "音乐会", start,
                "smscard2", null);
        SmsCard card = new SmsCard(app, "smscard2", "smscard_s_0000");
        card.setData(data);
        // The card's view is built first, then its body is inflated and filled; the clicks below
        // act on that body.
        card.getView(app);
        View body = card.InflaterBodyView(app);
        card.applyToBodyView(body);

        body.findViewById(R.id.modify).performClick();
        assertEquals(View.VISIBLE, body.findViewById(R.id.modify_card).getVisibility());
        body.findViewById(R.id.cancel_save).performClick();
        assertEquals("the card is shown again", View.VISIBLE, body.findViewById(R.id.formal_card).getVisibility());
    }
}
