/*
 * Keeps search hot words, widget hot words and navigation links in memory, saves their JSON in
 * SharedPreferences and refreshes them from the network. A singleton owns a HandlerThread whose
 * EventHandler runs each EVENT_* step in queue order. initialize loads stored or default data;
 * checkAndUpdate fetches on a DataEngine worker when shouldUpdate allows, posting the result as
 * EVENT_DATA_UPDATE and then queuing EVENT_WIDGET_UPDATE. The widget step advances a persisted
 * rotation index and refreshes widgets and content observers. initialize() must be queued before
 * other events, because mPrefs is only assigned in onInitialize.
 */
package com.yunos.alimobilesearch.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.hw.msdroid.R;
import com.yunos.alimobilesearch.AppEngine;
import com.yunos.alimobilesearch.util.UserTrackHelper;
import com.yunos.alimobilesearch.widget.SearchWidgetProvider;
import com.yunos.alimobilesearch.widget.WidgetDataManager;
import com.yunos.lifecard.http.HsfSceneRuleNoLogin;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.process.DataEngine;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class HotWordsManager {
    
    private static final String PREF_HOT_WORDS_NAME = "hotword_pref";
    
    private static final String KEY_HOTWORD = "key_hotword";
    private static final String KEY_NAVIGATION = "key_navigation";
    private static final String KEY_LAST_UPDATE_TIME_MILLIS = "key_last_update_time_millis";
    private static final String KEY_WIDGET_HOTWORD_INDEX = "key_widget_hotword_index";
    
    /** 连接符的第一个替换*/
    private static final String SPLIT_SYMBOL_FIRST = ":";
    
    /**
     * Guards mWidgetHotwordList; mHotwordLock guards mRecommendHotwordList, and
     * mNavigationListenerLock guards both mNavigationListenerList and mNavigationList.
     */
    private Object mWidgetHotwordLock = new Object();
    private Object mHotwordLock = new Object();
    private Object mHotwordListenerLock = new Object();
    private Object mNavigationListenerLock = new Object();
    
    private List<OnHotwordUpdateListener> mHotwordListenerList = new ArrayList<OnHotwordUpdateListener>();
    
    private List<OnNavigationUpdateListener> mNavigationListenerList = new ArrayList<OnNavigationUpdateListener>();
    
    private List<Hotword> mRecommendHotwordList = new ArrayList<Hotword>();
    
    private List<Hotword> mWidgetHotwordList = new ArrayList<Hotword>();
    
    private List<Navigation> mNavigationList = new ArrayList<Navigation>();
    
    /**
     * Minimum gap between network refreshes, 30 × 60 × 1000 = 1,800,000 ms, until a loaded
     * update_period replaces it.
     */
    private long mUpdateTimePeriod = 30 * 60 * 1000;
    
    private SharedPreferences mPrefs;
    
    private long mLastUpdateTimeMillis;
    /**
     * Position in mWidgetHotwordList shown by the widget; set to -1 after a data update so the
     * next rotation lands on 0.
     */
    private int mWidgetHotwordIndex;
    
    private static final int EVENT_INIT = 0;
    private static final int EVENT_CHECK_UPDATE = 1;
    private static final int EVENT_DATA_UPDATE = 2;
    private static final int EVENT_WIDGET_UPDATE = 3;
    
    private static HotWordsManager sInstance;
    
    /**
     * 事件线程
     */
    private HandlerThread mEventThread = new HandlerThread("HotwordThread");
    
    /**
     * 事件线程handler
     */
    private EventHandler mEventHandler;
    
    private HotWordsManager() {
        mEventThread.setPriority(Thread.MAX_PRIORITY);
        // The thread is started before getLooper so the handler binds to its running looper.
        mEventThread.start();
        mEventHandler = new EventHandler(mEventThread.getLooper());
    }
    
    public static synchronized HotWordsManager getInstance() {
        if (sInstance == null) {
            sInstance = new HotWordsManager();
        }
        return sInstance;
    }
    
    public void initialize() {
        // Only queues the load; readers see empty lists until onInitialize has run on the event
        // thread.
        mEventHandler.sendEmptyMessage(EVENT_INIT);
    }
    
    private void fireHotwordUpdated() {
        synchronized (mHotwordListenerLock) {
           if (mHotwordListenerList.size() > 0) {
               for (OnHotwordUpdateListener listener : mHotwordListenerList) {
                   fireHotwordUpdated(listener);
               }
           }
        }
    }
    
    private void fireHotwordUpdated(OnHotwordUpdateListener listener) {
        if (listener != null) {
            // Taken inside mHotwordListenerLock when called from the loop or from
            // addOnHotwordUpdateListener; the fresh copy lets the listener keep its list after
            // later loads clear the original.
            synchronized (mHotwordLock) {
                List<Hotword> hotwordList = new ArrayList<Hotword>();
                hotwordList.addAll(mRecommendHotwordList);
                listener.onHotwordUpdated(hotwordList);
            }
        }
    }
    
    private void fireNavigationUpdated() {
        synchronized (mNavigationListenerLock) {
            if (mNavigationListenerList.size() > 0) {
                for (OnNavigationUpdateListener listener : mNavigationListenerList) {
                    fireNavigationUpdated(listener);
                }
            }
        }
    }
    
    private void fireNavigationUpdated(OnNavigationUpdateListener listener) {
        if (listener != null) {
            // Takes no lock of its own because both callers already hold mNavigationListenerLock,
            // which also guards mNavigationList in loadNavigation.
            List<Navigation> navigationList = new ArrayList<Navigation>();
            navigationList.addAll(mNavigationList);
            listener.onNavigationUpdated(navigationList);
        }
    }
    
    private void onCheckAndUpdate(Object caller) {
        if (shouldUpdate()) {
            Log.d("SearchWidgetProvider", "update network hotword");
            // The request runs on a DataEngine worker, which sends the data message first and
            // queues the widget update second, so onDataUpdate resets the index before
            // onWidgetUpdate advances it.
            DataEngine.instance().submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        Map<String, String> hotwords = HsfSceneRuleNoLogin.instance().obtainHotword(AppEngine.getAppContext());
                        Message msg = mEventHandler.obtainMessage(EVENT_DATA_UPDATE, hotwords);
                        msg.sendToTarget();
                    } catch (Exception e) {
                        Log.d("SearchWidgetProvider", "update network hotword", e);
                        Map<String, String> lMap = new HashMap<String, String>();
                        lMap.put("fail_type", "http_exception");
                        lMap.put("exception_detail", e.toString());
                        UserTrackHelper.commitEvent("hotKeyword_parse_error", lMap);
                    }
                    
                    updateWidgetHotword();
                }
            });
        } else {   
            updateWidgetHotword();
        }
    }
    
    public void updateWidgetHotword() {
        // Posting makes onWidgetUpdate run on the event thread even when called from the
        // DataEngine worker.
        Message msg = mEventHandler.obtainMessage(EVENT_WIDGET_UPDATE);
        msg.sendToTarget();
    }
    
    private void onWidgetUpdate() {
        Log.d("SearchWidgetProvider", "onWidgetUpdate");
        // Reads the word before and after rotation for the tracking event; with list [A, B, C] and
        // index 2, the old word is C and the new word is A.
        String currentHotWords = getCurrentWidgetHotword();
        
        nextWidgetHotword();
        
        String newHotWords = getCurrentWidgetHotword();

        Map<String, String> lMap = new HashMap<String, String>();
        lMap.put("widget_old_hotword", currentHotWords);
        lMap.put("widget_new_hotword", newHotWords);

        UserTrackHelper.commitEvent("UpdateWidgetHotWord", lMap);

        SearchWidgetProvider.updateSearchWidgets("");
        
        WidgetDataManager.getInstance().updateWidgetInfo(WidgetDataManager.WIDGET_DATA_UPDATE,null,null);
        // Tells observers of the hot-word provider's query URI that the current word changed.
        AppEngine.getAppContext().getContentResolver().notifyChange(Uri.parse("content://com.yunos.lifecard.provider.MSearchHotWordProvider/hotwords_query"), null, false);
    }
    
    private void nextWidgetHotword() {
        // Written only on the event thread (here and in onDataUpdate and onInitialize); the lock
        // covers only the size check. With size 3, index 2 becomes 3 and wraps to 0, and with an
        // empty list any index wraps to 0.
        mWidgetHotwordIndex++;
        synchronized (mWidgetHotwordLock) {
            if (mWidgetHotwordIndex >= mWidgetHotwordList.size()) {
                mWidgetHotwordIndex = 0;
            }
        }
        
        // commit writes synchronously, so onInitialize resumes the rotation from this index after
        // a restart.
        mPrefs.edit().putInt(KEY_WIDGET_HOTWORD_INDEX, mWidgetHotwordIndex).commit();
        Log.d("SearchWidgetProvider", "nextWidgetHotword mWidgetHotwordIndex = " + mWidgetHotwordIndex);
    }
    
    private void onDataUpdate(Object data) {
        // Any other payload type is ignored, including the timestamp update.
        if (data instanceof Map<?, ?>) {
            @SuppressWarnings("unchecked")
            Map<String, String> hotwords = (Map<String, String>) data;
            
            SharedPreferences.Editor editor = mPrefs.edit();
            
            // The "hot" value is the hot-word JSON object and "link" the navigation array; each is
            // parsed, announced and saved independently.
            String hotwordJson = hotwords.get("hot");
            String navigationJson = hotwords.get("link");
            try {
                loadHotword(hotwordJson);
                fireHotwordUpdated();
                // Saved only after a successful parse, so a bad payload keeps the previous stored
                // JSON and in-memory lists.
                editor.putString(KEY_HOTWORD, hotwordJson);
            } catch (Exception e) {
                Map<String, String> lMap = new HashMap<String, String>();
                lMap.put("fail_type", "json_exception");
                lMap.put("exception_detail", e.toString());
                UserTrackHelper.commitEvent("hotKeyword_parse_error", lMap);
            }

            try {
                loadNavigation(navigationJson);
                fireNavigationUpdated();
                editor.putString(KEY_NAVIGATION, navigationJson);
            } catch (Exception e) {
                Map<String, String> lMap = new HashMap<String, String>();
                lMap.put("fail_type", "json_exception");
                lMap.put("exception_detail", e.toString());
                UserTrackHelper.commitEvent("navigation_parse_error", lMap);
            }

            editor.apply();
            
            // Set to -1 so the widget update queued after this message advances to index 0, the
            // first new widget word.
            mWidgetHotwordIndex = -1;
            Log.d("SearchWidgetProvider", "onDataUpdate mWidgetHotwordIndex = " + mWidgetHotwordIndex);
            // Stamped even when both parses fail, so a bad payload is not fetched again until
            // shouldUpdate next allows it.
            mLastUpdateTimeMillis = System.currentTimeMillis();
            mPrefs.edit().putLong(KEY_LAST_UPDATE_TIME_MILLIS, mLastUpdateTimeMillis).commit();
        }
    }
    
    private boolean shouldUpdate() {
        // True when the last update falls on a different calendar day (year or day-of-year
        // differs) or more than mUpdateTimePeriod ago. A stored 0 falls in 1970 and always yields
        // true; an update at 23:50 checked at 00:05 the next day also yields true.
        Calendar lastDate = Calendar.getInstance();
        lastDate.setTime(new Date(mLastUpdateTimeMillis));
        
        Calendar currentDate = Calendar.getInstance();
        return lastDate.get(Calendar.YEAR) != currentDate.get(Calendar.YEAR) 
                || lastDate.get(Calendar.DAY_OF_YEAR) != currentDate.get(Calendar.DAY_OF_YEAR)
                || System.currentTimeMillis() > mLastUpdateTimeMillis + mUpdateTimePeriod;
    }
    
    public void checkAndUpdate(String caller) {
        Message msg = mEventHandler.obtainMessage(EVENT_CHECK_UPDATE);
        msg.obj = caller;
        msg.sendToTarget();
    }
    
    public void addOnHotwordUpdateListener(OnHotwordUpdateListener listener) {
        synchronized (mHotwordListenerLock) {
            // Duplicate registrations are ignored; a new listener gets the current list at once,
            // which is empty before initialization.
            if ( ! mHotwordListenerList.contains(listener)) {
                mHotwordListenerList.add(listener);
                fireHotwordUpdated(listener);
            }
        }
    }
    
    public void removeOnHotwordUpdateListener(OnHotwordUpdateListener listener) {
        synchronized (mHotwordListenerLock) {
            mHotwordListenerList.remove(listener);
        }
    }
    
    public void addOnNavigationUpdateListener(OnNavigationUpdateListener listener) {
        synchronized (mNavigationListenerLock) {
            if ( ! mNavigationListenerList.contains(listener)) {
                mNavigationListenerList.add(listener);
                fireNavigationUpdated(listener);
            }
        }
    }
    
    public void removeOnNavigationUpdateListener(OnNavigationUpdateListener listener) {
        synchronized (mNavigationListenerLock) {
            mNavigationListenerList.remove(listener);
        }
    }
    
    private void onInitialize() {
        // Assigned here on the event thread; every preference write in this class depends on this
        // having run first.
        mPrefs = AppEngine.getAppContext().getSharedPreferences(PREF_HOT_WORDS_NAME, Context.MODE_PRIVATE);
        
        String hotwordJson = mPrefs.getString(KEY_HOTWORD, "");
        // An empty or malformed stored string throws and is ignored, leaving the lists unchanged.
        try {
            loadHotword(hotwordJson);
        } catch (Exception e) {
        }
        
        // Defaults are appended, not substituted: with 3 stored recommend words the list becomes
        // those 3 plus all defaults, and the widget list likewise gains every default widget word.
        if (mRecommendHotwordList.size() < 5) {
            loadDefaultHotword();
        }

        String navigationJson = mPrefs.getString(KEY_NAVIGATION, "");
        try {
            loadNavigation(navigationJson);
        } catch (Exception e) {
            // The default navigation loader adds nothing, so a failed parse leaves the navigation
            // list empty.
            loadDefaultNavigation();
        }

        mLastUpdateTimeMillis = mPrefs.getLong(KEY_LAST_UPDATE_TIME_MILLIS, 0);
        mWidgetHotwordIndex = mPrefs.getInt(KEY_WIDGET_HOTWORD_INDEX, 0);

        Log.d("SearchWidgetProvider", "oninit mWidgetHotwordIndex = " + mWidgetHotwordIndex);
        
        // Announces the loaded lists to listeners registered before initialization finished.
        fireHotwordUpdated();
        fireNavigationUpdated();
    }
    
    /**
     * Expects an object holding a "widget" string array and a "recommend" object array; a missing
     * array or field throws, and the member lists are only replaced after both parse, so a failure
     * leaves them untouched.
     */
    private void loadHotword(String hotwordJson) throws Exception {
        
        JSONObject json = new JSONObject(hotwordJson);
        JSONArray widgetArray = json.getJSONArray("widget");
        ArrayList<Hotword> widgetHotword = new ArrayList<Hotword>();
        for (int i = 0; i < widgetArray.length(); i++) {
            // Each entry is "display:word"; "News:top,news" gives display "News" and word
            // "topnews". Entries without a colon or with nothing after it are skipped, and text
            // after a second colon is dropped.
            String[] widgetHotwords = widgetArray.getString(i).split(":");
            if (widgetHotwords != null && widgetHotwords.length > 1) {
                String hotwordStr = widgetHotwords[1];
                if (!TextUtils.isEmpty(hotwordStr)) {
                    hotwordStr = hotwordStr.replaceAll(",", "");
                    Hotword hotword = new Hotword(hotwordStr, 0);
                    hotword.setDisplayWord(widgetHotwords[0]);
                    widgetHotword.add(hotword);
                }
            }
        }
        
        JSONArray recommendArray = json.getJSONArray("recommend");
        ArrayList<Hotword> recommendHotword = new ArrayList<Hotword>();
        for (int i = 0; i < recommendArray.length(); i++) {
            JSONObject hotwordObject = recommendArray.getJSONObject(i);
            // title, hot_value and word_type are required; an unknown word_type maps to
            // DefaultType.
            Hotword hotword = new Hotword(hotwordObject.getString("title"), hotwordObject.getInt("hot_value"));
            hotword.setHotwordType(hotwordObject.getString("word_type"));
            recommendHotword.add(hotword);
        }
        
        // update_period is in seconds, so 600 gives 600000 ms, with the multiplication done in int
        // before widening. When absent, optInt yields 0, making the period 0, so any later check
        // at a later millisecond passes.
        mUpdateTimePeriod = json.optInt("update_period") * 1000;
        
        synchronized (mWidgetHotwordLock) {
            mWidgetHotwordList.clear();
            mWidgetHotwordList.addAll(widgetHotword);
        }
        
        synchronized (mHotwordLock) {
            mRecommendHotwordList.clear();
            mRecommendHotwordList.addAll(recommendHotword);
        }
    }
    
    private void loadDefaultHotword() {
        Context context = AppEngine.getAppContext();
        // Both arrays come from app resources; each entry becomes a word with hot value 0 and no
        // display word.
        String[] recommend = context.getResources().getStringArray(R.array.default_ripple_hotkey);
        String[] widget = context.getResources().getStringArray(R.array.default_widget_hotkey);
        
        synchronized (mHotwordLock) {
            for (String recommendWord : recommend) {
                mRecommendHotwordList.add(new Hotword(recommendWord, 0));
            }
        }
        
        synchronized (mWidgetHotwordLock) {
            for (String widgetWord : widget) {
                mWidgetHotwordList.add(new Hotword(widgetWord, 0));
            }
        }
    }
    
    private void loadDefaultNavigation() {
        
    }
    
    private void loadNavigation(String navigationJson) throws Exception {
        
        // Expects an array of objects with a required "name"; "weblink" and "deeplink" become
        // empty strings when absent.
        JSONArray json = new JSONArray(navigationJson);
        ArrayList<Navigation> navigationList = new ArrayList<Navigation>();
        for (int i = 0; i < json.length(); i++) {
            JSONObject navigationObject = json.getJSONObject(i);
            Navigation navigation = new Navigation();
            navigation.mTitle = navigationObject.getString("name");
            navigation.mWebLink = navigationObject.optString("weblink");
            navigation.mDeepLink = navigationObject.optString("deeplink");
            navigationList.add(navigation);
        }

        // Swapped under mNavigationListenerLock, the lock held while fireNavigationUpdated copies
        // the list.
        synchronized (mNavigationListenerLock) {
            mNavigationList.clear();
            mNavigationList.addAll(navigationList);
        }
    }
    
    public String getCurrentWidgetHotword() {
        String currentHotword = "";
        synchronized (mWidgetHotwordLock) {
            Log.d("SearchWidgetProvider", "mWidgetHotwordIndex = " + mWidgetHotwordIndex + "   mWidgetHotwordList = " + mWidgetHotwordList);
            // An index out of range, including -1 after a data update or any index into an empty
            // list, yields an empty string.
            if (mWidgetHotwordIndex >= 0 && mWidgetHotwordIndex < mWidgetHotwordList.size()) {
                currentHotword = mWidgetHotwordList.get(mWidgetHotwordIndex).mWord;
            }
        }
        return currentHotword;
    }
    
    public ArrayList<String> getHotwordStringList() {
        synchronized (mHotwordLock) {
            // Builds a new list of words on each call, so callers may change it freely.
            ArrayList<String> hotwordStringList = new ArrayList<String>();
            for (Hotword hotword : mRecommendHotwordList) {
                hotwordStringList.add(hotword.mWord);
            }
            return hotwordStringList;
        }
    }
    
    public ArrayList<String> getWidgetHotwordStringList() {
        ArrayList<String> widgetHotwordStringList = new ArrayList<String>();
        synchronized (mWidgetHotwordLock) {
            for (Hotword hotword : mWidgetHotwordList) {
                widgetHotwordStringList.add(hotword.mWord);
            }
        }
        return widgetHotwordStringList;
    }
    
    public String getRandomTextInputHint() {
        synchronized (mHotwordLock) {
            int size = mRecommendHotwordList.size();
            if (size > 0) {
                // Math.random() lies in [0, 1), so the index stays below size; with size 5 and
                // 0.93 the index is 4. An empty list returns an empty string.
                int randomIndex = (int) (Math.random() * size);
                return mRecommendHotwordList.get(randomIndex).mWord;
            }
        }
        return "";
    }
    
    public void executeRunnableByInitStatus(Runnable r) {
        if (r != null) {
            // Runs r on the event thread after every message already queued, for example after
            // EVENT_INIT when initialize() was called first.
            mEventHandler.post(r);
        }
    }
    
    public interface OnHotwordUpdateListener {
        public void onHotwordUpdated(List<Hotword> hotwordList);
    }
    
    public interface OnNavigationUpdateListener {
        public void onNavigationUpdated(List<Navigation> navigationList);
    }
    
    /**
     * mWord is the text searched for; mDisplayWord, when set, is what getDisplayWord shows
     * instead.
     */
    public static class Hotword{
    	public String mWord;
        public int mHotValue;
        
        public HotwordType mHotwordType = HotwordType.DefaultType;
        
        public static final int SUPER_HOT = 99;
        
        public static final String WORD_TYPE_APP = "app";
        public static final String WORD_TYPE_NOVEL = "novel";
        public static final String WORD_TYPE_VIDEO = "video";
        public static final String WORD_TYPE_MUSIC = "music";
        public static final String WORD_TYPE_MOVIE = "movie";
        public static final String WORD_TYPE_TV = "tv";
        public static final String WORD_TYPE_GAME = "game";
        public static final String WORD_TYPE_GOODS = "goods";
        
        private String mDisplayWord;
        
        public void setDisplayWord(String word) {
            mDisplayWord = word;
        }
        
        public String getDisplayWord() {
            // Falls back to mWord when no display word was set or it is empty, as for recommend
            // and default words.
            return !TextUtils.isEmpty(mDisplayWord) ? mDisplayWord : mWord;
        }
        
        public Hotword(String word, int hotValue) {
        	mWord = word;
			mHotValue = hotValue;
		}
        
        /**
         * Each type carries a drawable resource id for its icon; DefaultType carries 0.
         */
        public static enum HotwordType {
            DefaultType(0),
            HotwordApp(R.drawable.ic_search_hotword_app),
            HotwordVideo(R.drawable.ic_search_hotword_video),
            HotwordMusic(R.drawable.ic_search_hotword_music),
            HotwordMovie(R.drawable.ic_search_hotword_movie),
            HotwordTV(R.drawable.ic_search_hotword_television),
            HotwordGame(R.drawable.ic_search_hotword_game),
            HotwordGoods(R.drawable.ic_search_hotword_goods),
            HotwordNovel(R.drawable.ic_search_hotword_book);
            
            HotwordType(int id) {
                mResourceId = id;
            }
            
            public int getResourceId() {
                return mResourceId;
            }
            
            private int mResourceId;
        }
        
        /**
         * Exact, case-sensitive match; null or any unlisted string selects DefaultType.
         */
        public void setHotwordType(String typeString) {
            if (WORD_TYPE_APP.equals(typeString)) {
                mHotwordType = HotwordType.HotwordApp;
            } else if (WORD_TYPE_MUSIC.equals(typeString)) {
                mHotwordType = HotwordType.HotwordMusic;
            } else if (WORD_TYPE_NOVEL.equals(typeString)) {
                mHotwordType = HotwordType.HotwordNovel;
            } else if (WORD_TYPE_VIDEO.equals(typeString)) {
                mHotwordType = HotwordType.HotwordVideo;
            } else if (WORD_TYPE_MOVIE.equals(typeString)) {
                mHotwordType = HotwordType.HotwordMovie;
            } else if (WORD_TYPE_TV.equals(typeString)) {
                mHotwordType = HotwordType.HotwordTV;
            } else if (WORD_TYPE_GAME.equals(typeString)) {
                mHotwordType = HotwordType.HotwordGame;
            } else if (WORD_TYPE_GOODS.equals(typeString)) {
                mHotwordType = HotwordType.HotwordGoods;
            } else {
                mHotwordType = HotwordType.DefaultType;
            }
        }
    }

    public static class Navigation {
    	public String mTitle;          // 导航对象标题
        public String mWebLink;        // 导航Web页链接
        public String mDeepLink;
        
        public Navigation() {
        }
        
        public Navigation(String title, String webLink, String deepLink) {
            this.mTitle = title;
            this.mWebLink = webLink;
            this.mDeepLink = deepLink;
        }
        
        @Override
        public String toString() {
            // Includes only the title and web link, not the deep link.
            return "Title = " + mTitle + "  weblink = " + mWebLink;
        }
    }
    
    private class EventHandler extends Handler {

        EventHandler(Looper looper) {
            super(looper);
        }
        
        @Override
        public void handleMessage(Message msg) {
            // Handlers run one at a time in arrival order on the event thread, so mPrefs,
            // mLastUpdateTimeMillis and mWidgetHotwordIndex are changed only there; unknown codes
            // are ignored.
            switch (msg.what) {
            case EVENT_INIT:
                onInitialize();
                break;
            case EVENT_CHECK_UPDATE:
                onCheckAndUpdate(msg.obj);
                break;
            case EVENT_DATA_UPDATE:
                onDataUpdate(msg.obj);
                break;
            case EVENT_WIDGET_UPDATE:
                onWidgetUpdate();
                break;
            default:
                break;
            }
        }
    }
}
