/*
 * Runs the home page on CardApplication. A news template is written through the provider's
 * database adapter, messages are stored through MsgDao and HomeDao, and SysMgr opens the home page
 * on an inflated main layout; the tests then read its list adapter, list header and message
 * banner. Some work ends later than the call that starts it, so each step is followed by settle.
 * The template must be stored before messages that name its id 77, and openHome releases the
 * shared SysMgr instance first.
 */
package com.yunos.lifecard.sys.homeSys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.yunos.lifecard.CardApplication;
import com.yunos.lifecard.R;
import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.model.dao.HomeDao;
import com.yunos.lifecard.model.dao.MsgDao;
import com.yunos.lifecard.objects.ListViewCard;
import com.yunos.lifecard.provider.LifeCardProvider;
import com.yunos.lifecard.sys.base.SysMgr;
import com.yunos.lifecard.sys.event.EventDispatcher;
import com.yunos.lifecard.service.CardServiceTool;
import com.yunos.lifecard.service.TemplateDAO;
import com.yunos.lifecard.storage.TemplateField;
import com.yunos.lifecard.tips.TipTPLDCard;
import com.yunos.lifeservice.hsf.model.CardMsg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = CardApplication.class)
public class HomeSysTest {

    /**
     * The ${date} and ${title} placeholders in this template match the keys in each message's
     * content JSON.
     */
    private static final String TPL = "{\"evoucherInfo\":{\"type\":\"newsTip\",\"title\":\"News\",\"einfo\":{"
            + "\"headFields\":[{\"label\":\"Today\",\"value\":\"${date}\","
            + "\"more\":{\"url\":\"http://news.example/group/today?d=1\"}}],"
            + "\"primaryFields\":[{\"label\":\"${title}\",\"value\":\"Rail\"}]}}}";

    /**
     * Stores one card message in two places. One is a CardMsg that names template 77 and carries
     * the fill-in values; the other is a home list row for scene-1 keyed by the same dataId and
     * sid. The home row is written with insertAsy, so it may only be in place after a later
     * settle.
     */
    private static void message(Context context, String dataId, String sid) {
        CardMsg msg = new CardMsg();
        msg.setSid(sid);
        msg.setKp("");
        msg.setDataId(dataId);
        msg.setTplId(77L);
        msg.setAppId("CWQB09HS4QPTKVGBQBWI");
        msg.setCardtype("TipsCard");
        msg.setContent("{\"date\":\"Dec 15\",\"title\":\"Trains on time " + dataId + "\"}");
        MsgDao.insertMsg(context, msg);
        HomeDao.Model row = new HomeDao.Model();
        row.dataId = dataId;
        row.sid = sid;
        row.kp = "";
        row.gInsId = "scene-1";
        row.description = "Today";
        HomeDao.insertAsy(row);
    }

    /**
     * Twenty rounds of a 50 ms sleep followed by a main looper drain, about one second in all.
     * This lets work on other threads finish and post its results, and runs whatever those posts
     * start in turn.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    /** The news template that message() rows use, in the provider's database. */
    private static void storeNewsTemplate(Context context) {
        // The provider is set up before the template is written; tpl_id 77 is the id that
        // message() gives each CardMsg.
        Robolectric.setupContentProvider(LifeCardProvider.class, LifeCardProvider.AUTHORITY);
        ContentValues tpl = new ContentValues();
        tpl.put(TemplateField.tpl_id.name(), 77);
        tpl.put(TemplateField.tpl_type.name(), "newsTip");
        tpl.put(TemplateField.content.name(), TPL);
        TemplateDAO.insertTplToDataBase(CardServiceTool.getDBAdapter(context), tpl);
    }

    /** Closes a home page left by an earlier test, then opens it on a new main layout. */
    private static View openHome(Context context) throws InterruptedException {
        SysMgr.getInstance().release();
        View root = LayoutInflater.from(context).inflate(R.layout.lifecard_main, null);
        CardManager.getInstance().setLifeCardRootView(root);
        SysMgr.getInstance().onResume(context);
        settle();
        return root;
    }

    @Test
    public void homeShowsStoredCardAndUnreadBanner() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        storeNewsTemplate(context);
        message(context, "d1", "100");

        // The home page's list lives in the main layout that the launcher hands to CardManager.
        // A home page left by an earlier test in this JVM is closed first.
        View root = openHome(context);
        HomeSys home = (HomeSys) SysMgr.getInstance().getHomeSys();
        ListAdapter adapter = ((HomeDataHandler) home.getDataHandler()).getAdapter();
        // At least one card is expected, and the first item must be the template card built from
        // the stored message.
        assertTrue("cards on the home page", adapter.getCount() >= 1);
        assertTrue(String.valueOf(adapter.getItem(0)), adapter.getItem(0) instanceof TipTPLDCard);

        message(context, "d2", "101");
        settle();
        // The second message arrives while the page is open, so one unread message is announced in
        // the list header, which is view 0 of the list's adapter.
        String banner = "You have 1 new messages";
        ListView list = (ListView) root.findViewById(R.id.list_now);
        View header = list.getAdapter().getView(0, null, list);
        assertTrue("unread banner", texts(header, new ArrayList<String>()).contains(banner));
    }

    @Test
    public void rowAfterFirstPageStillLoadsWhenACardWasDeleted() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        storeNewsTemplate(context);
        // Eleven messages, p10 to p20, are one more than the first page of ten holds, so the
        // eleventh is left for the next page.
        for (int i = 10; i <= 20; i++) {
            message(context, "p" + i, String.valueOf(i));
        }
        openHome(context);
        HomeDataHandler handler = (HomeDataHandler) ((HomeSys) SysMgr.getInstance().getHomeSys()).getDataHandler();
        ListAdapter adapter = handler.getAdapter();
        assertEquals("first page", 10, adapter.getCount());

        // The user deletes the newest card, then the list loads the next page: the eleventh row
        // (the oldest, p10) must still arrive.
        handler.onDelete((ListViewCard) adapter.getItem(0));
        settle();
        handler.onLoadMore(null);
        settle();
        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Only ListViewCard items carry a data id; any other rows in the adapter are skipped.
            if (adapter.getItem(i) instanceof ListViewCard) {
                ids.add(((ListViewCard) adapter.getItem(i)).getmDataid());
            }
        }
        assertTrue(ids.toString(), ids.contains("p10"));
    }

    @Test
    public void unreadBannerShowsAfterAnEarlierHintCollapsed() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(LifeCardProvider.class, LifeCardProvider.AUTHORITY);
        openHome(context);
        HomeSys home = (HomeSys) SysMgr.getInstance().getHomeSys();
        TextView banner = ((HomeUI) home.getUi()).mHeaderUI.mMessageToast.getMessageView();

        // A refresh with nothing new shows its hint for 5 s, which then collapses.
        EventDispatcher.getInstance().dispatchEvent("HOME_DATA_REFRESHCOMPLETE", 0);
        // Six seconds of looper time runs past the hint's 5 s, so its collapse is over before the
        // next message arrives.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        message(context, "d3", "102");
        settle();
        // The banner must come back fully shown: visible, at full alpha and with a height above
        // zero, not at the values a collapse could leave.
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("banner alpha", 1f, banner.getAlpha(), 0f);
        assertTrue("banner height", banner.getLayoutParams().height > 0);
    }

    /**
     * Collects the text of visible TextViews depth first. It descends into every ViewGroup
     * whatever that group's visibility, so a visible TextView inside a hidden group is still
     * listed.
     */
    private static List<String> texts(View v, List<String> out) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }
}
