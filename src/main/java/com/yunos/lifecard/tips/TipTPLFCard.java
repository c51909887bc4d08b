/*
 * Renders a weather tip card. applyTo binds the title and operation bar, then parseBody fills
 * status text, icon, city, time, temperature digits, quality and up/down labels from fixed
 * positions in the head, primary and secondary field lists. The body view uses this class as its
 * touch listener: onTouch paints a pressed background and feeds a GestureDetector, whose single
 * tap calls startActivity. That launches the scheme URL taken from the third operation entry and
 * tracks the click. isMeizu is set from DevicePorting at construction; it hides the operation area
 * and turns taps into no-ops.
 */
package com.yunos.lifecard.tips;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yunos.cloudpass.sdk.jsonmodel.EInfoModel;
import com.yunos.cloudpass.sdk.jsonmodel.EInfoUnitModel;
import com.yunos.cloudpass.sdk.jsonmodel.EVoucherInfoModel;
import com.yunos.lifecard.R;
import com.yunos.lifecard.device.DevicePorting;
import com.yunos.lifecard.objects.LifeMsgModel;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.track.TrackUtil;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TipTPLFCard extends TipBase implements View.OnTouchListener {
    private static final String TAG = TipTPLFCard.class.getSimpleName();
    /**
     * Created once in the constructor. Only onSingleTapUp acts; the other callbacks return false
     * or do nothing.
     */
    private GestureDetector mGestureScanner = null;
    /**
     * The last view passed to onTouch. The tap callback and startActivity read it to decide
     * whether the touch came from a view containing the body.
     */
    protected View currTouchView;
    private boolean isMeizu = false;

    public TipTPLFCard(Context context, String cardid, LifeMsgModel tip) {
        super(context, cardid, tip);

        Log.d(TAG, "TipTPLFCard init");
        initListeners();

        // Computed once, then checked in applyTo and startActivity.
        isMeizu = DevicePorting.isAndroidBase();
    }

    private JSONObject getActionUrl() {
        JSONObject obj = new JSONObject();
        try {
            // Takes the operation at index 2, casts its message to a Map and copies its scheme_url
            // entry. A short list, a non-map message or a null anywhere is logged and leaves the
            // returned object empty; the object itself is never null.
            obj.put("scheme_url",((Map)mPassTpl.getEvoucherInfo().getOperation().get(2).getMessage()).get("scheme_url"));
        } catch (Exception e) {
            Log.e(TAG, "getActionUrl:", e);
        }
        return obj;
    }

    @Override
    public void applyTo(View convertView) throws Exception {
        Log.d(TAG, "applyTo...");
        super.applyTo(convertView);
        try {
            tip.getContent();
            // Registers this card for touches on the body, so onTouch and the gesture detector see
            // taps there.
            convertView.findViewById(R.id.body).setOnTouchListener(this);
            parseData(convertView, mPassTpl.getEvoucherInfo());
            parseBody(convertView);
            // On isMeizu devices the operation area and its divider line are hidden on every bind.
            if (isMeizu) {
                convertView.findViewById(R.id.op_area).setVisibility(View.GONE);
                convertView.findViewById(R.id.op_area_line).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Log.e(TAG, "applyto.exception:", e);
            // Reached only by failures outside parseBody, which catches its own exceptions; the
            // card then calls deleteSelfAsyn.
            deleteSelfAsyn();
        }
    }

    /**
     * Reads fields by fixed index. head[0] value gives the status text and icon, head[0] label the
     * temperature, head[1] and head[2] labels the city and time. primary[0] label gives the
     * quality description, and secondary[0] and [1] the up and down labels. One try wraps
     * everything, so a missing index stops every later section.
     */
    private void parseBody(View view) {
        try {
            String city = getCity(mPassTpl.getEvoucherInfo().getEinfo());
            String second = getSecondText(mPassTpl.getEvoucherInfo().getEinfo());
            List<EInfoUnitModel> headArr = mPassTpl.getEvoucherInfo().getEinfo().getHeadFields();
            // A non-null but empty list still throws at get(0), and the catch below ends
            // parseBody.
            if (headArr != null) {
                ((TextView)view.findViewById(R.id.weather_status)).setText(headArr.get(0).getValue());
                setBackground(headArr.get(0).getValue(), view);
                // City and time keep their layout text when the parsed value is empty or null.
                if (!StringUtils.isEmpty(city)) {
                    ((TextView)view.findViewById(R.id.logoText)).setText(city);
                }
                if (!StringUtils.isEmpty(second)) {
                    ((TextView)view.findViewById(R.id.time)).setText(second);
                }
                setCurrentTmp(view, headArr.get(0).getLabel());
            }

            List<EInfoUnitModel> primaryArr = mPassTpl.getEvoucherInfo().getEinfo().getPrimaryFields();
            if (primaryArr != null) {
                ((TextView)view.findViewById(R.id.weather_quality_desc)).setText(primaryArr.get(0).getLabel());
            }

            List<EInfoUnitModel> secondArr = mPassTpl.getEvoucherInfo().getEinfo().getSecondaryFields();
            if (secondArr != null) {
                view.findViewById(R.id.up_zone).setVisibility(View.VISIBLE);
                view.findViewById(R.id.down_zone).setVisibility(View.VISIBLE);
                setLabel((TextView)view.findViewById(R.id.weather_up), secondArr.get(0));
                setLabel((TextView)view.findViewById(R.id.weather_down), secondArr.get(1));
                // The quality and the fourth entry are used only with exactly four secondary
                // entries. With three or five, only the up/down labels are set.
                if (secondArr.size() == 4) {
                    setWeatherQuality(view, secondArr.get(2));
                    setSecondTitle(view, secondArr.get(3));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "parseBody", e);
        }
    }

    /**
     * Draws the temperature with digit images. For "-12": the minus is shown, abs gives 12, the
     * tens image shows 1 and the units image shows 2. For "7": tens is 0, which hides the first
     * image, and units shows 7. A non-numeric label throws in parseInt and leaves every image as
     * it was.
     */
    private void setCurrentTmp(View view, String tmp) {
        Log.d(TAG, "current tmp:" + tmp);
        try {
            int curTmp = Integer.parseInt(tmp);
            if (curTmp < 0) {
                view.findViewById(R.id.img_minus).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.img_minus).setVisibility(View.GONE);
            }

            curTmp = Math.abs(curTmp);
            int first_num = curTmp/10;
            if (first_num > 0) {
                view.findViewById(R.id.fisrt_num_img).setVisibility(View.VISIBLE);
                setNumPic(first_num, view.findViewById(R.id.fisrt_num_img));
            } else {
                view.findViewById(R.id.fisrt_num_img).setVisibility(View.GONE);
            }

            int second_num = curTmp%10;
            setNumPic(second_num, view.findViewById(R.id.second_num_img));
        } catch (Exception e) {
            Log.e(TAG, "setCurrentTmp", e);
        }
    }
    private void setSecondTitle(View view, EInfoUnitModel obj) {
        if (obj != null) {
            try {
                String time = obj.getLabel();
                Log.d(TAG, "time:" + time);
                if (!StringUtils.isEmpty(time)) {
                    long sep = Long.parseLong(time);
                    long now = System.currentTimeMillis();
                }
            } catch (Exception e) {
                Log.e(TAG, "setSecondTitle", e);
            }
        }
    }

    /**
     * The text is the entry's label, a space, then the primary[0] value. The colour starts light.
     * A level containing the first Chinese marker switches to middle when it also contains the
     * second marker, otherwise to heavy. A null obj leaves the view untouched.
     */
    private void setWeatherQuality(View view, EInfoUnitModel obj) {
        try {
            String quality, qualityLevel, lightColor, middleColor, heavyColor, color;
            lightColor = "#01cc99";
            middleColor = "#e9b519";
            heavyColor = "#ff284a";
            color = lightColor;
            TextView tv = ((TextView)view.findViewById(R.id.weather_quality));
            if (obj != null) {
                quality = obj.getLabel();
                qualityLevel = mPassTpl.getEvoucherInfo().getEinfo().getPrimaryFields().get(0).getValue();
                if (!StringUtils.isEmpty(qualityLevel) && qualityLevel.contains("污染")) {
                    if (qualityLevel.contains("轻度")) {
                        color = middleColor;
                    } else {
                        color = heavyColor;
                    }
                }
                quality = quality + " " + qualityLevel;
                tv.setText(quality);
                tv.setTextColor(Color.parseColor(color));
            }
        } catch (Exception e) {
            Log.e(TAG, "setWeatherQuality", e);
        }
    }

    /**
     * Literal backslash-n sequences in the label become line breaks. With a more map, labSize must
     * parse as a float, or the exception is logged and labColor is skipped too. labColor must be a
     * colour string Color.parseColor accepts, e.g. "#e9b519".
     */
    private void setLabel(TextView textview, EInfoUnitModel obj) {
        try {
            Map<String, Object> more =  obj.getMore();
            String content = obj.getLabel();
            if (!StringUtils.isEmpty(content)) {
                content = content.replace("\\n", "\n");
                textview.setText(content);
            }

            if (more != null) {
                Float size = Float.parseFloat((String)more.get("labSize"));
                String s = (String)more.get("labColor");
                if (size != null) {
                    textview.setTextSize(size);
                }
                if (!StringUtils.isEmpty(s)) {
                    textview.setTextColor(Color.parseColor(s));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "setLabel.exception:", e);
        }
    }

    /**
     * Same scheme as setLabel but read from a JSONObject: the value text, then more.valSize and
     * more.valColor. A valSize that does not parse also skips valColor.
     */
    private void setValue(TextView textview, JSONObject obj) {
        try {
            String content = obj.optString("value");
            JSONObject more =  obj.optJSONObject("more");
            if (!StringUtils.isEmpty(content)) {
                content = content.replace("\\n", "\n");
                textview.setText(content);
            }

            if (more != null) {
                Float size = Float.parseFloat(more.optString("valSize"));
                String color = more.optString("valColor");
                if (size != null) {
                    textview.setTextSize(size);
                }
                if (!StringUtils.isEmpty(color)) {
                    textview.setTextColor(Color.parseColor(color));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "setValue.exception:", e);
        }
    }

    /**
     * Binds the title through parseEInfo, then the operation fields into the title bar. Exceptions
     * propagate to applyTo, which deletes the card.
     */
    private void parseData(View convertView, EVoucherInfoModel evoucherInfo) {
        parseEInfo(convertView, evoucherInfo);
        parseOperationFields(convertView.findViewById(R.id.tip_title_bar), evoucherInfo.getOperation(), this);
    }

    private void parseEInfo(View convertView, EVoucherInfoModel evoucherInfo) {
        parseTitle(convertView, evoucherInfo, mPassTpl.getStyle());
    }

    /**
     * Returns null when head fields are missing or have fewer than two entries; parseBody then
     * keeps the layout text.
     */
    private String getCity(EInfoModel einfo) {
        String city = null;
        try {
            city = einfo.getHeadFields().get(1).getLabel();
        } catch (Exception e) {
            Log.e(TAG, "getCity", e);
        }
        return city;
    }

    private String getSecondText(EInfoModel einfo) {
        String second = null;
        try {
            second = einfo.getHeadFields().get(2).getLabel();
            // Literal backslash-n sequences become two spaces, keeping the time text on one line.
            second = second.replace("\\n", "  ");
        } catch (Exception e) {
            Log.e(TAG, "getCity", e);
        }
        return second;
    }

    @Override
    protected int getCardLayoutId() {
        return R.layout.tip_f_big;
    }

    private void initListeners() {
        mGestureScanner = new GestureDetector(mContext, new GestureDetector.OnGestureListener() {

            public boolean onDown(MotionEvent e) {
                return false;
            }

            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }

            public void onLongPress(MotionEvent e) {
            }

            public boolean onScroll(MotionEvent e1, MotionEvent e2,
                    float distanceX, float distanceY) {
                return false;
            }

            public void onShowPress(MotionEvent e) {
            }

            // Starts the activity only when the touched view contains the body. onTouch ignores
            // the detector's return value.
            public boolean onSingleTapUp(MotionEvent e) {
                try {
                    Log.d(TAG, "onSingleTapUp");
                    if (currTouchView != null && currTouchView.findViewById(R.id.body) != null) {
                        startActivity();
                    }
                } catch (Exception tapError) {
                    Log.e(TAG, "onSingleTapUp error" + tapError);
                }
                return false;
            }
        });
    }

    /**
     * For views without a body descendant, TipBase's onTouch decides. Otherwise every event goes
     * to the gesture detector first. DOWN paints the pressed background and returns true so that
     * later events of the gesture arrive. UP or CANCEL clear it and reset lastTouchView. MOVE onto
     * another view clears the highlight left on lastTouchView.
     */
    public boolean onTouch(View v, MotionEvent event) {
        Log.d(TAG, "onTouch event:" + event);
        final int action = event.getAction();
        boolean consumeTouch = true;
        currTouchView = v;

        if (currTouchView.findViewById(R.id.body) == null) {
            consumeTouch = super.onTouch(v, event);
        } else {
            // Fed on every event so the detector can recognise a single tap across the DOWN and UP
            // pair.
            mGestureScanner.onTouchEvent(event);
            switch (action) {
            case MotionEvent.ACTION_DOWN:
                setOnTouchColor(currTouchView, MotionEvent.ACTION_DOWN);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setOnTouchColor(currTouchView, MotionEvent.ACTION_UP);
                lastTouchView = null;
                consumeTouch = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!currTouchView.equals(lastTouchView)) {
                    setOnTouchColor(lastTouchView, MotionEvent.ACTION_UP);
                }
                lastTouchView = currTouchView;
                consumeTouch = false;
                break;
            default:
                consumeTouch = false;
                break;
            }
        }

        return consumeTouch;
    }

    /**
     * Nothing happens on isMeizu devices. A non-empty scheme_url is launched with
     * startActivitySafely. If that launch fails or scheme_url is empty, url is passed to
     * startWebRTSafely when non-empty. A detail click is tracked as item h_1 after a successful
     * scheme launch or after the web call, unless the touched view lacks the body.
     */
    private void startActivity() {
        JSONObject obj = getActionUrl();
        if (obj != null && !isMeizu) {
            String scheme_url = obj.optString("scheme_url");
            String url = obj.optString("url");
            boolean needtrack = true;
            if (currTouchView != null) {
                if (currTouchView.findViewById(R.id.body) != null) {
                    needtrack = true;
                } else {
                    needtrack = false;
                }
            }
            Log.d(TAG, "startActivity uri:" + scheme_url + ", url:" + url);
            boolean startWebApp = false;
            if (!StringUtils.isEmpty(scheme_url)) {
                if (!Utils.startActivitySafely(mContext, scheme_url)) {
                    startWebApp = true;
                } else if(needtrack){
                    ctrlDetailClicked("detail", "h_1");
                }
            } else {
                startWebApp = true;
            }
            if (startWebApp && !StringUtils.isEmpty(url)) {
                Utils.startWebRTSafely(mContext, url);
                if(needtrack) {
                    ctrlDetailClicked("detail", "h_1");
                }
            }
        }
    }

    /**
     * Picks the icon by substring tests in a fixed order, and the first match wins. The
     * thundershower test runs before the shower and rain tests, so such values never get the rain
     * icon. Sunny, haze, cloudy and snow have night variants chosen by isNight. Anything unmatched
     * gets the default icon, and a null str is logged.
     */
    private void setBackground(String str, View view) {
        try {
            View dstView = view.findViewById(R.id.weather_icon);
            boolean isNight = isNight();
            if (str.indexOf("晴") != -1) {
                if (isNight) {
                    dstView.setBackgroundResource(R.drawable.ic_weather_sunny_night);
                } else {
                    dstView.setBackgroundResource(R.drawable.ic_weather_sunny);
                }
            } else if (str.indexOf("雷阵雨") != -1 || str.indexOf("雷雨") != -1) {
                dstView.setBackgroundResource(R.drawable.ic_weather_thundershower);
            } else if (str.indexOf("阵雨") != -1) {
               dstView.setBackgroundResource(R.drawable.ic_weather_moderaterain);
            } else if (str.indexOf("雨") != -1) {
                dstView.setBackgroundResource(R.drawable.ic_weather_moderaterain);
            } else if (str.indexOf("霾") != -1) {
                if (isNight) {
                    dstView.setBackgroundResource(R.drawable.ic_weather_haze_night);
                } else {
                    dstView.setBackgroundResource(R.drawable.ic_weather_haze);
                }
            } else if (str.indexOf("阴") != -1) {
                dstView.setBackgroundResource(R.drawable.ic_weather_overcast);
            } else if (str.indexOf("多云") != -1) {
                if (isNight) {
                    dstView.setBackgroundResource(R.drawable.ic_weather_cloudy_night);
                } else {
                    dstView.setBackgroundResource(R.drawable.ic_weather_cloudy);
                }
            } else if (str.indexOf("雾") != -1) {
               dstView.setBackgroundResource(R.drawable.ic_weather_fogs);
            } else if (str.indexOf("雪") != -1) {
                if (isNight) {
                    dstView.setBackgroundResource(R.drawable.ic_weather_snowflurry_night);
                } else {
                    dstView.setBackgroundResource(R.drawable.ic_weather_snowflurry);
                }
            } else {
                dstView.setBackgroundResource(R.drawable.ic_weather_default);
            }
        } catch(Exception e) {
            Log.e(TAG, "setBackground:", e);
        }
    }

    /**
     * Maps digits 0 to 8 to their images. Any other value, including negatives, falls through to
     * the 9 image.
     */
    private void setNumPic(int i, View dstView) {
        try {
            boolean isNight = isNight();
            if (i == 0) {
                dstView.setBackgroundResource(R.drawable.pic_number_0);
            } else if (i == 1) {
                dstView.setBackgroundResource(R.drawable.pic_number_1);
            } else if (i == 2) {
                dstView.setBackgroundResource(R.drawable.pic_number_2);
            } else if (i == 3) {
               dstView.setBackgroundResource(R.drawable.pic_number_3);
            } else if (i == 4) {
                dstView.setBackgroundResource(R.drawable.pic_number_4);
            } else if (i == 5) {
                dstView.setBackgroundResource(R.drawable.pic_number_5);
            } else if (i == 6) {
                dstView.setBackgroundResource(R.drawable.pic_number_6);
            } else if (i == 7) {
                dstView.setBackgroundResource(R.drawable.pic_number_7);
            } else if (i == 8) {
                dstView.setBackgroundResource(R.drawable.pic_number_8);
            } else {
                dstView.setBackgroundResource(R.drawable.pic_number_9);
            }
        } catch (Exception e) {
            Log.e(TAG, "setBackground:", e);
        }
    }

    /**
     * Night means hours 18 to 23 and 0 to 6 inclusive, so 06:59 counts as night and 07:00 as day.
     */
    private boolean isNight() {
        Calendar ca = Calendar.getInstance();
        int hour_of_day = ca.get(Calendar.HOUR_OF_DAY);
        if(hour_of_day >= 18||hour_of_day<=6) {
            return true;
        }
        return false;
    }
    @Override
    public void doItemMoreClick() {
    }

    private void setOnTouchColor(View v, int action) {
        setOnTouchColor(v, action, true);
    }

    /**
     * For a ViewGroup, recurses into child groups and text views with changeColor false, so only
     * the outermost call sets a background. That is the pressed drawable on DOWN and none on UP,
     * which removes it. A null v matches neither type and does nothing.
     */
    private void setOnTouchColor(View v, int action, boolean changeColor) {
        Log.d(TAG, "setOnTouchColor action:" + action + ", v:" + v);
        if (v instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) v;
            int count = parent.getChildCount();
            Log.d(TAG, "setOnTouchColor count:" + count);
            View c = null;
            for (int i = 0; i < count; i++) {
                c = parent.getChildAt(i);
                if (c instanceof TextView) {
                    setOnTouchColor((TextView) c, action, false);
                } else if (c instanceof ViewGroup) {
                    setOnTouchColor(c, action, false);
                }
            }
            Drawable drawable = null;
            if (action == MotionEvent.ACTION_DOWN) {
                drawable = mContext.getResources().getDrawable(R.drawable.tip_item_state_pressed);
            } else if (action == MotionEvent.ACTION_UP) {
                drawable = null;
            }
            if (changeColor) {
                v.setBackground(drawable);
            }
         } else if (v instanceof TextView) {
            setOnTouchColor((TextView) v, action, true);
        }
    }

    /**
     * Builds "number=<dataid>/<itemId>": data id 42 and item h_1 give "number=42/h_1". A
     * card_index argument from getPos is added only under the home shell UI, and tracking errors
     * are logged.
     */
    @Override
    public void ctrlDetailClicked(String action, String itemId) {
        try {
            StringBuilder number = new StringBuilder();
            number.append("number=");
            number.append(getmDataid());
            number.append("/");
            number.append(itemId);

            if (isHomeShellUI()) {
                TrackUtil.ctrlClicked(action, "keystyle=life_service", "substyle="+tip.getAppId(), number.toString(), "card_index:" + getPos());
            }  else {
                TrackUtil.ctrlClicked(action, "keystyle=life_service", "substyle="+tip.getAppId(), number.toString());
            }
        } catch (Exception e) {
            Log.e(TAG, "ctrlDetailClicked", e);
        }
    }

}
