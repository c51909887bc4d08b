package com.yunos.lifecard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.yunos.lifecard.R;
import com.yunos.lifecard.provider.LifeCardProvider;
import com.yunos.lifecard.storage.LifeCardField;
import com.yunos.lifeservice.stub.LifeServiceServer;

import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 3: add-card picker, logistics number entry, the card shown for creation and stored. */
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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        picker.findViewById(R.id.newcard_saoma).performClick();
        Intent toSearch = shadowOf(picker).getNextStartedActivity();
        assertEquals(SearchLogisticsActivity.class.getName(), toSearch.getComponent().getClassName());

        SearchLogisticsActivity search = Robolectric.buildActivity(SearchLogisticsActivity.class, toSearch).setup().get();
        ((EditText) search.findViewById(R.id.logistics_search_et)).setText("SF1234567890");
        search.findViewById(R.id.logistics_next).performClick();
        Intent create = shadowOf(search).getNextStartedActivity();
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
        for (int i = 0; i < companies.getCount(); i++) {
            if ("圆通速递".equals(((Map<?, ?>) companies.getItemAtPosition(i)).get("company_name"))) {
                companies.performItemClick(null, i, i);
            }
        }
        shadowOf(shown).receiveResult(toChoose, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        idle();
        assertEquals("圆通速递", company.getText().toString());
        shown.findViewById(R.id.confirm_create).performClick();
        idle();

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

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
