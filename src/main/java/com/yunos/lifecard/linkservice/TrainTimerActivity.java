/*
 * Shows a train's stop timeline and a status line for one chosen stop, built from JSON strings
 * passed in as intent extras. onCreate parses the stops, the selected stop and the card content,
 * then inflates one timeline row per stop. It then writes a predicted arrival text and compares
 * the departure and arrival times with the current time to show a not-started, ended or
 * next-station message. A failure in the outer block is logged, and the views not yet filled keep
 * what the layout gives them.
 */
package com.yunos.lifecard.linkservice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yunos.lifecard.R;
import com.yunos.lifecard.TrainCard;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.utils.JsonUtils;
import com.yunos.lifecard.utils.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrainTimerActivity extends Activity {
    private static String TAG = TrainTimerActivity.class.getSimpleName();

    /**
     * Array of stop objects; each is read for "desc", "name" and "stoptime", and the whole array
     * also goes to TrainTimer.getNextStop.
     */
    private JSONArray stops;
    private int selectedIndex, startIndex;
    private JSONObject selectedTarget;

    /**
     * Index of the timeline row drawn at full opacity; at -10 it equals no row index, since rows
     * are numbered from 0.
     */
    private int where = -10;
    private JSONObject content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.train_timer_activity);

        Intent intent = getIntent();
        try {
            // Malformed JSON in any of these extras makes the constructor throw, which skips
            // straight to the outer catch, so no rows or status text are built.
            stops = new JSONArray(intent.getStringExtra("stops"));
            selectedIndex = intent.getIntExtra("selectedIndex", -1);
            selectedTarget = new JSONObject(intent.getStringExtra("selectedTarget"));
            content = new JSONObject(intent.getStringExtra("content"));

            LinearLayout ll_up = (LinearLayout) findViewById(R.id.train_path_image_layout);
            // Clears the container first so each stop ends up with exactly one row.
            ll_up.removeAllViewsInLayout();
            LayoutInflater inflater = LayoutInflater.from(this);
            for (int i = 0; i < stops.length(); i++) {
                // Per-row try, so one bad stop object is logged and left out while the other stops
                // still render.
                try {
                    JSONObject ele = stops.getJSONObject(i);
                    RelativeLayout extra = (RelativeLayout) inflater.inflate(R.layout.card_train_timerline, null);
                    // Only the last row loses its child view tagged wuliu_vborder.
                    if (i == stops.length() - 1) {
                        extra.removeViewInLayout(extra.findViewWithTag("wuliu_vborder"));
                    }
                    // Any row whose index is not where has its three labels drawn at half alpha.
                    if (where == i) {
                    } else {
                        ((TextView) extra.findViewById(R.id.wuliu_top_message)).setAlpha(0.5f);
                        ((TextView) extra.findViewById(R.id.wuliu_top_message_date)).setAlpha(0.5f);
                        ((TextView) extra.findViewById(R.id.wuliu_top_message_time)).setAlpha(0.5f);
                    }
                    ((TextView) extra.findViewById(R.id.wuliu_top_message)).setText(JsonUtils
                            .getString(ele, "desc"));
                    ((TextView) extra.findViewById(R.id.wuliu_top_message_date)).setText(JsonUtils
                            .getString(ele, "name"));
                    ((TextView) extra.findViewById(R.id.wuliu_top_message_time)).setText(JsonUtils
                            .getString(ele, "stoptime"));
                    ll_up.addView(extra);
                } catch (Exception e) {
                    Log.e(TAG, "Exception:" + e);
                }
            }

            Object showDate = JsonUtils.getData(content, "date");
            Object showTime = JsonUtils.getData(content, "time");

            Object arrTime = JsonUtils.getData(selectedTarget, "stoptime");
            // Joins the content's date and time fields, for example a date and "08:30" become
            // "<date> 08:30", which is the form the yyyy-MM-dd HH:mm parser below expects; a
            // missing field becomes the text "null" here, since the join runs before the null
            // check.
            String startDateTime = showDate + " " + showTime;

            // A selected stop at or before startIndex, such as the default -1 when the extra is
            // absent, shows the end text, hides the info line and returns early.
            if (selectedIndex <= startIndex) {
                ((TextView) findViewById(com.yunos.lifecard.R.id.point)).setText(gets(R.string.train_end));
                ((TextView) findViewById(com.yunos.lifecard.R.id.info)).setVisibility(View.GONE);
                return;
            }
            // The predicted arrival pairs the MM/dd date worked out by TrainCard.getArriveDate
            // with the selected stop's own stoptime text.
            String arriveDateTime = TrainCard.getArriveDate(startDateTime, selectedTarget, "MM/dd") + " " + arrTime;
            ((TextView) findViewById(com.yunos.lifecard.R.id.point)).setText(gets(R.string.taxi_predict_arrival_time)
                    + "：" + arriveDateTime);
            ((TextView) findViewById(com.yunos.lifecard.R.id.info)).setVisibility(View.VISIBLE);
            // The live status is computed only when all three fields exist; otherwise the info
            // line stays visible with whatever text the layout gives it.
            if (showTime != null && showDate != null && arrTime != null) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                Date start = sdf.parse(startDateTime);
                Date arrive = TrainCard.getArriveDate(startDateTime, selectedTarget);
                TextView info = ((TextView) findViewById(com.yunos.lifecard.R.id.info));
                // Three-way check against now: a departure still ahead shows not-begun, an arrival
                // already past shows ended, and anything in between shows the next station.
                if (start.getTime() - System.currentTimeMillis() > 0) {
                    info.setText(gets(R.string.train_unbegin));
                } else if (arrive.getTime() - System.currentTimeMillis() < 0) {
                    info.setText(gets(R.string.train_end));
                } else {
                    info.setText(gets(R.string.next_station) + ":" + TrainTimer.getNextStop(start, stops));
                }
                info.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception:", e);
        }
        Utils.setSystemBar(this, R.color.train_timer_bg);
    }

    /**
     * Shorthand for reading a string resource from this activity's Resources.
     */
    protected String gets(int id) {
        return getResources().getString(id);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
