package com.yunos.lifecard.now;

import android.os.Message;

import com.yunos.lifecard.BackgroundWork;
import com.yunos.lifecard.cardmanager.CardManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The now page's message dispatch: a related-service card message, for which no creator is
 * built, is handled without failing.
 */
@RunWith(RobolectricTestRunner.class)
public class NowCreatorTest {

    @After
    public void tearDown() throws InterruptedException {
        NowCreator.releaseInstance();
        BackgroundWork.finish();
    }

    @Test
    public void relatedServiceMessageIsHandledWhileIdle() {
        CardManager.getInstance().setIdle(true);
        NowCreator creator = NowCreator.getInstance(RuntimeEnvironment.getApplication(), null);
        creator.handleMessage(Message.obtain(null, NowCreator.MSG_LINK_SERVICE, new JSONObject()));
    }
}
