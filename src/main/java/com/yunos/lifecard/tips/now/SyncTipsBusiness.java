/*
 * Maps a service ID to a priority string that depends on whether today is a weekend and on the
 * current time slot. Sixteen static tables, one for each pairing of weekday or weekend with one of
 * eight time slots, map service IDs to rank digits "0" to "9". The private constructor registers
 * each table under a key spelled like its constant name. getPriority asks getSceneId, which
 * combines isHolidays with the clock, for that same key spelling, looks the ID up in the matching
 * table and negates the rank, falling back to "-1000". Within this class the tables are filled
 * once and never changed afterwards.
 */
package com.yunos.lifecard.tips.now;

import com.yunos.lifecard.utils.Log;

import java.util.Calendar;
import java.util.HashMap;

public final class SyncTipsBusiness {
	public static final String TAG = SyncTipsBusiness.class.getSimpleName();
	
	/**
	 * Set on the first getInstance call and reused for every later call.
	 */
	private static SyncTipsBusiness instance = null;
	
    /**
     * Values are rank digits stored as strings; getPriority prefixes them with "-", so once parsed
     * as integers a lower digit yields the larger number. HashMap is Serializable, so each
     * anonymous subclass whose instance initializer fills the table at class load declares a
     * serialVersionUID.
     */
    private static final HashMap<String, String> WORKTIME_0600_0900_SIDS = new HashMap<String, String>() {
		private static final long serialVersionUID = 1L;

		{
		 	// "yunying_s_00001" holds rank 0 in every table that lists it, ahead of all other IDs.
		 	put("yunying_s_00001", "0");
		 	put("CWQB09HS84NI29QI82AT", "1");
			put("food_s_00001", "2"); 		// 美食
			put("xiamimusic_s_00001", "3"); 		// 听歌
			put("CWQB09HS4QPTKVGBQBWI", "4");
			put("video_s_00001", "5"); 		// 观影
			put("jhs_s_0000", "6");
			put("coupon_s_00001", "7"); 	    // 优惠券
			put("flipboard_s_00001", "8"); 	// 快刊
			put("CXA8B16D6GRJFQ3H2IEK", "9");
		 }
    };
    
    private static final HashMap<String, String> WORKTIME_0900_1130_SIDS = new HashMap<String, String>() {
		private static final long serialVersionUID = 1L;

		{
		 	put("yunying_s_00001", "0");
		 	put("jhs_s_0000", "1");
			put("CWQB09HS4QPTKVGBQBWI", "2");
			put("coupon_s_00001", "3"); 	    // 优惠券
			put("xiamimusic_s_00001", "4"); 		// 听歌
			put("CXA8B16D6GRJFQ3H2IEK", "5");
			put("flipboard_s_00001", "6"); 	// 快刊
			put("food_s_00001", "7"); 		// 美食
			put("video_s_00001", "8"); 		// 观影
			put("CWQB09HS84NI29QI82AT", "9");
		 }
    };
    
    private static final HashMap<String, String> WORKTIME_1130_1400_SIDS = new HashMap<String, String>() {
		private static final long serialVersionUID = 1L;

		{
		 	put("yunying_s_00001", "0");
		 	put("food_s_00001", "1"); 		// 美食
			put("xiamimusic_s_00001", "2"); 		// 听歌
			put("CWQB09HS4QPTKVGBQBWI", "3");
			put("video_s_00001", "4"); 		// 观影
			put("CWQB09HS84NI29QI82AT", "5");
			put("CXA8B16D6GRJFQ3H2IEK", "6");
			put("flipboard_s_00001", "7"); 	// 快刊
			put("jhs_s_0000", "8");
			put("coupon_s_00001", "9"); 	    // 优惠券
		 }
    };
    
    private static final HashMap<String, String> WORKTIME_1400_1730_SIDS = new HashMap<String, String>() {
		private static final long serialVersionUID = 1L;

		{
		 	put("yunying_s_00001", "0");
		 	put("CWQB09HS4QPTKVGBQBWI", "1");
			put("coupon_s_00001", "2"); 	    // 优惠券
			put("jhs_s_0000", "3");
			put("CXA8B16D6GRJFQ3H2IEK", "4");
			put("flipboard_s_00001", "5"); 	// 快刊
			put("xiamimusic_s_00001", "6"); 		// 听歌
			put("food_s_00001", "7"); 		// 美食
			put("video_s_00001", "8"); 		// 观影
			put("CWQB09HS84NI29QI82AT", "9");
		 }
    };
    
    private static final HashMap<String, String> WORKTIME_1730_2000_SIDS = new HashMap<String, String>() {
		private static final long serialVersionUID = 1L;

		{
		 	put("yunying_s_00001", "0");
		 	put("food_s_00001", "1"); 		// 美食
			put("xiamimusic_s_00001", "2"); 		// 听歌
			put("video_s_00001", "3"); 		// 观影
			put("CWQB09HS4QPTKVGBQBWI", "4");
			put("coupon_s_00001", "5"); 	    // 优惠券
			put("jhs_s_0000", "6");
			put("CXA8B16D6GRJFQ3H2IEK", "7");
			put("flipboard_s_00001", "8"); 	// 快刊
			put("CWQB09HS84NI29QI82AT", "9");
		 }
    };
    
    private static final HashMap<String, String> WORKTIME_2000_2200_SIDS = new HashMap<String, String>() {
		private static final long serialVersionUID = 1L;

		{
		 	put("yunying_s_00001", "0");
		 	put("CWQB09HS4QPTKVGBQBWI", "1");
			put("video_s_00001", "2"); 		// 观影
			put("xiamimusic_s_00001", "3"); 		// 听歌
			put("jhs_s_0000", "4");
			put("flipboard_s_00001", "5"); 	// 快刊
			put("coupon_s_00001", "6"); 	    // 优惠券
			put("CXA8B16D6GRJFQ3H2IEK", "7");
			put("CWQB09HS84NI29QI82AT", "8");
			put("food_s_00001", "9"); 		// 美食
		 }
    };
    
    private static final HashMap<String, String> WORKTIME_2200_2400_SIDS = new HashMap<String, String>() {
		private static final long serialVersionUID = 1L;

		{
		 	put("yunying_s_00001", "0");
		 	put("CWQB09HS84NI29QI82AT", "1");
			put("xiamimusic_s_00001", "2"); 		// 听歌
			put("CWQB09HS4QPTKVGBQBWI", "3");
			put("video_s_00001", "4"); 		// 观影
			put("jhs_s_0000", "5");
			put("coupon_s_00001", "6"); 	    // 优惠券
			put("flipboard_s_00001", "7"); 	// 快刊
			put("CXA8B16D6GRJFQ3H2IEK", "8");
			put("food_s_00001", "9"); 		// 美食
		 }
    };
    
    /**
     * This table has no "yunying_s_00001" and no rank 0, so between 00:00 and 05:59 on weekdays
     * that ID falls back to "-1000" and the listed IDs start at rank 1.
     */
    private static final HashMap<String, String> WORKTIME_0000_0600_SIDS = new HashMap<String, String>() {
		private static final long serialVersionUID = 1L;

		{
		 	put("CWQB09HS4QPTKVGBQBWI", "1");
		 	put("jhs_s_0000", "2");
			put("coupon_s_00001", "3"); 	    // 优惠券
			put("video_s_00001", "4"); 		// 观影
			put("flipboard_s_00001", "5"); 	// 快刊
			put("xiamimusic_s_00001", "6"); 		// 听歌
			put("CXA8B16D6GRJFQ3H2IEK", "7");
			put("CWQB09HS84NI29QI82AT", "8");
			put("food_s_00001", "9"); 		// 美食
		 }
    };
    
    /**
     * 以下是节假日的SID优先级
     */
	private static final HashMap<String, String> HOLIDAYS_0600_0900_SIDS = new HashMap<String, String>() {
		private static final long serialVersionUID = 1L;

		{
		 	// Like the next weekend table (06:00 to 11:29), this one omits "yunying_s_00001", so
		 	// that ID gets "-1000" for the whole weekend morning, and the ranks start at 1.
		 	put("CWQB09HS84NI29QI82AT", "1");
			put("food_s_00001", "2"); 		// 美食
			put("CXA8B16D6GRJFQ3H2IEK", "3");
			put("CWQB09HS4QPTKVGBQBWI", "4");
			put("xiamimusic_s_00001", "5"); 		// 听歌
			put("video_s_00001", "6"); 		// 观影
			put("jhs_s_0000", "7");
			put("flipboard_s_00001", "8"); 	// 快刊
			put("coupon_s_00001", "9"); 	    // 优惠券
		 }
    };
    
    private static final HashMap<String, String> HOLIDAYS_0900_1130_SIDS = new HashMap<String, String>() {
		private static final long serialVersionUID = 1L;

		{
		 	put("food_s_00001", "1"); 		// 美食
			put("CXA8B16D6GRJFQ3H2IEK", "2");
			put("coupon_s_00001", "3"); 	    // 优惠券
			put("jhs_s_0000", "4");
			put("CWQB09HS4QPTKVGBQBWI", "5");
			put("xiamimusic_s_00001", "6"); 		// 听歌
			put("video_s_00001", "7"); 		// 观影
			put("CWQB09HS84NI29QI82AT", "8");
			put("flipboard_s_00001", "9"); 	// 快刊
		 }
    };
    
    private static final HashMap<String, String> HOLIDAYS_1130_1400_SIDS = new HashMap<String, String>() {
		private static final long serialVersionUID = 1L;

		{
		 	// From 11:30 on, the weekend tables list "yunying_s_00001" at rank 0 again.
		 	put("yunying_s_00001", "0");
		 	put("food_s_00001", "1"); 		// 美食
			put("CXA8B16D6GRJFQ3H2IEK", "2");
			put("CWQB09HS4QPTKVGBQBWI", "3");
			put("coupon_s_00001", "4"); 	    // 优惠券
			put("xiamimusic_s_00001", "5"); 		// 听歌
			put("video_s_00001", "6"); 		// 观影
			put("flipboard_s_00001", "7"); 	// 快刊
			put("CWQB09HS84NI29QI82AT", "8");
			put("jhs_s_0000", "9");
		 }
    };
    
    private static final HashMap<String, String> HOLIDAYS_1400_1730_SIDS = new HashMap<String, String>() {
		private static final long serialVersionUID = 1L;

		{
		 	put("yunying_s_00001", "0");
		 	put("CXA8B16D6GRJFQ3H2IEK", "1");
			put("coupon_s_00001", "2"); 	    // 优惠券
			put("CWQB09HS4QPTKVGBQBWI", "3");
			put("xiamimusic_s_00001", "4"); 		// 听歌
			put("food_s_00001", "5"); 		// 美食
			put("jhs_s_0000", "6");
			put("flipboard_s_00001", "7"); 	// 快刊
			put("video_s_00001", "8"); 		// 观影
			put("CWQB09HS84NI29QI82AT", "9");
		 }
    };
    
    private static final HashMap<String, String> HOLIDAYS_1730_2000_SIDS = new HashMap<String, String>() {
		private static final long serialVersionUID = 1L;

		{
		 	put("yunying_s_00001", "0");
		 	put("food_s_00001", "1"); 		// 美食
			put("xiamimusic_s_00001", "2"); 		// 听歌
			put("video_s_00001", "3"); 		// 观影
			put("CWQB09HS4QPTKVGBQBWI", "4");
			put("coupon_s_00001", "5"); 	    // 优惠券
			put("CWQB09HS84NI29QI82AT", "6");
			put("jhs_s_0000", "7");
			put("flipboard_s_00001", "8"); 	// 快刊
			put("CXA8B16D6GRJFQ3H2IEK", "9");
		 }
    };
    
    private static final HashMap<String, String> HOLIDAYS_2000_2200_SIDS = new HashMap<String, String>() {
		private static final long serialVersionUID = 1L;

		{
		 	put("yunying_s_00001", "0");
		 	put("CWQB09HS4QPTKVGBQBWI", "1");
			put("CXA8B16D6GRJFQ3H2IEK", "2");
			put("video_s_00001", "3"); 		// 观影
			put("coupon_s_00001", "4"); 	    // 优惠券
			put("flipboard_s_00001", "5"); 	// 快刊
			put("xiamimusic_s_00001", "6"); 		// 听歌
			put("jhs_s_0000", "7");
			put("food_s_00001", "8");        // 美食
			put("CWQB09HS84NI29QI82AT", "9");
		 }
    };
    
    private static final HashMap<String, String> HOLIDAYS_2200_2400_SIDS = new HashMap<String, String>() {
		// This table holds the same ranks as WORKTIME_2200_2400_SIDS, so the ordering from 22:00
		// to 23:59 is the same on every day of the week.
		private static final long serialVersionUID = 1L;

		{
		 	put("yunying_s_00001", "0");
		 	put("CWQB09HS84NI29QI82AT", "1");
			put("xiamimusic_s_00001", "2"); 		// 听歌
			put("CWQB09HS4QPTKVGBQBWI", "3");
			put("video_s_00001", "4"); 		// 观影
			put("jhs_s_0000", "5");
			put("coupon_s_00001", "6"); 	    // 优惠券
			put("flipboard_s_00001", "7"); 	// 快刊
			put("CXA8B16D6GRJFQ3H2IEK", "8");
			put("food_s_00001", "9"); 		// 美食
		 }
    };
    
    private static final HashMap<String, String> HOLIDAYS_0000_0600_SIDS = new HashMap<String, String>() {
		private static final long serialVersionUID = 1L;

		{
		 	put("yunying_s_00001", "0");
		 	put("CWQB09HS4QPTKVGBQBWI", "1");
			put("video_s_00001", "2"); 		// 观影
			put("xiamimusic_s_00001", "3"); 		// 听歌
			put("jhs_s_0000", "4");
			put("flipboard_s_00001", "5"); 	// 快刊
			put("food_s_00001", "6");        // 美食
			put("coupon_s_00001", "7"); 	    // 优惠券
			put("CXA8B16D6GRJFQ3H2IEK", "8");
			put("CWQB09HS84NI29QI82AT", "9");
		 }
    };
    
    // 两份列表(工作日和节假日)与8个不同时间段，共16份列表通过Map组织起来
    private final HashMap<String, HashMap<String, String>> scenePriority = new HashMap<String, HashMap<String, String>>() ;
    
    
    /**
     * Each key must equal, character for character, the string getSceneId builds from prefix, slot
     * and "_SIDS". A misspelled key leaves that slot without a table, and getPriority would then
     * return "-1000" for every ID during that slot.
     */
    private SyncTipsBusiness() {
    	scenePriority.put("WORKTIME_0600_0900_SIDS", WORKTIME_0600_0900_SIDS);
    	scenePriority.put("WORKTIME_0900_1130_SIDS", WORKTIME_0900_1130_SIDS);
    	scenePriority.put("WORKTIME_1130_1400_SIDS", WORKTIME_1130_1400_SIDS);
    	scenePriority.put("WORKTIME_1400_1730_SIDS", WORKTIME_1400_1730_SIDS);
    	scenePriority.put("WORKTIME_1730_2000_SIDS", WORKTIME_1730_2000_SIDS);
    	scenePriority.put("WORKTIME_2000_2200_SIDS", WORKTIME_2000_2200_SIDS);
    	scenePriority.put("WORKTIME_2200_2400_SIDS", WORKTIME_2200_2400_SIDS);
    	scenePriority.put("WORKTIME_0000_0600_SIDS", WORKTIME_0000_0600_SIDS);
    	
    	scenePriority.put("HOLIDAYS_0600_0900_SIDS", HOLIDAYS_0600_0900_SIDS);
    	scenePriority.put("HOLIDAYS_0900_1130_SIDS", HOLIDAYS_0900_1130_SIDS);
    	scenePriority.put("HOLIDAYS_1130_1400_SIDS", HOLIDAYS_1130_1400_SIDS);
    	scenePriority.put("HOLIDAYS_1400_1730_SIDS", HOLIDAYS_1400_1730_SIDS);
    	scenePriority.put("HOLIDAYS_1730_2000_SIDS", HOLIDAYS_1730_2000_SIDS);
    	scenePriority.put("HOLIDAYS_2000_2200_SIDS", HOLIDAYS_2000_2200_SIDS);
    	scenePriority.put("HOLIDAYS_2200_2400_SIDS", HOLIDAYS_2200_2400_SIDS);
    	scenePriority.put("HOLIDAYS_0000_0600_SIDS", HOLIDAYS_0000_0600_SIDS);
    	
    }

	/**
	 * Builds the instance on the first call and returns that same object afterwards; construction
	 * only fills scenePriority from the static tables.
	 */
	public static SyncTipsBusiness getInstance() {
		if (instance == null) {
			instance = new SyncTipsBusiness();
		}

		return instance;
	}

	/**
	 * 根据是否节假日和当前所处时间段返回场景ID
	 */
	private String getSceneId() {
		Calendar c = Calendar.getInstance();
		// Packs the clock into one number: 11:29 gives 1129 and 11:30 gives 1130, so each bound
		// below is the first minute of the next slot.
		int hhmm = c.get(Calendar.HOUR_OF_DAY) * 100 + c.get(Calendar.MINUTE);

		StringBuilder scene = new StringBuilder();
		if(isHolidays()) {
			scene.append("HOLIDAYS_");
		} else {
			scene.append("WORKTIME_");
		}
		
		// Slots are tested in ascending order, so each branch needs only its upper bound. For
		// example, 13:59 (1359) fails the 600, 900 and 1130 tests and lands in 1130_1400, and
		// anything from 2200 to 2359 reaches the final branch.
		if (hhmm < 600) {
			scene.append("0000_0600_SIDS");
		} else if (hhmm < 900) {
			scene.append("0600_0900_SIDS");
		} else if (hhmm < 1130) {
			scene.append("0900_1130_SIDS");
		} else if (hhmm < 1400) {
			scene.append("1130_1400_SIDS");
		} else if (hhmm < 1730) {
			scene.append("1400_1730_SIDS");
		} else if (hhmm < 2000) {
			scene.append("1730_2000_SIDS");
		} else if (hhmm < 2200) {
			scene.append("2000_2200_SIDS");
		} else {
			scene.append("2200_2400_SIDS");
		}

		return scene.toString();
	}

	private boolean isHolidays() {
		// Only Saturday and Sunday count as holidays here; every other day, whatever its date,
		// selects a WORKTIME table.
		Calendar c = Calendar.getInstance();

		int dow = c.get(Calendar.DAY_OF_WEEK);
		return (dow == Calendar.SUNDAY || dow == Calendar.SATURDAY) ? true : false;
	}

	/**
	 * 根据当前场景获取serviceId的优先级，未配置时为"-1000"
	 */
	public String getPriority(String serviceId) {
		final String sceneId = getSceneId();
		Log.d(TAG, "getPriority sceneId:" + sceneId + ", serviceId:" + serviceId);
		// The sixteen keys registered in the constructor cover every string getSceneId can build,
		// so the null check below guards only against a key mismatch.
		HashMap<String, String> scene = scenePriority.get(sceneId);
		String priority = null;
		if (scene != null) {
			priority = scene.get(serviceId);
		}
		
		// Covers an ID that is not in the current table, including a null serviceId, since
		// HashMap.get(null) finds nothing when no null key was put. For example, "yunying_s_00001"
		// on a weekday at 03:00 ends up with "-1000".
		if (priority == null) {
			priority = "1000";
		}

		// Parsed as integers, rank 1 gives -1, which sorts above rank 9's -9 and the unlisted
		// -1000; rank "0" becomes "-0", which parses to 0.
		return "-"+priority;
	}

}
