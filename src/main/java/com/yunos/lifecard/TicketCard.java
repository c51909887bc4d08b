/*
 * Renders a flight-ticket card from the JSON in the card data's content: the route title, flight
 * number, terminals, times, seat, check-in and a status line. applyTo fills the compact card, and
 * first the now-fragment layout when mNowFragment is set. applyToBodyView fills the expanded body.
 * Both read the same keys and show airport full names in place of city names when either city name
 * is empty. The status is either the refunded text, when the card title matches it, or a countdown
 * from calDateFromNow. refreshStatus recomputes that countdown on mCardLayout each time the app is
 * entered, and the getter overrides at the end give the base class its layouts and view ids.
 */
package com.yunos.lifecard;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yunos.lifecard.cardmanager.CardData;
import com.yunos.lifecard.objects.NowFragmentCard;
import com.yunos.lifecard.utils.JsonUtils;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class TicketCard extends NowFragmentCard {

	public TicketCard(Context context, String cardid, String serviceid) {
		super(context, cardid, serviceid);
	}

	protected static final String TAG = TicketCard.class.getSimpleName();

	private static final String QR_URL_PREFIX = "http://linkservice.example/qrfilter.json?url=";
	/**
	 * One pattern serves both ends of the trip. The arrival value is built as arrDay, a space,
	 * then arrTime so that it fits this pattern.
	 */
	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm";
	/**
	 * Separator that trimZero splits day strings on.
	 */
	private static final String DATE_SEPERATOR = "-";

	public int mImage;

	/**
	 * Fills the now-fragment layout with a fixed card name and the two airport full names. Any
	 * failure, including a missing airport view, is caught and logged, so applyTo still goes on to
	 * its own fill.
	 */
	private void applyToNowFragment(View view) {
		Log.e(TAG, "ticket now");

		TextView vFlightName = (TextView) view.findViewById(R.id.flight_name);

		try {
			if (vFlightName != null) {
				vFlightName.setText(mContext.getResources().getString(R.string.ticket_card_name));
			}
			JSONObject jsonContent = new JSONObject(((CardData) (mData)).content);
			if (jsonContent != null) {
				String depAirportFullName = JsonUtils.getString(jsonContent, "depAirportFullName");
				String arrAirportFullName = JsonUtils.getString(jsonContent, "arrAirportFullName");
				((TextView) view.findViewById(R.id.depAirportFullName)).setText(depAirportFullName);
				((TextView) view.findViewById(R.id.arrAirportFullName)).setText(arrAirportFullName);
			}
		} catch (Exception e) {
			Log.e(TAG, "applyToNowFragment", e);
		}


	}

	@Override
	protected void applyTo(View view) throws Exception {
		super.applyTo(view);

		// This runs before the shared fill below, so the now-fragment views get their airport
		// names even if the later block fails.
		if (mNowFragment) {
			applyToNowFragment(view);
		}

		// Without card data nothing below is set, and the views keep what the layout or an earlier
		// bind left.
		if (mData != null) {
			try {
				JSONObject jsonContent = new JSONObject(((CardData) (mData)).content);
				String depCity = JsonUtils.getString(jsonContent, "depCityName");
				String arrCity = JsonUtils.getString(jsonContent, "arrCityName");
				String depAirportFullName = JsonUtils.getString(jsonContent, "depAirportFullName");
				String arrAirportFullName = JsonUtils.getString(jsonContent, "arrAirportFullName");

				// Both city names are required. If either is empty, both title views show airport
				// full names instead, so the pair never mixes a city with an airport.
				if (!StringUtils.isEmpty(depCity) && !StringUtils.isEmpty(arrCity)) {
					TextView vDepCity = (TextView) view.findViewById(R.id.ticket_title_depCityName);
					vDepCity.setText(depCity);

					TextView vArrCity = (TextView) view.findViewById(R.id.ticket_title_arrCityName);
					vArrCity.setText(arrCity);
				} else {
					TextView vDepCity = (TextView) view.findViewById(R.id.ticket_title_depCityName);
					vDepCity.setText(depAirportFullName);

					TextView vArrCity = (TextView) view.findViewById(R.id.ticket_title_arrCityName);
					vArrCity.setText(arrAirportFullName);
				}

				TextView vFlightNO = (TextView) view.findViewById(R.id.flightNO);
				vFlightNO.setText(JsonUtils.getString(jsonContent, "flightNO"));

				// A title equal to the refunded string from the current resources marks the ticket
				// as refunded and replaces the countdown. The match is exact.
				if (((CardData) (mData)).title != null
						&& String.valueOf(((CardData) (mData)).title).equals(gets(R.string.ticket_refunded))) {

					TextView vStatus = (TextView) view.findViewById(R.id.ticket_status);
					vStatus.setText(gets(R.string.ticket_refunded));

				} else {
					// Departure comes from the single depDate field, while arrival is rebuilt from
					// arrDay and arrTime joined by a space to match DATE_FORMAT.
					String depDate = JsonUtils.getString(jsonContent, "depDate");
					String arrDate = JsonUtils.getString(jsonContent, "arrDay")
							+ " "
							+ JsonUtils.getString(jsonContent, "arrTime");

					TextView vStatus = (TextView) view.findViewById(R.id.ticket_status);
					vStatus.setText(calDateFromNow(depDate, arrDate));
				}

			} catch (Exception e) {
				// Any failure here, whether bad JSON or a missing view, is logged and swallowed.
				// Fields set before the failure stay as they are.
				Log.e(TAG, "Exception: ", e);
			}
		}
	}

	@Override
	public void onEnterApp() {
		super.onEnterApp();
		// Recomputes the countdown so the status reflects the current time rather than the time
		// the card was bound.
		refreshStatus();
	}

	@Override
	protected void refreshStatus() {
		try {
			if (((CardData) (mData)).title != null
					&& String.valueOf(((CardData) (mData)).title).equals(gets(R.string.ticket_refunded))) {

				TextView vStatus = (TextView) mCardLayout.findViewById(R.id.ticket_status);
				vStatus.setText(gets(R.string.ticket_refunded));

			} else {
				JSONObject jsonContent = new JSONObject(((CardData) (mData)).content);
				String depDate = JsonUtils.getString(jsonContent, "depDate");
				String arrDate = JsonUtils.getString(jsonContent, "arrDay") + " "
						+ JsonUtils.getString(jsonContent, "arrTime");
				TextView vStatus = (TextView) mCardLayout.findViewById(R.id.ticket_status);
				vStatus.setText(calDateFromNow(depDate, arrDate));
			}


		} catch (Exception e) {
			Log.e(TAG, "JSONExecption", e);
		}
	}

	// 计算出日期到现在的时间间隔
	private String calDateFromNow(String aDate, String arrDate) throws Exception {
		// Only the largest nonzero unit chooses the branch. With 26 hours 30 minutes to departure,
		// day is 1, and the text is 1 plus ticket_tian and ticket_after, a CRLF break, then
		// ticket_status_suffix_before, with hours and minutes dropped. With 2 hours 30 minutes,
		// day is 0 and the text carries both 2 and 30. With under a minute left, all three are 0
		// and the result stays empty.
		String strRet = "";
		Date date;
		date = stringToDate(aDate, DATE_FORMAT);
		// An empty or unparsable departure leaves the result empty; the failure is only logged.
		if (date == null) {
			Log.e(TAG, "Unsupported Date format: " + aDate);
		} else {
			// A positive diff means departure is still ahead. Zero or negative switches to the
			// arrival check.
			long diff = date.getTime() - System.currentTimeMillis();
			if (diff > 0) {
				// Integer division truncates each unit to a whole number, so 90 remaining minutes
				// give hour 1 and min 30.
				long day = diff / 1000 / 3600 / 24;
				long hour = (diff - day * 1000 * 3600 * 24) / 1000 / 3600;
				long min = (diff - day * 1000 * 3600 * 24 - hour * 3600 * 1000) / 1000 / 60;
				if (day > 0) {
					strRet = strRet + day + gets(R.string.ticket_tian) + gets(R.string.ticket_after)
							+ "\r\n" + gets(R.string.ticket_status_suffix_before);
				} else if (hour > 0) {
					strRet = strRet + hour + gets(R.string.ticket_hour) + min
							+ gets(R.string.ticket_minute) + gets(R.string.ticket_after)
							+ "\r\n" + gets(R.string.ticket_status_suffix_before);
				} else if (min > 0) {
					strRet = strRet + min + gets(R.string.ticket_minute) + gets(R.string.ticket_after)
							+ "\r\n" + gets(R.string.ticket_status_suffix_before);
				}
			} else {
				// Once departure has passed, the arrival time chooses ticket_online while arrival
				// is still ahead and ticket_arrived once it has passed. A missing or unparsable
				// arrival leaves the result empty.
				date = stringToDate(arrDate, DATE_FORMAT);
				if (date == null) {
					Log.e(TAG, "Unsupported Date format: " + arrDate);
				} else {
					diff = date.getTime() - System.currentTimeMillis();
					if (diff > 0) {
						strRet = gets(R.string.ticket_online);
					} else {
						strRet = gets(R.string.ticket_arrived);
					}
				}
			}

		}
		return strRet;
	}

	/**
	 * Returns null for an empty date or pattern, and also when parsing fails, because the
	 * ParsePosition overload reports failure with a null result instead of an exception. Text
	 * after the matched pattern is ignored, and the time is read in the device's default time
	 * zone.
	 */
	private Date stringToDate(String aDate, String aFormat) throws Exception {
		if (StringUtils.isEmpty(aDate) || StringUtils.isEmpty(aFormat)) return null;

		ParsePosition pos = new ParsePosition(0);
		SimpleDateFormat simpledateformat = new SimpleDateFormat(aFormat, Locale.US);

		return simpledateformat.parse(aDate, pos);
	}

	@Override
	protected String gets(int resid) {
		return mContext.getResources().getString(resid);
	}

	/**
	 * Turns a dash-separated day into month/day without leading zeros. A day whose middle and last
	 * parts are 03 and 05 becomes 3/5, and the first part is dropped. Empty input or fewer than
	 * three parts gives an empty string.
	 */
	private CharSequence trimZero(String strArrDay) {
		if (StringUtils.isEmpty(strArrDay)) {
			Log.e(TAG, "Param Error, Array Day is empty");
			return "";
		}
		String[] arrDays = strArrDay.split(DATE_SEPERATOR);

		if (arrDays.length >= 3) {
			StringBuffer sb = new StringBuffer();
			sb.append(arrDays[1].replaceAll("^0+", ""));
			sb.append("/");
			sb.append(arrDays[2].replaceAll("^0+", ""));
			return sb;
		}
		return "";
	}

	@Override
	protected int getCardLayoutId() {
		return R.layout.card_ticket_big;
	}

	@Override
	public void onEnterBigCard(Context context) {
		super.onEnterBigCard(context);
		// The two side circles are shown on entering the expanded card. onCollapseBigCard hides
		// them again, and the exit overrides add nothing to the base behaviour.
		mCardLayout.findViewById(R.id.circle_left).setVisibility(View.VISIBLE);
		mCardLayout.findViewById(R.id.circle_right).setVisibility(View.VISIBLE);
	}

	@Override
	public void onExistBigCard(Context context) {
		super.onExistBigCard(context);
	}

	@Override
	public void onEnterBigCardWithoutAnim(Context context) {
		super.onEnterBigCardWithoutAnim(context);
		mCardLayout.findViewById(R.id.circle_left).setVisibility(View.VISIBLE);
		mCardLayout.findViewById(R.id.circle_right).setVisibility(View.VISIBLE);
	}

	@Override
	public void onExistBigCardWithoutAnim(Context context) {
		super.onExistBigCardWithoutAnim(context);
	}

	@Override
	protected void onCollapseBigCard() {
		super.onCollapseBigCard();

		// GONE rather than INVISIBLE, so the collapsed layout keeps no space for the circles.
		mCardLayout.findViewById(R.id.circle_left).setVisibility(View.GONE);
		mCardLayout.findViewById(R.id.circle_right).setVisibility(View.GONE);
	}

	@Override
	public void applyToBodyView(View bodyView) throws Exception {

		// Clears terminals, QR code, seat and check-in first. The code below sets those only when
		// values are present, so a reused body view would otherwise keep the previous ticket's
		// values.
		resetViews(bodyView);
		ImageView iv = (ImageView) bodyView.findViewById(R.id.ticket_header_line);
		iv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		try {
			Log.d(TAG, ((CardData) (mData)).content);

			JSONObject jsonContent = new JSONObject(((CardData) (mData)).content);
			// title
			String depCity = JsonUtils.getString(jsonContent, "depCityName");
			String arrCity = JsonUtils.getString(jsonContent, "arrCityName");
			String depTerm = JsonUtils.getString(jsonContent, "depTerminal");
			String arrTerm = JsonUtils.getString(jsonContent, "arrTerminal");
			String depAirportFullName = JsonUtils.getString(jsonContent, "depAirportFullName");
			String arrAirportFullName = JsonUtils.getString(jsonContent, "arrAirportFullName");
			JsonUtils.getString(jsonContent, "url");

			//add seatNum / checkin
			String seatNum = JsonUtils.getString(jsonContent, "seatNum");
			String checkin = JsonUtils.getString(jsonContent, "checkTime");

			// The seat and check-in rows become visible only for a non-empty value; otherwise they
			// stay INVISIBLE from resetViews.
			if(!StringUtils.isEmpty(seatNum)){
				bodyView.findViewById(R.id.ticket_seatNum).setVisibility(View.VISIBLE);
				((TextView) bodyView.findViewById(R.id.ticket_seatNum_value)).setText(seatNum);
			}
			if(!StringUtils.isEmpty(checkin)){
				bodyView.findViewById(R.id.ticket_checkin).setVisibility(View.VISIBLE);
				((TextView) bodyView.findViewById(R.id.ticket_checkin_value)).setText(checkin);
			}


			// depCityName	arrCityName为空时，换用机场值
			if (!StringUtils.isEmpty(depCity) && !StringUtils.isEmpty(arrCity)) {
				TextView vDepCity = (TextView) bodyView.findViewById(R.id.ticket_depCityName);
				vDepCity.setText(depCity);

				TextView vArrCity = (TextView) bodyView.findViewById(R.id.ticket_arrCityName);
				vArrCity.setText(arrCity);

				((TextView) bodyView.findViewById(R.id.depAirportFullName)).setText(depAirportFullName);
				((TextView) bodyView.findViewById(R.id.arrAirportFullName)).setText(arrAirportFullName);

				// "--" is treated as no terminal, and the terminal view then stays hidden as
				// resetViews left it.
				if (!depTerm.equals("--")) {
					((TextView) bodyView.findViewById(R.id.ticket_depTerminal)).setText(depTerm);
					((TextView) bodyView.findViewById(R.id.ticket_depTerminal)).setVisibility(View.VISIBLE);
				}

				if (!arrTerm.equals("--")) {
					((TextView) bodyView.findViewById(R.id.ticket_arrTerminal)).setText(arrTerm);
					((TextView) bodyView.findViewById(R.id.ticket_arrTerminal)).setVisibility(View.VISIBLE);
				}
			} else {
				//机场字体变小
				TextView vDepCity = (TextView) bodyView.findViewById(R.id.ticket_depCityName);
				// The fallback shows airport names in the city slots at a fixed 20 dip, blanks the
				// airport rows and reuses those rows for terminals.
				vDepCity.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
				vDepCity.setText(depAirportFullName);
				TextView vArrCity = (TextView) bodyView.findViewById(R.id.ticket_arrCityName);
				vArrCity.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
				vArrCity.setText(arrAirportFullName);
				((TextView) bodyView.findViewById(R.id.depAirportFullName)).setText("");
				((TextView) bodyView.findViewById(R.id.arrAirportFullName)).setText("");

				// In this branch terminals go into the airport rows rather than the terminal
				// views, which stay hidden.
				if (!depTerm.equals("--")) {
					((TextView) bodyView.findViewById(R.id.depAirportFullName)).setText(depTerm);
					((TextView) bodyView.findViewById(R.id.depAirportFullName)).setVisibility(View.VISIBLE);
				}
				if (!arrTerm.equals("--")) {
					((TextView) bodyView.findViewById(R.id.arrAirportFullName)).setText(arrTerm);
					((TextView) bodyView.findViewById(R.id.arrAirportFullName)).setVisibility(View.VISIBLE);
				}
			}

			// flight
			((TextView) bodyView.findViewById(R.id.ticket_flightNO)).setText(JsonUtils.getString(jsonContent, "flightNO"));

			// set departTime and arrTime
			String strDepDay = JsonUtils.getString(jsonContent, "depDay");
			((TextView) bodyView.findViewById(R.id.ticket_depDate)).setText(trimZero(strDepDay));
			((TextView) bodyView.findViewById(R.id.ticket_depTime)).setText(JsonUtils.getString(jsonContent, "depTime"));

			((TextView) bodyView.findViewById(R.id.ticket_airLineName)).setText(JsonUtils.getString(jsonContent, "airLineName"));

			((TextView) bodyView.findViewById(R.id.ticket_passengerName)).setText(JsonUtils.getString(jsonContent, "passengerName"));
			String strArrDay = JsonUtils.getString(jsonContent, "arrDay");
			// Without an arrival day, the arrival label, date and time are hidden but keep their
			// space. Otherwise all three are shown and filled.
			if (StringUtils.isEmpty(strArrDay)) {
				bodyView.findViewById(R.id.ticket_yujidaoda).setVisibility(View.INVISIBLE);
				bodyView.findViewById(R.id.ticket_arrDate).setVisibility(View.INVISIBLE);
				bodyView.findViewById(R.id.ticket_arrTime).setVisibility(View.INVISIBLE);
			} else {
				bodyView.findViewById(R.id.ticket_yujidaoda).setVisibility(View.VISIBLE);
				bodyView.findViewById(R.id.ticket_arrDate).setVisibility(View.VISIBLE);
				bodyView.findViewById(R.id.ticket_arrTime).setVisibility(View.VISIBLE);
				((TextView) bodyView.findViewById(R.id.ticket_arrDate)).setText(trimZero(strArrDay));
				((TextView) bodyView.findViewById(R.id.ticket_arrTime)).setText(JsonUtils.getString(jsonContent, "arrTime"));
			}

		} catch (JSONException e) {
			// Only JSONException is caught here. Other exceptions, such as a missing view, reach
			// the caller through the throws clause.
			Log.e(TAG, "JSON exception: ", e);
		}
	}

	private String wrapUrl(String qrUrl) {
		return QR_URL_PREFIX + qrUrl;
	}

	private void resetViews(View bodyView) {
		((TextView) bodyView.findViewById(R.id.ticket_depTerminal)).setText("");
		((TextView) bodyView.findViewById(R.id.ticket_depTerminal)).setVisibility(View.INVISIBLE);

		((TextView) bodyView.findViewById(R.id.ticket_arrTerminal)).setText("");
		((TextView) bodyView.findViewById(R.id.ticket_arrTerminal)).setVisibility(View.INVISIBLE);

		// Hides the QR code and drops its bitmap.
		bodyView.findViewById(R.id.ticket_qrcode).setVisibility(View.GONE);
		((ImageView) bodyView.findViewById(R.id.ticket_qrcode)).setImageBitmap(null);

		//add seatNum / checkin
		bodyView.findViewById(R.id.ticket_seatNum).setVisibility(View.INVISIBLE);
		((TextView) bodyView.findViewById(R.id.ticket_seatNum_value)).setText("");
		bodyView.findViewById(R.id.ticket_checkin).setVisibility(View.INVISIBLE);
		((TextView) bodyView.findViewById(R.id.ticket_checkin_value)).setText("");
	}

	/**
	 * Static, so it needs no card instance. It builds a one-line route such as "depCity > arrCity"
	 * with the same airport-name fallback as the views. On an exception it returns whatever was
	 * appended so far, possibly an empty string.
	 */
	public static String getTitleInfo(JSONObject jsonContent){
		StringBuilder builder = new StringBuilder();
		try{
			String depCity = JsonUtils.getString(jsonContent, "depCityName");
			String arrCity = JsonUtils.getString(jsonContent, "arrCityName");
			String depAirportFullName = JsonUtils.getString(jsonContent, "depAirportFullName");
			String arrAirportFullName = JsonUtils.getString(jsonContent, "arrAirportFullName");
			if (!StringUtils.isEmpty(depCity) && !StringUtils.isEmpty(arrCity)) {
				builder.append(depCity);
				builder.append(" > ");
				builder.append(arrCity);
			} else {
				builder.append(depAirportFullName);
				builder.append(" > ");
				builder.append(arrAirportFullName);
			}
		}catch (Exception e){
			Log.e(TAG,"Exception: ",e);
		}
		return builder.toString();
	}

	@Override
	protected void onRotateBacksideView() {
		super.onRotateBacksideView();
		// The backside text depends on the service id. One fixed id shows a static resource
		// string, and another fills the content's srcFrom value into common_backcontent. Any other
		// id keeps the layout's own text.
		TextView contentTV = (TextView) m_viewBackside.findViewById(R.id.ticket_backside_content);
		if ("CWQB09GSPPMF4PC0QR94".equals(mServiceId)) {
			contentTV.setText(R.string.ticket_backside_content);
		}else if ("CZZED84DDKJMETQIOCHR".equals(mServiceId)){
			try{
				JSONObject jsonContent = new JSONObject(((CardData) (mData)).content);
				if (jsonContent.has("srcFrom") && m_viewBackside != null) {
					String backStr = jsonContent.getString("srcFrom");					
					contentTV.setText(String.format(gets(R.string.common_backcontent), backStr));
				}
			} catch (Exception e) {
				Log.e(TAG, "onRotateBacksideView", e);
			}
		}
	}

	/**
	 * These getters give the base class the ids of this card's title, messages, status text and
	 * image, backside and delete button, plus its title drawables and layouts.
	 */
	@Override
	protected int getCardTitleId() {
		return R.id.title;
	}

	@Override
	protected int getCardMessagesId() {
		return R.id.cardMessages;
	}

	@Override
	protected int getCardStatusTextId() {
		return R.id.ticket_status;
	}

	@Override
	protected int getCardStatusImageId() {
		return R.id.ticket_status_img;
	}

	@Override
	protected int getCardBacksideId() {
		return R.id.backsideview;
	}

	@Override
	protected int getCardBacksideDeleteId() {
		return R.id.card_backside_delete;
	}

	@Override
	protected int getCardExpandTitleResource() {
		return R.drawable.card_ticket_title_border_exp;
	}

	@Override
	protected int getCardCollapseTitleResource() {
		return R.drawable.card_ticket_title_border;
	}

	@Override
	protected int getCardBodyLayoutId() {
		return R.layout.card_ticket_big_body;
	}

	@Override
	protected int getNowFragmentCardLayout() {
		return R.layout.now_flight;
	}
}
