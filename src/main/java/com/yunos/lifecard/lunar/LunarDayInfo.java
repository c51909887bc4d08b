/*
 * Holds one day as both a lunar date, with a leap-month flag, and a solar date in public fields
 * that callers fill directly, copy with set and print with toString.
 */
package com.yunos.lifecard.lunar;

/**
* 描述：农历和公历日期类
*
*/
public class LunarDayInfo {
    /**
     * Each int field starts at -1, so a fresh object prints -1 for every date part.
     */
    public int lunarYear = -1;
    public int lunarMonth = -1;
    public int lunarDay = -1;
    public boolean isLeapMonth = false;

    public int solarYear = -1;
    public int solarMonth = -1;
    public int solarDay = -1;

    public LunarDayInfo() {
    }

    /**
     * Copies all seven values from date; a null date throws NullPointerException.
     */
    public void set(LunarDayInfo date) {
        this.lunarYear = date.lunarYear;
        this.lunarMonth = date.lunarMonth;
        this.lunarDay = date.lunarDay;
        this.isLeapMonth = date.isLeapMonth;

        this.solarYear = date.solarYear;
        this.solarMonth = date.solarMonth;
        this.solarDay = date.solarDay;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(64);
        sb.append("[LunarDayInfo]");
        // The leap flag puts "L" after the month, so month 4, leap, day 9 prints "4L-9".
        sb.append("lunar:").append(this.lunarYear).append("-").append(this.lunarMonth)
                .append(this.isLeapMonth ? "L" : "").append("-").append(this.lunarDay);
        sb.append(", solar:").append(this.solarYear).append("-").append(this.solarMonth).append("-")
                .append(this.solarDay);
        return sb.toString();
    }
}
