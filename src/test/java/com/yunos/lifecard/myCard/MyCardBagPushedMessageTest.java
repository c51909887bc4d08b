package com.yunos.lifecard.myCard;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yunos.lifecard.CardApplication;
import com.yunos.lifecard.sys.appSys.MsgProcessor;
import com.yunos.lifeservice.stub.LifeServiceServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A pushed scene message is drawn in the card bag with the server's template and its own data. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CardApplication.class)
public class MyCardBagPushedMessageTest {

    private LifeServiceServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = new LifeServiceServer().start();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    private static boolean shows(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void pushedSceneMessageIsDrawnInTheCardBag() throws Exception {
        new MsgProcessor(RuntimeEnvironment.getApplication(), "{\"dataId\":\"d1\",\"appId\":\"app_weather\","
                + "\"show\":\"home\",\"tplId\":1001,\"cardtype\":\"TipsCard\",\"content\":\"{\\\"title\\\":"
                + "\\\"Rain today\\\",\\\"summary\\\":\\\"Take an umbrella\\\",\\\"label\\\":\\\"From\\\","
                + "\\\"value\\\":\\\"5 pm\\\"}\"}").run();
        Activity bag = Robolectric.buildActivity(MyCardBagActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("lifecard://mycardbag?appId=app_weather&relId=d1"))).setup().get();
        View root = bag.getWindow().getDecorView();
        for (int i = 0; i < 100 && !shows(root, "Rain today"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shows(root, "Rain today"));
    }
}
