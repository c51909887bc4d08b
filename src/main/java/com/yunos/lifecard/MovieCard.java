/*
 * Renders a movie-ticket card in three forms: a collapsed summary, an expanded body showing
 * cinema, seat, hall, show time and ticket codes, and a backside whose text depends on the service
 * ID. All ticket data come from the card's JSON content string, plus an optional privdata JSON.
 * refreshStatus turns show date, show time and duration into a countdown to the start or end of
 * the show, and applyTo, applyToBodyView and onEnterApp all call it. When no poster URL is known,
 * applyToBodyView fetches movie detail over HTTP on an AsyncTask thread. getMovieDetail then
 * passes the image URL to UIHandler for display and writes poster and duration back into the
 * stored card row through the content provider.
 */
package com.yunos.lifecard;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yunos.lifecard.cardmanager.CardData;
import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.customview.RoundedImageView;
import com.yunos.lifecard.objects.NowFragmentCard;
import com.yunos.lifecard.storage.LifeCardField;
import com.yunos.lifecard.utils.ActionDefinition;
import com.yunos.lifecard.utils.JsonUtils;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;
import com.yunos.lifecard.utils.TimeUtil;

import java.util.Date;
import java.util.Iterator;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MovieCard extends NowFragmentCard {

    private static final String TAG   = MovieCard.class.getSimpleName();
    /**
     * Content provider address of the card table; appendMovieInfo updates the row for this card
     * here.
     */
    private static final Uri     URI = Uri.parse("content://com.yunos.lifecard/cards");
    /**
     * The only format placeholder is message, which applyToBodyView fills with the URI-encoded
     * card title through String.format.
     */
    private String URL = "http://life.example/v2/proxy/searchMovie.json?appkey=" +
    ActionDefinition.getAppkey() +"&timestamp=1407232323506&geo=121.482204,31.237913&message=%s";
    public int   mImage;

    private RoundedImageView mImageView;
    /**
     * Created during construction, so the Handler binds to the constructing thread's Looper;
     * messages sent from the download thread are therefore handled on that thread.
     */
    private UIHandler        mHandler = new UIHandler();
    /**
     * Base poster URL without a size suffix, taken from the content's poster field or from the
     * fetched detail; once non-null, applyToBodyView never replaces it.
     */
    private Object           mImageUrl = null;

    public MovieCard(Context context, String cardid, String serviceid) {
        super(context, cardid, serviceid);

    }

    @Override
    protected int getCardLayoutId() {
        return R.layout.card_movie_big;
    }

    /**
     * Sets the name label only when the inflated layout contains that view.
     */
    private void applyToNowFragment(View convertView) {
        TextView nameView = (TextView) convertView.findViewById(R.id.moviecard_name);
        if (null != nameView) {
            nameView.setText(mContext.getResources().getString(R.string.card_movie_name));
        }
    }

    @Override
    protected void applyTo(View convertView) throws Exception {
        super.applyTo(convertView);
        // no early return here, so the backside layout is still set up
        if (mNowFragment) {
            applyToNowFragment(convertView);
        }
        Log.d(TAG, "applyTo ----------------------------------------------");
        try {
            // Stored before refreshStatus, which returns at once while mCardLayout is null.
            mCardLayout = convertView;
            refreshStatus();
            TextView title = (TextView) convertView.findViewById(R.id.movie_name);
            title.setText(((CardData) mData).title);
            JSONObject contentjson = new JSONObject(((CardData) mData).content);
            Object cinemaName = JsonUtils.getData(contentjson, "cinemaName");
            Object partnerName = JsonUtils.getData(contentjson, "partnerName");
            // A missing cinema name hides the label instead of leaving the layout's default text.
            if (cinemaName != null) {
                TextView cinemaTextView = (TextView) convertView.findViewById(R.id.title_cinema);
                cinemaTextView.setText(String.valueOf(cinemaName));
            } else {
                ((TextView) convertView.findViewById(R.id.title_cinema)).setVisibility(View.GONE);
            }

            // The title icon is swapped only when the partner name equals a specific string
            // resource; any other partner keeps the layout's icon.
            if (partnerName != null && partnerName.equals(gets(R.string.gewala))) {
                ImageView titleimg = (ImageView) convertView.findViewById(R.id.titleicon);
                titleimg.setBackgroundResource(R.drawable.ic_allservices_film_gewala);
            }
        } catch (JSONException e) {
            Log.e(TAG, "applyTo", e);
        }

    }

    @Override
    protected String gets(int id) {
        return mContext.getResources().getString(id);
    }

    @Override
    protected void refreshStatus() {
        // Both the view and the data must be present; otherwise the status text is left untouched.
        if (mCardLayout == null || mData == null) {
            return;
        }
        Log.i(TAG, "refreshStatus");
        try {
            long time;
            JSONObject contentjson = new JSONObject(((CardData)mData).content);
            Object showDate = JsonUtils.getData(contentjson, "showDate");
            Object showTime = JsonUtils.getData(contentjson, "showTime");
            Object timeCost = JsonUtils.getData(contentjson, "duration");
            Date date = null;
            // With no duration value, a 90-minute show is assumed when deciding whether the show
            // is still running.
            if (timeCost == null) {
                timeCost = 90;
            }
            String time0;
            // Without both date and time, neither status view is changed.
            if (showTime != null && showDate != null) {
                TextView openlast = (TextView) mCardLayout.findViewById(R.id.openlast);
                TextView statusnow = (TextView) mCardLayout.findViewById(R.id.status);

                time0 = String.valueOf(showTime);

                // showTime must be at least "H:M" and showDate "Y/M/D". Missing parts throw, and
                // the catch below logs the error and leaves the views unchanged.
                String[] times = time0.split(":");
                String date1 = String.valueOf(showDate);
                String[] dates = date1.split("/");
                // Subtracting 1900 and 1 is needed because the deprecated Date constructor takes
                // years since 1900 and zero-based months. The moment is built in the default time
                // zone.
                date = new Date(TimeUtil.valueOfInt(dates[0]) - 1900,
                        TimeUtil.valueOfInt(dates[1]) - 1, TimeUtil.valueOfInt(dates[2]),
                        TimeUtil.valueOfInt(times[0]), TimeUtil.valueOfInt(times[1]));

                // Milliseconds until the show starts: positive before the start, negative after
                // it.
                time = date.getTime() - System.currentTimeMillis();
                long day = 0;
                long hour = 0;
                long min = 0;
                if (time > 0) {
                    // show has not started yet: count down to its start
                    day = time / 1000 / 3600 / 24;
                    // Example: time = 95,400,000 ms gives day 1; the remaining 9,000,000 ms give
                    // hour 2; the remaining 1,800,000 ms give min 30.
                    hour = (time - day * 1000 * 3600 * 24) / 1000 / 3600;
                    min = (time - day * 1000 * 3600 * 24 - hour * 1000 * 3600) / 1000 / 60;

                    // With a day or more left, only whole days are shown and hours and minutes are
                    // dropped.
                    if (day > 0) {
                        openlast.setText(day + gets(R.string.day) + gets(R.string.after));
                        statusnow.setText(gets(R.string.play_movie));
                        openlast.setVisibility(View.VISIBLE);
                    }
                    if (day == 0) {
                        // Under one full minute left, the card reads "less than 1 minute".
                        if (hour == 0 && min == 0) {
                            openlast.setText(gets(R.string.less) + "1" + gets(R.string.min));
                            statusnow.setText(gets(R.string.after) + gets(R.string.play_movie));
                            openlast.setVisibility(View.VISIBLE);
                        } else if (hour == 0 && min != 0) {
                            openlast.setText(min + gets(R.string.min) + gets(R.string.after));
                            statusnow.setText(gets(R.string.play_movie));
                            openlast.setVisibility(View.VISIBLE);
                        } else if (min == 0) {
                            openlast.setText(hour + gets(R.string.hour));
                            statusnow.setText(gets(R.string.after) + gets(R.string.play_movie));
                            openlast.setVisibility(View.VISIBLE);
                        } else {
                            // The hour part goes to openlast, and the minute unit moves to the
                            // start of the status text. The two views together read as hours,
                            // minutes, then the suffix.
                            openlast.setText(hour + gets(R.string.hour) + min);
                            statusnow
                                    .setText(gets(R.string.min) + gets(R.string.after)
                                            + gets(R.string.play_movie));
                            openlast.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (date.getTime() - System.currentTimeMillis() < 0
                        && System.currentTimeMillis() - date.getTime() < Long.parseLong(String
                                .valueOf(timeCost)) * 60 * 1000) {
                    // show is running: count down to its end
                	time += Long.parseLong(String
                                .valueOf(timeCost)) * 60 * 1000;
                    // time now holds the milliseconds until the end. Example: a 90-minute show
                    // that started 30 minutes ago gives -1,800,000 + 5,400,000 = 3,600,000, so
                    // hour 1 and min 0, and the min == 0 branch is taken.
                    day = time / 1000 / 3600 / 24;
                    hour = (time - day * 1000 * 3600 * 24) / 1000 / 3600;
                    min = (time - day * 1000 * 3600 * 24 - hour * 1000 * 3600) / 1000 / 60;
                    // Views are updated only when less than a day remains until the end; a longer
                    // remaining time leaves both views as they were.
                    if (day == 0) {
                        if (hour == 0 && min == 0) {
                            openlast.setText(gets(R.string.less) + "1" + gets(R.string.min));
                            statusnow.setText(gets(R.string.after) + gets(R.string.play_end));
                            openlast.setVisibility(View.VISIBLE);
                        } else if (hour == 0 && min != 0) {
                            openlast.setText(min + gets(R.string.min) + gets(R.string.after));
                            statusnow.setText(gets(R.string.play_end));
                            openlast.setVisibility(View.VISIBLE);
                        } else if (min == 0) {
                            openlast.setText(hour + gets(R.string.hour));
                            statusnow.setText(gets(R.string.after) + gets(R.string.play_end));
                            openlast.setVisibility(View.VISIBLE);
                        } else {
                            openlast.setText(hour + gets(R.string.hour) + min);
                            statusnow.setText(gets(R.string.min) + gets(R.string.after)
                                    + gets(R.string.play_end));
                            openlast.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // Reached once the show's end has passed, so the status shows the ended text
                    // and the countdown is hidden.
                    statusnow.setText(gets(R.string.play_end));
                    openlast.setVisibility(View.GONE);
                }

            }
        } catch (Exception e) {
            Log.e(TAG, "Exception", e);
        }
    }

    @Override
    public void onEnterApp() {
        // Recomputes the countdown each time the app is entered, because it depends on the current
        // clock.
        refreshStatus();
    }

    @Override
    protected int getCardStatusTextId() {
        return R.id.status_line;
    }

    @Override
    protected int getCardStatusImageId() {
        return R.id.movie_status_img;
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
    protected int getCardBacksideId() {
        return R.id.backsideview;
    }

    @Override
    protected void onRotateBacksideView() {
        super.onRotateBacksideView();
        TextView content = (TextView) m_viewBackside.findViewById(R.id.backside_content);
        // Each of the two service IDs gets its own backside text; any other ID keeps the text
        // already in the layout.
        if ("CXA8B16D6GRJFQ3H2IEK".equals(mServiceId)) {
            content.setText(R.string.movie_back_text);
        } else if ("gewala_s_00001".equals(mServiceId)) {
            content.setText(R.string.movie_back_gewala_text);
        }
    }

    @Override
    protected int getCardBacksideDeleteId() {
        return R.id.modify;
    }

    @Override
    protected int getCardExpandTitleResource() {
        return R.drawable.card_movie_title_expand_border;
    }

    @Override
    protected int getCardCollapseTitleResource() {
        return R.drawable.card_movie_title_border;
    }

    @Override
    protected void onExpandBigCard() {
        super.onExpandBigCard();
    }

    @Override
    protected void onCollapseBigCard() {
        super.onCollapseBigCard();
        // Relies on mImageView having been set by applyToBodyView. Clearing the drawable drops the
        // poster while the card is collapsed.
        mImageView.setImageDrawable(null);
        mCardLayout.findViewById(R.id.circle_left).setVisibility(View.GONE);
        mCardLayout.findViewById(R.id.circle_right).setVisibility(View.GONE);

    }

    @Override
    public void onEnterBigCard(Context context) {
        super.onEnterBigCard(context);
        // The decorative circles show only in the expanded card; onCollapseBigCard hides them
        // again.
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
    public void applyToBodyView(View view) throws Exception {
        Log.d(TAG, "applyToBodyView");
        // No data means the body keeps its layout defaults and no image download starts.
        if (mData == null)
            return;
        mImageView = (RoundedImageView) view.findViewById(R.id.image_movie);
        TextView title = (TextView) view.findViewById(R.id.movie_name_article);
        title.setText(((CardData) mData).title);
        ImageView header_line = (ImageView) view.findViewById(R.id.header_line);
        header_line.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        Log.i(TAG, "content loaded");
        try {
            JSONObject contentjson = new JSONObject(((CardData) mData).content);
            Object imageUrl = JsonUtils.getData(contentjson, "poster");
            // The content's poster is used only if none is cached, so a URL fetched earlier is
            // kept.
            if (null == mImageUrl && null != imageUrl){
            	mImageUrl = imageUrl;
            }
            Object cinemaName = JsonUtils.getData(contentjson, "cinemaName");
            Object seatInfo = JsonUtils.getData(contentjson, "seatInfo");
            Object hall = JsonUtils.getData(contentjson, "hall");
            Object kind = JsonUtils.getData(contentjson, "version");
            Object showDate = JsonUtils.getData(contentjson, "showDate");
            Object showTime = JsonUtils.getData(contentjson, "showTime");
            Object partnerName = JsonUtils.getData(contentjson, "partnerName");
            if (cinemaName != null) {
                TextView cinemaTextView = (TextView) view.findViewById(R.id.cinema_name);
                cinemaTextView.setText(String.valueOf(cinemaName));
            }
            if (seatInfo != null) {
                TextView seatTextView = (TextView) view.findViewById(R.id.seat_name);
                // A value of "A|B" is shown as "A B".
                seatTextView.setText(String.valueOf(seatInfo).replace("|", " "));
            }
            if (hall != null) {
                TextView hallTextView = (TextView) view.findViewById(R.id.hall_name);
                hallTextView.setText(String.valueOf(hall));
            }
            if (kind != null) {
                TextView kindTextView = (TextView) view.findViewById(R.id.kind);
                kindTextView.setText(String.valueOf(kind));
            }
            if (showDate != null) {
                TextView showDateTextView = (TextView) view.findViewById(R.id.showDate);
                showDateTextView.setText(String.valueOf(showDate));
            }
            if (showTime != null) {
                TextView showTimeTextView = (TextView) view.findViewById(R.id.showTime);
                showTimeTextView.setText(String.valueOf(showTime));
            }
            if (partnerName != null) {
                TextView showPartnerName = (TextView) view.findViewById(R.id.seller_name);
                showPartnerName.setText(String.valueOf(partnerName));
            }
            
            if(null != mImageUrl){
            	Log.d(TAG, "url exist");
            	// The size suffix is appended to the base URL, the same way UIHandler does for a
            	// fetched URL.
            	displayImage(mImageUrl + "_100x100.jpg", mImageView);
            }else{
            	Log.d(TAG, "url dont exist");
                // The title is URI-encoded before substitution so spaces and non-ASCII characters
                // form a valid query value.
                String url = String.format(URL, Uri.encode(((CardData) mData).title));
                AsyncTask<String, Void, Boolean> downLoadTask = new AsyncTask<String, Void, Boolean>(){

                    @Override
                    protected Boolean doInBackground(String... params) {
                        // Runs off the main thread; getMovieDetail does blocking network I/O and
                        // reports back through mHandler.
                        getMovieDetail(params[0]);
                        return true;
                    }
                };
                downLoadTask.execute(url);                
            }
            String privdata = ((CardData) mData).privdata;
            Log.d(TAG, "privdata present:" + !StringUtils.isEmpty(privdata));
            // When privdata is present, it alone fills the two title/value pairs, and the
            // content-based ticket fields below are skipped.
            if (!StringUtils.isEmpty(privdata)) {
                JSONObject json = new JSONObject(privdata);
                Iterator<String> iterator = json.keys();
                String key;
                String value;
                int n = 0;
                while (iterator.hasNext()) {
                    key = iterator.next();
                    value = json.getString(key);
                    // The first key fills the title_0/value_0 pair and the second fills
                    // title_1/value_1. A third key ends the loop, so any further keys are ignored.
                    switch (n) {
                        case 0:
                            ((TextView) view.findViewById(R.id.title_0)).setText(key);
                            ((TextView) view.findViewById(R.id.value_0)).setText(value);
                            break;
                        case 1:
                            ((TextView) view.findViewById(R.id.title_1)).setText(key);
                            ((TextView) view.findViewById(R.id.value_1)).setText(value);
                            break;
                        case 2:
                            refreshStatus();
                            return;

                    }
                    n++;
                }
                // Reached when privdata has two keys or fewer.
                refreshStatus();
                return;
            }

            // These checks run in order, and later matches overwrite the same views. If both the
            // check key and the password key are present, the password pair ends up in
            // title_0/value_0.
            if (contentjson.has(gets(R.string.movie_pass))) {
                ((TextView) view.findViewById(R.id.title_1)).setText(gets(R.string.movie_pass));
                ((TextView) view.findViewById(R.id.value1)).setText(contentjson
                        .getString(gets(R.string.movie_pass)));
            }

            if (contentjson.has(gets(R.string.movie_check))) {
                ((TextView) view.findViewById(R.id.title_0)).setText(gets(R.string.movie_check));
                ((TextView) view.findViewById(R.id.value_0)).setText(contentjson
                        .getString(gets(R.string.movie_check)));
            }
            if (contentjson.has(gets(R.string.movie_num))) {
                ((TextView) view.findViewById(R.id.title_1)).setText(gets(R.string.movie_num));
                ((TextView) view.findViewById(R.id.value1)).setText(contentjson
                        .getString(gets(R.string.movie_num)));
            }
            if (contentjson.has(gets(R.string.movie_exchange))) {
                ((TextView) view.findViewById(R.id.title_0)).setText(gets(R.string.movie_exchange));
                ((TextView) view.findViewById(R.id.value_0)).setText(contentjson
                        .getString(gets(R.string.movie_exchange)));
            }
            if (contentjson.has(gets(R.string.password))) {
                ((TextView) view.findViewById(R.id.title_0)).setText(gets(R.string.password));
                ((TextView) view.findViewById(R.id.value_0)).setText(contentjson
                        .getString(gets(R.string.password)));
            }
            // The last-number pair is shown only for the partner matching that string resource,
            // and it replaces any title_1 text set above.
            if (partnerName != null && partnerName.equals(gets(R.string.gewala))) {
                if (contentjson.has(gets(R.string.last_num))) {
                    ((TextView) view.findViewById(R.id.title_1)).setText(gets(R.string.last_num));
                    ((TextView) view.findViewById(R.id.value_1)).setText(contentjson
                            .getString(gets(R.string.last_num)));
                }
            }
            // Runs last so the countdown reflects the layout just filled in.
            refreshStatus();
        } catch (Exception e) {
            Log.e(TAG, "Exception:", e);
        }

    }

    @Override
    protected int getCardBodyLayoutId() {
        return R.layout.card_movie_big_body;
    }

    private void getMovieDetail(String url) {
        HttpPost hp = new HttpPost(url);
        DefaultHttpClient client = new DefaultHttpClient();
        try {
            HttpResponse hr = client.execute(hp);
            // Only an HTTP 200 response is parsed; any other status is logged and nothing changes.
            if (hr.getStatusLine().getStatusCode() == 200) {
                String strResult = EntityUtils.toString(hr.getEntity());
                Log.d(TAG, "moviedetail: " + strResult);
                JSONObject jo = new JSONObject(strResult);
                String strData = JsonUtils.getString(jo, "data");
                // An empty or missing data field leaves mImageUrl null, so the next
                // applyToBodyView call starts another download.
                if (!StringUtils.isEmpty(strData)) {
                    JSONObject jsonObject = new JSONObject(strData);
                    String imageUrl = JsonUtils.getString(jsonObject, "url");
                    String duration = JsonUtils.getString(jsonObject, "duration");
                    if (!StringUtils.isEmpty(imageUrl)) {
                    	// Cached before the message is sent, so later body binds use this URL
                    	// instead of downloading again.
                    	mImageUrl = imageUrl;
                        Message msg = new Message();
                        msg.what = 0;
                        Bundle bundle = new Bundle();
                        bundle.putString("url", imageUrl);
                        msg.setData(bundle);
                        mHandler.sendMessage(msg);
                        // Persists the URL so content loaded from storage later already carries a
                        // poster field.
                        appendMovieInfo(imageUrl, duration);
                    }
                }
            } else {
                Log.d(TAG, "error  response:" + hr.getStatusLine().toString());
            }
        } catch (Exception e) {
            Log.e(TAG, "http post error:", e);
        } finally {
            // In the finally block so connections are released whether the request succeeds, fails
            // or throws.
            client.getConnectionManager().shutdown();
        }
    }

    /**
     * Merges poster and duration into a copy of this card's content JSON and updates the stored
     * row. Errors are logged and the stored row stays unchanged.
     */
    private void appendMovieInfo(String imageUrl, String duration) {
        try {
            ContentValues values = ((CardData) mData).toContentValues();
            String cardID = values.getAsString(LifeCardField.card_id.name());
            String cardContent = values.getAsString(LifeCardField.content.name());
            // Without a card ID for the selection or existing content to extend, nothing is
            // written.
            if (!StringUtils.isEmpty(cardID) && !StringUtils.isEmpty(cardContent)) {
                JSONObject jsonObject = new JSONObject(cardContent);
                jsonObject.put("poster", imageUrl);
                if (!StringUtils.isEmpty(duration)) {
                    // An empty duration is not stored, so refreshStatus keeps using its 90-minute
                    // default.
                    jsonObject.put("duration", duration);
                }
                values.put(LifeCardField.content.name(), jsonObject.toString());
                // The type column is overwritten with a fixed value alongside the new content.
                values.put(LifeCardField.type.name(), "11");
                Context ctx = mContext;
                Context homeContext = CardManager.getInstance().getHomeContext();
                // The home context's resolver is used when it is an Activity; otherwise the card's
                // own context is used.
                if(homeContext instanceof Activity) {
                    ctx = homeContext;
                }
                // Only rows whose card_id equals this card's ID are updated.
                ctx.getContentResolver().update(URI, values,
                        LifeCardField.card_id + "=?", new String[] {
                            cardID
                        });
            }
        } catch (Exception e) {
            Log.e(TAG, "appendMovieInfo:", e);
        }
    }

    class UIHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 0, carrying the base image URL under "url", is handled; other codes are
            // ignored.
            switch (msg.what) {
                case 0:
                    // Runs on the handler's thread and draws into the mImageView set by the latest
                    // applyToBodyView.
                    displayImage(msg.getData().getString("url") + "_100x100.jpg", mImageView);
                    break;
            }
        }
    }

    @Override
    protected int getNowFragmentCardLayout() {
        return R.layout.now_movie;
    }
}
