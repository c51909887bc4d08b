/*
 * Supplies the hot-word grid with exactly enough words to fill it. refreshData registers this
 * object with HotWordsManager, and each update reaches onHotwordUpdated, which posts the work to
 * mHandler. initHotword then copies the update into mHotWordsList, tops it up with random defaults
 * from resources, and passes the list to the callback. For example, an update with four words gets
 * two defaults added, with no repeats. An update with six or more words is passed on unchanged.
 */
package com.yunos.alimobilesearch.manager;

import android.content.Context;
import android.os.Handler;

import com.hw.msdroid.R;
import com.yunos.alimobilesearch.manager.HotWordsManager.Hotword;
import com.yunos.alimobilesearch.manager.HotWordsManager.OnHotwordUpdateListener;
import com.yunos.alimobilesearch.ui.MSearchViewHotwords;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MSearchDataHotWords implements OnHotwordUpdateListener {
    public static final int DISPLAY_HOTWORDS_NUM = 6;
    private List<Hotword> mHotWordsList = new ArrayList<Hotword>();
    /**
     * Created when the object is built, so it runs posted work on the looper of the thread that
     * constructed it.
     */
    private Handler mHandler = new Handler();
    /**
     * Read once in the constructor; each refill of the default list is built from this array.
     */
    private String DEFAULT_RIPPLE_HOTWORDS[];
    private Context mContext;
    private MSearchViewHotwords.HotWordsDataCallback mSearchDataCallback;

    public MSearchDataHotWords(Context context, MSearchViewHotwords.HotWordsDataCallback cb) {
        DEFAULT_RIPPLE_HOTWORDS = context.getResources().getStringArray(R.array.default_ripple_hotkey);
        mContext = context;
        mSearchDataCallback = cb;
    }

    public void refreshData() {
        HotWordsManager.getInstance().addOnHotwordUpdateListener(this);
    }

    private void initHotword(List<Hotword> data) {
        mHotWordsList.clear();
        // The list is cleared and refilled in place, so the callback always receives the same list
        // object.
        mHotWordsList.addAll(data);
        initHotwordsList(mHotWordsList);

        if (mSearchDataCallback != null) {
            mSearchDataCallback.refreshDataView(mHotWordsList);
        }
    }

    private void initHotwordsList(List<Hotword> hotWordsList) {
        if (hotWordsList.size() < DISPLAY_HOTWORDS_NUM) {
            int needAddNum = DISPLAY_HOTWORDS_NUM - hotWordsList.size();
            List<Hotword> defaults = getDefaultHotwordsList(DEFAULT_RIPPLE_HOTWORDS);
            for (int i = 0; i < needAddNum; i++) {
                // One default list is shared across picks, so the removal in getHotwords keeps
                // words from repeating; it is rebuilt only once every default has been used.
                if (defaults.isEmpty()) {
                    defaults = getDefaultHotwordsList(DEFAULT_RIPPLE_HOTWORDS);
                }
                hotWordsList.add(getHotwords(defaults));
            }
        }
    }

    /**
     * Each call builds fresh Hotword objects with hot value 0, so removals by getHotwords never
     * touch the string array.
     */
    private List<Hotword> getDefaultHotwordsList(String[] defaultHotWord) {
        List<Hotword> ret = new ArrayList<Hotword>();
        for (int i = 0, len = defaultHotWord.length; i < len; i++) {
            ret.add(new Hotword(defaultHotWord[i], 0));
        }
        return ret;
    }

    /**
     * Picks a random index and removes that entry from the list it is given, so the caller's list
     * shrinks by one per call; the list must not be empty, because nextInt(0) throws.
     */
    private Hotword getHotwords(List<Hotword> hotWordArray) {
        int index = new Random().nextInt(hotWordArray.size());
        Hotword hotWordObject = hotWordArray.get(index);
        hotWordArray.remove(index);
        return hotWordObject;
    }

    @Override
    public void onHotwordUpdated(final List<Hotword> data) {
        // Posting means the list is changed and the callback is run on the handler's thread, not
        // on the thread that delivered the update.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                initHotword(data);
            }
        });
    }
}
