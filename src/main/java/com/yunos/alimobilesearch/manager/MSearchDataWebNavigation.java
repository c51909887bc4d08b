/*
 * Gives the web-navigation view its entries. A built-in list of six sites serves as the fallback.
 * refreshDataView registers with HotWordsManager, and each update is posted to mHandler. A null or
 * empty update makes the callback receive the built-in list; otherwise it receives the update as
 * given. getDataCount and getDataNavigationMap always describe the built-in list, never a received
 * update.
 */
package com.yunos.alimobilesearch.manager;

import android.os.Handler;

import com.yunos.alimobilesearch.manager.HotWordsManager.Navigation;
import com.yunos.alimobilesearch.manager.HotWordsManager.OnNavigationUpdateListener;
import com.yunos.alimobilesearch.ui.MSearchViewWebNavigation.WebDataNavigationCallback;

import java.util.ArrayList;
import java.util.List;

public class MSearchDataWebNavigation implements OnNavigationUpdateListener {
    private static final String TAG = MSearchDataWebNavigation.class.getSimpleName();
    /**
     * Filled by an instance initializer in an anonymous ArrayList subclass. getDataNavigationMap
     * returns this same list, so changes a caller makes also change the fallback.
     */
    private List<Navigation> mDataWebNavigationMap = new ArrayList<Navigation>() {
        {
            add(new Navigation("新浪","http://sina.cn",null));
            add(new Navigation("优酷","http://www.youku.com",null));
            add(new Navigation("微博","https://weibo.cn",null));
            add(new Navigation("聚划算", "http://ai.m.taobao.com/bu.html?id=2&pid=YOUR_TAOBAO_PID",null));
            add(new Navigation("58同城", "http://m.58.com",null));
            add(new Navigation("美团","http://i.meituan.com",null));
        }
    };
    private WebDataNavigationCallback mSearchDataCallback;
    private final Handler mHandler = new Handler();

    public MSearchDataWebNavigation(WebDataNavigationCallback cb) {
        mSearchDataCallback = cb;
    }

    public int getDataCount(){
        return mDataWebNavigationMap.size();
    }

    public List<Navigation> getDataNavigationMap(){
        return mDataWebNavigationMap;
    }

    public void refreshDataView() {
        HotWordsManager.getInstance().addOnNavigationUpdateListener(this);
    }

    @Override
    public void onNavigationUpdated(final List<Navigation> data) {
        // Updates come from the hot-word thread; the views are changed on this object's thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // An update with nothing in it falls back to the built-in list instead of clearing
                // the view.
                if (data == null || data.size() == 0) {
                    mSearchDataCallback.refreshData(mDataWebNavigationMap);
                    return;
                }
                mSearchDataCallback.refreshData(data);
            }
        });
    }
}
