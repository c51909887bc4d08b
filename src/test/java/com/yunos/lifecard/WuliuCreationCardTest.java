/*
 * Runs the parcel-card creation flow against the local LifeServiceServer. cardFor enters a parcel
 * number, then walks NewCardActivity, SearchLogisticsActivity and CreateCardAct, building each
 * screen from the intent the previous one started. The lookup answer arrives later, so the company
 * field is polled while the main looper is idled. Three numbers are used: one with a known courier
 * and trace, one whose courier is changed through ChooseLogisticsCompanyActivity before the card
 * is created, and one with no details.
 */
package com.yunos.lifecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.yunos.lifecard.activity.ChooseLogisticsCompanyActivity;
import com.yunos.lifecard.activity.CreateCardAct;
import com.yunos.lifecard.activity.NewCardActivity;
import com.yunos.lifecard.activity.SearchLogisticsActivity;
import com.yunos.lifeservice.stub.LifeServiceServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A parcel card added by number shows the courier and trace the server has for that number. */
@RunWith(RobolectricTestRunner.class)
public class WuliuCreationCardTest {

    private LifeServiceServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = new LifeServiceServer().start();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    private static Activity cardFor(String mailNo) {
        NewCardActivity picker = Robolectric.buildActivity(NewCardActivity.class).setup().get();
        // Runs three seconds of simulated main-looper time, so the picker's delayed work is done
        // before its button is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        picker.findViewById(R.id.newcard_saoma).performClick();
        // The search screen is built from the intent the picker's click started, as the system
        // would launch it.
        SearchLogisticsActivity search = Robolectric.buildActivity(SearchLogisticsActivity.class,
                shadowOf(picker).getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(R.id.logistics_search_et)).setText(mailNo);
        search.findViewById(R.id.logistics_next).performClick();
        // Building the card screen from this intent carries over whatever extras the search screen
        // put on it, such as the entered number.
        Intent create = shadowOf(search).getNextStartedActivity();
        return Robolectric.buildActivity(CreateCardAct.class, create).setup().get();
    }

    /** Waits until the card shows the parcel's company (the saoma answer arrived). */
    private static void awaitCompany(Activity shown) throws InterruptedException {
        // At most 100 rounds of 50 ms, about 5 s. It stops once the field has text and returns
        // quietly on timeout, leaving the caller's asserts to report the failure.
        for (int i = 0; i < 100 && text(shown, R.id.wuliu_saoma_company_name_et).isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String text(Activity a, int id) {
        TextView view = (TextView) a.findViewById(id);
        // A missing view reads as empty text, so an absent field and a blank one look the same to
        // the asserts.
        return view == null ? "" : view.getText().toString();
    }

    @Test
    public void parcelNumberShowsItsCompanyAndTrace() throws Exception {
        Activity shown = cardFor("SF1234567890");
        awaitCompany(shown);
        assertEquals("SF Express", text(shown, R.id.wuliu_saoma_company_name_et));
        assertTrue(text(shown, R.id.wuliu_status_detail).startsWith("2026-03-02 09:10 Out for delivery"));
        // An empty result means the no-details view is either absent or blank.
        assertEquals("no \"no details\" line above the trace", "", text(shown, R.id.wuliu_no_detail_info));
    }

    @Test
    public void pickingTheSecondSuggestedCourierKeepsItsNameAndCreatesTheCard() throws Exception {
        Activity shown = cardFor("YT9988776655");
        awaitCompany(shown);
        shown.findViewById(R.id.wuliu_saoma_choose_company_btn).performClick();
        Intent choose = shadowOf(shown).getNextStartedActivity();
        Activity chooser = Robolectric.buildActivity(ChooseLogisticsCompanyActivity.class, choose).setup().get();
        ListView suggested = (ListView) chooser.findViewById(R.id.saoma_choose_company_intellegence_lv);
        // Position 1 is the second suggestion; the expected name after it is EMS.
        suggested.performItemClick(null, 1, 1);
        // The chooser's result is passed to the card screen by hand, because these activities were
        // built separately and nothing else delivers it.
        shadowOf(shown).receiveResult(choose, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("EMS", text(shown, R.id.wuliu_saoma_company_name_et));

        shown.findViewById(R.id.confirm_create).performClick();
        // The card screen finishing is taken as the sign that the card was created.
        assertTrue("created", shown.isFinishing());
    }

    @Test
    public void unknownParcelNumberHasNoDetails() throws Exception {
        Activity shown = cardFor("XX0000");
        // No company ever appears for this number, so polling cannot end early. Instead a fixed 80
        // rounds of 25 ms, about 2 s, are idled before checking.
        for (int i = 0; i < 80; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("", text(shown, R.id.wuliu_saoma_company_name_et));
        // The no-details line must show the app's own string resource, not just any text.
        assertEquals(shown.getString(R.string.wuliu_no_detail_info), text(shown, R.id.wuliu_no_detail_info));
    }
}
