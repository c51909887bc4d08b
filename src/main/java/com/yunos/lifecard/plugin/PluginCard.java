/*
 * Binds one card, identified by its data id and template type, to a dynamically loaded plugin
 * class, and forwards the card's data, lifecycle events and view creation to that plugin's
 * instance by reflection. PluginManager supplies the plugin for the template type, and the plugin
 * keeps one instance per data id, so each method looks both up again rather than holding them.
 * applyTo creates or refreshes the instance off the main thread and then mounts the instance's
 * view in the host container. Later calls such as resetData, onResume or release reach the same
 * instance through the data id. The plugin talks back through mHostInterface, which turns touch
 * commands into taps on the owning card.
 */
package com.yunos.lifecard.plugin;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;

import com.yunos.cloudpass.sdk.utils.json.GsonUtil;
import com.yunos.common.plugin.HostInterface;
import com.yunos.common.plugin.LifeMsgModel;
import com.yunos.common.plugin.OnTouchTag;
import com.yunos.lifecard.now.hintcards.HintBase;
import com.yunos.lifecard.objects.ListViewCard;
import com.yunos.lifecard.tips.TipBase;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PluginCard {
    public static final String TAG = PluginCard.class.getSimpleName();
    private Context mContext;
    /**
     * Copy of the card data in the plugin-side model type. transformModel rebuilds it on
     * construction and on each resetData.
     */
    private LifeMsgModel mData;
    private ListViewCard mCardObject;
    private String mTplType;
    private String mDataId;
    /**
     * Set by the public setCardType and pushed to the plugin instance only during the background
     * step of the next applyTo, so it must be set before applyTo to reach the plugin.
     */
    private int mCardType;

    /**
     * data must not be null: transformModel tolerates null, but the template type and data id are
     * read from data directly.
     */
    public PluginCard(Context context, com.yunos.lifecard.objects.LifeMsgModel data, ListViewCard cardObject) {
        this.mContext = context;
        this.mData = transformModel(data);
        this.mCardObject = cardObject;
        this.mTplType = data.getTpl_type();
        this.mDataId = data.getDataId();
    }

    /**
     * Mounting runs in two phases. doInBackground resolves the plugin, which may copy and load the
     * APK the first time, and prepares the instance. onPostExecute then builds and attaches its
     * view on the main thread. If no plugin or no view is available, the card deletes itself
     * instead of showing an empty body.
     */
    public void applyTo(final ViewGroup container) throws Exception {
        Log.d(TAG, "applyTo data:" + GsonUtil.toJson(mData));
        new AsyncTask<Object, Object, Object>() {

            @Override
            protected void onPostExecute(Object result) {
                // Looked up again rather than passed from doInBackground. After a successful
                // background load the plugin is already cached in PluginManager, so this is a map
                // hit.
                PluginInfo plugin = PluginManager.getInstance().getTipPlugin(mContext, mTplType);
                Log.d(TAG, "applyTo start:" + System.currentTimeMillis());
                if (plugin == null) {
                    if (mCardObject != null)
                        mCardObject.deleteSelfAsyn();
                } else {
                    View bodyView = (View) getView(plugin);
                    if (bodyView == null) {
                        if (mCardObject != null)
                            mCardObject.deleteSelfAsyn();
                    } else {
                        applyTo(plugin, bodyView);
                        Log.d(TAG, "applyTo end:" + System.currentTimeMillis());
                        // The plugin may return a view object that is still attached elsewhere,
                        // and Android allows a view only one parent, so it is detached before
                        // addView.
                        ViewGroup parentView = (ViewGroup) bodyView.getParent();
                        if (parentView != null)
                            parentView.removeView(bodyView);
                        container.removeAllViews();
                        container.addView(bodyView);
                    }
                }
            }

            @Override
            protected Object doInBackground(Object... params) {
                Log.d(TAG, "applyTo start:" + System.currentTimeMillis());
                PluginInfo plugin = PluginManager.getInstance().getTipPlugin(mContext, mTplType);
                Log.d(TAG, "applyTo plugin:" + plugin);
                if (plugin != null) {
                    Object object = plugin.getObject(mDataId);
                    // Instances are cached per data id. Binding the same card again reuses the
                    // instance and only refreshes its data.
                    if (object == null) {
                        object = createCardInstance(plugin);
                        plugin.putObject(mDataId, object);
                    } else { // 创建实例会同时设置数据，无需再次设置
                        setData(plugin);
                    }
                    setCardType(plugin);
                    Log.d(TAG, "applyTo DataId:" + mDataId + ", object:" + object);
                    // The host callback is installed on every applyTo, for new and reused
                    // instances alike.
                    setHostApiInterface(plugin, mHostInterface);
                    Log.d(TAG, "applyTo   end:" + System.currentTimeMillis());
                }
                return null;
            }
        }.execute();
    }

    private Object createCardInstance(PluginInfo plugin) {
        Log.d(TAG, "createCardInstance clazz:" + plugin.clazz);
        // The plugin class must expose a constructor taking (Context, String, LifeMsgModel). It
        // receives the plugin's own context wrapper, so it resolves resources from its APK, plus
        // the data id and the converted data.
        return Utils.getInstance(plugin.clazz, new Class[] { Context.class, String.class, LifeMsgModel.class }, plugin.context, mDataId, mData);
    }

    private boolean setHostApiInterface(PluginInfo plugin, HostInterface host) {
        // Returns true when Utils.callMethod returns null. applyTo ignores the result.
        return Utils.callMethod(plugin.clazz, plugin.getObject(mDataId), "setHostApiInterface", new Class[] { HostInterface.class }, new Object[] { host }) == null ? true : false;
    }

    private void setData(PluginInfo plugin) {
        Utils.callMethod(plugin.clazz, plugin.getObject(mDataId), "setData", new Class[] { LifeMsgModel.class }, new Object[] { mData });
    }

    private Object getView(PluginInfo plugin) {
        return Utils.callMethod(plugin.clazz, plugin.getObject(mDataId), "getView", new Class[] { Context.class }, new Object[] { plugin.context });
    }

    private void applyTo(PluginInfo plugin, Object view) {
        Utils.callMethod(plugin.clazz, plugin.getObject(mDataId), "applyTo", new Class[] { View.class }, new Object[] { view });
    }

    /**
     * mData is updated even when no plugin is found, so a later applyTo still uses the new data.
     */
    public void resetData(com.yunos.lifecard.objects.LifeMsgModel data) {
        Log.d(TAG, "resetData data:" + data);
        mData = transformModel(data);
        PluginInfo plugin = PluginManager.getInstance().getTipPlugin(mContext, mTplType);
        Log.d(TAG, "resetData plugin:" + plugin);
        if (plugin != null) {
            Utils.callMethod(plugin.clazz, plugin.getObject(mDataId), "resetData", new Class[] { LifeMsgModel.class }, new Object[] { mData });
        }
    }

    public void onEnterApp() {
        Log.d(TAG, "onEnterApp");
        PluginInfo plugin = PluginManager.getInstance().getTipPlugin(mContext, mTplType);
        if (plugin != null) {
            Object object = plugin.getObject(mDataId);
            if (object != null) {
                Utils.callMethod(plugin.getObject(mDataId), plugin.clazz, "onEnterApp");
            }
        }
    }

    public void onExistApp() {
        Log.d(TAG, "onExistApp");
        PluginInfo plugin = PluginManager.getInstance().getTipPlugin(mContext, mTplType);
        if (plugin != null) {
            Utils.callMethod(plugin.getObject(mDataId), plugin.clazz, "onExistApp");
        }
    }

    public void onResume() {
        Log.d(TAG, "onResume");
        PluginInfo plugin = PluginManager.getInstance().getTipPlugin(mContext, mTplType);
        if (plugin != null) {
            Utils.callMethod(plugin.getObject(mDataId), plugin.clazz, "onResume");
        }
    }

    public void onPause() {
        Log.d(TAG, "onPause");
        PluginInfo plugin = PluginManager.getInstance().getTipPlugin(mContext, mTplType);
        if (plugin != null) {
            Utils.callMethod(plugin.getObject(mDataId), plugin.clazz, "onPause");
        }
    }

    public void removeFromParent() {
        onEnterApp();
    }

    /**
     * Copies only the listed fields from the host app's model into the shared plugin-interface
     * model class, which is the type the plugin methods are declared with. Fields not listed here
     * never reach the plugin. Returns null for null input.
     */
    public LifeMsgModel transformModel(com.yunos.lifecard.objects.LifeMsgModel object) {
        if (object == null)
            return null;
        LifeMsgModel model = new LifeMsgModel();
        model.setPassTpl(object.getPassTpl());
        model.setTpl_type(object.getTpl_type());
        model.setLocalModifyDate(object.getLocalModifyDate());
        model.setRelId(object.getRelId());
        model.setSlot_id(object.getSlot_id());
        model.setHas_count(object.getHas_count());
        model.setStatus(object.getStatus());
        model.setSceneEventId(object.getSceneEventId());
        model.setLocalNowCreateTime(object.getLocalNowCreateTime());
        model.setSubscibed(object.isSubscibed());
        model.setCardtype(object.getCardtype());
        return model;
    }

    public void setCardType(int cardType) {
        mCardType = cardType;
    }

    private void setCardType(PluginInfo plugin) {
        if (plugin != null) {
            Object object = plugin.getObject(mDataId);
            if (object != null) {
                Utils.callMethod(plugin.clazz, object, "setCardType", new Class[] { int.class }, new Object[] { mCardType });
            }
        }
    }

    /**
     * PluginInfo calls release on the removed instance. The PluginInfo itself stays cached even
     * with no instances left, unlike with PluginManager.remove.
     */
    public void release() {
        PluginInfo plugin = PluginManager.getInstance().getTipPlugin(mContext, mTplType);
        if (plugin != null) {
            plugin.removeObject(mDataId);
        }
    }

    /**
     * Callback handed to the plugin instance. It returns Boolean.FALSE for an empty command, for
     * null args and for any command other than cmd_touch.
     */
    HostInterface mHostInterface = new HostInterface() {

        @Override
        public Object sendCommand(String cmd, HashMap<String, Object> args) {
            Log.d(TAG, "sendCommand command:" + cmd + ", args:" + args);
            if (StringUtils.isEmpty(cmd) || args == null)
                return Boolean.FALSE;

            Object res = Boolean.FALSE;
            if ("cmd_touch".equals(cmd)) {
                Object obj = args.get("arg_touch");
                // For cmd_touch with an OnTouchTag under arg_touch, a TipBase card records the
                // touched view from the tag's extra map (key view) and handles the tap, and only
                // this branch returns TRUE. A HintBase card also handles the tap, but the result
                // stays FALSE.
                if (obj instanceof OnTouchTag) {
                    res = Boolean.FALSE;
                    if (mCardObject instanceof TipBase) {
                        Map<String, Object> more = ((OnTouchTag) obj).more;
                        if (more != null) {
                            ((TipBase) mCardObject).currTouchView = (View) more.get("view");
                        }
                        ((TipBase) mCardObject).handleSingleTapUp((OnTouchTag) obj);
                        return Boolean.TRUE;
                    } else if (mCardObject instanceof HintBase) {
                        ((HintBase) mCardObject).handleSingleTapUp((OnTouchTag) obj);
                    }
                }
            }
            return res;
        }
    };

}
