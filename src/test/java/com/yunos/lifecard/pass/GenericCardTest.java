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
            if (iv.getDrawable() instanceof BitmapDrawable && "M-0042".equals(iv.getTag())) {
                code = ((BitmapDrawable) iv.getDrawable()).getBitmap();
            }
        }
        assertNotNull("qr code image", code);
        assertEquals(code.getWidth(), code.getHeight());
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
