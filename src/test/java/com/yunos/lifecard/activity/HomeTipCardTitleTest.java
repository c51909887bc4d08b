/*
 * Stores one news tip and starts the app through consent and guide. It then taps the title line in
 * the tip card's bottom bar and expects a service-app deep link carrying the tip's app id.
 * storeNewsTips is also used by HomeStatusCardsLastTest. It writes the template once, then for
 * each title a card message and a home-page row. These share data id, sid and an empty kp, which
 * lets the home page match them. Each message's content fills the template's ${date} and ${title}
 * placeholders.
 */
package com.yunos.lifecard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.yunos.lifecard.BackgroundWork;
import com.yunos.lifecard.R;
import com.yunos.lifecard.model.dao.HomeDao;
import com.yunos.lifecard.model.dao.MsgDao;
import com.yunos.lifecard.service.CardServiceTool;
import com.yunos.lifecard.service.TemplateDAO;
import com.yunos.lifecard.storage.TemplateField;
import com.yunos.lifeservice.hsf.model.CardMsg;
import com.yunos.lifeservice.stub.LifeServiceServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A finger on the title line of a tip card on the home page opens the card's service app. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeTipCardTitleTest {

    /**
     * Template for tips of type newsTip. Its head field carries the ${date} placeholder and a
     * link; its primary field's label is the ${title} placeholder. Its title "News" is what the
     * tip's title line is checked to start with.
     */
    private static final String TPL = "{\"evoucherInfo\":{\"type\":\"newsTip\",\"title\":\"News\",\"einfo\":{"
            + "\"headFields\":[{\"label\":\"Today\",\"value\":\"${date}\",\"more\":{\"url\":\"http://news.example/group/today?d=1\"}}],"
            + "\"primaryFields\":[{\"label\":\"${title}\",\"value\":\"Rail\"}]}}}";

    private LifeServiceServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = new LifeServiceServer().start();
    }

    @After
    public void tearDown() throws InterruptedException {
        BackgroundWork.finish();
        mServer.stop();
    }

    /**
     * News tips of the service app CWQB09HS4QPTKVGBQBWI with the given titles, stored for the home
     * page newest first (tip i has data id "d" + i and sid 200 - i).
     */
    static void storeNewsTips(Context context, String... titles) {
        ContentValues tpl = new ContentValues();
        // Template id 77, the same id every message below sets as its tplId.
        tpl.put(TemplateField.tpl_id.name(), 77);
        tpl.put(TemplateField.tpl_type.name(), "newsTip");
        tpl.put(TemplateField.content.name(), TPL);
        TemplateDAO.insertTplToDataBase(CardServiceTool.getDBAdapter(context), tpl);
        for (int i = 1; i <= titles.length; i++) {
            CardMsg msg = new CardMsg();
            msg.setSid(String.valueOf(200 - i));
            msg.setKp("");
            msg.setDataId("d" + i);
            msg.setTplId(77L);
            msg.setAppId("CWQB09HS4QPTKVGBQBWI");
            msg.setCardtype("TipsCard");
            // Titles go into this JSON without escaping, so they must not contain quotes or
            // backslashes.
            msg.setContent("{\"date\":\"Dec 15\",\"title\":\"" + titles[i - 1] + "\"}");
            MsgDao.insertMsg(context, msg);
            HomeDao.Model row = new HomeDao.Model();
            row.dataId = "d" + i;
            row.sid = String.valueOf(200 - i);
            row.kp = "";
            row.gInsId = "scene-1";
            // insertAsy returns whether the row was stored. A failed insert fails here, not later
            // as a card missing from the home.
            assertTrue("stored", HomeDao.insertAsy(row));
        }
    }

    @Test
    public void fingerOnATipCardsTitleLineOpensItsServiceApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Only one tip is stored, so the tip bottom bar found below belongs to it.
        storeNewsTips(app, "Trains on time");
        MainActivity main = HomeStatusCardTest.start(app, true).get();
        View root = main.getWindow().getDecorView();

        // shown returns the tip bar once it is visible; logoText inside it holds the title line.
        TextView title = (TextView) CommuteCardReusedRowTest.shown(root, R.id.tip_bottom_bar).findViewById(R.id.logoText);
        assertNotNull("the tip card's title line", title);
        // The line must begin with the template title "News" and two spaces; the rest of the text
        // is not checked.
        assertTrue(title.getText().toString(), title.getText().toString().startsWith("News  "));
        // startedByFinger first drains the activities the start already launched, so the returned
        // intent is the one the tap started.
        Intent started = HomeStatusCardTest.startedByFinger(app, title);
        assertEquals("lifecard://serviceapp?appid=CWQB09HS4QPTKVGBQBWI&from=service", String.valueOf(started.getData()));
    }
}
