/*
 * Pulls date, time and address spans out of SMS text with regular expressions read from the asset
 * sms_regex.json. It resolves the time spans into a Calendar and, in msgToCard, inserts a card row
 * through the lifecard content provider. Three fields are shared between calls: regex is loaded
 * once by init and read by every extraction method, mCal is reset by msgToCard or getStdTime and
 * then changed by convert2Time and getHour, and mContext is used by gets. Because of this, init
 * must run before timeExact, pickAddress or addressExact; msgToCard and getStdTime call init
 * themselves.
 */
package com.yunos.lifecard.sms;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.yunos.lifecard.R;
import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.storage.LifeCardField;
import com.yunos.lifecard.utils.ActionDefinition;
import com.yunos.lifecard.utils.JsonUtils;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.TokenHelper;
import com.yunos.lifecard.utils.UUIDUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.wltea.analyzer.Dictionary;
import org.wltea.analyzer.core.IKSegmenter;
import org.wltea.analyzer.core.Lexeme;

final public class SmsExactor {
	private static final String TAG = SmsExactor.class.getSimpleName();
	private static final Uri URI = Uri.parse("content://com.yunos.lifecard/cards");
	/**
	 * Created eagerly; after releaseInstance, getInstance returns null because nothing here
	 * creates a new one.
	 */
	private static SmsExactor instance = new SmsExactor();
	
	/**
	 * Holds the pattern strings keyed date, day, time, address, firstword, otherstart,
	 * addressStart, addressEnd and addressEndFlag. It stays null if the asset failed to load.
	 */
	private JSONObject regex;
	/**
	 * Working calendar that each convert2Time call changes in place, so the date, day and time
	 * passes add up.
	 */
	private Calendar mCal;
	private Context mContext;
	
	private SmsExactor() {
	}
	
	public static SmsExactor getInstance() {
		return instance;
	}

	public static void releaseInstance() {
		if (instance != null) {
			instance = null;
		}
	}

	/**
	 * Guards addressExact: it throws when init has not run or did not manage to load the asset.
	 */
	private void checkInit() {
		if (regex == null) {
			throw new IllegalStateException("SmsExactor not init");
		}
	}
	
	/**
	 * Only inserts a card when at least one date, day or time span and one address span are found,
	 * and the resolved time is not already past.
	 */
	public void msgToCard(String msg, Context context) {
		init(context);
		ArrayList<Integer> datelist = new ArrayList<Integer> ();
		ArrayList<Integer> daylist = new ArrayList<Integer> ();
		ArrayList<Integer> timelist = new ArrayList<Integer> ();
		ArrayList<Integer> addresslist = new ArrayList<Integer> ();
		JSONObject js = new JSONObject();
		// Starts from now with minutes, seconds and milliseconds cleared and AM_PM set to 0. A
		// parsed hour later overwrites HOUR and, for afternoon values, AM_PM.
		mCal = Calendar.getInstance();
		mCal.set(Calendar.AM_PM, 0);
		mCal.set(Calendar.MINUTE, 0);
		mCal.set(Calendar.SECOND, 0);
		mCal.set(Calendar.MILLISECOND, 0);
		String appkey= ActionDefinition.getAppkey();
		TokenHelper.Token token = TokenHelper.getInstance().getAccountToken(context, appkey);
		String owner_id = null;
		
		try {
		// Each list is flat start/end pairs in msg indices; only the first pair, at indexes 0 and
		// 1, is used below.
		datelist = this.timeExact(msg, 0);
		daylist = this.timeExact(msg, 1);
		timelist = this.timeExact(msg, 2);
		addresslist = this.addressExact(msg);
		if (datelist.size() + daylist.size() + timelist.size() < 1
				|| addresslist.size() < 1)
			return;
		if (null != token && null != token.kp)
			owner_id = token.kp;
			// Order matters: the date pass sets the day, month and year; the day pass can shift
			// the date and set a default hour; the time pass sets the hour and minute last.
			if (datelist.size() > 0)
				this.convert2Time(msg.substring(datelist.get(0),
						datelist.get(1)));
			if (daylist.size() > 0)
				this.convert2Time(msg.substring(daylist.get(0), daylist.get(1)));
			if (timelist.size() > 0)
				this.convert2Time(msg.substring(timelist.get(0),
						timelist.get(1)));
			// Drops events whose resolved time is earlier than the current moment.
			if (mCal.before(Calendar.getInstance()))
				return;
			js.put("content", msg);
			js.put("address",
					msg.substring(addresslist.get(0), addresslist.get(1)));
			js.put("formal", "n");
			if (null != owner_id)
				js.put("ownerid", owner_id);
			
			ContentValues values = new ContentValues();
			if (null != owner_id) {
				values.put(LifeCardField.ownerid.name(), owner_id);
			}
			values.put(LifeCardField.status.name(), "1");
			values.put(LifeCardField.title.name(),
					getDefaultTitle(msg));
			// gmtexpired and occurtime get the same millisecond value.
			values.put(LifeCardField.gmtexpired.name(),
					String.valueOf(mCal.getTimeInMillis()));
			values.put(LifeCardField.occurtime.name(),
					String.valueOf(mCal.getTimeInMillis()));
			values.put(LifeCardField.sync_status.name(), "n");
			values.put(LifeCardField.content.name(), js.toString());
			values.put(LifeCardField.card_id.name(), UUIDUtils.newId());
			values.put(LifeCardField.service_id.name(), "smscard_s_0000");
			values.put(LifeCardField.type.name(), "17");
			values.put("card_tag", "autocard_sms");
			context.getContentResolver().insert(URI, values);
		} catch (Exception e) {
			Log.e(TAG, "Exception ", e);
		}
	}

	/**
	 * Matches the date pattern first, then the time pattern. If no time matches, it falls back to
	 * the next hour of the day plus day-keyword adjustments.
	 */
	private void convert2Time(String msg) {
		String date = JsonUtils.getData(regex, "date").toString();
		String day = JsonUtils.getData(regex, "day").toString();
		String time = JsonUtils.getData(regex, "time").toString();
		String tmpstr;

		if (null == msg || msg.isEmpty())
			return;
		Pattern p = Pattern.compile(date);
		Matcher m = p.matcher(msg);
		if (true == m.find()) {
			tmpstr = msg.substring(m.start(), m.end());
			String[] tmpstr1 = tmpstr.split(gets(R.string.se_daySplit_ch));
			int j = 0;
			for (String str : tmpstr1) {
				tmpstr1[j] = convert2Num(str);
				j++;
			}
			// The last piece is the day of the month and the one before it is the month, minus 1
			// because Calendar months count from 0. A third piece is taken as the year, e.g.
			// pieces 2024, 3, 5 set 5 March 2024.
			mCal.set(Calendar.DAY_OF_MONTH,
					Integer.parseInt(tmpstr1[tmpstr1.length - 1]));
			mCal.set(Calendar.MONTH,
					Integer.parseInt(tmpstr1[tmpstr1.length - 2]) - 1);
			if (3 == tmpstr1.length) {
				mCal.set(Calendar.YEAR, Integer.parseInt(tmpstr1[0]));
			}
		}
		p = Pattern.compile(time);
		m = p.matcher(msg);
		// The time match is split on se_hourSplit_ch. One piece gives the hour with minute 0. Two
		// pieces give a day word and an hour when se_tian_ch appears, otherwise an hour and a
		// minute. Three pieces give a day word, an hour and a minute.
		if (true == m.find()) {
			tmpstr = msg.substring(m.start(), m.end());
			String[] tmpstr1 = tmpstr.split(gets(R.string.se_hourSplit_ch));
			if (tmpstr1.length == 1) {
				// Hours above 12 are stored as PM with HOUR set to h minus 12, e.g. 15 becomes
				// AM_PM 1 and HOUR 3.
				if (getHour(tmpstr1[0]) > 12) {
					mCal.set(Calendar.AM_PM, 1);
					mCal.set(Calendar.HOUR, getHour(tmpstr1[0]) - 12);
				} else {
					mCal.set(Calendar.HOUR, getHour(tmpstr1[0]));
				}
				mCal.set(Calendar.MINUTE, 0);
			} else if (tmpstr1.length == 2) {
				if (-1 != tmpstr.indexOf(gets(R.string.se_tian_ch))) {
					mCal.add(Calendar.DATE, getDate(tmpstr1[0]));
					if (getHour(tmpstr1[1]) > 12) {
						mCal.set(Calendar.AM_PM, 1);
						mCal.set(Calendar.HOUR, getHour(tmpstr1[1]) - 12);
					} else {
						mCal.set(Calendar.HOUR, getHour(tmpstr1[1]));
					}
				}else{
					if (getHour(tmpstr1[0]) > 12) {
						mCal.set(Calendar.AM_PM, 1);
						mCal.set(Calendar.HOUR, getHour(tmpstr1[0]) - 12);
					} else {
						mCal.set(Calendar.HOUR, getHour(tmpstr1[0]));
					}
					mCal.set(Calendar.MINUTE, getMinute(tmpstr1[1]));
				}
			} else {
				mCal.add(Calendar.DATE, getDate(tmpstr1[0]));
				if (getHour(tmpstr1[1]) > 12) {
					mCal.set(Calendar.AM_PM, 1);
					mCal.set(Calendar.HOUR, getHour(tmpstr1[1]) - 12);
				} else {
					mCal.set(Calendar.HOUR, getHour(tmpstr1[1]));
				}
				mCal.set(Calendar.MINUTE, getMinute(tmpstr1[2]));
			}
		} else {
			// Default when no time is found: one hour past the current hour of the day, e.g. 10:xx
			// gives 11.
			mCal.set(Calendar.HOUR_OF_DAY,
					Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 1);
			p = Pattern.compile(day);
			m = p.matcher(msg);
			if (true == m.find()) {
				// These keyword tests scan the whole span passed in, not only the day match. Later
				// tests win, so a se_wanshang_ch hour of 19 overrides an earlier 9.
				if (msg.indexOf(gets(R.string.se_mingtian_ch)) >= 0)
					mCal.add(Calendar.DATE, 1);
				if (msg.indexOf(gets(R.string.se_houtian_ch)) >= 0)
					mCal.add(Calendar.DATE, 2);
				if (msg.indexOf(gets(R.string.se_shangwu_ch)) >= 0
						|| msg.indexOf(gets(R.string.se_zaoshang_ch)) >= 0)
					mCal.set(Calendar.HOUR_OF_DAY, 9);
				if (msg.indexOf(gets(R.string.se_xiawu_ch)) >= 0)
					mCal.set(Calendar.HOUR_OF_DAY, 14);
				if (msg.indexOf(gets(R.string.se_wanshang_ch)) >= 0)
					mCal.set(Calendar.HOUR_OF_DAY, 19);
			}
		}
	}

	/**
	 * Maps each character found in se_num_ch to the digit of its index, index plus 0x30.
	 * Characters not in se_num_ch pass through unchanged, and se_half_ch alone becomes "30".
	 * String.replace changes every occurrence of a character at once.
	 */
	private String convert2Num(String date) {
		int len = date.length();
		String baseString = gets(R.string.se_num_ch);
		if (date.equals(gets(R.string.se_half_ch)))
			return "30";
		for (int i = 0; i < len; i++) {
			if (-1 == baseString.indexOf(date.charAt(i)))
				continue;
			// How se_shi_ch is handled depends on where it sits. Alone it gives "10". At the start
			// it becomes '1'. At the end it becomes '0'.
			if (date.charAt(i) == gets(R.string.se_shi_ch).charAt(0)) {
				// 判断单字“十字”的情况,如果是首个字符，需要增加1
				if (0 == i) {
					if (len - 1 == i)
						return "10";
					date = date.replace(gets(R.string.se_shi_ch).charAt(0), '1');
					continue;
				}
				if (len - 1 == i) {
					date = date.replace(gets(R.string.se_shi_ch).charAt(0), '0');// 处于字符串尾部表示为'整'
							 // 如二十0表示二十整
					continue;
				}
				// Here se_shi_ch is neither first nor last, so the length is at least 3. The
				// string shrinks to its first character plus the converted third character, and
				// len is updated so the loop ends.
				if (-1 != baseString.indexOf(date.charAt(2)))
					date = date.substring(0, 1)
							+ String.valueOf((char) (baseString.indexOf(date
									.charAt(2)) + 0x30));
				else
					date = date.substring(0, 1)
							+ String.valueOf(date.charAt(2));
				len = date.length();
				continue;
			}
			date = date.replace(date.charAt(i),
					(char) (baseString.indexOf(date.charAt(i)) + 0x30));
		}
		return date;
	}

	/**
	 * A string of up to two characters is parsed as the hour. For longer strings, the first two
	 * characters are a period word and the rest is the hour. se_shangwu_ch also forces AM_PM to 0
	 * on mCal. se_xiawu_ch or se_wanshang_ch add 12 to hours up to 12, e.g. period plus "3" gives
	 * 15. A parse failure yields 0.
	 */
	private int getHour(String date) {
		int min = 0;
		try {
			if (date.length() <= 2)
				min = Integer.parseInt(convert2Num(date));
			else {
				min = Integer.parseInt(convert2Num(date.substring(2)));
				if (gets(R.string.se_shangwu_ch).equals(date.substring(0, 2))) {
					mCal.set(Calendar.AM_PM, 0);
				}
				if (gets(R.string.se_xiawu_ch).equals(date.substring(0, 2))
						|| gets(R.string.se_wanshang_ch).equals(
								date.substring(0, 2))) {
					if (min <= 12)
						min += 12;
				}
			}

		} catch (Exception e) {
			Log.e(TAG, "getHour Exception", e);
		}
		return min;
	}

	/**
	 * Returns 1 when the piece equals the first character of se_mingtian_ch, 2 for se_houtian_ch,
	 * and 0 otherwise.
	 */
	private int getDate(String date) {
		int intDate = 0;
		if (gets(R.string.se_mingtian_ch).substring(0, 1)
				.equals(date)) {
			intDate = 1;
		}
		if (gets(R.string.se_houtian_ch)
				.substring(0, 1).equals(date)) {
			intDate = 2;
		}
		return intDate;
	}

	/**
	 * Parse failures are logged and give minute 0.
	 */
	private int getMinute(String date) {
		int min = 0;
		try {
			min = Integer.parseInt(convert2Num(date));
		} catch (Exception e) {
			Log.e(TAG, "getMinnute Exception", e);
		}
		return min;
	}

	/**
	 * rule picks the pattern: 0 for date, 1 for day, 2 for time. Any other value returns an empty
	 * list.
	 */
	public ArrayList<Integer> timeExact(String msg, int rule) {
		String date = JsonUtils.getData(regex, "date").toString();
		String day = JsonUtils.getData(regex, "day").toString();
		String time = JsonUtils.getData(regex, "time").toString();
		ArrayList<Integer> alist = new ArrayList<Integer>();
		Integer offset = 0;
		Integer total, start;
		Pattern p;
		Matcher m;

		if (null == msg)
			return alist;
		p = Pattern.compile(date);
		if (0 == rule)
			p = Pattern.compile(date);
		else if (1 == rule)
			p = Pattern.compile(day);
		else if (2 == rule)
			p = Pattern.compile(time);
		else
			return alist;
		m = p.matcher(msg);

		// After each match the search continues on the remaining suffix, and offset maps positions
		// back to msg. For example, a first match at 3 to 7 followed by a suffix match at 2 to 5
		// records 9 to 12.
		while (true == m.find()) {
			start = m.start() + offset;
			total = m.end() + offset;
			alist.add(alist.size(), start);
			alist.add(alist.size(), total);
			offset += m.end();
			msg = msg.substring(m.end());
			m = p.matcher(msg);
		}
		return alist;
	}
	
	/**
	 * Returns the first address span cut to 34 characters, or "" when none is found.
	 */
	public String pickAddress(String msg) {
		ArrayList<Integer> addresslist = new ArrayList<Integer> ();
		String address;
		addresslist = this.addressExact(msg);
		if (addresslist.isEmpty() || addresslist.size() < 2) {
			address = "";
		} else {
			address = msg.substring(addresslist.get(0), addresslist.get(1));
			if (address.length() > 34) {
				address = address.substring(0, 34);
			}
		}
		return address;
	}
	
	/**
	 * Resolves the time the same way msgToCard does, without the past check or the insert. With no
	 * span, or on any exception, it returns now plus 3600000 ms, which is one hour.
	 */
	public long getStdTime(String msg, Context context) {
		long stdTime;
		ArrayList<Integer> datelist, daylist, timelist;
		try {
			init(context);
			mCal = Calendar.getInstance();
			mCal.set(Calendar.AM_PM, 0);
			mCal.set(Calendar.MINUTE, 0);
			mCal.set(Calendar.SECOND, 0);
			mCal.set(Calendar.MILLISECOND, 0);
			datelist = new ArrayList<Integer> ();
			daylist = new ArrayList<Integer> ();
			timelist = new ArrayList<Integer> ();
			datelist = this.timeExact(msg, 0);
			daylist = this.timeExact(msg, 1);
			timelist = this.timeExact(msg, 2);
			if (datelist.size() > 0)
				this.convert2Time(msg.substring(datelist.get(0),
						datelist.get(1)));
			if (daylist.size() > 0)
				this.convert2Time(msg.substring(daylist.get(0), daylist.get(1)));
			if (timelist.size() > 0)
				this.convert2Time(msg.substring(timelist.get(0),
						timelist.get(1)));
			if ((datelist.size() + daylist.size() + timelist.size()) < 1) {
				stdTime = Calendar.getInstance().getTimeInMillis() + 3600000;
			} else {
				stdTime = mCal.getTimeInMillis();
				Log.d(TAG, "Std time!!! " + mCal.toString());
			}
		} catch (Exception ex) {
			stdTime = Calendar.getInstance().getTimeInMillis() + 3600000;
			Log.e(TAG, "getStdTime error!!! ", ex);
		}
		return stdTime;
	}
	public ArrayList<Integer> addressExact(String msg) {
		checkInit();
		// holds the prefix extracted for the current match
		String prefix = "";
		String address = JsonUtils.getData(regex, "address").toString();
		String firstword = JsonUtils.getData(regex, "firstword").toString();
		String otherstart = JsonUtils.getData(regex, "otherstart").toString();
		ArrayList<Integer> alist = new ArrayList<Integer>();
		Integer offset = 0;
		Integer total, start;

		if (null == msg)
			return alist;
		String fullMsg = msg;
		Pattern p = Pattern.compile(address);
		Matcher m = p.matcher(msg);
		Pattern p_firstword = Pattern.compile(firstword);
		Matcher m_firstword = p_firstword.matcher(msg);
		Pattern p_other = Pattern.compile(otherstart);
		Matcher m_other = p_other.matcher(msg);

		// Inside each address match, a firstword hit moves the start back by the length of the
		// word ending just before it. For example, a match at 10 with firstword at 4 and a
		// 2-character prefix gives a start of 12. A match with neither a firstword nor an
		// otherstart hit adds no pair.
		while (true == m.find()) {
			start = m.start() + offset;
			total = m.end() + offset;
			String msg1 = msg.substring(m.start(), m.end());

			m_firstword = p_firstword.matcher(msg1);
			if (true == m_firstword.find()) {
				String prefixSource = msg.substring(m.start(), m.start() + m_firstword.start());
				try {
					prefix = SmsExactor.getPrefix(prefixSource);
				} catch (Exception e) {
					Log.e(TAG, "getPrefix Exception", e);
					prefix = "";
				}
				start += m_firstword.start() - prefix.length();
				alist.add(start);
				alist.add(total);
			} else {
				m_other = p_other.matcher(msg1);
				if (true == m_other.find()) {
					prefix = msg.substring(m.start(),
							m.start() + m_other.start());
					// prefix here is all text from the match start, so start ends up at the match
					// start, e.g. 10 + 4 - 4 = 10.
					start += m_other.start() - prefix.length();
					alist.add(start);
					alist.add(total);
				}
			}
			offset += m.end();
			msg = msg.substring(m.end());
			m = p.matcher(msg);
		}
		
		// Falls back to the informal rule only when no formal pair was found. indexOf locates the
		// first occurrence of that text in the full message.
		if (alist.size() == 0) {
			String informalAddress = informalAddressExact(fullMsg);
			if (informalAddress != null) {
				alist.add(fullMsg.indexOf(informalAddress));
				alist.add(fullMsg.indexOf(informalAddress)
						+ informalAddress.length());
			}
		}
		
		return alist;
	}
	
	/**
	 * Segments with IKSegmenter in smart mode and keeps the longest lexeme that source ends with;
	 * with >=, a later lexeme of equal length replaces an earlier one. When none qualifies, the
	 * exception raised on return is caught by addressExact, which then uses an empty prefix.
	 */
	private static String getPrefix(String source) throws IOException {
		Lexeme l = null;
		int maxlen = 0;
		
	    StringReader str = new StringReader(source);  
	    IKSegmenter seg = new IKSegmenter(str, true);  
	    while(true)  
	    {  
	         Lexeme tmpl = seg.next();  
	         if (null == tmpl)  
	             break;
	         if (tmpl.getLexemeText().length() >= maxlen) {
	        	 if (true == source.endsWith(tmpl.getLexemeText())) {
		        	 l = tmpl;
		        	 maxlen = tmpl.getLexemeText().length();
	        	 }
	         }
	    }
	    return l.getLexemeText();
	}
	
	/** IK分词获取城市函数   */
	public static String getCity(String str)
    {
        Lexeme l;
        String city = "";

        // Returns the first lexeme that isCity accepts, "" for null, empty or no match, and the
        // whole input if segmentation throws.
        if (null == str || str.isEmpty())
        	return city;
        StringReader s1 = new StringReader(str);  
        try {
        	IKSegmenter seg = new IKSegmenter(s1, true);
	        do {
	        	l = seg.next();
	        	if (null == l)
	        		break;
	            if (SmsExactor.isCity(l.getLexemeText())) {
	            	city = l.getLexemeText();
	            	break;
	            }
	        } while(true);
        } catch (Throwable e) {
        	Log.e(TAG, "getCity Exception", e);
        	s1.close();
        	city = str;
        }
        return city;
    }
	
	/**
	 * Accepts the lexeme only if IK's surname dictionary matches its full length.
	 */
	private static boolean isCity(String city){  
        char[] input = city.toCharArray();  
        return Dictionary.matchInSurnameDict(input, 0, city.length()).isMatch();  
    }
	
	/**
	 * Uses the text between the first left and right bracket, at most 8 characters. For example,
	 * brackets at 0 and 12 give substring(1, 9). Without brackets, messages of 9 or more
	 * characters are cut to their first 8.
	 */
	public String getDefaultTitle(String smsContent) {
		String tmptitle = smsContent;
		int leftBracketpos = tmptitle.indexOf(gets(R.string.sms_leftBracket_ch));
		int rightBracketpos = tmptitle.indexOf(gets(R.string.sms_rightBracket_ch));
		if (leftBracketpos >= 0 && rightBracketpos > leftBracketpos) {
			if (rightBracketpos - leftBracketpos <= 8) {
				tmptitle = tmptitle.substring(leftBracketpos+1, rightBracketpos);
			} else {
				tmptitle = tmptitle.substring(leftBracketpos+1, leftBracketpos+9);
			}
		} else {
			if (smsContent.length() >= 9) {
				tmptitle = tmptitle.substring(0, 8);
			} else {
				tmptitle = smsContent;
			}
		}
		return tmptitle;
	}
	
	/**
	 * Replaces mContext on every call but reads the asset only while regex is null. A failed load
	 * is logged and leaves regex null, so the next init tries again.
	 */
	public void init(Context context)  {
		if (null == context) {
			Log.w(TAG, "context is null");
		}
		mContext = context;
		if (regex == null) {
			InputStream buffer = null;
			try {
				buffer = context.getResources().getAssets().open("sms_regex.json");
				int size = buffer.available();
				byte[] byBuffer = new byte[size];
				buffer.read(byBuffer);
				regex = new JSONObject(new String(byBuffer, "UTF-8"));
			} catch (Exception e) {
				Log.e("SmsExactor", "init", e);
			} finally {
				if (buffer != null) {
					try {
						buffer.close();
					} catch (Exception e2) {
						Log.e("SmsExactor", "init", e2);
					}
				}
			}
		}
	}
	
	
	/**
	 * Resolves strings through the context passed to init, else CardManager's.
	 */
	protected String gets(int id) {
		Context context = mContext != null ? mContext : CardManager.getInstance().getLifeCardContext();
		return context.getResources().getString(id);
	}
	
	private String informalAddressExact(String msg){
		Log.d(TAG, "informalAddress Exact!!!");
		String address = null;
		String addressStart = JsonUtils.getData(regex, "addressStart").toString();
		String addressEnd = JsonUtils.getData(regex, "addressEnd").toString();
		String addressEndFlag = JsonUtils.getData(regex, "addressEndFlag").toString();
		Pattern pStart = Pattern.compile(addressStart);
		Matcher mStart = pStart.matcher(msg);
		try {
			if (true == mStart.find()) {
				int start = mStart.end();
				address = msg.substring(start);
				Pattern pEnd = Pattern.compile(addressEndFlag);
				Matcher mEnd = pEnd.matcher(address);
				if (true == mEnd.find()) {
					address = address.substring(0, mEnd.end()-1);
					if (address.length() > 15) {
						pEnd = Pattern.compile(addressEnd);
						mEnd = pEnd.matcher(address);
						if (true == mEnd.find()) {
							address = address.substring(0, mEnd.end());
						} else {
							address = address.substring(0, 15);
						}
					}
				}
			}
			
			if (address != null && !address.matches("^.*[\\u4e00-\\u9fa5].*$")) {
				Log.d(TAG, "invaild address:" + address);
				address = null;
			}
		} catch (Exception e){
			Log.e(TAG,"informalAddressExact", e);
		}
		
		return address;
	}

}
