/*
 * Checks the search activity's filtering against the stub server. Typing into the search box leads
 * to a lookup whose results fill the list adapter, and the adapter is counted after a fixed settle
 * time. Other cases cover clearing the text mid-search, and a click on Add both showing Added and
 * storing one StockSub readable through IDAppDao.
 */
package com.yunos.lifecard.activity.stock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.yunos.lifecard.R;
import com.yunos.lifecard.model.bean.StockSub;
import com.yunos.lifecard.model.dao.IDAppDao;
import com.yunos.lifeservice.stub.LifeServiceServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Stock search lists the stocks whose code starts with, or whose name holds, the typed text. */
@RunWith(RobolectricTestRunner.class)
public class StockSearchActTest {

    private LifeServiceServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = new LifeServiceServer().start();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /**
     * Always waits the full 60 rounds of 25 ms (about 1.5 s), idling the main looper each time,
     * rather than polling a condition. Zero is a valid answer, so an empty list cannot signal that
     * the search is done. The count comes from the adapter, so rows not laid out on screen still
     * count.
     */
    private static int hits(StockSearchAct act, String text) throws InterruptedException {
        ListView list = (ListView) act.findViewById(R.id.list);
        ((EditText) act.findViewById(R.id.search)).setText(text);
        for (int i = 0; i < 60; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list.getAdapter().getCount();
    }

    @Test
    public void typedTextFindsStocksByCodeAndName() throws Exception {
        StockSearchAct act = Robolectric.buildActivity(StockSearchAct.class).setup().get();
        // "60" must match by code prefix and "bank" by name; "zzz" matches nothing and must leave
        // the adapter empty.
        assertEquals(3, hits(act, "60"));
        assertEquals(2, hits(act, "bank"));
        assertEquals(0, hits(act, "zzz"));
    }

    @Test
    public void clearingTheTextWhileASearchRunsLeavesTheListEmpty() throws Exception {
        StockSearchAct act = Robolectric.buildActivity(StockSearchAct.class).setup().get();
        ((EditText) act.findViewById(R.id.search)).setText("60");
        assertEquals(0, hits(act, ""));
    }

    @Test
    public void addingAStockFollowsTheStockAppAndKeepsTheStock() throws Exception {
        StockSearchAct act = Robolectric.buildActivity(StockSearchAct.class).setup().get();
        assertEquals(2, hits(act, "bank"));
        ListView list = (ListView) act.findViewById(R.id.list);
        // getView with a null convertView builds a standalone row, whose state is then read
        // directly without any ListView layout.
        View row = list.getAdapter().getView(0, null, list);
        // Waits up to 40 rounds of 25 ms while Added is still visible, so the row's followed-check
        // can settle before Add is clicked.
        for (int i = 0; i < 40 && row.findViewById(R.id.added).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        row.findViewById(R.id.add).performClick();
        for (int i = 0; i < 100 && row.findViewById(R.id.added).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, row.findViewById(R.id.added).getVisibility());
        // Exactly one followed record must exist, and its name must match the clicked row.
        List<StockSub> followed = IDAppDao.getStockSubList(act);
        assertEquals(1, followed.size());
        assertEquals(((TextView) row.findViewById(R.id.name)).getText().toString(), followed.get(0).getStockName());
    }
}
