/*
 * Edits the home and office addresses, the commute times and the repeat days behind the location
 * card, then uploads them and caches what the server confirms. onCreate reads cached values from
 * LifeCardCache, fills the views and keeps the originals so that leaving the screen can detect
 * unsaved edits. Time pickers and the repeat-days dialog write into mOfficeTime, mHomeTime and
 * mRepeatDaysArray, and the address fields ask Inputtips for autocomplete suggestions. Confirm
 * validates the addresses, runs uploadConf on a background executor, and onCallbackRequest then
 * updates the cache, broadcasts the outcome and closes the screen on success. CardManager is
 * pointed at this activity in onCreate and onResume, and back at the application context in
 * onPause.
 */
package com.yunos.lifecard.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.yunos.lifecard.R;
import com.yunos.lifecard.WrapLifeCardContext;
import com.yunos.lifecard.cache.LifeCardCache;
import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.http.Http2HsfGWCard;
import com.yunos.lifecard.myCard.BaseActivity;
import com.yunos.lifecard.setting.LocationSettingController;
import com.yunos.lifecard.tools.GeoLocation;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.utils.JsonUtils;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;
import com.yunos.lifecard.widget.AlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * The activity is its own listener for the header buttons, the visibility switch, location updates
 * from GeoLocation and time-set events from both picker dialogs.
 */
public class LocationSettingActivity extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener, LocationListener,
		TimePickerDialog.OnTimeSetListener {
	private final static String TAG = "LocSetting";

	// Addresses longer than this are truncated.
	private static final int MAX_ADDRESS_LENGTH = 34;
	// Passed to the address text watchers.
	protected static final int MAX_ADDRESS_LENGTH_DP = 544;

	/**
	 * Same value as the platform WRAP_CONTENT constant (-2). It sizes the popup and resets the
	 * autocomplete dropdown height before new tips are shown.
	 */
	private static final int DROPDOWN_HEIGHT_WRAP_CONTENT = -2;

	// Max dropdown height when there are many input tips.
	private static final int MAX_DROPDOWN_HEIGHT_DP = 230;

	/**
	 * Passed to notifyRefreshUI to choose the "result_ok" or "result_fail" extra of the broadcast.
	 */
	private static final boolean SETTING_LOCATION_SUCCESS = true;
	private static final boolean SETTING_LOCATION_FAIL = false;

	/**
	 * Its checked state mirrors LocationSettingController and decides whether the address and time
	 * sections and the confirm button are shown.
	 */
	private Switch m_vSwitch;

	/**
	 * Index i matches character i of the stored repeat-days string. Indices 0 and 6 count as
	 * weekend days and 1 to 5 as weekdays. The initial values match DEFAULT_REPEAT_DAYS.
	 */
	public boolean[] mRepeatDaysArray = new boolean[] { false, true, true,
			true, true, true, false };
	/**
	 * Scratch copy edited by the repeat-days dialog. It is copied from mRepeatDaysArray when the
	 * dialog opens, copied back only on OK and cleared on Cancel, so an unconfirmed edit never
	 * reaches the saved days.
	 */
	private boolean[] mTempResult = new boolean[] { false, false, false, false,
			false, false, false };
	public final int[] DAY_ORDER = new int[] { 1, 2, 3, 4, 5, 6, 7 };
	/**
	 * The text watchers dismiss this popup while the user types, and onLocationChanged skips its
	 * POI request while it is showing.
	 */
	private ListPopupWindow mPopup;

	// 弹出的toast 窗口
	private Toast mToast = null;

	// 弹出的确认窗口
	private AlertDialog mDialog = null;

	// 弹出的上班、回家时间选择框
	private TimePickerDialog mHomeTimePicker = null, mOfficeTimePicker = null;

	// 点击确定后,设置时使用,比较点击确定之前的值和点击之后的值
	private String mHomeAddrOri = "", mOfficeAddrOri = "";

	// 设置数据之后,需要设置界面值的显示,默认值
	private final static String DEFAULT_HOME_TIME = "18:00";
	private final static String DEFAULT_OFFICE_TIME = "07:30";
	/**
	 * One character per index of mRepeatDaysArray, with '1' meaning the day is selected; this
	 * default selects indices 1 to 5.
	 */
	private final static String DEFAULT_REPEAT_DAYS = "0111110";
	/**
	 * Values loaded in onCreate. onFinishSetting compares the current screen against them to
	 * decide whether to warn about unsaved changes.
	 */
	private String m_strHomeTimeOri = "", m_strOfficeTimeOri = "",
			m_strRepeatDaysOri = "";

	// 时间选择框时间
	private long mOfficeTime = 0, mHomeTime = 0;

	/**
	 * Created on first use by getExecutor and reused by later confirms.
	 */
	private Executor mExecutor = null;

	/**
	 * 页面初始化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_location);

		Resources res = getResources();
		initHeader(res.getString(R.string.location_setting_title),
				res.getString(R.string.location_setting_confirm));
		View vBack = findViewById(R.id.header_left_btn);
		vBack.setOnClickListener(this);

		View vConfirm = findViewById(R.id.header_right_btn);
		vConfirm.setOnClickListener(this);

		// 设置闹钟开关
		m_vSwitch = (Switch) findViewById(R.id.setting_location_switch);
		// The switch starts from the stored availability. When location is off the keyboard is
		// hidden because the input fields are about to be hidden.
		boolean bVisible = LocationSettingController.isAvailable(this);
		if (!bVisible) {
			hideKeyboard();
		}
		// The checked state is set before the listener is attached on the next lines, so the
		// initial value does not call onCheckedChanged or write back to LocationSettingController.
		m_vSwitch.setChecked(bVisible);
		setLocationVisible(bVisible);
		m_vSwitch.setOnCheckedChangeListener(this);

		mPopup = new ListPopupWindow(this);
		mPopup.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.autocomplete_popup_bg));
		mPopup.setWidth(DROPDOWN_HEIGHT_WRAP_CONTENT);
		mPopup.setHeight(DROPDOWN_HEIGHT_WRAP_CONTENT);
		mPopup.setPromptPosition(ListPopupWindow.POSITION_PROMPT_BELOW);

		// Makes this activity the current context for CardManager while the screen is being built.
		CardManager.getInstance().changeContext(this, this);
		// You can access LifeCard cache dir here.
		// Load home address info from File.
		LifeCardCache ins = LifeCardCache.getInstance();
		// Addresses default to empty, while times and repeat days fall back to the class defaults
		// when nothing is cached.
		String homeAddr = ins.getShared(this, "location_home_address", "");
		String officeAddr = ins.getShared(this, "location_office_address", "");
		String homeTime = ins.getShared(this, "location_home_time", DEFAULT_HOME_TIME);
		String officeTime = ins.getShared(this, "location_office_time", DEFAULT_OFFICE_TIME);
		String repeatDays = ins.getShared(this, "location_repeat_days", DEFAULT_REPEAT_DAYS);
		// Fills mRepeatDaysArray and the repeat-days label before the originals are recorded, so
		// getRepeatDays later rebuilds the same string if the user changes nothing.
		setRepeatDays(repeatDays);

		Log.d(TAG, new StringBuilder("homeAddr: ").append(homeAddr)
				.append(" officeAddr: ").append(officeAddr)
				.append(" homeTime: ").append(homeTime)
				.append(" officeTime: ").append(officeTime)
				.append(" repeatDays: ").append(repeatDays).toString());

		// 保存设置之前的值
		mHomeAddrOri = homeAddr;
		mOfficeAddrOri = officeAddr;
		m_strHomeTimeOri = homeTime;
		m_strOfficeTimeOri = officeTime;
		m_strRepeatDaysOri = repeatDays;

		// Expects "HH:mm"; for example "07:30" becomes today's 07:30:00.000 in local time.
		mHomeTime = getTimeMillis(homeTime);
		mOfficeTime = getTimeMillis(officeTime);

		// update view value
		TextView vHomeTime = (TextView) findViewById(R.id.time_setting_home_ev);
		vHomeTime.setText(homeTime);

		TextView vOfficeTime = (TextView) findViewById(R.id.time_setting_office_ev);
		vOfficeTime.setText(officeTime);

		AutoCompleteTextView etHome = (AutoCompleteTextView) findViewById(R.id.location_home_title_et);
		etHome.setText(homeAddr);
		// The focus listener prepares mToast with the length-limit text; afterTextChanged shows it
		// through showToast once an address grows too long.
		etHome.setOnFocusChangeListener(createOnFocusChangeListener(gets(R.string.sms_limit_ch)));
		etHome.addTextChangedListener(createAddressTextWatcher(etHome,
				MAX_ADDRESS_LENGTH_DP));

		AutoCompleteTextView etOffice = (AutoCompleteTextView) findViewById(R.id.location_office_title_et);
		etOffice.setText(officeAddr);
		etOffice.addTextChangedListener(createAddressTextWatcher(etOffice,
				MAX_ADDRESS_LENGTH_DP));
		etOffice.setOnFocusChangeListener(createOnFocusChangeListener(gets(R.string.sms_limit_ch)));

		vOfficeTime.setOnClickListener(createOfficeTimePickerListener());
		vHomeTime.setOnClickListener(createHomeTimePickerListener());

		TextView vRepeatDays = (TextView) findViewById(R.id.time_setting_repeat_ev);
		// Opens a multi-choice dialog over mTempResult and applies the selection only when OK is
		// pressed.
		vRepeatDays.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!isFinishing()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							LocationSettingActivity.this);
					// Copies the saved days so the checkboxes open showing the current selection.
					int len = 7;
					for (int i = 0; i < len; i++) {
						mTempResult[i] = mRepeatDaysArray[i];
					}
					builder.setTitle(getResources().getString(
							R.string.time_setting_repeat));
					builder.setMultiChoiceItems(getResources()
							.getStringArray(R.array.set_week_strings),
							mTempResult,
							new DialogInterface.OnMultiChoiceClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton, boolean isChecked) {
									Log.d(TAG, "the whichButton :" + whichButton
											+ "isChecked" + isChecked);
									// Checkbox position whichButton is the same index as in
									// mRepeatDaysArray, so the week-name array must list days in
									// that order.
									mTempResult[whichButton] = isChecked;
								}
							});

					builder.setPositiveButton(
							getResources().getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Counts the selected days and notes whether any weekend index
									// (0 or 6) or weekday index (1 to 5) is selected;
									// setRepeatDaysView picks its label from these flags.
									boolean bChecked = false, bWeekend = false, bDaily = false;
									int nCheckedCnt = 0;
									for (int i = 0; i < 7; i++) {
										// 判断是否选中了对应的数据,
										// 如果没有就首次标识为false,以后都不标识
										if (mTempResult[i]) {
											nCheckedCnt++;
											bChecked = true;
										}
										if (mTempResult[0] || mTempResult[6]) {
											bWeekend = true;
										}
										if (mTempResult[1] || mTempResult[2]
												|| mTempResult[3]
												|| mTempResult[4]
												|| mTempResult[5]) {
											bDaily = true;
										}
										// Commits each day to the saved array within the same
										// loop.
										mRepeatDaysArray[i] = mTempResult[i];
									}
									setRepeatDaysView(bChecked, bWeekend,
											bDaily, nCheckedCnt);
								}
							});
					// Cancel clears only the scratch array, so mRepeatDaysArray keeps its previous
					// days.
					builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							for (int i = 0; i < 7; i++) {
								mTempResult[i] = false;
							}
						}
					});
					// Not cancelable, so the dialog closes only through OK or Cancel and one of
					// the two handlers always runs.
					builder.setCancelable(false);
					AlertDialog dialog = builder.create();
					dialog.show();
				}
			}
		});
	}

	// 设置具体的重复日显示数据
	private void setRepeatDaysView(boolean bChecked, boolean bWeekend,
			boolean bDaily, int nCheckedCnt) {
		// Chooses the label: nothing selected gives the "no selection" text, exactly the two
		// weekend days gives "weekends", a single weekend day gives its day name, and exactly
		// indices 1 to 5 gives "daily". Any other mix lists up to three day names.
		String selHint = "";
		if (!bChecked) {
			selHint = getResources().getString(
					R.string.location_repeat_days_no_selected);
		} else if (bWeekend && !bDaily) {
			if (nCheckedCnt == 2) {
				selHint = getResources().getString(
						R.string.location_repeat_weekends);
			} else {
				if (mRepeatDaysArray[0]) {
					selHint = getResources().getString(R.string.weekday_0);
				} else if (mRepeatDaysArray[6]) {
					selHint = getResources().getString(R.string.weekday_6);
				}
			}
		} else if (bWeekend || !bDaily || nCheckedCnt != 5) {
			StringBuilder sb = new StringBuilder();
			String[] arrWeek = getResources().getStringArray(R.array.set_week_strings);
			int selCnt = 0;
			for (int i = 0; i < 7; i++) {
				if (mRepeatDaysArray[i]) {
					selCnt++;
					if (selCnt > 3) {
						break;
					} else {
						sb.append(arrWeek[i]);
						sb.append(",");
					}
				}
			}
			if (selCnt > 3) {
				selHint = sb.toString().replaceAll(",$", "...");
			} else {
				selHint = sb.toString().replaceAll(",$", "");
			}
		} else {
			selHint = getResources().getString(
					R.string.location_repeat_daily);
		}
		TextView vRepeatDays = (TextView) findViewById(R.id.time_setting_repeat_ev);
		vRepeatDays.setText(selHint);
	}

	// 设置具体的时间计算， HH:mm 时间--》毫秒
	private long getTimeMillis(String strTime) {
		// Splits on ':' and uses the first part as the hour and the second as the minute, clearing
		// seconds and milliseconds so only the clock time matters.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(strTime.split(":")[0]));
		c.set(Calendar.MINUTE, Integer.parseInt(strTime.split(":")[1]));
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	// 设置具体的重复日,重复日来自本地缓存 如0111110 表示 周一至周五重复
	private void setRepeatDays(String repeatDays) {
		// Expects at least seven characters, because indices 0 to 6 are read on every pass. An
		// empty string leaves the array and label unchanged.
		if (StringUtils.isEmpty(repeatDays)) {
			Log.d(TAG, "setRepeatDaysView.repeatDays is empty!");
		} else {
			boolean bChecked = false, bWeekend = false, bDaily = false;
			int nCheckedCnt = 0;
			// Example "0111110": five '1's, no weekend index and some weekday index, so
			// setRepeatDaysView shows the "daily" label.
			for (int i = 0; i < repeatDays.length(); i++) {
				if (repeatDays.charAt(i) == '1') {
					nCheckedCnt++;
					bChecked = true;
				}
				if (repeatDays.charAt(0) == '1' || repeatDays.charAt(6) == '1') {
					bWeekend = true;
				}
				if (repeatDays.charAt(1) == '1' || repeatDays.charAt(2) == '1'
						|| repeatDays.charAt(3) == '1'
						|| repeatDays.charAt(4) == '1'
						|| repeatDays.charAt(5) == '1') {
					bDaily = true;
				}
				if (repeatDays.charAt(i) == '1') {
					mRepeatDaysArray[i] = true;
				} else {
					mRepeatDaysArray[i] = false;
				}
			}
			setRepeatDaysView(bChecked, bWeekend, bDaily, nCheckedCnt);
		}
	}

	// 设置位置相关界面的显示/隐藏
	// 根据m_vSwitch的bVisible
	// 右上角的确认按扭的显示/隐藏
	private void setLocationVisible(boolean bVisible) {
		// INVISIBLE keeps the hidden sections' space in the layout. Syncing the switch at the end
		// keeps it matching even when this is called from onCreate.
		View locAddressLayout = findViewById(R.id.location_search_bill_no);
		View locTimeLayout = findViewById(R.id.time_setting_rl);
		View confirm = findViewById(R.id.header_right_btn);
		if (bVisible) {
			locAddressLayout.setVisibility(View.VISIBLE);
			locTimeLayout.setVisibility(View.VISIBLE);
			confirm.setVisibility(View.VISIBLE);
		} else {
			locAddressLayout.setVisibility(View.INVISIBLE);
			locTimeLayout.setVisibility(View.INVISIBLE);
			confirm.setVisibility(View.INVISIBLE);
			hideKeyboard();
		}
		m_vSwitch.setChecked(bVisible);
	}

	// 上班时间设置, 弹出时间选择器
	private View.OnClickListener createOfficeTimePickerListener() {
		return new View.OnClickListener() {
			public void onClick(View v) {
				// Opens the picker at the stored office hour and minute in 24-hour mode. Later
				// changes reach mOfficeTime through OfficeTimePickerDialog.onTimeChanged.
				Calendar c = Calendar.getInstance();
				c.setTimeInMillis(mOfficeTime);
				int mHour = c.get(Calendar.HOUR_OF_DAY);
				int mMinute = c.get(Calendar.MINUTE);
				int theme = Utils
						.getAlertDialogTheme(LocationSettingActivity.this);
				mOfficeTimePicker = new OfficeTimePickerDialog(
						LocationSettingActivity.this, theme,
						LocationSettingActivity.this, mHour, mMinute, true);
				mOfficeTimePicker.show();
			}
		};
	}

	// 回家时间设置, 弹出时间选择器
	private View.OnClickListener createHomeTimePickerListener() {
		return new View.OnClickListener() {
			public void onClick(View v) {
				// Same flow as the office picker, reading and updating mHomeTime through
				// HomeTimePickerDialog.
				Calendar c = Calendar.getInstance();
				c.setTimeInMillis(mHomeTime);
				int mHour = c.get(Calendar.HOUR_OF_DAY);
				int mMinute = c.get(Calendar.MINUTE);
				int theme = Utils
						.getAlertDialogTheme(LocationSettingActivity.this);
				mHomeTimePicker = new HomeTimePickerDialog(
						LocationSettingActivity.this, theme,
						LocationSettingActivity.this, mHour, mMinute, true);
				mHomeTimePicker.show();
			}
		};
	}


	// 点击编辑框时候，给予用户提示.
	// toast: 字数限制提示 gps 当前位置的poi,也就是定位地址
	private View.OnFocusChangeListener createOnFocusChangeListener(final String toast) {
		// On focus it prepares the length-limit toast. If the field is empty it also fetches the
		// last known location, with this activity passed as the LocationListener. Losing focus
		// drops the toast so showToast stays silent.
		return new View.OnFocusChangeListener() {
			@SuppressLint("ShowToast")
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mToast = Toast.makeText(LocationSettingActivity.this,
							toast, Toast.LENGTH_SHORT);
					if (v instanceof EditText
							&& ((EditText) v).getText().length() == 0) {
						Location loc = GeoLocation.getInstance(
								getApplicationContext()).getLastBestLocation(
								0, 0, LocationSettingActivity.this);
						if (loc == null) {
							Log.d(TAG, "onFocusChange.location is null!");
						} else {
							requestCurrentPOIHint(loc);
						}
					}
				} else {
					mToast = null;
				}
			}
		};
	}

	// 获取当前的poi值
	private void requestCurrentPOIHint(Location loc) {
		if (loc == null) {
			Log.e(TAG, "requestCurrentPOIHint.loc is null!");
		}
	}

	/**
	 * 输入框文本监听器创建 createAddressTextWatcher
	 * 
	 * @param v
	 *            对应的输入框
	 * @param maxLengthDp
	 *            对应的输入框最大的输入长度
	 */
	private TextWatcher createAddressTextWatcher(
			final AutoCompleteTextView v, int maxLengthDp) {
		// A null view is rejected with an IllegalArgumentException before any watcher is built.
		if (v == null || !(v instanceof AutoCompleteTextView)) {
			throw new IllegalArgumentException(
					"view should instanceof AutoCompleteTextView!");
		}
		return new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				Log.d(TAG, "CharSequence: " + s);
				// Whitespace-only input is treated as empty and sends no tip request.
				String newText = s.toString().trim();
				if (StringUtils.isEmpty(newText)) {
					Log.e(TAG, "onTextChanged.newText is empty!");
				} else {
					if (newText.length() > 0) {
						// Hides the location popup so it does not overlap the autocomplete
						// dropdown.
						if (mPopup.isShowing()) {
							mPopup.dismiss();
						}
					}
					Log.d(TAG, "Height: " + v.getDropDownHeight()
							+ " Offset: " + v.getDropDownVerticalOffset());
					try {
						// Inputtips receives a WrapLifeCardContext built from this activity and
						// the CardManager home context.
						Context context = new WrapLifeCardContext(
								LocationSettingActivity.this, CardManager
										.getInstance().getHomeContext());
						Inputtips inputTips = new Inputtips(context,
								new Inputtips.InputtipsListener() {
									public void onGetInputtips(
											List<Tip> tipList, int code) {
										// A non-zero code is treated as a failed request and
										// leaves the current suggestions unchanged.
										if (code != 0) {
											Log.e(TAG,
													"RequestInputtips occur error, "
															+ " onGetInputtips.code = "
															+ code);
										} else if (tipList == null) {
											Log.e(TAG,
													"onGetInputtips.tipList is null!");
										} else {
											// Resets the dropdown height before a new adapter is
											// set, so an earlier tall list does not fix the size
											// of a shorter one.
											v.setDropDownHeight(DROPDOWN_HEIGHT_WRAP_CONTENT);
											List<String> listString = new ArrayList<String>();
											// Removes duplicate names and keeps first-seen order;
											// tips named A, B, A give the list [A, B].
											for (int i = 0; i < tipList.size(); i++) {
												if (!listString
														.contains(tipList.get(i)
																.getName())) {
													listString.add(tipList
															.get(i).getName());
												}
											}
											ArrayAdapter<String> aAdapter = new ArrayAdapter<String>(
													LocationSettingActivity.this,
													R.layout.route_inputs,
													listString);
											v.setAdapter(aAdapter);
											// when input tip is enough,
											// limit the dropdown height to 690px.
											if (tipList.size() >= 6) {
												v.setDropDownHeight(690);
											}
											aAdapter.notifyDataSetChanged();
										}
									}
								});
						// The city from GeoLocation is sent with the typed text to narrow the
						// suggestions.
						String strCity = GeoLocation.getInstance(
								CardManager.getInstance().getHomeContext())
								.getCity();
						try {
							inputTips.requestInputtips(newText, strCity);
						} catch (AMapException e) {
							Log.e(TAG, "AMapException:", e);
						}
					} catch (Exception e) {
						Log.e(TAG, "createAddressTextWatcher.onTextChanged", e);
					}
				}
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				// Do nothing for now.
			}

			public void afterTextChanged(Editable s) {
				Log.d(TAG, "afterTextChanged");
				try {
					// Example: a 40-character address has characters 34 to 39 deleted, leaving 34.
					// The watcher is removed around setText so the rewrite does not call this
					// method again, and the cursor is moved to the end.
					String address = v.getText().toString();
					if (address.length() > MAX_ADDRESS_LENGTH) {
						Log.d(TAG, "Activename max length limited!");
						Context c = CardManager.getInstance()
								.getHomeContext();
						showToast(c, gets(R.string.sms_limit_ch));
						v.removeTextChangedListener(this);
						s.delete(MAX_ADDRESS_LENGTH, address.length());
						v.setText(s);
						v.setSelection(s.length());
						v.addTextChangedListener(this);
					}
				} catch (Exception e) {
					Log.e(TAG, "Exception: ", e);
				}
			}
		};
	}

	/**
	 * Shows mToast only when the focus listener has created one; a null mToast fails the
	 * instanceof test.
	 */
	private void showToast(Context c, String msg) {
		if (mToast instanceof Toast) {
			mToast.show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Points CardManager back at this activity after onPause switched it to the application
		// context.
		CardManager.getInstance().changeContext(this, this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 改变CardManager的当前Context和BaseActivity的为ApplicationContext
		CardManager.getInstance().changeContext(getApplicationContext(),
				getApplicationContext());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	protected String gets(int id) {
		return getResources().getString(id);
	}

	/**
	 * The header's left button leads to the unsaved-changes check and the right button to the
	 * upload.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left_btn:
			onFinishSetting();
			break;
		case R.id.header_right_btn:
			onConfirm();
			break;
		default:
			Log.d(TAG, "Unsupported res id : " + v.getId());
			break;
		}
	}

	/**
	 * 设置完成 onFinishSetting 假如在设置的时候没修改过数据,点击完成则直接关闭对应的界面
	 * 否则提示用户确定数据没保存
	 */
	private void onFinishSetting() {
		// Reads the raw field and label text so it can be compared exactly with the values loaded
		// in onCreate.
		String addrHomeET = ((EditText) findViewById(R.id.location_home_title_et))
				.getText().toString();
		String addrOfficeET = ((EditText) findViewById(R.id.location_office_title_et))
				.getText().toString();
		String timeHome = ((TextView) findViewById(R.id.time_setting_home_ev)).getText().toString();
		String timeOffice = ((TextView) findViewById(R.id.time_setting_office_ev)).getText().toString();
		String repeatDays = getRepeatDays();
		Log.d(TAG, new StringBuilder("addrHomeET: ").append(addrHomeET)
				.append(" timeHome: ").append(timeHome)
				.append(" addrOfficeET: ").append(addrOfficeET)
				.append(" timeOffice: ").append(timeOffice)
				.append(" repeatDays: ").append(repeatDays)
				.append(" OriginHomeAddr: ").append(mHomeAddrOri)
				.append(" OriginHomeTime: ").append(m_strHomeTimeOri)
				.append(" OriginOfficeAddr: ").append(mOfficeAddrOri)
				.append(" OriginOfficeTime: ").append(m_strOfficeTimeOri)
				.append(" OriginalRepeatDays: ").append(m_strRepeatDaysOri)
				.toString());
		// Closes at once only when all five values match their originals; any difference leads to
		// the discard-confirmation dialog.
		if (addrHomeET.equals(mHomeAddrOri) && addrOfficeET.equals(mOfficeAddrOri)
				&& timeHome.equals(m_strHomeTimeOri) && timeOffice.equals(m_strOfficeTimeOri)
				&& repeatDays.equals(m_strRepeatDaysOri)) {
			hideKeyboard();
			setResult(Activity.RESULT_OK);
			finish();
		} else {
			hideKeyboard();
			showWarningDialog();
		}
	}

	/**
	 * onConfirm, request to localtion service, update user config info
	 * ,include home address, and office address
	 */
	private void onConfirm() {
		// Both addresses are required, and they must differ by exact string comparison; only then
		// is the upload started.
		final String addrHome = ((EditText) findViewById(R.id.location_home_title_et)).getText().toString();
		final String addrOffice = ((EditText) findViewById(R.id.location_office_title_et)).getText().toString();
		final String timeHome = ((TextView) findViewById(R.id.time_setting_home_ev)).getText().toString();
		final String timeOffice = ((TextView) findViewById(R.id.time_setting_office_ev)).getText().toString();
		final String repeatDays = getRepeatDays();
		if (StringUtils.isEmpty(addrHome) || StringUtils.isEmpty(addrOffice)) {
			com.yunos.lifecard.Toast.makeText(this, R.string.location_setting_no_home_address, Toast.LENGTH_SHORT).show();
		} else if (addrHome.equals(addrOffice)) {
			com.yunos.lifecard.Toast.makeText(this, R.string.location_setting_same_address, Toast.LENGTH_SHORT).show();
		} else {
			Log.d(TAG, "update user location info: homeAddr: " + addrHome
					+ " officeAddr: " + addrOffice);

			// The upload runs off the UI thread. A thrown exception leaves result null, and
			// onPostExecute, back on the UI thread, treats it as failure.
			new AsyncTask<Void, Void, Object>() {
				@Override
				protected Object doInBackground(Void... params) {
					Object result = null;
					try {
						// 上传到服务器 using hsf
						result = uploadConf(addrHome, addrOffice, timeHome, timeOffice, repeatDays);
					} catch (Exception e) {
						Log.e(TAG, "onFinish.AsyncTask.exception: ", e);
					}
					return result;
				}

				@Override
				protected void onPostExecute(Object result) {
					super.onPostExecute(result);
					Log.d(TAG, "onPostExecute.result: " + result);
					// Any result that is not a JSONObject, null included, takes the failure path.
					if (result instanceof JSONObject) {
						onCallbackRequest((JSONObject) result);
					} else {
						onCallbackFailed();
					}
				}
			}.executeOnExecutor(getExecutor());
		}
	}

	/**
	 * A cached thread pool is created once and reused, so repeated confirms do not build new
	 * executors.
	 */
	private Executor getExecutor() {
		if (mExecutor == null) {
			mExecutor =  Executors.newCachedThreadPool();
		}
		return mExecutor;
	}

	/**
	 * Builds one character per day from mRepeatDaysArray; for example
	 * {false,true,true,true,true,true,false} gives "0111110".
	 */
	private String getRepeatDays() {
		Log.d(TAG, new StringBuilder("getRepeatDays.mTempResult: ").append(mTempResult)
				.append(" mRepeatDaysArray: ").append(mRepeatDaysArray).toString());
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < mRepeatDaysArray.length; i++) {
			if (mRepeatDaysArray[i]) {
				sb.append(1);
			} else {
				sb.append(0);
			}
		}
		return sb.toString();
	}

	@Override
	public void finish() {
		// Leaving the screen also dismisses any open time picker and plays the slide-out close
		// animation.
		super.finish();
		if (mHomeTimePicker != null && mHomeTimePicker.isShowing()) {
			mHomeTimePicker.dismiss();
		}
		if (mOfficeTimePicker != null && mOfficeTimePicker.isShowing()) {
			mOfficeTimePicker.dismiss();
		}
		overridePendingTransition(0, R.anim.activity_close_exit_slide);
	}

	/**
	 * Failure uses the same path as success with a null result, which skips the cache writes.
	 */
	private void onCallbackFailed() {
		onCallbackRequest(null);
	}

	/**
	 * onCallbackRequest, call location service api: request, when exception occur, such as network error.
	 * result should be null.
	 * @param result
	 */
	private void onCallbackRequest(JSONObject result) {
		// 服务器返回 homeAddr officeAddr homeCoordinate officeCoordinate ("lng,lat")
		// homeTime, officeTime, repeatdays
		String homeAddr = JsonUtils.getString(result, "homeAddr");
		String homexy = JsonUtils.getString(result, "homeCoordinate");
		String officeAddr = JsonUtils.getString(result, "officeAddr");
		String officexy = JsonUtils.getString(result, "officeCoordinate");
		String timeHome = ((TextView) findViewById(R.id.time_setting_home_ev)).getText().toString();
		String timeOffice = ((TextView) findViewById(R.id.time_setting_office_ev)).getText().toString();
		String repeatDays = getRepeatDays();

		if (null != result) {
			// 设置时间到本地缓存
			LifeCardCache.getInstance().update(this, "location_home_time", timeHome);
			LifeCardCache.getInstance().update(this, "location_office_time", timeOffice);
			LifeCardCache.getInstance().update(this, "location_repeat_days", repeatDays);

			// Each coordinate entry stores the address and the "lng,lat" text joined by the two
			// characters backslash and asterisk, such as an address followed by \*120.15,30.24. It
			// is set to empty when the reply has no coordinate.
			LifeCardCache.getInstance().update(this, "location_home_address", JsonUtils.getString(result, "homeAddr"));
			if (!StringUtils.isEmpty(homexy)) {
				LifeCardCache.getInstance().update(this, "location_home_address_coordinate", homeAddr + "\\*" + homexy);
			} else {
				LifeCardCache.getInstance().update(this,	"location_home_address_coordinate", "");
			}
			LifeCardCache.getInstance().update(this, "location_office_address", JsonUtils.getString(result, "officeAddr"));
			if (!StringUtils.isEmpty(officexy)) {
				LifeCardCache.getInstance().update(this, "location_office_address_coordinate",
						officeAddr + "\\*" + officexy);
			} else {
				LifeCardCache.getInstance().update(this, "location_office_address_coordinate", "");
			}
		}
		// On failure the screen stays open with the user's edits and a failure broadcast is sent.
		if (null == result) {
			Log.e(TAG, "onCallbackRequest.result is null!");
			com.yunos.lifecard.Toast.makeText(this, R.string.location_setting_address_fail, Toast.LENGTH_SHORT).show();
			notifyRefreshUI(SETTING_LOCATION_FAIL);
		} else {
			com.yunos.lifecard.Toast.makeText(this, R.string.location_setting_address_success, Toast.LENGTH_SHORT).show();
			hideKeyboard();
			// Clears focus so a focused address field does not react while the activity finishes.
			View vCurFocus = getCurrentFocus();
			if (vCurFocus != null) {
				vCurFocus.clearFocus();
			}
			notifyRefreshUI(SETTING_LOCATION_SUCCESS);
			finish();
		}
	}

	// 通知主界面ui更新，根据位置设置是否有效
	private void notifyRefreshUI(boolean isSettingLocSuccess) {
		// Receivers for this action read the "result" extra to learn whether the location setting
		// took effect.
		Intent intent = new Intent("com.yunos.lifecard.action.location.setting");
		if (isSettingLocSuccess) {
			intent.putExtra("result", "result_ok");
		} else {
			intent.putExtra("result", "result_fail");
		}
		sendBroadcast(intent);
	}

	private void hideKeyboard() {
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE);
		View view = getCurrentFocus();
		if (view == null) {
			Log.d(TAG, "hide_keyboard.view is null!");
			// With no focused view, a new View is used so hideSoftInputFromWindow is still called
			// with a view.
			view = new View(this);
		}
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * 上传配置到服务器通过hsf接口中
	 * 
	 * @param addrHome
	 *            家的地址
	 * @param addrOffice
	 *            公司的地址
	 * @param timeHome
	 *            回家的时间
	 * @param timeOffice
	 *            上班的时间
	 * @param repeatDays
	 *            重复日
	 * @return 解析后的 trafficInfo，失败时为 null
	 */
	private Object uploadConf(String addrHome, String addrOffice, String timeHome, String timeOffice, String repeatDays) {
		// HSF上传要在子线程中进行
		JSONObject resultConf = Http2HsfGWCard.instance().uploadUserConfig(CardManager.getInstance().getHomeContext(), addrHome, addrOffice, timeHome, timeOffice,	repeatDays);
		// 服务器返回 {"trafficInfo":"{\"homeCoordinate\":\"120.15,30.24\",\"officeTime\":\"07:30\",\"homeAddr\":
		// \"\",\"homeTime\":\"18:00\",\"repeatDays\":\"0111110\",\"officeAddr\":\"\",
		// \"officeCoordinate\":\"\",\"showMap\":\"0\"}"，
		// 解析trafficInfo
		if (resultConf == null) {
			Log.e(TAG, "requestHsfGetTrafficInfo.resultConf is null!");
			return null;
		} else {
			Log.d(TAG, new StringBuilder("requestHsfGetTrafficInfo.resultConf: ").append(resultConf.toString()).toString());
			if (!resultConf.has("trafficInfo")) {
				Log.e(TAG, "requestHsfGetTrafficInfo.resulit not contain [trafficInfo] map key!");
				return null;
			} else {
				String trafficInfo = resultConf.optString("trafficInfo");
				Log.d(TAG, "uploadConf.trafficInfo json string: " + trafficInfo);
				try {
					return new JSONObject(trafficInfo);
				} catch (Exception e) {
					Log.e(TAG, "uploadConf.exception: ", e);
					return null;
				}
			}
		}
	}

	private void showWarningDialog() {
		// OK discards the edits and finishes. Cancel only closes the dialog and leaves the user on
		// the screen.
		View layout = LayoutInflater.from(this).inflate(R.layout.location_setting_dialog, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		Resources res = getResources();
		builder.setView(layout)
				.setPositiveButton(res.getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								Log.d(TAG, "ok!!!!!!!!!!!!!!!!!!!!!");
								finish();
							}
						})
				.setNegativeButton(res.getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								Log.d(TAG, "cancel!!!!!!!!!!!!!!!!!");
							}
						});
		builder.setCancelable(false);
		mDialog = builder.create();
		mDialog.show();
	}

	/**
	 * Back goes through the same unsaved-changes check as the header button and is reported as
	 * handled, so the default back behaviour never runs.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.d(TAG, "onKeyDown");
			onFinishSetting();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * Stores the new switch state through LocationSettingController first, then shows or hides the
	 * sections to match.
	 */
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		LocationSettingController.setVisible(this, isChecked);
		setLocationVisible(isChecked);
	}

	// Gps定位或者网络定位，会从onLocationChanged返回数据
	public void onLocationChanged(Location location) {
		// A POI hint is requested only when an address field has focus and the location popup is
		// not already open.
		if (location == null) {
			Log.e(TAG, "onLocationChanged.location is null!");
		} else {
			boolean isEditTextFocused = isEditTextFocused();
			if (!isEditTextFocused) {
				Log.d(TAG, "onLocationChanged: NO Focused edittext available!!!!!");
			} else {
				if (mPopup.isShowing()) {
					Log.d(TAG, "onLocationChanged.mPopup window is showing, not request cur POI !");
				} else {
					requestCurrentPOIHint(location);
				}
			}
		}
	}

	// 判断当前是否有焦点在 界面地址一行、或者住址一行
	private boolean isEditTextFocused() {
		// True only when the focused view is the home or the office address field.
		View v = getCurrentFocus();
		return v != null && (v.getId() == R.id.location_home_title_et
				|| v.getId() == R.id.location_office_title_et);
	}

	// 用于监听定位到的数据。
	public void onStatusChanged(String provider, int status,
			Bundle extras) {
		// Do nothing for now!
	}

	public void onProviderEnabled(String provider) {
		// Do nothing for now!
	}

	public void onProviderDisabled(String provider) {
		// Do nothing for now!
	}

	/**
	 * 上班时间设置对话框 OfficeTimePickerDialog
	 */
	public class OfficeTimePickerDialog extends TimePickerDialog {

		/**
		 * Both constructors pass everything to TimePickerDialog; the activity uses the themed one.
		 */
		public OfficeTimePickerDialog(Context context,
				OnTimeSetListener callBack, int hourOfDay, int minute,
				boolean is24HourView) {
			super(context, callBack, hourOfDay, minute, is24HourView);
		}

		public OfficeTimePickerDialog(Context context, int theme,
				OnTimeSetListener callBack, int hourOfDay, int minute,
				boolean is24HourView) {
			super(context, theme, callBack, hourOfDay, minute, is24HourView);
		}

		/**
		 * Runs each time the picker value changes, not only on confirm, so mOfficeTime and the
		 * office label follow the wheel as it moves.
		 */
		public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
			super.onTimeChanged(view, hourOfDay, minute);
			Log.d(TAG, "onTimeChanged.view: " + view + " hourOfDay: "
					+ hourOfDay + " minute: " + minute);
			Calendar c = Calendar.getInstance();
			c.set(Calendar.HOUR_OF_DAY, hourOfDay);
			c.set(Calendar.MINUTE, minute);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			mOfficeTime = c.getTimeInMillis();
			((TextView) LocationSettingActivity.this.findViewById(R.id.time_setting_office_ev))
					.setText(new SimpleDateFormat("HH:mm", Locale.getDefault())
							.format(new Date(mOfficeTime)));
		}
	}

	/**
	 * 回家时间设置设置对话框 HomeTimePickerDialog
	 */
	public class HomeTimePickerDialog extends TimePickerDialog {

		public HomeTimePickerDialog(Context context,
				OnTimeSetListener callBack, int hourOfDay, int minute,
				boolean is24HourView) {
			super(context, callBack, hourOfDay, minute, is24HourView);
		}

		public HomeTimePickerDialog(Context context, int theme,
				OnTimeSetListener callBack, int hourOfDay, int minute,
				boolean is24HourView) {
			super(context, theme, callBack, hourOfDay, minute, is24HourView);
		}

		/**
		 * Mirrors the office dialog but writes mHomeTime and the home time label.
		 */
		public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
			super.onTimeChanged(view, hourOfDay, minute);
			Log.d(TAG, "onTimeChanged.view: " + view + " hourOfDay: "
					+ hourOfDay + " minute: " + minute);
			Calendar c = Calendar.getInstance();
			c.set(Calendar.HOUR_OF_DAY, hourOfDay);
			c.set(Calendar.MINUTE, minute);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			mHomeTime = c.getTimeInMillis();
			((TextView) LocationSettingActivity.this.findViewById(R.id.time_setting_home_ev))
					.setText(new SimpleDateFormat("HH:mm", Locale.getDefault())
							.format(new Date(mHomeTime)));
		}
	}

	/**
	 * Only logs, because the picker subclasses have already stored the time and updated the label
	 * in onTimeChanged.
	 */
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		Log.d(TAG, "view: " + view.getId() + " hourOfDay: " + hourOfDay + " minute: " + minute);
	}
}
