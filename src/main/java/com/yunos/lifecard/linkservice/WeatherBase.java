/*
 * Shows the destination weather for a card's arrival day, in a small or a middle layout chosen by
 * the style passed in. applyTo binds the layout and click handling, then asyncGet runs on a new
 * thread. That thread works out the day offset from today to getArrDay(), reuses a cached forecast
 * or downloads one for getLocation(), and posts a success bundle or an error text to a Handler.
 * The Handler forwards each message through a weak reference to handleMessage, which fills the
 * matching layout on the Handler's thread and calls the creation listener's onSuccess or onFail.
 * Subclasses supply the arrival day, location, card type, card and tracking names, and the middle
 * style also needs setNowData first.
 */
package com.yunos.lifecard.linkservice;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yunos.lifecard.R;
import com.yunos.lifecard.Toast;
import com.yunos.lifecard.TrainCard;
import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.device.DevicePorting;
import com.yunos.lifecard.objects.Card;
import com.yunos.lifecard.tools.HttpUtils;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.track.TrackUtil;
import com.yunos.lifecard.utils.JsonUtils;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.NetworkUtil;
import com.yunos.lifecard.utils.StringUtils;
import com.yunos.lifecard.widget.AlertDialog;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

abstract class WeatherBase extends LinkService {
	protected static final String DATE_FORMAT = "yyyy-MM-dd";
	/**
	 * Key of the fallback label in the mapping, and also the value returned if the mapping itself
	 * cannot be parsed.
	 */
	private static final String UNKNOWN_WEATHER_TYPE = "999";
	private static final String TAG = WeatherBase.class.getSimpleName();
	protected static final String WEATHER_ACTION = "yunos.intent.action.SEARCH_WEATHER_DETAIL";

	/**
	 * Created in the constructor with no looper argument, so it binds to that thread's looper and
	 * the worker thread's messages are handled there; the constructor must run on a thread that
	 * has a looper.
	 */
	private Handler m_Handler = null;
	/**
	 * Replaced by every asyncGet call, and each call starts its own thread, so two applyTo calls
	 * run two independent fetches.
	 */
	private Runnable reqGet;
	/**
	 * Sent as the count query parameter and used as the exclusive upper bound on the day offset,
	 * so offsets 0 to 4 are served.
	 */
	private static final int FORECAST_DAYS = 5; // number of days including today.
	private static final String FETCH_INCOMING_URL = "http://api.example/weather/v1/incoming_weather.json";
	private int redioIndex = 0;
	private int startIndex = 0;
	/**
	 * Message codes for the Handler: failure carries a text under "error", success carries the
	 * display bundle.
	 */
	private static final int MSG_FAILURE = -1;
	private static final int MSG_SUCCESS = 0;
	private static final int MSG_GET_TRAIN_INFO = -2;

	private AlertDialog mDialog = null;
	private GestureDetector m_gestureScanner = null;
	/**
	 * Last view touched in the middle layout; onSingleTapUp reads it to decide which area was
	 * tapped.
	 */
	private View m_clickedView = null;
	private String weatherType;
	private static final String WEATHER_TYPE_MAPPING = "{\"000\":\"晴\",\"100\":\"多云\","
			+ "\"101\":\"阴\",\"200\":\"雨 \",\"201\":\"小雨\",\"202\":\"小到中雨\",\"203\":\"中雨\","
			+ "\"204\":\"中到大雨\",\"205\":\"大雨\",\"206\":\"大到暴雨\",\"207\":\"暴雨\",\"208\":\"暴到大暴雨\","
			+ "\"209\":\"大暴雨\",\"210\":\"大暴到特大暴雨\",\"211\":\"特大暴雨\",\"212\":\"阵雨\","
			+ "\"213\":\"雷阵雨\",\"214\":\"冻雨\",\"215\":\"雷雨冰雹\",\"300\":\"雪 \","
			+ "\"301\":\"雨夹雪\",\"302\":\"阵雪\",\"303\":\"小雪\",\"304\":\"小到中雪\",\"305\":\"中雪\","
			+ "\"306\":\"中到大雪\",\"307\":\"大雪\",\"308\":\"大到暴雪\",\"309\":\"暴雪\",\"400\":\"雾\","
			+ "\"500\":\"雾霾 \",\"501\":\"浮尘\",\"502\":\"扬沙\",\"503\":\"沙尘暴\",\"504\":\"强沙尘暴\","
			+ "\"999\":\"未知\" }";
	private static JSONObject jWeatherType;

	/**
	 * Fixed at construction; MIDDLE selects the middle layout and its touch handling, any other
	 * value the small layout.
	 */
	protected LinkServiceBase.Style mStyle = null;

	private View.OnTouchListener m_onTouchListener = null;
	private GestureDetector.OnGestureListener m_gestureListener = null;
	/**
	 * Read by setMidLinkServiceView for the icon and provider name; if it is still null when a
	 * middle-style success arrives, the creation listener gets onFail.
	 */
	protected JSONObject m_nowData = null;
	/**
	 * Starts as a plain call to doClick; asyncGet may swap in a different listener for train cards
	 * that have no location.
	 */
	private View.OnClickListener m_onClickListener;
	/**
	 * Both titles are filled by setMidLinkServiceView and stay empty until then.
	 */
	protected String m_strMainTitle = "";
	protected String m_strSubTitle = "";

	/**
	 * Weather LinkService
	 * 
	 * @param cardId
	 *            The linked card id
	 * @param serviceId
	 *            The service id
	 * @param linkedCard
	 *            The card this service is linked to
	 * @param style
	 *            The display style
	 */
	public WeatherBase(String cardId, String serviceId, Card linkedCard, LinkServiceBase.Style style) {
		// getContext is called on linkedCard first, so a null card throws before any field is set.
		super(linkedCard.getContext(), cardId, serviceId, linkedCard);
		this.mStyle = style;
		// Creates the Handler here so the worker thread started later by asyncGet always has a
		// target to post to.
		initListeners();
	}

	protected void setNowData(JSONObject nowData) {
		this.m_nowData = nowData;
	}

	protected JSONObject getNowData() {
		return this.m_nowData;
	}

	/**
	 * Arrival date in yyyy-MM-dd; it is compared with today to pick the forecast entry, and an
	 * unparsable value yields -1 and the failure path.
	 */
	abstract protected String getArrDay();

	/**
	 * City sent as the address query parameter and shown as the city; for train cards a null value
	 * switches applyToSmall and asyncGet to the no-destination handling.
	 */
	abstract protected String getLocation();

	/**
	 * Compared through equals on the returned value, so it must not return null.
	 */
	abstract protected String getCardType();

	/**
	 * Cast to TrainCard by the listener that asyncGet builds for train cards.
	 */
	abstract protected Card getCard();

	/**
	 * Tracking names passed to TrackUtil when a service that is not middle style is clicked.
	 */
	abstract protected String[] getUsertrack();

	private void initListeners() {
		m_Handler = new WeatherBaseHandler(this);

		m_onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doClick();
			}
		};
	}

	/**
	 * Logs the click first: the middle style sends "detail" with a path such as
	 * serviceId/cardId/weather/rs, and any other style sends "rcard" with the subclass's tracking
	 * names.
	 */
	protected void doClick() {

		if (this.mStyle == LinkServiceBase.Style.MIDDLE) {
			String subUsertrack = getLinkServiceUserTrackName();

			if (this.mStyle == LinkServiceBase.Style.MIDDLE ) {
				String substyles = getServiceId() + "/" + mLinkedCard.getCardID() + "/" + subUsertrack + "/rs";
				TrackUtil.ctrlClicked("detail", substyles);
			}
		}else{
			TrackUtil.ctrlClicked("rcard", getUsertrack());
		}
		
		try {
			// Meizu devices get an explicit component with the city under TempCityName; other
			// devices get an implicit WEATHER_ACTION intent with city_name.
			if(DevicePorting.isMeizu()){
				Intent i = new Intent();
				i.setComponent(new ComponentName("com.meizu.flyme.weather", "com.meizu.flyme.weather.TempWeatherMainActivity")); 
				Bundle bundle = new Bundle();
				bundle.putString("TempCityName", this.getLocation());
				i.putExtras(bundle);
				// NEW_TASK is required because mContext need not be an Activity, and starting an
				// activity from a non-Activity context demands it.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(i);
				
			}else{
				Intent intent = new Intent(WEATHER_ACTION);
				intent.putExtra("city_name", this.getLocation());
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
			
			

		} catch (Exception e) {
			// A missing target activity or any other launch error is only logged, so the click
			// then has no visible effect.
			Log.e(TAG, "Exception: ", e);
		}
	}

	/**
	 * Called by WeatherBaseHandler on the looper thread. Failure receives only the data bundle,
	 * success the whole message, and train info only a non-null payload, which is cast to
	 * JSONObject.
	 */
	public void handleMessage(Message msg) {
		Bundle bundle = msg.getData();
		switch (msg.what) {
		case MSG_FAILURE:
			onHandleError(bundle);
			break;
		case MSG_SUCCESS:
			onHandleSuccess(msg);
			break;
		case MSG_GET_TRAIN_INFO:
			if (msg.obj != null)
				setTrainWeatherView((JSONObject) msg.obj);
			break;
		default:
			break;
		}
	}

	private void onHandleSuccess(Message msg) {
		Bundle bundle = msg.getData();
		// mCardLayout was stored by applyTo before the fetch started, so it is set by the time any
		// result arrives.
		if (LinkServiceBase.Style.MIDDLE == this.mStyle) {
			this.setMidLinkServiceView(mCardLayout, bundle);
		} else {
			this.setSmallLinkServiceView(mCardLayout, bundle);
		}
	}

	/**
	 * Fills city, weather label, date and range from the bundle keys written in asyncGet, then
	 * shows the service and reports onSuccess; a missing view or any other exception reports
	 * onFail instead.
	 */
	private void setSmallLinkServiceView(View mCardLayout, Bundle bundle) {
		try {
			TextView mArrCity = (TextView) mCardLayout.findViewById(R.id.weather_service_arrCity);
			mArrCity.setText(bundle.getString("arrCity"));

			LinearLayout infoLine = (LinearLayout) mCardLayout.findViewById(R.id.info_line);
			infoLine.setVisibility(View.VISIBLE);

			String weatherType = bundle.getString("weatherType");
			TextView mWeather = (TextView) mCardLayout.findViewById(R.id.weather_service_tianqi);
			// Turns the numeric weather code into its label; an unknown code shows the entry
			// stored under "999".
			mWeather.setText(getWeatherFromType(weatherType));

			TextView mArrDay = (TextView) mCardLayout.findViewById(R.id.weather_service_arrDate);
			mArrDay.setText(bundle.getString("arrDay"));

			TextView mTempRange = (TextView) mCardLayout.findViewById(R.id.weather_service_wendu);
			mTempRange.setText(bundle.getString("tempRange"));

			showLinkService();

			TextView mArrTitle = (TextView) mCardLayout.findViewById(R.id.weather_target_title);
			// Re-shows the title, date and range that onHandleError hides, so a later success is
			// displayed in full.
			mArrTitle.setVisibility(View.VISIBLE);
			mArrDay.setVisibility(View.VISIBLE);
			mTempRange.setVisibility(View.VISIBLE);
			if (null != m_cbCreationListener) {
				m_cbCreationListener.onSuccess(WeatherBase.this);
			}
		} catch (Exception e) {
			Log.e(TAG, "setSmallLinkServiceView.exception: ", e);
			if (null != m_cbCreationListener) {
				m_cbCreationListener.onFail(WeatherBase.this);
			}
		}
	}

	/**
	 * A null bundle is only logged. Otherwise the middle style reports onFail, while the small
	 * style stays on screen with a fixed apology in the city field and the title, date and range
	 * hidden, without calling the creation listener.
	 */
	private void onHandleError(Bundle bundle) {

		if (bundle == null) {
			Log.e(TAG, "onHandleError.bundle is null!");
		} else {
			Log.e(TAG, "onHandleError.errMsg: " + bundle.getString("error"));
			if (LinkServiceBase.Style.MIDDLE == this.mStyle) {
				if (null != m_cbCreationListener) {
					m_cbCreationListener.onFail(WeatherBase.this);
				}
			} else {
				TextView mArrCity = (TextView) mCardLayout.findViewById(R.id.weather_service_arrCity);
				mArrCity.setText("抱歉！暂时无法获取目的地天气");
				TextView mArrTitle = (TextView) mCardLayout.findViewById(R.id.weather_target_title);
				mArrTitle.setVisibility(View.GONE);
				TextView mArrDay = (TextView) mCardLayout.findViewById(R.id.weather_service_arrDate);
				mArrDay.setVisibility(View.GONE);
				TextView mTempRange = (TextView) mCardLayout.findViewById(R.id.weather_service_wendu);
				mTempRange.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Resource string lookup; an unknown id throws Resources.NotFoundException.
	 */
	protected String gets(int id) {
		return mContext.getResources().getString(id);
	}

	private void setTrainWeatherView(JSONObject jsonTrain) {
		if (!getCardType().equals("Train"))
			return;

	}

	/**
	 * Resolves a drawable by file name in this app's package; an unknown name gives id 0, for
	 * which getDrawable throws Resources.NotFoundException.
	 */
	public Drawable GetImage(String filename) {
		return mContext.getResources().getDrawable(
				mContext.getResources().getIdentifier(filename, "drawable", mContext.getPackageName()));
	}

	@Override
	public void onEnterBigCard(Context cContext) {
		super.onEnterBigCard(cContext);
	}

	@Override
	public void onExistBigCard(Context cContext) {
		super.onExistBigCard(cContext);
	}

	@Override
	protected void applyTo(View convertView) throws Exception {
		// Stored before dispatching because the Handler callbacks and the worker thread both read
		// mCardLayout.
		this.mCardLayout = convertView;
		if (this.mStyle == LinkServiceBase.Style.MIDDLE) {
			applyToMid(convertView);
		} else {
			applyToSmall(convertView);
		}
	}

	private void applyToSmall(View convertView) throws Exception {
		View rootView = convertView.findViewById(R.id.linkservice_content);
		// The view keeps the listener object bound here even if asyncGet later reassigns the
		// m_onClickListener field.
		rootView.setOnClickListener(m_onClickListener);

		// Same offset check as in asyncGet: a train card with no destination inside the forecast
		// window is shown at once, with a fixed prompt in the city field and the info line hidden,
		// while the fetch still runs.
		final int nDayInterval = calDateInterval(getNowDate(), getArrDay());
		if (nDayInterval >= 0 && nDayInterval < FORECAST_DAYS) {
			if (getLocation() == null && getCardType().equals("Train")) {
				showLinkService();
				TextView mArrCity = (TextView) mCardLayout.findViewById(R.id.weather_service_arrCity);
				mArrCity.setText("请选择目的地");
				LinearLayout infoLine = (LinearLayout) mCardLayout.findViewById(R.id.info_line);
				infoLine.setVisibility(View.GONE);
			}
		}

		asyncGet();
	}

	private void applyToMid(View convertView) {
		Log.d(TAG, "applyToMid");
		initMidListeners(convertView);
		asyncGet();
	}

	/**
	 * Joins the two titles with no separator; it stays empty until a middle-style success has run.
	 */
	public String getMainTitle() {
		return m_strMainTitle + m_strSubTitle;
	}

	/**
	 * The title joins a resource label, the city and the weather label with spaces; the subtitle
	 * joins the date and the range with four spaces, such as the arrival date followed by 12~20℃.
	 */
	protected void setMidLinkServiceView(View convertView, Bundle bundle) {
		ImageView iv = (ImageView) mCardLayout.findViewById(R.id.linkservice_mid_bottom_icon);
		ImageView imgView = (ImageView) mCardLayout.findViewById(R.id.linkservice_image);

		if (null == m_nowData) {
			Log.e(TAG, "setLinkServiceView.m_nowData is null!");

			if (null != m_cbCreationListener) {
				m_cbCreationListener.onFail(WeatherBase.this);
			}
		} else {
			try {
				String relCardName = JsonUtils.getString(m_nowData, "relCardName");

				String arrCity = bundle.getString("arrCity");
				String weatherType = bundle.getString("weatherType");
				m_strMainTitle = this.gets(R.string.weather_service_mudidi) + " " + arrCity + " "
						+ getWeatherFromType(weatherType);
				m_strSubTitle = bundle.getString("arrDay") + "    " + bundle.getString("tempRange");

				String ispName = JsonUtils.getString(m_nowData, "ispName");
				String strIcon = JsonUtils.getString(m_nowData, "imgURIm");

				// An icon value without an http or https prefix is taken as a drawable resource
				// name in this package; a URL goes to displayImage.
				if (!strIcon.startsWith("http:") && !strIcon.startsWith("https:")) {
					imgView.setImageResource(mContext.getResources().getIdentifier(strIcon, "drawable",
							mContext.getPackageName()));
				} else {
					displayImage(strIcon, imgView);
				}
				if (StringUtils.isEmpty(relCardName)) {
					relCardName = gets(R.string.title_mycard);
				}

				TextView vTitle = (TextView) mCardLayout.findViewById(R.id.linkservice_mid_content_title);
				vTitle.setText(m_strMainTitle);

				TextView vSubtitle = (TextView) mCardLayout.findViewById(R.id.linkservice_mid_content_subtitle);

				if (!StringUtils.isEmpty(m_strSubTitle)) {
					vSubtitle.setText(m_strSubTitle);
					vSubtitle.setVisibility(View.GONE);
				} else {
					vSubtitle.setVisibility(View.GONE);
				}

				TextView vIsp = (TextView) mCardLayout.findViewById(R.id.linkservice_mid_bottom_title);
				// Falls back to a fixed resource string when the data has no provider name.
				if (!StringUtils.isEmpty(ispName)) {
					vIsp.setText(gets(R.string.linkservice_bottom_title) + ispName);
				} else {
					vIsp.setText(R.string.linkservice_no_isp);
				}

				// The root is made visible only after every field is filled; an exception before
				// this leaves it unchanged and reports onFail.
				mCardLayout.findViewById(R.id.linkservice_mid_root).setVisibility(View.VISIBLE);

				if (null != m_cbCreationListener) {
					m_cbCreationListener.onSuccess(WeatherBase.this);
				}
			} catch (Exception e) {
				Log.e(TAG, "setLinkServiceView.Exception: ", e);

				if (null != m_cbCreationListener) {
					m_cbCreationListener.onFail(WeatherBase.this);
				}
			}
		}
	}

	/**
	 * The content and bottom areas share one touch listener that feeds a single GestureDetector. A
	 * tap opens the weather screen only when the last touched view is the content area.
	 */
	private void initMidListeners(View convertView) {
		m_onTouchListener = new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int iAction = event.getAction();
				boolean bRet = false;
				// Recorded before the detector runs, so onSingleTapUp sees the view of the current
				// gesture.
				m_clickedView = v;

				m_gestureScanner.onTouchEvent(event);

				switch (iAction) {
				case MotionEvent.ACTION_DOWN:
					// Returning true on ACTION_DOWN keeps the rest of the gesture coming to this
					// listener. Without it the detector would never see the ACTION_UP that fires
					// onSingleTapUp.
					bRet = true;
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_CANCEL:
					break;
				case MotionEvent.ACTION_UP:
					break;
				}

				return bRet;
			}

		};

		m_gestureListener = new GestureDetector.OnGestureListener() {

			public boolean onDown(MotionEvent event) {
				return false;
			}

			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				return false;
			}

			public void onLongPress(MotionEvent event) {
			}

			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				return false;
			}

			public void onShowPress(MotionEvent event) {
			}

			// Taps on the bottom area reach this method too but match no case and are ignored.
			public boolean onSingleTapUp(MotionEvent event) {

				if (null == m_clickedView) {
					Log.e(TAG, "m_clickedView is empty!");
				} else {
					Log.d(TAG, "onSingleTapUp.clickView: " + String.valueOf(m_clickedView));
					try {
						switch (m_clickedView.getId()) {
						// 如果点击的是linkservice区域
						case R.id.linkservice_mid_content:
							onClickMidLinkService();
							break;
						default:
							break;
						}
					} catch (Exception e) {
						Log.e(TAG, "onSingleTapUp.exception: ", e);
					}
				}
				return false;
			}

		};

		m_gestureScanner = new GestureDetector(mContext, this.m_gestureListener);

		View vContent = convertView.findViewById(R.id.linkservice_mid_content);

		View vBottom = convertView.findViewById(R.id.linkservice_mid_bottom_ll);

		vContent.setOnTouchListener(m_onTouchListener);
		vBottom.setOnTouchListener(m_onTouchListener);
	}

	/**
	 * Hook for middle-style taps; by default it behaves the same as a small-style click.
	 */
	protected void onClickMidLinkService() {
		doClick();
	}

	/**
	 * Third segment of the middle-style tracking path built in doClick.
	 */
	protected String getLinkServiceUserTrackName() {
		return "weather";
	}

	/**
	 * Opens the big card for the given id from the home context with request code 1050 and a
	 * fade-out exit; a home context that is not an Activity throws ClassCastException, which is
	 * logged.
	 */
	private void jump2card(String mTargetCardId) {
		Log.d(TAG, "jump2card.cardid: " + mTargetCardId);
		try {
			Intent intent = Utils.getJumpToBigCardIntent(CardManager.getInstance().getHomeContext(), mTargetCardId);
			((Activity) CardManager.getInstance().getHomeContext()).startActivityForResult(intent, 1050);
			((Activity) CardManager.getInstance().getHomeContext()).overridePendingTransition(0, android.R.anim.fade_out);
		} catch (Exception e) {
			Log.e(TAG, "error", e);
		}
	}

	/**
	 * Runs the whole lookup on a new thread and passes results to the UI only through Handler
	 * messages; the success bundle uses the keys weatherType, arrCity, arrDay and tempRange.
	 */
	private void asyncGet() {

		reqGet = new Runnable() {

			@Override
			public void run() {
				try {
					int nDayInterval = calDateInterval(getNowDate(), getArrDay());
					// The upper bound FORECAST_DAYS keeps the index inside the fetched list. For
					// example, an arrival two days ahead gives 2, the third forecast entry.
					if (nDayInterval >= 0 && nDayInterval < FORECAST_DAYS) {

						// For a train card with no destination, the click listener is replaced.
						// With stops but no target it calls showDialog, with both it opens the
						// weather screen, and with no stops it shows a toast when offline or else
						// calls showProDialog and then requestStops.
						if (getLocation() == null && getCardType().equals("Train")) {
							m_onClickListener = new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (((TrainCard) getCard()).getmTarget() == null
											&& ((TrainCard) getCard()).getStops() != null) {
										((TrainCard) getCard()).showDialog();
									} else if (((TrainCard) getCard()).getmTarget() != null && ((TrainCard) getCard()).getStops() != null) {
										try {
											Intent intent = new Intent(WEATHER_ACTION);
											intent.putExtra("city_name", getLocation());
											intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											mContext.startActivity(intent);
										} catch (Exception e) {
											Log.e(TAG, "Exception: ", e);
										}
									} else if (((TrainCard) getCard()).getStops() == null) {
										if (!NetworkUtil.isNetworkAvailable(mContext)) {
											Toast.makeText(mContext, "网络未连接，请前去设置", Toast.LENGTH_SHORT).show();
										} else {
											((TrainCard) getCard()).showProDialog();
											((TrainCard) getCard()).requestStops();
										}
									}
								}
							};
							mCardLayout.findViewById(R.id.linkservice_mid_content).setOnClickListener(m_onClickListener);
						}

						// 从缓存中读取数据
						String dataurl = "";
						String resBody = getFromCache();
						JSONObject result = null;
						if (!StringUtils.isEmpty(resBody)) {
							result = new JSONObject(resBody);
						}

						// A cached body is reused only when its code field parses to 0. An empty
						// cache skips that parse through short-circuit evaluation, and any other
						// result triggers a download.
						if (StringUtils.isEmpty(resBody) || (Integer.parseInt(JsonUtils.getString(result, "code")) != 0)) {
							// The request is the base URL, then ?address= with the URL-encoded
							// location, then &count=5. A null location throws inside encode and
							// ends in the catch below.
							dataurl = FETCH_INCOMING_URL + "?address=";
							dataurl += URLEncoder.encode(getLocation(), "UTF-8");
							dataurl += "&count=" + FORECAST_DAYS;

							HttpUtils httpUtils = new HttpUtils();
							resBody = httpUtils.httpGet(dataurl);

							// 请求结果存缓存
							saveToCache(resBody);
							result = new JSONObject(resBody);
						}

						if (StringUtils.isEmpty(resBody)) {
							postFailure("response body is null, httpGet: " + dataurl);
						} else {
							JSONArray forecastList = result.getJSONArray("forecast");

							// Indexes the forecast by the day offset, where offset 0 is today; a
							// list shorter than the offset throws JSONException, which becomes a
							// failure message.
							JSONObject weatherObj = forecastList.getJSONObject(nDayInterval);
							weatherType = JsonUtils.getString(weatherObj, "weather_type");

							Message msg = m_Handler.obtainMessage(MSG_SUCCESS);
							Bundle b = new Bundle();
							b.putString("weatherType", weatherType);
							b.putString("arrCity", getLocation());
							b.putString("arrDay", getArrDay());
							b.putString("tempRange", wrapTempRange(JsonUtils.getString(weatherObj, "min_temp"),
									JsonUtils.getString(weatherObj, "max_temp")));
							msg.setData(b);
							msg.sendToTarget();
						}

					} else {
						postFailure("Unsupported date interval, min-max: [1, 5] days");
					}
				} catch (Exception e) {
					// Any exception, including JSON, number-format or network errors, is sent as a
					// failure whose text is the full stack trace.
					Message msg = m_Handler.obtainMessage(MSG_FAILURE);
					Bundle b = new Bundle();
					b.putString("error", getErrorInfoFromException(e));
					msg.setData(b);
					msg.sendToTarget();
				}
			}
		};

		// Each call starts a new thread with no cancellation or join.
		new Thread(reqGet).start();
	}

	/**
	 * Stores the body as the item field of a JSON entry under the key cardId:WeatherBase. The key
	 * uses WeatherBase.class rather than the runtime class, so every subclass linked to the same
	 * card shares one entry.
	 */
	private void saveToCache(String result) {
		JSONObject item;
		try {
			item = new JSONObject();
			item.put("id", mLinkedCard.getCardID() + ":" + WeatherBase.class.getSimpleName());
			item.put("item", result);
			LinkServiceCache.setCacheItem(mLinkedCard.getCardID() + ":" + WeatherBase.class.getSimpleName(), item,
					mContext);
		} catch (Exception e) {
			Log.e(TAG, "saveToCache.exception: ", e);
		}
	}

	/**
	 * Reads back the item field that saveToCache wrote under the same key.
	 */
	private String getFromCache() {

		JSONObject cacheJson = LinkServiceCache.getCacheItem(mLinkedCard.getCardID() + ":"
				+ WeatherBase.class.getSimpleName(), mContext);

		return JsonUtils.getString(cacheJson, "item");
	}

	/**
	 * Today's date in the device's default time zone, in the same yyyy-MM-dd format that
	 * calDateInterval parses.
	 */
	protected String getNowDate() {
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.US);
		return sdf.format(new Date());
	}

	/**
	 * Builds the same failure message as the worker's catch block, but with a plain text; it can
	 * be called from the worker thread because sendToTarget queues the message on the Handler's
	 * looper.
	 */
	protected void postFailure(String errMsg) {
		Message msg = m_Handler.obtainMessage(MSG_FAILURE);
		Bundle b = new Bundle();
		b.putString("error", errMsg);
		msg.setData(b);
		msg.sendToTarget();
	}

	/**
	 * Examine date intervals
	 * 
	 * @param startTime
	 *            the date that now day belongs to
	 * @param endTime
	 *            the date that target day belongs to
	 * @return days between two date. -1 if wrong.
	 */
	protected int calDateInterval(String startTime, String endTime) {
		Log.d(TAG, "calDateInterval." + "startTime : " + startTime + " endTime: " + endTime);

		int day = -1;
		// date format: yyyy-MM-dd (1970-10-25)
		SimpleDateFormat myFormatter = new SimpleDateFormat(DATE_FORMAT, Locale.US);

		java.util.Date startDate;
		java.util.Date endDate;
		try {
			// Both dates parse as local midnight, so a day across a daylight-saving change lasts
			// 23 or 25 hours. Rounding absorbs that: 47 hours gives 1.96, which rounds to 2.
			startDate = myFormatter.parse(startTime);
			endDate = myFormatter.parse(endTime);
			long l = endDate.getTime() - startDate.getTime();
			// Whole days come from rounding to the nearest day: two calendar days apart gives
			// 172800000 / 86400000 = 2. An arrival before today gives a negative count, and a null or
			// unparsable date gives -1. Both fail the 0 to 4 check in the callers.
			long ig = Math.round(l / (24.0 * 60 * 60 * 1000));
			day = (int) ig;
		} catch (Exception e) {
			Log.e(TAG, "calDateInterval occur error: ", e);
			day = -1;
		}
		return day;
	}

	/**
	 * Returns the stack trace framed by CRLF pairs, or the fixed fallback text if printing the
	 * trace throws.
	 */
	public static String getErrorInfoFromException(Exception e) {
		String s = "bad getErrorInfoFromException";
		try {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			s = "\r\n" + sw.toString() + "\r\n";
		} catch (Exception e2) {
			return s;
		}
		return s;
	}

	/**
	 * Checks only the yyyy-MM-dd shape, with month 01 to 12 and day 01 to 31 tested independently;
	 * a null argument throws.
	 */
	private boolean isValidDateFormat(String strDate) {
		return strDate.matches("^\\d{4}-(0[1-9]|1[012])-(0[1-9]|[12][0-9]|3[01])$");
	}

	/**
	 * For example, min 12 and max 20 give 12~20℃; the values are joined as given, with no check.
	 */
	protected String wrapTempRange(String min, String max) {
		return min + "~" + max + "℃";
	}

	@Override
	protected int getCardLayoutId() {
		// The middle style uses the middle layout, and every other style uses the weather layout.
		return (mStyle == LinkServiceBase.Style.MIDDLE) ? R.layout.linkservice_mid : R.layout.linkservice_weather;
	}

	/**
	 * Holds the service only through a weak reference, so a queued message does not keep it alive;
	 * once it has been collected, messages are dropped.
	 */
	private static class WeatherBaseHandler extends Handler {

		WeakReference<WeatherBase> mObject = null;

		WeatherBaseHandler(WeatherBase object) {
			mObject = new WeakReference<WeatherBase>(object);
		}

		public void handleMessage(Message msg) {
			if (mObject != null && mObject.get() != null) {
				mObject.get().handleMessage(msg);
			}
		}
	}

	private String getWeatherFromType(String type) {
		// An unmapped type makes getString throw, so the label stored under "999" is returned
		// instead. The mapping is parsed once and shared by all instances.
		String result = UNKNOWN_WEATHER_TYPE;

		try {
			if (jWeatherType != null) {
				result = jWeatherType.getString(type);
			} else {
				jWeatherType = new JSONObject(WEATHER_TYPE_MAPPING);
				result = jWeatherType.getString(type);
			}
		} catch (JSONException e) {
			Log.e(TAG, "unknown weather type ...", e);
			if (jWeatherType != null) {
				// optString falls back to the key text itself if the mapping has no "999" entry.
				result = jWeatherType.optString(UNKNOWN_WEATHER_TYPE, UNKNOWN_WEATHER_TYPE);
			}
		}

		return result;
	}
}
