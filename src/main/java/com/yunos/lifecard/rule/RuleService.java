package com.yunos.lifecard.rule;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.yunos.lifecard.utils.Log;

/**
 * The service of the ":rule" process. Other processes bind it through RemoteCaller and hand it
 * events, rules and scripts, which it passes to the local RuleManager; the registered callback is
 * attached to each event so that results and signals go back to the caller.
 */
public class RuleService extends Service {
    private static final String TAG = RuleService.class.getSimpleName();
    private ILifeCardRuleServiceCallback mCallback = null;

    private final ILifeCardRuleService.Stub mBinder = new ILifeCardRuleService.Stub() {

        @Override
        public void dispatchEvent(Event e) {
            if (e != null) {
                e.setCallback(mCallback);
            }
            RuleManager.dispatchEvent(e);
        }

        @Override
        public void loadJsOnce(String js) {
            RuleManager.loadJS(js);
        }

        @Override
        public void doRegister(String ruleId) {
            RuleManager.registerRule(ruleId);
        }

        @Override
        public void doRemoteRemoveRule(String ruleId) {
            RuleManager.removeRule(ruleId);
        }

        @Override
        public void registerCallback(ILifeCardRuleServiceCallback cb) {
            Log.d(TAG, "registerCallback:" + cb);
            mCallback = cb;
        }

        @Override
        public void reset() {
            RuleManager.reset();
        }

        @Override
        public void preLoad() {
            RuleManager.preLoad();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
