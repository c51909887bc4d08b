/*
 * Puts a RefreshImageView in a 96x96 frame on a fixed 360x640dp xhdpi screen with native graphics.
 * The button is tapped with the shared StockPageTouchTest.tap, and the listener it was given must
 * receive exactly one call carrying the button itself. tearDown releases the NowCreator singleton
 * and finishes BackgroundWork, so each test starts without leftover state.
 */
package com.yunos.lifecard.customview.refresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.widget.FrameLayout;

import com.yunos.lifecard.BackgroundWork;
import com.yunos.lifecard.TimeLineCardContainer;
import com.yunos.lifecard.activity.stock.StockPageTouchTest;
import com.yunos.lifecard.now.NowCreator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** A finger on the refresh button asks the card it was set up for to refresh its data. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RefreshImageViewTest {

    @After
    public void tearDown() throws InterruptedException {
        NowCreator.releaseInstance();
        BackgroundWork.finish();
    }

    @Test
    public void fingerOnTheButtonRefreshesTheCard() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout body = new FrameLayout(activity);
        // the now page's card list makes the creator that the button waits for
        new TimeLineCardContainer(activity).initNowCreator();
        final List<Object> asked = new ArrayList<Object>();
        RefreshImageView button = new RefreshImageView(activity);
        button.setBackgroundColor(Color.WHITE);
        button.setTargetListener(new RefreshListener() {
            @Override
            public boolean onRefreshData(Object type) {
                // ArrayList.add always returns true, so every refresh request is reported as
                // handled.
                return asked.add(type);
            }
        }, null, body);
        // 96 px square is 48dp at xhdpi.
        body.addView(button, new FrameLayout.LayoutParams(96, 96));
        activity.setContentView(body);
        // Idling runs layout so the button has a size and window position before tap asserts on
        // them.
        shadowOf(Looper.getMainLooper()).idle();

        StockPageTouchTest.tap(button);
        assertEquals(1, asked.size());
        assertSame("the button hands itself, as the cards' refresh takes a view", button, asked.get(0));
    }
}
