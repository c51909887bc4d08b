/*
 * Renders a lottery order card from the JSON string held in the card data's content field. applyTo
 * fills the compact title row with small purchased-number labels, applyToBodyView builds the
 * expanded body with purchased and winning numbers, match picks, stake totals and the open-award
 * time, and refreshStatus rewrites the countdown or outcome text. Each of these three parses the
 * content again and stores it in mContentData, which getLotteryUrl reads to build the detail link
 * that the click listeners open. Rendering branches on the lotteryTypeId string: one group of
 * number-draw ids, ids 16 and 21 for match lists, and id 26 for a single formatted line. Any
 * exception while parsing or building views is logged and leaves the view partly filled.
 */
package com.yunos.lifecard;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yunos.lifecard.cardmanager.CardData;
import com.yunos.lifecard.objects.Card;
import com.yunos.lifecard.objects.NowFragmentCard;
import com.yunos.lifecard.tools.Account2;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.utils.JsonUtils;
import com.yunos.lifecard.utils.Log;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class LotteryCard extends NowFragmentCard{
	/**
	 * Log tag shared by every Log call in this class, including the ones inside the anonymous
	 * click listeners.
	 */
	private static String TAG = LotteryCard.class.getSimpleName();
	/**
	 * Context from the constructor; it is used to build every dynamic view, read string, dimension
	 * and drawable resources, and create the account helper on click.
	 */
	private Context mContext;
	/**
	 * Last parsed content JSON. applyTo, refreshStatus and applyToBodyView each overwrite it, and
	 * getLotteryUrl returns null while it is still unset.
	 */
	private JSONObject mContentData;
	/**
	 * Type id "13". In applyToBodyView this id switches both winning and purchased numbers to
	 * comma splitting and to a position-by-position comparison instead of an any-position match.
	 */
	private static final String TYPE_ID_QI_XING_CAI = "13";
	/**
	 * Stores the context locally as well as passing it to the parent, because the dynamic views
	 * below need it directly.
	 */
	public LotteryCard(Context context, String cardid, String serviceid) {
		super(context, cardid, serviceid);
		mContext = context;
	}
	@Override
	protected int getCardLayoutId() {
		return R.layout.card_lottery_big;
	}
	/**
	 * Fills the compact card. It first hides the countdown label and clears the title number row,
	 * so applying the card again never stacks duplicate labels. It then adds 12dip labels for the
	 * purchased numbers at 0.6 alpha and raises a label to full alpha when it matches a winning
	 * number. After that it sets the outcome status and calls refreshStatus, which may replace the
	 * status with a countdown.
	 */
	@Override
	protected void applyTo(View view) throws Exception {
		super.applyTo(view);
		// The now-fragment layout adds a lottery name label, which is filled before the shared
		// views are processed.
		if(this.mNowFragment)
		{
			applyToNowFragment(view);
		}
		// Kept so refreshStatus and the big-card callbacks can look up views later. It is assigned
		// before the try block, so it is set even when parsing fails below.
		mCardLayout = view;
    	((TextView)view.findViewById(R.id.openlast)).setVisibility(View.GONE);	
        ((LinearLayout)view.findViewById(R.id.title_nums)).removeAllViewsInLayout();
        ((LinearLayout)view.findViewById(R.id.title_nums)).setVisibility(View.GONE);
		
		// Every parse or cast failure below lands in the catch at the end of the method. Views
		// added before the failure stay on screen, and the status and refreshStatus steps are
		// skipped.
		try{
			JSONObject jData = new JSONObject(((CardData)mData).content);
			mContentData = jData;
			((TextView)view.findViewById(R.id.title)).setText(((CardData)mData).title);
			// These stay null unless the content has an orderNumbers field. Only the first order
			// in that array supplies them.
			Object luckyNumber = null;
			Object lotteryNumber = null;
			Object playTypeName = null;
			Object formatedLotteryNumber = null;
			
			Object lotteryTypeId = JsonUtils.getData(jData, "lotteryTypeId");
			Object luckStatus = JsonUtils.getData(jData, "luckStatus");
			JSONArray orderMatches = (JSONArray)JsonUtils.getData(jData, "orderMatches");
			Object myOrder = JsonUtils.getData(jData, "myOrder");
			// An order status from myOrder replaces the top-level luckStatus unless it is empty or
			// equals one of three resource strings. For example, an orderStatus equal to the
			// lottery_status_following text leaves luckStatus as read from the top level.
			if(myOrder != null && ((JSONObject)myOrder).has("orderStatus")){
				String orderStatus = JsonUtils.getString((JSONObject)myOrder, "orderStatus");
				if(!orderStatus.equals("") && !orderStatus.equals(gets(R.string.lottery_status_order_ok))
						&& !orderStatus.equals(gets(R.string.lottery_status_following))
						&& !orderStatus.equals(gets(R.string.lottery_status_follow_ok))){
					luckStatus = JsonUtils.getData((JSONObject)myOrder, "orderStatus");
				}
			}
			
			Object orderNumbers = JsonUtils.getData(jData, "orderNumbers");
			JSONObject orderNumbersJson = null;
			
			if(orderNumbers != null){
				// The field is parsed again from its string form so it can be handled as a
				// JSONArray. Element 0 supplies the numbers shown on the card, and a missing
				// element 0 throws into the catch.
				orderNumbers = new JSONArray(jData.getString("orderNumbers"));
				orderNumbersJson = ((JSONArray)orderNumbers).getJSONObject(0);
				luckyNumber = JsonUtils.getData(orderNumbersJson, "luckyNumber");
				lotteryNumber = JsonUtils.getData(orderNumbersJson, "lotteryNumber");
				playTypeName = JsonUtils.getData(orderNumbersJson, "playTypeName");
				formatedLotteryNumber = JsonUtils.getData(orderNumbersJson, "formatedLotteryNumber");
			}
			
			// Number-draw group. Winning numbers are split into a main part and an optional part
			// after a separator, and purchased numbers are matched against them by string
			// equality.
			if(lotteryTypeId != null && (String.valueOf(lotteryTypeId).equals("1") || String.valueOf(lotteryTypeId).equals("2")
					|| String.valueOf(lotteryTypeId).equals("6") || String.valueOf(lotteryTypeId).equals("7")
					|| String.valueOf(lotteryTypeId).equals("8") || String.valueOf(lotteryTypeId).equals("11")
					|| String.valueOf(lotteryTypeId).equals("13") || String.valueOf(lotteryTypeId).equals("14")
					|| String.valueOf(lotteryTypeId).equals("17") || String.valueOf(lotteryTypeId).equals("15")
					|| String.valueOf(lotteryTypeId).equals("18") || String.valueOf(lotteryTypeId).equals("22"))){
				//block 1
				String[] luckynormal = null;
				// luckynormal holds the main winning numbers and luckysp the part after the
				// separator. Both stay null when luckyNumber is missing or empty.
				String[] luckysp = null;
				//保存分隔的符号
				String gegle = null;
				// A "|" is preferred, then ":", with "|" as the fallback. The pipe is escaped
				// because String.split takes a regex. For example, "01 05 12|07" gives nums[0] =
				// "01 05 12" and nums[1] = "07".
				if(luckyNumber != null && !String.valueOf(luckyNumber).equals("")){
					if(String.valueOf(luckyNumber).contains("|")){
						gegle = "\\|";
					}else if(String.valueOf(luckyNumber).contains(":")){
						gegle = ":";
					}else{
						gegle = "\\|";
					}
					
					String[] nums = String.valueOf(luckyNumber).split(gegle);
					// Main winning numbers are split on spaces by default, on commas for id 14,
					// and into single characters for id 2. For example, "01 05 12" becomes
					// ["01","05","12"].
					luckynormal = nums[0].split(" ");
					if(String.valueOf(lotteryTypeId).equals("14")){
						luckynormal = nums[0].split(",");
					}
					//中奖结果逐位拆分
					if(String.valueOf(lotteryTypeId).equals("2")){
						luckynormal = nums[0].split("");
					}
				    // The regex form is turned back into a literal because String.contains matches
				    // plain text. Without this step, the check below would look for a backslash
				    // followed by a pipe and never find the separator.
				    if(gegle.equals("\\|")){
				    	gegle = "|";
				    }
					// luckysp is only filled when the separator actually occurs. With the fallback
					// "|" and no pipe in the string, luckysp stays null.
					if(String.valueOf(luckyNumber).contains(gegle)){
						luckysp = nums[1].split(" ");
					}
				}
				
				// Without order numbers there is nothing to draw, so the method returns before
				// setting the status or calling refreshStatus.
				if(orderNumbers == null)
				{
					return;
				}
					
				//Block2 每条购买号码
				if(orderNumbers != null && String.valueOf(lotteryNumber) != null && !String.valueOf(lotteryNumber).equals("")
						&& !String.valueOf(playTypeName).equals("复式")){
					LinearLayout buyNumsTextViewLayout = new LinearLayout(mContext);
					buyNumsTextViewLayout.setOrientation(LinearLayout.HORIZONTAL);
					// Separator between the main and optional purchased groups: "-" for id 8 and
					// ":" for every other id in this group.
					String buyGegle;
					if(String.valueOf(lotteryTypeId).equals("1")){
						buyGegle = ":";
					}else if(String.valueOf(lotteryTypeId).equals("8")){
						buyGegle = "-";
					}else{
						buyGegle = ":";
					}
					
					String[] buyNums = String.valueOf(lotteryNumber).split(buyGegle);
					//判断组合加倍
					if(orderNumbersJson.getInt("totalStake") > 1){
						buyNums = String.valueOf(lotteryNumber).split(",");
						String[] buyAgainNums = buyNums[0].split(buyGegle);
						buyNums = buyAgainNums;
					}
					// Main purchased numbers are split on spaces, or into single characters for
					// ids 14 and 2. Empty pieces from the split are skipped in the loop below.
					String[] numsnormal = buyNums[0].split(" ");
					if(String.valueOf(lotteryTypeId).equals("14") || String.valueOf(lotteryTypeId).equals("2")){
						numsnormal = buyNums[0].split("");
					}
					
					// nums is non-null exactly when the separator occurs in lotteryNumber. The
					// same contains check guards the loop that reads it further down.
					String[] nums = null;
					if(String.valueOf(lotteryNumber).contains(buyGegle)){
						nums = buyNums[1].split(" ");
					}
					
					// Each main purchased number becomes a dimmed label in title_nums. The alpha
					// rises to 1.0 on the first equal winning entry, so "7" and "07" do not count
					// as a match.
					for(int i = 0; i < numsnormal.length; i++){
						if(!numsnormal[i].equals("")){
							TextView numsText = new TextView(mContext);
							numsText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
							numsText.setGravity(Gravity.CENTER);
							numsText.setTextColor(Color.WHITE);
							numsText.setAlpha(0.6f);
							numsText.setText(numsnormal[i]);
							LinearLayout.LayoutParams nums_lp = new LinearLayout.LayoutParams(
									ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
							// Layout params take pixels, so this 9 is a pixel margin, not dp.
							nums_lp.rightMargin = 9;
							numsText.setLayoutParams(nums_lp);
							if(luckynormal != null){
								for(int j = 0; j < luckynormal.length; j++){
									if(luckynormal[j].equals(numsnormal[i])){
										numsText.setAlpha(1.0f);
										break;
									}
								}
							}
							((LinearLayout)view.findViewById(R.id.title_nums)).addView(numsText);
							((LinearLayout)view.findViewById(R.id.title_nums)).setVisibility(View.VISIBLE);
						}	
					}	
						
					// A two-space label that visually separates the main numbers from the optional
					// group in the title row.
					TextView fontText = new TextView(mContext);
					fontText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
					fontText.setGravity(Gravity.CENTER);
					fontText.setTextColor(Color.WHITE);
					fontText.setAlpha(0.6f);
					fontText.setText("  ");
					((LinearLayout)view.findViewById(R.id.title_nums)).addView(fontText);
					((LinearLayout)view.findViewById(R.id.title_nums)).setVisibility(View.VISIBLE);
					
					// Optional purchased numbers are compared only against luckysp, the winning
					// part after the separator, using the same dim-then-highlight rule as the main
					// numbers.
					if(String.valueOf(lotteryNumber).contains(buyGegle)){
						for(int i = 0; i < nums.length; i++){
							TextView numsText = new TextView(mContext);
							numsText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
							numsText.setGravity(Gravity.CENTER);
							numsText.setTextColor(Color.WHITE);
							LinearLayout.LayoutParams nums_lp = new LinearLayout.LayoutParams(
									ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
							nums_lp.rightMargin = 9;
							numsText.setLayoutParams(nums_lp);
							numsText.setAlpha(0.6f);
							numsText.setText(nums[i]);
							if(luckysp != null){
								for(int j = 0; j < luckysp.length; j++){
									if(luckysp[j].equals(nums[i])){
										numsText.setAlpha(1.0f);
										break;
									}
								}
							}
							((LinearLayout)view.findViewById(R.id.title_nums)).addView(numsText);
							((LinearLayout)view.findViewById(R.id.title_nums)).setVisibility(View.VISIBLE);
						}	
					}
				}
				//Block 3中奖号码
				if(orderNumbers != null && luckyNumber != null && !String.valueOf(luckyNumber).equals("") 
						&& String.valueOf(luckyNumber).contains(gegle)){
					for(int i = 0; i < luckysp.length; i++){
						//蓝色
						TextView numsText = new TextView(mContext);
						numsText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
						numsText.setTextColor(Color.WHITE);
						numsText.setGravity(Gravity.CENTER);
						LinearLayout.LayoutParams btn_lp = new LinearLayout.LayoutParams(90, 90);
						btn_lp.rightMargin = 9;
						numsText.setLayoutParams(btn_lp);
						numsText.setText(luckysp[i]);
						numsText.setBackground(mContext.getResources().getDrawable(R.drawable.blue_border));
					}
				}
			}else if(lotteryTypeId != null && (String.valueOf(lotteryTypeId).equals("16") || String.valueOf(lotteryTypeId).equals("21"))){
				// Match-list ids. The content carries orderMatches instead of drawn numbers, and
				// without it the method returns with the title row left empty.
				if(orderMatches == null)
				{
					return;
				}
				// At most the first two matches are shown in the compact row.
				for(int i = 0; i < orderMatches.length() && i < 2; i++){
					JSONObject item = orderMatches.getJSONObject(i);
					Object hostTeam = JsonUtils.getData(item, "hostTeam");
					Object formatedResult = JsonUtils.getData(item, "formatedResult");
					Object formatedLotteryNumbers = JsonUtils.getData(item, "formatedLotteryNumbers");
					
					// A label is built only when both the host team and the picks exist. Its text
					// is the shortened host name followed by the first pick.
					if(hostTeam != null && formatedLotteryNumbers != null){
						TextView titleNumsText = new TextView(mContext);
						titleNumsText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
						titleNumsText.setGravity(Gravity.CENTER);
						titleNumsText.setTextColor(Color.WHITE);
						titleNumsText.setAlpha(0.6f);
						LinearLayout.LayoutParams title_lp = new LinearLayout.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						title_lp.rightMargin = 16;
						titleNumsText.setLayoutParams(title_lp);
						// Quotes and square brackets are stripped, then parenthesised parts are
						// removed on the next line. For example, ["3(1.85)","1(2.10)"] becomes
						// 3(1.85),1(2.10), then 3,1.
						String formatedLotteryNumbersStr = String.valueOf(formatedLotteryNumbers).replaceAll("(?:\"|\"|\\[|\\])", "");
						formatedLotteryNumbersStr = formatedLotteryNumbersStr.replaceAll("\\(.*?\\)","");
						// ";" wins over "," when both occur. Splitting keeps only the first pick,
						// so the example 3,1 shows as "3".
						String gegle2 = ";";
						if(formatedLotteryNumbersStr.contains(";")){
							gegle2 = ";";
						}else if(formatedLotteryNumbersStr.contains(",")){
							gegle2 = ",";
						}
						formatedLotteryNumbersStr = formatedLotteryNumbersStr.split(gegle2)[0];
						
						String hostTeamStr = String.valueOf(hostTeam);
						// Host team names are cut to four characters so the label fits the row.
						if(hostTeamStr.length() > 4){
							hostTeamStr = hostTeamStr.substring(0, 4);
						}
						titleNumsText.setText(String.valueOf(hostTeamStr) + "  " + formatedLotteryNumbersStr);
						// Full alpha marks a hit. The test is a substring check of the raw picks
						// text against the result, so result "3" matches ["3(1.85)"].
						if(formatedLotteryNumbers != null && formatedResult != null 
								&& String.valueOf(formatedLotteryNumbers).contains(String.valueOf(formatedResult))){
							titleNumsText.setAlpha(1.0f);
						}
						
						((LinearLayout)view.findViewById(R.id.title_nums)).addView(titleNumsText);
						((LinearLayout)view.findViewById(R.id.title_nums)).setVisibility(View.VISIBLE);
					}
				}
				
			}else if(lotteryTypeId != null && String.valueOf(lotteryTypeId).equals("26")){
				// Id 26 shows the formatted number text as one ellipsized line, with quotes and
				// brackets stripped, instead of separate number labels.
				TextView buyNumsText = new TextView(mContext);
				buyNumsText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
				buyNumsText.setTextColor(Color.WHITE);
				buyNumsText.setAlpha(0.6f);
				buyNumsText.setEllipsize(TextUtils.TruncateAt.END);
				buyNumsText.setSingleLine(true);
				if(String.valueOf(formatedLotteryNumber) != null){
					buyNumsText.setText(String.valueOf(formatedLotteryNumber).replaceAll("(?:\"|\"|\\[|\\])", ""));
				}
				
				((LinearLayout)view.findViewById(R.id.title_nums)).addView(buyNumsText);
				((LinearLayout)view.findViewById(R.id.title_nums)).setVisibility(View.VISIBLE);
				
			}else{
				// Unknown or missing type ids leave the card with only its title and return before
				// any status is set.
				return;
			}
			
			// Sums totalStake over every order. A value that Integer.parseInt cannot read throws
			// into the catch and skips the status update.
			JSONArray orderNumbersJsonArray = (JSONArray)orderNumbers;
			int allBuyCount = 0;
			for(int i = 0; i < orderNumbersJsonArray.length(); i++){
				String totalStake = JsonUtils.getString(orderNumbersJsonArray.getJSONObject(i), "totalStake");
				int totalStakeInt = Integer.parseInt(totalStake);
				if(JsonUtils.getString(orderNumbersJsonArray.getJSONObject(i), "totalStake") != null){
					allBuyCount += totalStakeInt;
				}
			}
			// Outcome text from the top level or from the myOrder override. refreshStatus on the
			// next line replaces it when the draw is still in the future.
			if(luckStatus != null){
				((TextView)view.findViewById(R.id.status)).setText(String.valueOf(luckStatus));
			}
			
			refreshStatus();
		} catch (Exception e) {
			Log.e(TAG, "Exception:", e);
		}
	}
	
	/**
	 * Sets the lottery name only if the inflated layout contains that view; the null check covers
	 * layouts without it.
	 */
	private void applyToNowFragment(View view) {
		TextView lotteryName = (TextView) view.findViewById(R.id.lottery_name);
		if(lotteryName != null){
			lotteryName.setText(mContext.getResources().getString(R.string.card_lottery_name));
		}		
	}
	/**
	 * Resolves string resources through the stored context. The myOrder status checks use it to
	 * compare against localized status texts.
	 */
	@Override
	protected String gets(int id) {
		return mContext.getResources().getString(id);
	}
	@Override
	protected int getCardTitleId() {
		return R.id.cardtitle;
	}
	@Override
	protected int getCardMessagesId() {
		return R.id.cardMessages;
	}
	@Override
	protected int getCardStatusTextId() {
		return R.id.status_line;
	}
	@Override
	protected int getCardStatusImageId() {
		return R.id.lottery_status_img;
	}
	
	/**
	 * Returns a constant false, regardless of the card's content.
	 */
	@Override
	public boolean saveCard() {
		return false;
	}
	
	@Override
	protected int getCardBacksideId() {
		return R.id.backsideview;
	}
	@Override
	protected int getCardBacksideDeleteId() {
		return R.id.modify;
	}
	@Override
	protected int getCardExpandTitleResource() {
		return R.drawable.card_lottery_title_expand_border;
	}
	@Override
	protected int getCardCollapseTitleResource(){
		return R.drawable.card_lottery_title_border;
	}
	
	@Override
	protected int getCardBodyLayoutId() {
		return R.layout.card_lottery_big_body;
	}
	
	
	/**
	 * Shows a countdown until the open-award time, or the outcome once that time has passed. It
	 * needs both card data and the layout stored by applyTo, so calls made before applyTo do
	 * nothing.
	 */
	@Override
	protected void refreshStatus() {
		if(mData == null || mCardLayout == null)
			return;
		Log.i(TAG, "refreshStatus");
		try {
			JSONObject jData = new JSONObject(((CardData)mData).content);
			mContentData = jData;
			// openAwardTime is read as epoch milliseconds through Long.parseLong on its string
			// form. A non-numeric value throws into the catch and leaves the texts unchanged.
			Object openAwardTime = JsonUtils.getData(jData, "openAwardTime");
			Object lotteryTypeId = JsonUtils.getData(jData, "lotteryTypeId");
			if (openAwardTime != null){
				TextView msgTextView = (TextView) mCardLayout.findViewById(R.id.openlast);
				TextView statusTextView = (TextView) mCardLayout.findViewById(R.id.status);
				Date date = new Date(Long.parseLong(String.valueOf(openAwardTime)));
				// Milliseconds until the draw. A positive value selects the countdown branch, and
				// zero or less selects the outcome branch.
				long openAwardTimeLong = date.getTime() - System.currentTimeMillis();
				// Unlike the number group in applyTo, this list also includes id 26. Ids 16 and 21
				// get neither branch, so their status text is left as it was.
				if(openAwardTimeLong > 0 && lotteryTypeId != null && (String.valueOf(lotteryTypeId).equals("1") 
						|| String.valueOf(lotteryTypeId).equals("2")|| String.valueOf(lotteryTypeId).equals("6")
						|| String.valueOf(lotteryTypeId).equals("7") || String.valueOf(lotteryTypeId).equals("8")
						|| String.valueOf(lotteryTypeId).equals("11") || String.valueOf(lotteryTypeId).equals("13")
						|| String.valueOf(lotteryTypeId).equals("14") || String.valueOf(lotteryTypeId).equals("17")
						|| String.valueOf(lotteryTypeId).equals("15") || String.valueOf(lotteryTypeId).equals("18")
						|| String.valueOf(lotteryTypeId).equals("22") || String.valueOf(lotteryTypeId).equals("26"))){
					
					// Splits the remaining time into whole days, hours and minutes. For example,
					// 93,780,000 ms gives day 1 (86,400,000), hour 2 (7,200,000 of the 7,380,000
					// left) and min 3 (the last 180,000).
					long day = openAwardTimeLong / 1000 / 3600 / 24;
					long hour = (openAwardTimeLong - day * 1000 * 3600 * 24) / 1000 / 3600;
					long min = (openAwardTimeLong - day * 1000 * 3600 * 24 - hour * 3600 * 1000) / 1000/ 60;
					// When at least a day remains, only the day count is shown and the hours and
					// minutes are ignored.
					if(day > 0){
						msgTextView.setText(day + gets(R.string.day) + gets(R.string.after));
						statusTextView.setText(gets(R.string.openaward));
						msgTextView.setVisibility(View.VISIBLE);
					}
					// Under a day, three cases apply. Under one minute shows a "less than 1" text,
					// under an hour shows minutes only, and otherwise hours are shown with minutes
					// appended when non-zero.
					if(day == 0){
						if(hour == 0 && min == 0){
							msgTextView.setText(gets(R.string.less) + "1" + gets(R.string.min));
							statusTextView.setText(gets(R.string.after)+ gets(R.string.openaward));
							msgTextView.setVisibility(View.VISIBLE);
						}else if(hour == 0 & min != 0){
							msgTextView.setText(min + gets(R.string.min) + gets(R.string.after));
							statusTextView.setText(gets(R.string.openaward));
							msgTextView.setVisibility(View.VISIBLE);
						}else{
							if(min != 0){
								msgTextView.setText(hour + gets(R.string.hour) + min + gets(R.string.min));
							}else{
								msgTextView.setText(hour + gets(R.string.hour));
							}
							statusTextView.setText(gets(R.string.after)+ gets(R.string.openaward));
							msgTextView.setVisibility(View.VISIBLE);
						}
					}
				}else if(openAwardTimeLong <= 0 && lotteryTypeId != null && (String.valueOf(lotteryTypeId).equals("1") 
						|| String.valueOf(lotteryTypeId).equals("2")|| String.valueOf(lotteryTypeId).equals("6")
						|| String.valueOf(lotteryTypeId).equals("7") || String.valueOf(lotteryTypeId).equals("8")
						|| String.valueOf(lotteryTypeId).equals("11") || String.valueOf(lotteryTypeId).equals("13")
						|| String.valueOf(lotteryTypeId).equals("14") || String.valueOf(lotteryTypeId).equals("17")
						|| String.valueOf(lotteryTypeId).equals("15") || String.valueOf(lotteryTypeId).equals("18")
						|| String.valueOf(lotteryTypeId).equals("22") || String.valueOf(lotteryTypeId).equals("26"))){
					// INVISIBLE keeps the countdown label's space in the layout. The status then
					// gets the outcome text, using the same myOrder override rule as applyTo.
					msgTextView.setVisibility(View.INVISIBLE);
					Object luckStatus = JsonUtils.getData(jData, "luckStatus");
					Object myOrder = JsonUtils.getData(jData, "myOrder");
					if(myOrder != null && ((JSONObject)myOrder).has("orderStatus")){
						String orderStatus = JsonUtils.getString((JSONObject)myOrder, "orderStatus");
						if(!orderStatus.equals("") && !orderStatus.equals(gets(R.string.lottery_status_order_ok))
								&& !orderStatus.equals(gets(R.string.lottery_status_following))
								&& !orderStatus.equals(gets(R.string.lottery_status_follow_ok))){
							luckStatus = JsonUtils.getData((JSONObject)myOrder, "orderStatus");
						}
					}
					
					if(luckStatus != null){
						statusTextView.setText(String.valueOf(luckStatus));
					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "Exception", e);
		}
	}

	/**
	 * Recomputes the countdown when returning to the app, since the time left has changed.
	 */
	@Override
	public void onEnterApp() {
		refreshStatus();
	}
	
	/**
	 * Error mode: shows the error text and hides the message content. showBodyAll below does the
	 * reverse.
	 */
	private void hideBodyAll() {
		if(this.getBodyView(mContext) != null)
		{
			((TextView)getBodyView(mContext).findViewById(R.id.error_text)).setVisibility(View.VISIBLE);
			((RelativeLayout)getBodyView(mContext).findViewById(R.id.cardMessagesContent)).setVisibility(View.GONE);
		}
	}
	
	private void showBodyAll() {
		if(this.getBodyView(mContext) != null)
		{
			((TextView)getBodyView(mContext).findViewById(R.id.error_text)).setVisibility(View.GONE);
			((RelativeLayout)getBodyView(mContext).findViewById(R.id.cardMessagesContent)).setVisibility(View.VISIBLE);
		}
	}
		
	/**
	 * Turns the body into an error message: type 0 uses the data_error text and type 1 the
	 * lottery_disable text, each followed by an underlined link label. The label is 100 px tall,
	 * sits 330 px from the top, and opens the order detail URL when tapped.
	 */
	private void setErrorView(int type) {
		if(this.getBodyView(mContext) != null)
		{
			hideBodyAll();
			TextView tips = (TextView) getBodyView(mContext).findViewById(R.id.error_text);
			tips.setTextColor(Color.BLACK);
			tips.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			RelativeLayout.LayoutParams tipsLayoutParams = new RelativeLayout.LayoutParams(
	                RelativeLayout.LayoutParams.MATCH_PARENT, 100);
			tipsLayoutParams.setMargins(0, 330, 0, 0);
			tips.setLayoutParams(tipsLayoutParams);
			tips.setGravity(Gravity.CENTER);
			// Any other type value leaves the label's previous text in place but still makes it
			// visible and clickable.
			if(type == 0){
				tips.setText(Html.fromHtml(gets(R.string.data_error) + "<a href=\"#\"><u>" 
						+ gets(R.string.click_for_check_more)+ "</a></u>"));
			}else if(type == 1){
				tips.setText(Html.fromHtml(gets(R.string.lottery_disable) + "<a href=\"#\"><u>" 
						+ gets(R.string.click_for_check_lottery)+ "</a></u>" ));
			}
			tips.setVisibility(View.VISIBLE);
			tips.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Account2 account = new Account2(mContext);
					// Null here means no content has been parsed yet or the URL could not be
					// built, and then the click does nothing.
					String url = getLotteryUrl();
					if(url != null){
						try {
							account.openRemoteLoginURL(url);
						} catch (Exception e) {
							Log.e(TAG, "Exception:", e);
						}
					}
					
				}
			});
		}
	}
	
	/**
	 * Hides the two circle views after the parent collapse. It relies on mCardLayout having been
	 * set by applyTo.
	 */
	@Override
	protected void onCollapseBigCard() {
        super.onCollapseBigCard();
		mCardLayout.findViewById(R.id.circle_left).setVisibility(View.GONE);
		mCardLayout.findViewById(R.id.circle_right).setVisibility(View.GONE);
	}
	
	/**
	 * Refreshes the countdown and shows the circle views before handing over to the parent. Like
	 * the other big-card callbacks, it needs applyTo to have stored mCardLayout.
	 */
	@Override
	public void onEnterBigCard(Context context) {
		refreshStatus();
		mCardLayout.findViewById(R.id.circle_left).setVisibility(View.VISIBLE);
		mCardLayout.findViewById(R.id.circle_right).setVisibility(View.VISIBLE);
		super.onEnterBigCard(context);
	}
	/**
	 * Unlike onEnterBigCard, this calls the parent first and does not refresh the status.
	 */
	@Override
	public void onEnterBigCardWithoutAnim(Context context) {
		super.onEnterBigCardWithoutAnim(context);
		mCardLayout.findViewById(R.id.circle_left).setVisibility(View.VISIBLE);
		mCardLayout.findViewById(R.id.circle_right).setVisibility(View.VISIBLE);
	}
	/**
	 * Refreshes the status after the parent has expanded the card.
	 */
	@Override
	protected void onExpandBigCard() {
		super.onExpandBigCard();
		refreshStatus();
	}
	/**
	 * Builds the expanded body into the nums container. showBodyAll runs first to undo an earlier
	 * error view, and the win amount and nums are cleared so a repeat call starts empty.
	 */
	@Override
	public void applyToBodyView(View view) throws Exception {
		showBodyAll();
		((TextView)view.findViewById(R.id.win_cash)).setText("");
		((LinearLayout)view.findViewById(R.id.nums)).removeAllViewsInLayout();
		
		try{
			// Parsed again, as in applyTo. Storing it in mContentData lets the footer link and the
			// error link build the detail URL.
			JSONObject jData = new JSONObject(((CardData)mData).content);
			Log.d(TAG, jData.toString());
			mContentData = jData;
			((TextView)view.findViewById(R.id.title_contetnt)).setText(((CardData)mData).title);
			
			Object orderNumbers = JsonUtils.getData(jData, "orderNumbers");
			JSONObject orderNumbersJson = null;
			Object luckyNumber = null;
			Object lotteryNumber = null;
			Object playTypeName = null;
			Object formatedLotteryNumber = null;
			// totalStake and multi are only read here. They gate the footer wording and the
			// play-type line at the end.
			Object totalStake = null;
			Object multi = null;
			
			Object lotteryTypeId = JsonUtils.getData(jData, "lotteryTypeId");
			Object luckStatus = JsonUtils.getData(jData, "luckStatus");
			Object winFee = JsonUtils.getData(jData, "winFee");
			Object openAwardTime = JsonUtils.getData(jData, "openAwardTime");
			Object issue = JsonUtils.getData(jData, "issue");
			Object totalFee = JsonUtils.getData(jData, "totalFee");
			JSONArray orderMatches = (JSONArray)JsonUtils.getData(jData, "orderMatches");
			Object myOrder = JsonUtils.getData(jData, "myOrder");
			if(myOrder != null && ((JSONObject)myOrder).has("orderStatus")){
				String orderStatus = JsonUtils.getString((JSONObject)myOrder, "orderStatus");
				if(!orderStatus.equals("") && !orderStatus.equals(gets(R.string.lottery_status_order_ok))
						&& !orderStatus.equals(gets(R.string.lottery_status_following))
						&& !orderStatus.equals(gets(R.string.lottery_status_follow_ok))){
					luckStatus = JsonUtils.getData((JSONObject)myOrder, "orderStatus");
				}
			}

			if(orderNumbers != null){
				orderNumbers = new JSONArray(jData.getString("orderNumbers"));
				orderNumbersJson = ((JSONArray)orderNumbers).getJSONObject(0);
				luckyNumber = JsonUtils.getData(orderNumbersJson, "luckyNumber");
				lotteryNumber = JsonUtils.getData(orderNumbersJson, "lotteryNumber");
				playTypeName = JsonUtils.getData(orderNumbersJson, "playTypeName");
				formatedLotteryNumber = JsonUtils.getData(orderNumbersJson, "formatedLotteryNumber");
				totalStake = JsonUtils.getData(orderNumbersJson, "totalStake");
				multi = JsonUtils.getData(orderNumbersJson, "multi");
			}
			
			if(lotteryTypeId != null && (String.valueOf(lotteryTypeId).equals("1") || String.valueOf(lotteryTypeId).equals("2")
					|| String.valueOf(lotteryTypeId).equals("6") || String.valueOf(lotteryTypeId).equals("7")
					|| String.valueOf(lotteryTypeId).equals("8") || String.valueOf(lotteryTypeId).equals("11")
					|| String.valueOf(lotteryTypeId).equals("13") || String.valueOf(lotteryTypeId).equals("14")
					|| String.valueOf(lotteryTypeId).equals("17") || String.valueOf(lotteryTypeId).equals("15")
					|| String.valueOf(lotteryTypeId).equals("18") || String.valueOf(lotteryTypeId).equals("22"))){
				//block 1
				String[] luckynormal = null;
				String[] luckysp = null;
				//保存分隔的符号
				String gegle = null;
				if(luckyNumber != null && !String.valueOf(luckyNumber).equals("")){
					if(String.valueOf(luckyNumber).contains("|")){
						gegle = "\\|";
					}else if(String.valueOf(luckyNumber).contains(":")){
						gegle = ":";
					}else{
						gegle = "\\|";
					}
					
					String[] nums = String.valueOf(luckyNumber).split(gegle);
					luckynormal = nums[0].split(" ");
					// Unlike applyTo, type id 13 also splits the main winning numbers on commas
					// here.
					if(String.valueOf(lotteryTypeId).equals("14") || String.valueOf(lotteryTypeId).equals(TYPE_ID_QI_XING_CAI)){
						luckynormal = nums[0].split(",");
					}
					//中奖结果逐位拆分
					if(String.valueOf(lotteryTypeId).equals("2")){
						luckynormal = nums[0].split("");
					}
				    if(gegle.equals("\\|")){
				    	gegle = "|";
				    }
					if(String.valueOf(luckyNumber).contains(gegle)){
						luckysp = nums[1].split(" ");
					}
				}
				
				// With no orders the body switches to the data-error view instead of staying
				// blank.
				if(orderNumbers == null)
				{
					setErrorView(0);
					return;
				}
					
				//Block2 每条购买号码
				if(orderNumbers != null && String.valueOf(lotteryNumber) != null && !String.valueOf(lotteryNumber).equals("")
						&& !String.valueOf(playTypeName).equals("复式")){
					// Horizontal row that collects all purchased number badges, main and optional.
					// It is added to nums only after both loops have finished.
					LinearLayout buyNumsTextViewLayout = new LinearLayout(mContext);
					buyNumsTextViewLayout.setOrientation(LinearLayout.HORIZONTAL);
					
					String buyGegle;
					if(String.valueOf(lotteryTypeId).equals("1")){
						buyGegle = ":";
					}else if(String.valueOf(lotteryTypeId).equals("8")){
						buyGegle = "-";
					}else{
						buyGegle = ":";
					}
					String[] buyNums = String.valueOf(lotteryNumber).split(buyGegle);
					//判断组合加倍
					if(orderNumbersJson.getInt("totalStake") > 1){
						buyNums = String.valueOf(lotteryNumber).split(",");
						String[] buyAgainNums = buyNums[0].split(buyGegle);
						buyNums = buyAgainNums;
					}
					String[] numsnormal = buyNums[0].split(" ");
					if(String.valueOf(lotteryTypeId).equals("14") || String.valueOf(lotteryTypeId).equals("2")){
						numsnormal = buyNums[0].split("");
					}
					
					// Type id 13 overrides the earlier split with commas, so each position becomes
					// one entry.
					if(String.valueOf(lotteryTypeId).equals(TYPE_ID_QI_XING_CAI)){
						numsnormal = buyNums[0].split(",");
					}
					
					String[] nums = null;
					if(String.valueOf(lotteryNumber).contains(buyGegle)){
						nums = buyNums[1].split(" ");
					}
					
					//购买号码
					int num_tv_size = mContext.getResources().getDimensionPixelSize(R.dimen.lottery_num_textview_size);
					// Each non-empty main number becomes a square badge whose size comes from a
					// dimension resource. It starts with a red border and red text, and a match
					// switches it to a red circle with white text.
					for(int i = 0; i < numsnormal.length; i++){
						if(!numsnormal[i].equals("")){
							String number_i;
							//去掉号码中$之后的部分
							int storeFlagIndex = numsnormal[i].indexOf("$");
							// Only the part before "$" is shown and compared. For example, "07$1"
							// becomes "07".
							if(storeFlagIndex >= 0){
								number_i = numsnormal[i].substring(0, storeFlagIndex);
							}else{
								number_i = numsnormal[i];
							}
							TextView numsText = new TextView(mContext);
							numsText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
							numsText.setGravity(Gravity.CENTER);
							LinearLayout.LayoutParams btn_lp = new LinearLayout.LayoutParams(num_tv_size, num_tv_size);
							btn_lp.rightMargin = 9;
							numsText.setLayoutParams(btn_lp);
							numsText.setText(number_i);
							numsText.setTextColor(Color.RED);
							numsText.setBackground(mContext.getResources().getDrawable(R.drawable.red_border));
							if(luckynormal != null){
								// Most ids highlight a number that appears anywhere in the main
								// winning numbers.
								if(!String.valueOf(lotteryTypeId).equals(TYPE_ID_QI_XING_CAI)){
									for(int j = 0; j < luckynormal.length; j++){
										if(luckynormal[j].equals(number_i)){
											numsText.setBackground(mContext.getResources().getDrawable(R.drawable.red_circle));
											numsText.setTextColor(Color.WHITE);
											break;
										}
									}
								}else{
									//七星彩按位比较中奖号码和购买号码
									if(luckynormal.length == numsnormal.length){
										// Positional check for type id 13, made only when both
										// lists have the same length. For example, purchase
										// 1,2,3,4,5,6,7 against draw 1,9,3,0,0,0,0 highlights
										// positions 0 and 2. Skipped empty entries still advance
										// i.
										if (luckynormal[i].equals(number_i)){
											numsText.setBackground(mContext.getResources().getDrawable(R.drawable.red_circle));
											numsText.setTextColor(Color.WHITE);
										}
									}
								}
							}
							buyNumsTextViewLayout.addView(numsText);
						}		
					}		
					//蓝色
					TextView fontText = new TextView(mContext);
					fontText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
					fontText.setGravity(Gravity.CENTER);
					fontText.setTextColor(Color.WHITE);
					fontText.setAlpha(0.6f);
					fontText.setText("  ");
					// Optional purchased numbers become blue-bordered badges with #2481ff text.
					// They switch to a blue circle with white text when equal to any luckysp
					// entry.
					if(String.valueOf(lotteryNumber).contains(buyGegle)){
						for(int i = 0; i < nums.length; i++){
							TextView titleNumsText = new TextView(mContext);
							titleNumsText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
							titleNumsText.setGravity(Gravity.CENTER);
							titleNumsText.setTextColor(Color.WHITE);
							LinearLayout.LayoutParams title_lp = new LinearLayout.LayoutParams(
									ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
							title_lp.rightMargin = 9;
							titleNumsText.setLayoutParams(title_lp);
							titleNumsText.setAlpha(0.6f);
							titleNumsText.setText(nums[i]);
							
							TextView numsText = new TextView(mContext);
							numsText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
							numsText.setTextColor(Color.parseColor("#2481ff"));
							numsText.setGravity(Gravity.CENTER);
							LinearLayout.LayoutParams btn_lp = new LinearLayout.LayoutParams(num_tv_size, num_tv_size);
							btn_lp.rightMargin = 9;
							numsText.setLayoutParams(btn_lp);
							numsText.setText(nums[i]);
							numsText.setBackground(mContext.getResources().getDrawable(R.drawable.blue_border));
							if(luckysp != null){
								for(int j = 0; j < luckysp.length; j++){
									if(luckysp[j].equals(nums[i])){
										numsText.setBackground(mContext.getResources().getDrawable(R.drawable.blue_circle));
										numsText.setTextColor(Color.WHITE);
										titleNumsText.setAlpha(1.0f);
										break;
									}
								}
							}
							buyNumsTextViewLayout.addView(numsText);
						}	
					}
					((LinearLayout)view.findViewById(R.id.nums)).addView(buyNumsTextViewLayout);
				//单式复式
				}else if(String.valueOf(lotteryNumber) != null && String.valueOf(playTypeName) != null && !String.valueOf(lotteryNumber).equals("") && 
						String.valueOf(playTypeName).equals("复式")){
					// For the "复式" play type the raw lotteryNumber is shown as plain text, without
					// badges or highlighting.
					TextView buyNumsText = new TextView(mContext);
					buyNumsText.setText(String.valueOf(lotteryNumber));
					((LinearLayout)view.findViewById(R.id.nums)).addView(buyNumsText);
				}
				
				//Block 3中奖号码
				if(orderNumbers != null && luckyNumber != null && !String.valueOf(luckyNumber).equals("")){
					// Winning-number section: a red title label, then a padded row of white-text
					// circles for the main numbers, followed by blue circles for the optional
					// part.
					TextView winNumTitle = new TextView(mContext);
					winNumTitle.setText(R.string.win_num);
					winNumTitle.setTextSize(12);
					winNumTitle.setTextColor(Color.parseColor("#ff2d2d"));
					winNumTitle.setAlpha(0.6f);
					LinearLayout.LayoutParams winNumTitle_lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
					winNumTitle_lp.topMargin= mContext.getResources().getDimensionPixelSize(R.dimen.win_num_title_margin_top);
					winNumTitle.setLayoutParams(winNumTitle_lp);
					((LinearLayout)view.findViewById(R.id.nums)).addView(winNumTitle);
					
					LinearLayout luckylayout = new LinearLayout(mContext);
					int topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.num_layout_top);
					luckylayout.setPadding(0, topMargin, 0, 0);
					luckylayout.setOrientation(LinearLayout.HORIZONTAL);
					
					//Red
					int textSize = mContext.getResources().getDimensionPixelSize(R.dimen.lottery_num_textview_size);
					// Main winning numbers get red circles. For id 14, entries after index 4 get
					// no background and a 20 px left margin instead, so with seven entries indices
					// 0 to 4 are circled and 5 and 6 are plain.
					for(int i = 0; i < luckynormal.length; i++){
						if(!luckynormal[i].equals("")){
							TextView numsText = new TextView(mContext);
							numsText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
							numsText.setTextColor(Color.WHITE);
							numsText.setGravity(Gravity.CENTER);
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(textSize, textSize);
							params.rightMargin = 9;
							numsText.setLayoutParams(params);
							numsText.setText(luckynormal[i]);
							if(!String.valueOf(lotteryTypeId).equals("14") || i <= 4){
								numsText.setBackground(mContext.getResources().getDrawable(R.drawable.red_circle));
							}else{
								//第5位之后的号码不加背景，只留左边距
								LinearLayout.LayoutParams searchBtnParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
								searchBtnParams.leftMargin = 20;
								numsText.setLayoutParams(searchBtnParams);
							}
							luckylayout.addView(numsText);
						}		
					}	
					
					// Blue circles are added only when the separator occurs in luckyNumber, which
					// is also when luckysp was filled.
					if(String.valueOf(luckyNumber).contains(gegle)){
						for(int i = 0; i < luckysp.length; i++){
							//Blue
							TextView numsText = new TextView(mContext);
							numsText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
							numsText.setTextColor(Color.WHITE);
							numsText.setGravity(Gravity.CENTER);
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(textSize, textSize);
							params.rightMargin = 9;
							numsText.setLayoutParams(params);
							numsText.setText(luckysp[i]);
							numsText.setBackground(mContext.getResources().getDrawable(R.drawable.blue_circle));
							
							luckylayout.addView(numsText);
						}	
					}
					((LinearLayout)view.findViewById(R.id.nums)).addView(luckylayout);
				}
				
				
			}else if(lotteryTypeId != null && (String.valueOf(lotteryTypeId).equals("16") || String.valueOf(lotteryTypeId).equals("21"))){
				((TextView)view.findViewById(R.id.win_num_buy_num)).setText(gets(R.string.buy_info));
				// Match list: the section header changes to buy_info, and a missing orderMatches
				// switches to the data-error view.
				if(orderMatches == null)
				{
					setErrorView(0);
					return;
				}
				// The first two matches each get a FrameLayout with a vertical text column on the
				// left and a pick badge aligned to the right.
				for(int i = 0; i < orderMatches.length() && i < 2; i++){
					JSONObject item = orderMatches.getJSONObject(i);
					Object formatedMatchOrder = JsonUtils.getData(item, "formatedMatchOrder");
					Object hostTeam = JsonUtils.getData(item, "hostTeam");
					Object visitTeam = JsonUtils.getData(item, "visitTeam");
					Object dt = JsonUtils.getData(item, "dt");
					Object formatedResult = JsonUtils.getData(item, "formatedResult");
					Object adjust = JsonUtils.getData(item, "adjust");
					Object formatedLotteryNumbers = JsonUtils.getData(item, "formatedLotteryNumbers");
					Object formatedPlayTypes = JsonUtils.getData(item, "formatedPlayTypes");
					
					FrameLayout buyNumsTextViewLayout = new FrameLayout(mContext);
					LinearLayout.LayoutParams fl_lp = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					buyNumsTextViewLayout.setLayoutParams(fl_lp);
					int paddingRight = mContext.getResources().getDimensionPixelSize(R.dimen.lottery_result_soccer_padding_right);
					buyNumsTextViewLayout.setPadding(0, 0, 0, paddingRight);
					
					LinearLayout soccerTextLayout = new LinearLayout(mContext);
					soccerTextLayout.setOrientation(LinearLayout.VERTICAL);
					buyNumsTextViewLayout.addView(soccerTextLayout);
					TextView titleNumsText = new TextView(mContext);
					titleNumsText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
					titleNumsText.setTextColor(Color.BLACK);
					TextView resultText = new TextView(mContext);
					resultText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
					resultText.setTextColor(Color.BLACK);
					
					// Title line "order host - visit", with both team names cut to four
					// characters.
					if(formatedMatchOrder != null && hostTeam != null && visitTeam != null){
						String hostTeamStr = String.valueOf(hostTeam);
						if(hostTeamStr.length() > 4){
							hostTeamStr = hostTeamStr.substring(0, 4);
						}
						String visitTeamStr = String.valueOf(visitTeam);
						if(visitTeamStr.length() > 4){
							visitTeamStr = visitTeamStr.substring(0, 4);
						}
						titleNumsText.setText(String.valueOf(formatedMatchOrder) + " " + hostTeamStr + " - " + visitTeamStr);
						soccerTextLayout.addView(titleNumsText);
					}
					
					// The flag shows √ only when dt reads as "true" in any letter case, and x
					// otherwise. The adjust split runs before the null check, but its result is
					// only printed when adjust is non-null.
					if(dt != null && formatedResult != null){
						String isDan;
						if(Boolean.valueOf(String.valueOf(dt))){
							isDan = "√";
						}else{
							isDan = "x";
						}
						String gegle2 = ";";
						if(String.valueOf(adjust).contains(";")){
							gegle2 = ";";
						}else if(String.valueOf(adjust).contains(",")){
							gegle2 = ",";
						}
						String adjustStr = String.valueOf(adjust).split(gegle2)[0];
						
						if(adjust != null){
							//足球有让球
							resultText.setText(gets(R.string.football_result) + " " + String.valueOf(formatedResult)
									+"      "+ gets(R.string.give_ball) +" " +"(" + adjustStr +")       "+ gets(R.string.dan) +" "+"("+ isDan +")");
						}else{
							resultText.setText(gets(R.string.football_result) + " " + String.valueOf(formatedResult)
									+"      "+ gets(R.string.dan) +" "+"("+ isDan +")");
						}
						soccerTextLayout.addView(resultText);
						
					}else if(dt != null && formatedResult == null){
						String isDan;
						if(Boolean.valueOf(String.valueOf(dt))){
							isDan = "√";
						}else{
							isDan = "x";
						}
						if(adjust != null){
							String gegle2 = ";";
							if(String.valueOf(adjust).contains(";")){
								gegle2 = ";";
							}else if(String.valueOf(adjust).contains(",")){
								gegle2 = ",";
							}
							String adjustStr = String.valueOf(adjust).split(gegle2)[0];
							
							resultText.setText(gets(R.string.football_result) + " " + gets(R.string.wait_open)
									+"      "+ gets(R.string.give_ball) +" " +"(" + adjustStr +")       "+ gets(R.string.dan) +" "+"("+ isDan +")");
						}else{
							resultText.setText(gets(R.string.football_result) + " " + gets(R.string.wait_open) 
									+"      "+ gets(R.string.dan) +" "+"("+ isDan +")");
						}
						soccerTextLayout.addView(resultText);						
					}
					
					//购买号码
					if(formatedLotteryNumbers != null && !formatedLotteryNumbers.equals("")){
						TextView twoOpenAward = new TextView(mContext);
						twoOpenAward.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
						twoOpenAward.setTextColor(Color.parseColor("#ff4614"));
						twoOpenAward.setGravity(Gravity.CENTER);	
						String formatedLotteryNumbersStr = String.valueOf(formatedLotteryNumbers).replaceAll("(?: |\"|\"|\\[|\\])", "");
						formatedLotteryNumbersStr = formatedLotteryNumbersStr.replaceAll("\\(.*?\\)","");
						String gegle2 = ";";
						if(formatedLotteryNumbersStr.contains(";")){
							gegle2 = ";";
						}else if(formatedLotteryNumbersStr.contains(",")){
							gegle2 = ",";
						}
						
						Resources resources = mContext.getResources();
						int resultHeight = resources.getDimensionPixelSize(R.dimen.lottery_result_height);
						int rightMargin = resources.getDimensionPixelSize(R.dimen.lottery_result_right_margin);
						int paddingSide = resources.getDimensionPixelSize(R.dimen.lottery_result_padding);
						formatedLotteryNumbersStr = formatedLotteryNumbersStr.split(gegle2)[0];
						twoOpenAward.setText(formatedLotteryNumbersStr);
						twoOpenAward.setBackground(resources.getDrawable(R.drawable.red_border));
						if(formatedPlayTypes != null && String.valueOf(formatedPlayTypes).contains(gets(R.string.match_point))){
							FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, resultHeight);
							params.rightMargin = rightMargin;
							params.gravity = Gravity.RIGHT;
							twoOpenAward.setLayoutParams(params);
							twoOpenAward.setPadding(paddingSide, 0, paddingSide, 0);
						}else{
							FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(resultHeight, resultHeight);
							params.rightMargin = rightMargin;
							params.gravity = Gravity.RIGHT;
							twoOpenAward.setLayoutParams(params);
						}
						// A pick is highlighted with a red circle and white text when the raw
						// picks text contains the result string, as in the compact row.
						if(formatedLotteryNumbers != null && formatedResult != null 
								&& String.valueOf(formatedLotteryNumbers).contains(String.valueOf(formatedResult))){
								twoOpenAward.setBackground(mContext.getResources().getDrawable(R.drawable.red_circle));
								twoOpenAward.setTextColor(Color.WHITE);
						}
						
						buyNumsTextViewLayout.addView(twoOpenAward);
					}
					((LinearLayout)view.findViewById(R.id.nums)).addView(buyNumsTextViewLayout);
					if(hostTeam != null && formatedLotteryNumbers != null){
						TextView buyInfoText = new TextView(mContext);
						buyInfoText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
						buyInfoText.setGravity(Gravity.CENTER);
						buyInfoText.setTextColor(Color.WHITE);
						buyInfoText.setAlpha(0.6f);
						LinearLayout.LayoutParams buyInfoText_lp = new LinearLayout.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						buyInfoText_lp.rightMargin = 16;
						buyInfoText.setLayoutParams(buyInfoText_lp);
						
						String formatedLotteryNumbersStr = String.valueOf(formatedLotteryNumbers).replaceAll("(?:\"|\"|\\[|\\])", "");
						formatedLotteryNumbersStr = formatedLotteryNumbersStr.replaceAll("\\(.*?\\)","");
						String gegle2 = ";";
						if(formatedLotteryNumbersStr.contains(";")){
							gegle2 = ";";
						}else if(formatedLotteryNumbersStr.contains(",")){
							gegle2 = ",";
						}
						formatedLotteryNumbersStr = formatedLotteryNumbersStr.split(gegle2)[0];
						
						String hostTeamStr = String.valueOf(hostTeam);
						if(hostTeamStr.length() > 4){
							hostTeamStr = hostTeamStr.substring(0, 4);
						}
						buyInfoText.setText(String.valueOf(hostTeamStr) + "  " + formatedLotteryNumbersStr);
						if(formatedLotteryNumbers != null && formatedResult != null 
								&& String.valueOf(formatedLotteryNumbers).contains(String.valueOf(formatedResult))){
							buyInfoText.setAlpha(1.0f);
						}
					}
				}
			}else if(lotteryTypeId != null && String.valueOf(lotteryTypeId).equals("26")){
				// Id 26: the formatted number text is shown in black at 18dip. Winning numbers are
				// split on commas, and each gets an orange-text bordered box of 90 by 90 px.
				TextView buyNumsText = new TextView(mContext);
				buyNumsText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
				((LinearLayout)view.findViewById(R.id.nums)).addView(buyNumsText);
				if(String.valueOf(formatedLotteryNumber) != null){
					buyNumsText.setText(String.valueOf(formatedLotteryNumber).replaceAll("(?:\"|\"|\\[|\\])", ""));	
					buyNumsText.setTextColor(Color.BLACK);
				}
				
				//Block 3中奖号码
				if(luckyNumber != null && !String.valueOf(luckyNumber).equals("")){
					TextView winNumTitle = new TextView(mContext);
					winNumTitle.setText(R.string.win_num);
					winNumTitle.setTextSize(12);
					winNumTitle.setTextColor(Color.parseColor("#ff2d2d"));
					winNumTitle.setAlpha(0.6f);
					LinearLayout.LayoutParams winNumTitle_lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
					winNumTitle_lp.topMargin = 30;
					winNumTitle.setLayoutParams(winNumTitle_lp);
					((LinearLayout)view.findViewById(R.id.nums)).addView(winNumTitle);
					
					LinearLayout luckylayout = new LinearLayout(mContext);
					luckylayout.setOrientation(LinearLayout.HORIZONTAL);
					
					String[] parts = String.valueOf(luckyNumber).split(",");
					for(int i = 0; i < parts.length; i++){
						//橙色
						TextView numsText = new TextView(mContext);
						numsText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
						numsText.setGravity(Gravity.CENTER);
						numsText.setTextColor(Color.parseColor("#ff4614"));
						LinearLayout.LayoutParams btn_lp = new LinearLayout.LayoutParams(90, 90);
						numsText.setLayoutParams(btn_lp);
						numsText.setText(parts[i]);
						numsText.setBackground(mContext.getResources().getDrawable(R.drawable.red_border));
						
						luckylayout.addView(numsText);
					}
					
					((LinearLayout)view.findViewById(R.id.nums)).addView(luckylayout);
				}
			}else{
				// Ids outside every group show the type-1 error view and skip the footer and
				// detail fields.
				setErrorView(1);
				return;
			}
			
			// Footer label below all sections, with a top margin of 10dp converted to pixels,
			// carrying a stake summary and a link to the order detail.
			TextView allBuyText = new TextView(mContext);
			allBuyText.setTextColor(Color.BLACK);
			allBuyText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			LinearLayout.LayoutParams allBuyText_lp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			allBuyText_lp.topMargin = Utils.convertDpToPixelInt(mContext, 10f);
			allBuyText.setLayoutParams(allBuyText_lp);
			
			JSONArray orderNumbersJsonArray = (JSONArray)orderNumbers;
			int allBuyCount = 0;
			// Sums totalStake over every order, so orders with 2 and 3 stakes give 5. A value that
			// Integer.parseInt cannot read throws into the catch before the footer is added.
			for(int i = 0; i < orderNumbersJsonArray.length(); i++){
				String buyStake = JsonUtils.getString(orderNumbersJsonArray.getJSONObject(i), "totalStake");
				int buyStakeInt = Integer.parseInt(buyStake);
				if(JsonUtils.getString(orderNumbersJsonArray.getJSONObject(i), "totalStake") != null){
					allBuyCount += buyStakeInt;
				}
			}
			//足球
			if(orderMatches != null){
				// Wording is chosen in order: match lists show a plan count; otherwise a sum above
				// 1 shows a number count, and a sum of 1 or less shows only the link. With no
				// matches and no totalStake the label is added with no text.
				allBuyText.setText(Html.fromHtml(gets(R.string.buy_all) + allBuyCount + gets(R.string.kind_plan) + "，"
						+ "<a href=\"#\"><u>" + gets(R.string.click_for_check_more)+ "</u></a>"));
			//单式复式购买多个号码
			}else if(totalStake != null && allBuyCount > 1){
				allBuyText.setText(Html.fromHtml(gets(R.string.buy_all) + allBuyCount + gets(R.string.kind_num) + "，"
						+ "<a href=\"#\"><u>" + gets(R.string.click_for_check_more)+ "</a></u>"));
			//单式购买号码
			}else if(totalStake != null && allBuyCount <= 1){
				allBuyText.setText(Html.fromHtml("<a href=\"#\"><u>"+ gets(R.string.click_for_check_more)+ "</a></u>"));
			}
			((LinearLayout)view.findViewById(R.id.nums)).addView(allBuyText);
			// Tapping the footer builds the detail URL from mContentData and opens it through the
			// account helper, logging any failure.
			allBuyText.setOnClickListener(new Card.CardOnclickListener() {
				
				@Override
				public void onCardClick(View v) {
					Account2 account = new Account2(mContext);
					String url = getLotteryUrl();
					if(url != null){
						try {
							account.openRemoteLoginURL(url);
						} catch (Exception e) {
							Log.e(TAG, "Exception:", e);
						}
					}
					
				}
			});
			
			
			if (openAwardTime != null){
				// The open-award time is shown twice, as HH:mm and as MM/dd, both in the default
				// locale.
				Date date = new Date(Long.parseLong(String.valueOf(openAwardTime)));
				  SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm", Locale.getDefault());
				((TextView)view.findViewById(R.id.openaward_time)).setText(sdf2.format(date));
				SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd", Locale.getDefault());
				((TextView)view.findViewById(R.id.openaward_data)).setText(sdf1.format(date));
			}
			// Each detail field is written only when its value is present, and winFee must also be
			// non-empty.
			if(luckStatus != null){
				((TextView)view.findViewById(R.id.is_win)).setText(String.valueOf(luckStatus));
			}
			if(winFee != null && !String.valueOf(winFee).equals("")){
				((TextView)view.findViewById(R.id.win_cash)).setText(winFee + gets(R.string.yuan));
			}
			if(issue != null){
				((TextView)view.findViewById(R.id.mark)).setText(issue + gets(R.string.issue));
			}
			if(totalFee != null){
				((TextView)view.findViewById(R.id.cash)).setText(totalFee + gets(R.string.yuan));
			}
			// The play-type line uses allBuyCount, the total over all orders, not the first
			// order's totalStake.
			if(playTypeName != null && totalStake != null && multi != null){
				((TextView)view.findViewById(R.id.cash_kind)).setText(String.valueOf(playTypeName) + String.valueOf(multi) + gets(R.string.lottery_double) + allBuyCount + gets(R.string.lottery_count));
			}
			
			
			// Runs last so the compact card's countdown or outcome matches the freshly parsed
			// content.
			refreshStatus();
		} catch (Exception e) {
			Log.e(TAG, "Exception:", e);
		}
	
	}
	
	//消息卡 获取彩票详情的 url
	protected String getLotteryUrl(){
		// Builds the order detail URL from the last parsed content. The JSON carries the type id,
		// outer order id, order type, issue and an optional process value, and is URL-encoded as
		// UTF-8 into the data query parameter. Any exception while building is logged and null is
		// returned.
		if(mContentData == null){
			return null;
		}
		String url = null;
		
		String lotteryTypeId = JsonUtils.getString(mContentData, "lotteryTypeId");
		String out_order_id = JsonUtils.getString(mContentData, "outOrderId");
		
		String issue = JsonUtils.getString(mContentData, "issue");
		String issueId = JsonUtils.getString(mContentData, "issueId");
		String out_order_type = JsonUtils.getString(mContentData, "outOrderType");
		String process = JsonUtils.getString(mContentData, "process");
		
		JSONObject jData = new JSONObject();
		try{
			jData.put("lottery_type_id", lotteryTypeId);
			jData.put("out_order_id", out_order_id);
			jData.put("order_type", out_order_type);
			//lottery_type_id为20或21时用issueId
			if(lotteryTypeId.equals("20") || lotteryTypeId.equals("21")){
				jData.put("issue", issueId);
			}else{
				jData.put("issue", issue);
			}
			// The process value is added only when non-empty, so the URL carries no process key
			// otherwise.
			if( !process.isEmpty() ){
				jData.put("process", process);
			}
			// URLEncoder uses form encoding, so spaces become "+" and JSON punctuation is
			// percent-escaped before being appended to the query.
			String data = URLEncoder.encode(jData.toString(), "UTF-8");
			url = "https://h5.m.taobao.com/cp/app/order/detail.html?data="+data;  
		}catch(Exception e){
			Log.e(TAG, "Exception:", e);
		}
		
		return url;
	}

	/**
	 * Layout used when the card is shown in the now fragment, where applyToNowFragment fills the
	 * lottery name.
	 */
	@Override
	protected int getNowFragmentCardLayout() {
		return R.layout.now_lottery;
	}
}
