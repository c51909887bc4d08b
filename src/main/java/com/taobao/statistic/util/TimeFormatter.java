/*
 * Formats the current time as "yyyy-MM-dd HH:mm:ss" in the fixed GMT+8 zone, independent of the
 * device's default time zone.
 */
package com.taobao.statistic.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TimeFormatter {


    /**
     * SimpleDateFormat is not thread-safe, so an instance shared across threads needs outside
     * locking.
     */
    private SimpleDateFormat dateTimeFormat;
    private SimpleDateFormat timeMillisFormat;


    public TimeFormatter() {
        this.dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        this.timeMillisFormat = new SimpleDateFormat("HH:mm:ss SSS");
        // Pins the output zone; for example, epoch 0 formats as 1970-01-01 08:00:00.
        dateTimeFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        timeMillisFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
    }


    public String formatNow() {
        Date dateNow = new Date(System.currentTimeMillis());
        return this.dateTimeFormat.format(dateNow);

    }


}
