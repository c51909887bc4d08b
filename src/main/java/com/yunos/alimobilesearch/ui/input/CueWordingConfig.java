/*
 * Supplies the cue-wording string resources and a helper that styles part of a SpannableString as
 * a link. getRandomCueArray picks one random resource id from each category array, in the order of
 * cueWording, and InputAlertView turns each id into a cue item. getClickableSpan adds click, color
 * and underline spans to a range of an existing string.
 */
package com.yunos.alimobilesearch.ui.input;

import android.content.res.Resources;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;

import com.hw.msdroid.R;

import java.util.Random;

public class CueWordingConfig {

    // 取几条、哪些提示语
    final static public int[] weather = { R.string.cue_wording_weather_1,
        R.string.cue_wording_weather_2, R.string.cue_wording_weather_3,
        R.string.cue_wording_weather_4 };

    final static public int[] food = { R.string.cue_wording_food_1,
        R.string.cue_wording_food_2, R.string.cue_wording_food_3,
        R.string.cue_wording_food_4, R.string.cue_wording_food_5 };

    final static public int[] entertainment = {
        R.string.cue_wording_entertainment_1,
        R.string.cue_wording_entertainment_2,
        R.string.cue_wording_entertainment_3,
        R.string.cue_wording_entertainment_4 };

    final static public int[] navigation = {
        R.string.cue_wording_navigation_1, R.string.cue_wording_navigation_2,
        R.string.cue_wording_navigation_3 };

    final static public int[] hotel = { R.string.cue_wording_hotel_1,
        R.string.cue_wording_hotel_2,
        R.string.cue_wording_hotel_3 };

    /**
     * The order here sets the order of the picked entries, and its length sets how many slots
     * getRandomCueArray returns, five with the arrays above.
     */
    final static public int[][] cueWording = {
            CueWordingConfig.weather, CueWordingConfig.food,
            CueWordingConfig.entertainment, CueWordingConfig.navigation,
            CueWordingConfig.hotel};

    /**
     * 生成随机的提示语进行显示
     *
     */
    public static int[] getRandomCueArray()
    {
        // There is one slot per category, so the result always has five ids; for example, the
        // first slot is one of the four weather ids.
        int[] randomWording = new int[cueWording.length];

        for(int i=0;i<cueWording.length;i++)
        {
            if(cueWording[i].length > 0)
            {
                // A new Random for each category picks an index from 0 to length - 1 of that
                // category's array.
                Random r = new Random();
                int index = r.nextInt(cueWording[i].length);

                randomWording[i] = cueWording[i][index];
            }
            else
            {
                // -1 marks an empty category, and InputAlertView skips any slot that is not
                // positive.
                randomWording[i]=-1;
            }
        }

        return randomWording;
    }

    /**
     * configuration of clickable font style
     *
     */
    public static SpannableString getClickableSpan(Resources res,
            SpannableString spanStr, ClickableSpan clickSpan, int start, int end) {

        // The click, color and underline spans all cover the same start..end range and change the
        // passed string in place, which is also returned; start and end must lie within the
        // string, or setSpan throws.
        spanStr.setSpan(clickSpan, start, end,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spanStr.setSpan(new ForegroundColorSpan(
                        res.getColor(R.color.speech_alert_text)), start, end,
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spanStr.setSpan(new UnderlineSpan(), start, end,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        return spanStr;
    }
}
