/*
 * Walks two add-card flows that begin in NewCardActivity. Robolectric only records started
 * activities, so each next screen is built by hand from the intent the previous one started. In
 * the first flow, a logistics number entered in SearchLogisticsActivity leads to CreateCardAct. A
 * courier chosen in ChooseLogisticsCompanyActivity is handed back as an activity result, and
 * confirming stores a card the provider finds by service id. In the second flow, a registered SMS
 * list lets the picker ask for an SMS, whose body and address come back as a result and appear in
 * the SMS editor. A title, date and time are then set and the stored card is checked. Finally the
 * event entry's editor is opened and checked.
 */
package com.yunos.lifecard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.yunos.lifecard.R;
import com.yunos.lifecard.myCard.MyCardActivityTest;
import com.yunos.lifecard.provider.LifeCardProvider;
import com.yunos.lifecard.storage.LifeCardField;
import com.yunos.lifeservice.stub.LifeServiceServer;

import java.time.Duration;
import java.util.Calendar;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Add-card picker, logistics number entry, the card shown for creation and stored. */
@RunWith(RobolectricTestRunner.class)
public class NewCardActivityTest {

    private LifeServiceServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = new LifeServiceServer().start();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void logisticsNumberBecomesAStoredCard() throws Exception {
        NewCardActivity picker = Robolectric.buildActivity(NewCardActivity.class).setup().get();
        // idleFor advances the looper clock by 3 s, running the delayed tasks the picker posts at
        // start before any entry is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        picker.findViewById(R.id.newcard_saoma).performClick();
        // The started intent is only recorded, so SearchLogisticsActivity is built from it next.
        Intent toSearch = shadowOf(picker).getNextStartedActivity();
        assertEquals(SearchLogisticsActivity.class.getName(), toSearch.getComponent().getClassName());

        SearchLogisticsActivity search = Robolectric.buildActivity(SearchLogisticsActivity.class, toSearch).setup().get();
        ((EditText) search.findViewById(R.id.logistics_search_et)).setText("SF1234567890");
        search.findViewById(R.id.logistics_next).performClick();
        Intent create = shadowOf(search).getNextStartedActivity();
        // resolveActivity maps the intent, which need not name a class, to the activity declared
        // for it. That activity must be CreateCardAct.
        assertEquals(CreateCardAct.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(create, 0).activityInfo.name);

        CreateCardAct shown = Robolectric.buildActivity(CreateCardAct.class, create).setup().get();
        idle();
        EditText company = (EditText) shown.findViewById(R.id.wuliu_saoma_company_name_et);
        assertNotNull("logistics card shown", company);
        // the lookup has no data for this number, so the courier comes from the picker
        shown.findViewById(R.id.wuliu_saoma_choose_company_btn).performClick();
        Intent toChoose = shadowOf(shown).getNextStartedActivity();
        ChooseLogisticsCompanyActivity choose =
                Robolectric.buildActivity(ChooseLogisticsCompanyActivity.class, toChoose).setup().get();
        ListView companies = (ListView) choose.findViewById(R.id.saoma_choose_company_lv);
        // Each list item is a map. The entry whose company_name matches is clicked; if none
        // matches, nothing is clicked and the equality check below fails.
        for (int i = 0; i < companies.getCount(); i++) {
            if ("圆通速递".equals(((Map<?, ?>) companies.getItemAtPosition(i)).get("company_name"))) {
                companies.performItemClick(null, i, i);
            }
        }
        // The chooser's result intent is handed to CreateCardAct as if it came back from the
        // toChoose request.
        shadowOf(shown).receiveResult(toChoose, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        idle();
        assertEquals("圆通速递", company.getText().toString());
        shown.findViewById(R.id.confirm_create).performClick();
        idle();

        // The card is looked up by service id, and its content column must hold both the number
        // and the chosen courier.
        Cursor c = shown.getContentResolver().query(LifeCardProvider.CONTENT_URI, null,
                LifeCardField.service_id.name() + "=?", new String[] {"CWQB09HSM260NMO1LKXV"}, null);
        try {
            assertTrue("card stored", c.moveToFirst());
            assertTrue(c.getString(LifeCardField.content.index()).contains("SF1234567890"));
            assertTrue(c.getString(LifeCardField.content.index()), c.getString(LifeCardField.content.index()).contains("圆通速递"));
        } finally {
            c.close();
        }
    }

    @Test
    public void smsAndEventCardOpenTheSmsEditorAndSmsCardIsStored() throws Exception {
        // An exported activity is registered for the SMS_LIST action, so that intent resolves in
        // the test's package manager.
        ResolveInfo smsList = new ResolveInfo();
        smsList.activityInfo = new ActivityInfo();
        smsList.activityInfo.packageName = "com.android.mms";
        smsList.activityInfo.name = "com.android.mms.SmsList";
        smsList.activityInfo.exported = true;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent("com.android.mms.SMS_LIST"), smsList);
        NewCardActivity picker = Robolectric.buildActivity(NewCardActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        picker.findViewById(R.id.newcard_sms2card).performClick();
        // The SMS list is started for a result. receiveResult hands back a body and a sender
        // address under the picker's own extra keys, after which the picker starts the editor.
        Intent toList = shadowOf(picker).getNextStartedActivityForResult().intent;
        String body = "Meeting at the Hangzhou office on Friday";
        shadowOf(picker).receiveResult(toList, Activity.RESULT_OK, new Intent()
                .putExtra(NewCardActivity.SMS_BODY, body).putExtra(NewCardActivity.SMS_ADDRESS, "10086"));
        CreateCardAct shown = Robolectric.buildActivity(CreateCardAct.class,
                shadowOf(picker).getNextStartedActivity()).setup().get();
        idle();
        View editor = shown.getWindow().getDecorView();
        assertEquals("SMS editor shows the SMS", body,
                ((TextView) MyCardActivityTest.seen(editor, R.id.messagecontent_text_m)).getText().toString());
        ((EditText) MyCardActivityTest.seen(editor, R.id.active_name_text_m)).setText("Meeting");
        // the date and time the fields' pickers set: two days on, at 10:00
        Calendar day = Calendar.getInstance();
        // Two days ahead. For example, on the 30th of a 31-day month this gives the 1st of the
        // next month, and Calendar carries the month and year over.
        day.add(Calendar.DATE, 2);
        MyCardActivityTest.seen(editor, R.id.date_text_m).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH counts from zero, as updateDate does, so it passes through unchanged.
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
        // The positive button is pressed so the dialog's date-set path runs; updateDate only moves
        // the wheels.
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MyCardActivityTest.seen(editor, R.id.time_text_m).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(10, 0);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MyCardActivityTest.seen(editor, R.id.confirm_create).performClick();
        idle();
        // SMS cards are found by service id. The title must be the name typed above, and the
        // content must hold the SMS body.
        Cursor c = shown.getContentResolver().query(LifeCardProvider.CONTENT_URI, null,
                LifeCardField.service_id.name() + "=?", new String[] {"smscard_s_0000"}, null);
        try {
            assertTrue("SMS card stored", c.moveToFirst());
            assertEquals("Meeting", c.getString(LifeCardField.title.index()));
            assertTrue(c.getString(LifeCardField.content.index()).contains(body));
        } finally {
            c.close();
        }

        // A new picker is built for the event entry, because the first one has already started its
        // activities.
        NewCardActivity again = Robolectric.buildActivity(NewCardActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        again.findViewById(R.id.newcard_activity).performClick();
        CreateCardAct event = Robolectric.buildActivity(CreateCardAct.class,
                shadowOf(again).getNextStartedActivity()).setup().get();
        idle();
        assertNotNull("event editor shown", MyCardActivityTest.seen(event.getWindow().getDecorView(), R.id.active_name_text_m));
    }

    /**
     * Twenty rounds of an idle plus a 20 ms real sleep, about 400 ms. This gives work on other
     * threads time to post back to the main looper, where it is then run.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
