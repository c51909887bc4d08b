/*
 * Stand-in for the payment app's H5 web container core (com.alipay.mobile.nebulacore), which no
 * registry serves. The web container is not rebuilt. startPage makes a page for the bundle's
 * "url", tells the bundle's listeners (onSessionCreated, onPageCreated), lets the plugins that
 * listeners register see "h5PageShouldLoadUrl" first (interceptEvent, for the actions their
 * filter names), and unless one takes it, shows the url in the device's browser (ACTION_VIEW).
 * sendEvent("h5PageLoadUrl", {url}) on the page shows that url the same way. Providers are kept
 * by name.
 */
package com.alipay.mobile.nebulacore;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Bundle;
import com.alipay.mobile.h5container.api.H5Context;
import com.alipay.mobile.h5container.api.H5CoreNode;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5Listener;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5Plugin;
import com.alipay.mobile.h5container.api.H5PluginManager;
import com.alipay.mobile.h5container.api.H5Session;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Nebula {

    public static final String ACTION_SHOULD_LOAD_URL = "h5PageShouldLoadUrl";
    public static final String ACTION_LOAD_URL = "h5PageLoadUrl";
    private static final String TAG = "Nebula";

    private static final ProviderManager sProviders = new ProviderManager();
    private static final Service sService = new Service();

    public static ProviderManager getProviderManager() {
        return sProviders;
    }

    public static Service getService() {
        return sService;
    }

    public static class ProviderManager {
        private final Map<String, Object> mProviders = new ConcurrentHashMap<String, Object>();

        public void setProvider(String name, Object provider) {
            if (name != null && provider != null) {
                mProviders.put(name, provider);
            }
        }

        public Object getProvider(String name) {
            return name == null ? null : mProviders.get(name);
        }
    }

    public static class Service {
        public boolean startPage(H5Context context, H5Bundle bundle) {
            if (context == null || context.getContext() == null || bundle == null) {
                return false;
            }
            String url = bundle.getParams() != null ? bundle.getParams().getString("url") : null;
            if (url == null || url.length() == 0) {
                return false;
            }
            Page page = new Page(context.getContext());
            for (H5Listener l : bundle.getListeners()) {
                l.onSessionCreated(page.session);
                l.onPageCreated(page);
            }
            JSONObject param = new JSONObject();
            param.put("url", url);
            if (!page.dispatch(new H5Event(ACTION_SHOULD_LOAD_URL, param))) {
                page.show(url);
            }
            return true;
        }
    }

    private static class Page implements H5Page, H5PluginManager, H5BridgeContext {
        private final Context mContext;
        private final List<H5Plugin> mPlugins = new ArrayList<H5Plugin>();
        private final List<H5EventFilter> mFilters = new ArrayList<H5EventFilter>();
        final H5Session session = new H5Session() {
            @Override
            public String getId() {
                return String.valueOf(hashCode());
            }

            @Override
            public H5CoreNode getParent() {
                return null;
            }
        };

        Page(Context context) {
            mContext = context;
        }

        @Override
        public H5PluginManager getPluginManager() {
            return this;
        }

        @Override
        public boolean register(H5Plugin plugin) {
            if (plugin == null || mPlugins.contains(plugin)) {
                return false;
            }
            H5EventFilter filter = new H5EventFilter();
            plugin.onPrepare(filter);
            plugin.onInitialize(this);
            mPlugins.add(plugin);
            mFilters.add(filter);
            return true;
        }

        boolean dispatch(H5Event event) {
            for (int i = 0; i < mPlugins.size(); i++) {
                if (mFilters.get(i).hasAction(event.getAction()) && mPlugins.get(i).interceptEvent(event, this)) {
                    return true;
                }
            }
            for (int i = 0; i < mPlugins.size(); i++) {
                if (mFilters.get(i).hasAction(event.getAction()) && mPlugins.get(i).handleEvent(event, this)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public void sendEvent(String action, JSONObject param) {
            if (ACTION_LOAD_URL.equals(action) && param != null && param.getString("url") != null) {
                show(param.getString("url"));
            } else {
                dispatch(new H5Event(action, param));
            }
        }

        void show(String url) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            } catch (Exception e) {
                Log.e(TAG, "no browser for " + url, e);
            }
        }

        @Override
        public boolean sendBridgeResult(JSONObject data) {
            return false;
        }

        @Override
        public H5CoreNode getParent() {
            return session;
        }
    }
}
