/*
 * Checks that GenericCard renders a pass template filled with card content. setData takes a
 * CardData whose tplData holds the template and whose content holds the JSON values, then getView
 * and InflaterBodyView inflate the views and applyToBodyView fills the body. Because the body is
 * built asynchronously, the tests poll until the cardMessages container has a child. They then
 * collect every TextView text and ImageView and look for the merged values and the QR code image.
 */
package com.yunos.lifecard.pass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yunos.lifecard.R;
import com.yunos.lifecard.cardmanager.CardData;
import com.yunos.lifecard.cardmanager.TemplateData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GenericCardTest {

    /**
     * Every ${…} placeholder is filled from the content JSON, e.g. ${level} becomes "Gold". The
     * qrcode operation's message becomes "M-0042", and its altText is shown as plain text.
     */
    private static final String TPL = "{\"style\":{\"backgroundColor\":\"#FF336699\"},"
            + "\"evoucherInfo\":{\"type\":\"general\",\"title\":\"${shop}\",\"einfo\":{"
            + "\"headFields\":[{\"label\":\"Shop\",\"value\":\"${shop}\"}],"
            + "\"primaryFields\":[{\"label\":\"Member\",\"value\":\"${member}\"}],"
            + "\"secondaryFields\":[{\"key\":\"level\",\"label\":\"Level\",\"value\":\"${level}\"}]},"
            + "\"operation\":[{\"format\":\"qrcode\",\"altText\":\"Show at the till\",\"message\":\"${code}\"}]}}";

    @Test
    public void rendersFieldsAndDrawsQrCode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CardData data = new CardData();
        data.card_id = "c1";
        data.service_id = "svc_member";
        data.tpl_id = "7";
        data.content = "{\"shop\":\"Tea House\",\"member\":\"Ann\",\"level\":\"Gold\",\"code\":\"M-0042\"}";
        data.tplData = new TemplateData();
        data.tplData.content = TPL;

        GenericCard card = new GenericCard(app, data.card_id, data.service_id);
        assertTrue(card.setData(data));
        assertNotNull(card.getView(app));
        View body = card.InflaterBodyView(app);
        // The template is parsed on a worker thread; its result builds the body on the main looper.
        card.applyToBodyView(body);
        ViewGroup messages = (ViewGroup) body.findViewById(R.id.cardMessages);
        // Polls at most 100 times with a 20 ms sleep each, about two seconds, and stops as soon as
        // cardMessages has a child. Each round idles the main looper so that a posted build can
        // run.
        for (int i = 0; i < 100 && messages.getChildCount() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        List<String> texts = new ArrayList<String>();
        List<ImageView> images = new ArrayList<ImageView>();
        collect(body, texts, images);
        assertTrue(texts.toString(), texts.contains("Level"));
        assertTrue(texts.toString(), texts.contains("Gold"));
        assertTrue(texts.toString(), texts.contains("Show at the till"));
        Bitmap code = null;
        for (ImageView iv : images) {
            // The QR image is found by its tag being the merged message "M-0042"; if several
            // images match, the last one wins.
            if (iv.getDrawable() instanceof BitmapDrawable && "M-0042".equals(iv.getTag())) {
                code = ((BitmapDrawable) iv.getDrawable()).getBitmap();
            }
        }
        assertNotNull("qr code image", code);
        // A QR code bitmap is expected to be square.
        assertEquals(code.getWidth(), code.getHeight());
    }

    @Test
    public void rebuildsBodyAfterAppExit() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GenericCard card = newCard(app, TPL,
                "{\"shop\":\"Tea House\",\"member\":\"Ann\",\"level\":\"Gold\",\"code\":\"M-0042\"}");
        build(card, card.InflaterBodyView(app));
        // Called on a card whose body has already been built once.
        card.onExistApp();

        // A fresh body view (no tagged holder) is built again after the exit.
        View body = card.InflaterBodyView(app);
        // There is no polling after this call, so the test expects "Gold" to be present as soon as
        // applyToBodyView returns on the fresh view.
        card.applyToBodyView(body);
        List<String> texts = new ArrayList<String>();
        collect(body, texts, new ArrayList<ImageView>());
        assertTrue(texts.toString(), texts.contains("Gold"));
    }

    @Test
    public void showsBoardingPassWithoutStyle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The template has no style object, so rendering must not depend on one.
        String tpl = "{\"evoucherInfo\":{\"type\":\"boardingPass\",\"title\":\"Flight\",\"einfo\":{"
                + "\"primaryFields\":[{\"label\":\"From\",\"value\":\"${from}\"},"
                + "{\"label\":\"To\",\"value\":\"${to}\"}]}}}";
        GenericCard card = newCard(app, tpl, "{\"from\":\"Hangzhou\",\"to\":\"Beijing\"}");
        View body = card.InflaterBodyView(app);
        build(card, body);

        List<String> texts = new ArrayList<String>();
        collect(body, texts, new ArrayList<ImageView>());
        assertTrue(texts.toString(), texts.contains("Hangzhou"));
        assertTrue(texts.toString(), texts.contains("Beijing"));
    }

    /**
     * Repeats the first test's setup with fixed ids, and fails early if setData rejects the data
     * or getView returns null.
     */
    private static GenericCard newCard(Application app, String tpl, String content) {
        CardData data = new CardData();
        data.card_id = "c1";
        data.service_id = "svc_member";
        data.tpl_id = "7";
        data.content = content;
        data.tplData = new TemplateData();
        data.tplData.content = tpl;
        GenericCard card = new GenericCard(app, data.card_id, data.service_id);
        assertTrue(card.setData(data));
        assertNotNull(card.getView(app));
        return card;
    }

    /**
     * Same bounded wait as in the first test: up to 100 rounds of a 20 ms sleep plus a main-looper
     * idle, ending once cardMessages has a child.
     */
    private static void build(GenericCard card, View body) throws Exception {
        card.applyToBodyView(body);
        ViewGroup messages = (ViewGroup) body.findViewById(R.id.cardMessages);
        for (int i = 0; i < 100 && messages.getChildCount() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    private static void collect(View v, List<String> texts, List<ImageView> images) {
        if (v instanceof TextView) {
            texts.add(((TextView) v).getText().toString());
        } else if (v instanceof ImageView) {
            images.add((ImageView) v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), texts, images);
            }
        }
    }
}
