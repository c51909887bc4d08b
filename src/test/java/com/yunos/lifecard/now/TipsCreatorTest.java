/*
 * Checks that TipsCreator turns a LifeMsgModel tip into a ListViewCard which, once inflated with
 * getView and filled with applyTo, shows the expected texts, visibilities or drawables. Each test
 * binds the card the way the home list does and then idles the main looper so that work posted
 * there has run before the view is read. The texts helper then walks the finished tree for every
 * TextView's text. Several tests bind a second tip into the view of the first, so stale state from
 * the earlier card must be cleared. BackgroundWork.finish runs after every test and also in the
 * middle of the subscribe test.
 */
package com.yunos.lifecard.now;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yunos.cloudpass.sdk.jsonmodel.CloudCardModel;
import com.yunos.cloudpass.sdk.utils.ParseUtils;
import com.yunos.cloudpass.sdk.utils.json.GsonUtil;
import com.yunos.lifecard.BackgroundWork;
import com.yunos.lifecard.CardApplication;
import com.yunos.lifecard.R;
import com.yunos.lifecard.activity.stock.StockPageTouchTest;
import com.yunos.lifecard.objects.LifeMsgModel;
import com.yunos.lifecard.objects.ListViewCard;
import com.yunos.lifecard.tips.SystemMemoryCard;
import com.yunos.lifecard.tips.TipTPLDCard;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = CardApplication.class)
public class TipsCreatorTest {

    /**
     * Template with two kinds of placeholder: ${date} and ${count} take single values from the
     * content, and each ##{items[i].…} field is repeated once per item. pFieldSize takes the item
     * count, so with the two items in the first test the second title, "Trains on time", can only
     * appear if the list was expanded past index 0.
     */
    private static final String NEWS_TPL = "{\"evoucherInfo\":{\"type\":\"newsTip\",\"title\":\"News\",\"einfo\":{"
            + "\"logoText\":\"Morning news\","
            + "\"headFields\":[{\"label\":\"Today\",\"value\":\"${date}\",\"more\":{\"url\":\"http://news.example/group/today?d=1\"}}],"
            + "\"pFieldSize\":\"${count}\",\"primaryFields\":[{\"label\":\"##{items[i].title}\","
            + "\"value\":\"##{items[i].source}\",\"more\":{\"url\":\"##{items[i].url}\"}}]}}}";

    @Test
    public void newsTipAndMemoryCardShow() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String content = "{\"date\":\"Dec 15\",\"count\":2,\"items\":["
                + "{\"title\":\"Rain expected\",\"source\":\"Weather desk\",\"url\":\"http://news.example/1\"},"
                + "{\"title\":\"Trains on time\",\"source\":\"Rail\",\"url\":\"http://news.example/2\"}]}";
        LifeMsgModel tip = new LifeMsgModel();
        tip.setDataId("tip-1");
        tip.setAppId("CWQB09HS4QPTKVGBQBWI");
        tip.setContent(content);
        tip.setTpl_type("newsTip");
        // The content is merged into the template text before Gson parses it, so the card receives
        // concrete values such as "Dec 15" rather than placeholders.
        tip.setPassTpl(GsonUtil.fromJson(ParseUtils.syncTemplateDynamicList(NEWS_TPL, content), CloudCardModel.class));

        ListViewCard card = new TipsCreator(context, null, null).createTipsCard(tip);
        // The card's own string is the failure message, so a failing run shows which card class
        // came back instead of TipTPLDCard.
        assertTrue(String.valueOf(card), card instanceof TipTPLDCard);
        // As the home list binds it: inflate, then apply.
        View view = card.getView(context);
        card.applyTo(view);
        // Idling the main looper runs anything applyTo posted there, so the texts collected next
        // are the bound ones.
        ShadowLooper.idleMainLooper();
        List<String> texts = texts(view, new ArrayList<String>());
        assertTrue(texts.toString(), texts.contains("Dec 15"));
        assertTrue(texts.toString(), texts.contains("Trains on time"));

        LifeMsgModel memory = new LifeMsgModel();
        memory.setAppId("system_memory");
        memory.setDataId("system_memory");
        // The memory card is built directly, not through TipsCreator, with the same id used as
        // both app id and data id.
        SystemMemoryCard memoryCard = new SystemMemoryCard(context, "system_memory", "system_memory", memory);
        View memoryView = memoryCard.getView(context);
        memoryCard.applyTo(memoryView);
        ShadowLooper.idleMainLooper();
        assertEquals(context.getString(R.string.by_system_memory),
                ((TextView) memoryView.findViewById(R.id.logoText)).getText().toString());
        // Only non-null is asserted, because the percentage depends on the memory figures the
        // environment reports.
        assertNotNull(((TextView) memoryView.findViewById(R.id.percent)).getText());
    }

    @Test
    public void musicCardShowsThePlayingTrack() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LifeMsgModel tip = new LifeMsgModel();
        tip.setDataId("music-1");
        tip.setAppId("CWQB09HS4QPTKVGBQBWI");
        tip.setTpl_type("musicTip");
        // The template has no placeholders and one primary field, so it is parsed directly without
        // a content merge.
        tip.setPassTpl(GsonUtil.fromJson("{\"evoucherInfo\":{\"type\":\"musicTip\",\"title\":\"Music\",\"einfo\":{"
                + "\"primaryFields\":[{\"label\":\"Morning mix\",\"value\":\"Ten songs\"}]}}}", CloudCardModel.class));
        ListViewCard card = new TipsCreator(context, null, null).createTipsCard(tip);
        View view = card.getView(context);
        card.applyTo(view);
        ShadowLooper.idleMainLooper();

        // the player's broadcast for the first item of this card
        context.sendBroadcast(new Intent("com.yunos.lifecard.PLAYERCOMPLETION").putExtra("cmd", "cmd_play")
                .putExtra("result", "{\"list\":[{\"name\":\"Song A\"}],\"musicIndex\":0,\"itemIndex\":0,\"bizId\":\"music-1\"}"));
        // Idling delivers the broadcast sent above. Its bizId equals this tip's data id "music-1",
        // and "Song A" comes only from that broadcast, so finding it shows the card received and
        // applied the result.
        ShadowLooper.idleMainLooper();
        List<String> texts = texts(view, new ArrayList<String>());
        assertTrue(texts.toString(), texts.contains("Song A"));
    }

    @After
    public void tearDown() throws InterruptedException {
        // Called after every test, and declared to throw InterruptedException, so it may block
        // until it returns.
        BackgroundWork.finish();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void fingerOnASubscribeFieldGetsTheSubscribeResult() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LifeMsgModel tip = new LifeMsgModel();
        tip.setDataId("tip-2");
        tip.setAppId("CWQB09HS4QPTKVGBQBWI");
        tip.setTpl_type("newsTip");
        tip.setPassTpl(GsonUtil.fromJson("{\"evoucherInfo\":{\"type\":\"newsTip\",\"title\":\"News\",\"einfo\":{"
                + "\"headFields\":[{\"label\":\"Today\",\"value\":\"Dec 15\",\"more\":{\"url\":\"http://news.example/group/today?d=1\"}}],"
                + "\"primaryFields\":[{\"label\":\"Follow the news desk\",\"type\":\"subincard\"}]}}}", CloudCardModel.class));
        ListViewCard card = new TipsCreator(host, null, null).createTipsCard(tip);
        View view = card.getView(host);
        card.applyTo(view);
        // Attaching the view to the activity's window lets it be laid out and receive touch
        // events.
        host.setContentView(view);
        ShadowLooper.idleMainLooper();

        // Taps the first primary field, which is the one with type "subincard".
        StockPageTouchTest.tap(((ViewGroup) view.findViewById(R.id.primary_fields)).getChildAt(0));
        // Background work is finished before idling, so a result it posts to the main looper is
        // handled and the toast exists when it is read.
        BackgroundWork.finish();
        ShadowLooper.idleMainLooper();
        // no app data in the field, so the follow fails, and the user is told so
        assertEquals(host.getString(R.string.subscribe_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void novelTipShowsItsSecondaryFields() throws Exception {
        // Only secondaryFields are given, so both chapter labels can come only from the secondary
        // section.
        View view = bound("novelTip", "\"secondaryFields\":[{\"label\":\"Chapter one\"},{\"label\":\"Chapter two\"}]", null);
        List<String> texts = texts(view, new ArrayList<String>());
        assertTrue(texts.toString(), texts.contains("Chapter one") && texts.contains("Chapter two"));
    }

    @Test
    public void navigationTipShowsAllEightFields() throws Exception {
        StringBuilder fields = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            // No comma before the first entry, then one before each later entry: for i = 1 this
            // appends ,{"label":"Place 1"}, giving labels Place 0 to Place 7.
            fields.append(i == 0 ? "" : ",").append("{\"label\":\"Place ").append(i).append("\"}");
        }
        View view = bound("navigationTip", "\"primaryFields\":[" + fields + "]", null);
        List<String> texts = texts(view, new ArrayList<String>());
        for (int i = 0; i < 8; i++) {
            assertTrue(texts.toString(), texts.contains("Place " + i));
        }
    }

    @Test
    public void readingTipShowsItsValueOnARecycledView() throws Exception {
        View view = bound("reading1Tip", "\"primaryFields\":[{\"label\":\"Chapter 1\"}]", null);
        // Rebinds the same view; the first card had no value and the second does, so the value
        // view must be made visible again.
        bound("reading1Tip", "\"primaryFields\":[{\"label\":\"Chapter 2\",\"value\":\"Read on\"}]", view);
        assertEquals(View.VISIBLE, view.findViewById(R.id.value).getVisibility());
    }

    @Test
    public void videoTipShowsItsPrimaryFieldsOnARecycledView() throws Exception {
        View view = bound("videoTip", "\"logoText\":\"V\"", null);
        // The first card has only a logo text and no primary fields; the second adds one field,
        // which must make the primary_fields container visible.
        bound("videoTip", "\"primaryFields\":[{\"label\":\"Film\"}]", view);
        assertEquals(View.VISIBLE, view.findViewById(R.id.primary_fields).getVisibility());
    }

    @Test
    public void movieTip2HidesTheSlotsANewCardLeavesEmpty() throws Exception {
        View view = bound("movieTip_2", "\"primaryFields\":[{\"label\":\"Film A\"},{\"label\":\"Film B\"}]", null);
        bound("movieTip_2", "\"primaryFields\":[{\"label\":\"Film C\"}]", view);
        // The second card has one film for a view that showed two, so the second slot must be
        // hidden; the check is for INVISIBLE exactly, not GONE.
        assertEquals(View.INVISIBLE, view.findViewById(R.id.item2).getVisibility());
    }

    @Test
    public void movieTip2ShowsALowerRatingOnARecycledView() throws Exception {
        View view = bound("movieTip_2", "\"primaryFields\":[{\"label\":\"Film A\",\"value\":\"10\"}]", null);
        // The first bind, rated 10, leaves star drawables behind, and this bind, rated 4, must
        // clear the ones it does not fill.
        bound("movieTip_2", "\"primaryFields\":[{\"label\":\"Film B\",\"value\":\"4\"}]", view);
        // 4 of 10 is two stars: the third one stays empty
        assertNull(((ImageView) view.findViewById(R.id.item1).findViewById(R.id.star_2)).getDrawable());
    }

    @Test
    public void newsCardWithoutItemsOnARecycledViewDropsTheItemsBefore() throws Exception {
        View view = bound("news1Tip", "\"primaryFields\":[{\"label\":\"Old story\"}]", null);
        // The second card has no fields at all, only a logo text, so "Old story" must be gone from
        // the recycled view.
        bound("news1Tip", "\"logoText\":\"N\"", view);
        List<String> texts = texts(view, new ArrayList<String>());
        assertFalse(texts.toString(), texts.contains("Old story"));
    }

    @Test
    public void releasedLocalMusicCardNoLongerListensToThePlayer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent completion = new Intent("com.yunos.lifecard.PLAYERCOMPLETION");
        // Receivers registered on the application for the player action are counted before the
        // card exists.
        int before = shadowOf(app).getReceiversForIntent(completion).size();
        LifeMsgModel tip = new LifeMsgModel();
        tip.setDataId("local-1");
        // Only the app id and data id are set; there is no type and no template.
        tip.setAppId("D8YMC0L3VJY53W16MFNA");
        ListViewCard card = new TipsCreator(app, null, null).createTipsCard(tip);
        card.release();
        // Equal counts after release mean that any receiver the card registered at creation has
        // been unregistered.
        assertEquals(before, shadowOf(app).getReceiversForIntent(completion).size());
    }

    @Test
    public void yunyingTipShowsTheLabelsOfItsFields() throws Exception {
        View view = bound("yunyingTip1", "\"primaryFields\":[{\"label\":\"Offer A\"},{\"label\":\"Offer B\"}]", null);
        List<String> texts = texts(view, new ArrayList<String>());
        // Checks the second label, so more than the first field has to be shown.
        assertTrue(texts.toString(), texts.contains("Offer B"));
    }

    /** A tip of the given type and einfo, built and bound as the home list does (into view, if given). */
    private static View bound(String type, String einfo, View view) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LifeMsgModel tip = new LifeMsgModel();
        // The data id is derived from the type, e.g. "novelTip-1", and the einfo argument is a raw
        // JSON fragment placed inside the einfo braces, so it must be valid JSON members, not a
        // whole object.
        tip.setDataId(type + "-1");
        tip.setAppId("CWQB09HS4QPTKVGBQBWI");
        tip.setTpl_type(type);
        tip.setPassTpl(GsonUtil.fromJson("{\"evoucherInfo\":{\"type\":\"" + type + "\",\"title\":\"T\",\"einfo\":{"
                + einfo + "}}}", CloudCardModel.class));
        ListViewCard card = new TipsCreator(context, null, null).createTipsCard(tip);
        // A supplied view is reused as-is, which mimics list recycling; only a null view leads to
        // a fresh inflate.
        if (view == null) {
            view = card.getView(context);
        }
        card.applyTo(view);
        ShadowLooper.idleMainLooper();
        return view;
    }

    /**
     * Collects depth-first and pre-order: a TextView's text is added before any children are
     * visited, and the same list is returned so that callers can build it in one expression.
     */
    private static List<String> texts(View v, List<String> out) {
        if (v instanceof TextView) {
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
