/*
 * Builds the card-list background with one page inside it, lays both out in a Robolectric
 * activity, calls moveCardListTop(40f) on the page, then renders the background into a bitmap and
 * checks that the pixel on the time-line column, halfway down, is white.
 */
package com.yunos.lifecard.timeline;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;

import com.yunos.lifecard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The card list's background shows its white time line, also while a page of it is dragged. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TimeLineBackGroudViewTest {

    @Test
    public void timeLineIsDrawnBehindADraggedPage() throws Exception {
        // setup() drives the activity through create, start and resume, so it can take a content
        // view that gets laid out.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TimeLineBackGroudView background = new TimeLineBackGroudView(activity);
        TimeLinePage page = new TimeLinePage(activity);
        background.addView(page);
        activity.setContentView(background);
        // Runs pending main-looper work so layout happens before getWidth and getHeight are read;
        // with a zero size, createBitmap would throw IllegalArgumentException.
        shadowOf(Looper.getMainLooper()).idle();
        page.moveCardListTop(40f);
        // Lets any layout or invalidation queued by the move run before the draw.
        shadowOf(Looper.getMainLooper()).idle();

        Bitmap shown = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);
        // NATIVE graphics mode makes this draw write real pixels, so getPixel reads what the view
        // and its child painted.
        background.draw(new Canvas(shown));
        // getDimension returns pixels already scaled by the xhdpi density of 2, so a 12dp value
        // gives x = 24; the cast truncates any fraction.
        int x = (int) activity.getResources().getDimension(R.dimen.time_line_left);
        assertEquals("the time line", Color.WHITE, shown.getPixel(x, background.getHeight() / 2));
    }
}
