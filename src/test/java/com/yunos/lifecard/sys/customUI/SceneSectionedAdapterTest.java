/*
 * Checks that HomeAdapter.setColor, given a LifeMsgModel with nothing set, paints the layout with
 * the app_header_bg colour. The cast fails the test if the background it sets is not a
 * ColorDrawable.
 */
package com.yunos.lifecard.sys.customUI;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.LinearLayout;

import com.yunos.lifecard.R;
import com.yunos.lifecard.objects.LifeMsgModel;
import com.yunos.lifecard.sys.homeSys.HomeAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SceneSectionedAdapterTest {

    @Test
    public void modelWithoutColourGetsDefaultHeaderBackground() {
        Context context = RuntimeEnvironment.getApplication();
        LinearLayout layout = new LinearLayout(context);
        // A new model carries no colour of its own, so the default has to be chosen.
        new HomeAdapter(context).setColor(layout, new LifeMsgModel());
        assertEquals(context.getColor(R.color.app_header_bg), ((ColorDrawable) layout.getBackground()).getColor());
    }
}
