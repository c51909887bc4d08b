/*
 * Hosts the receiving side of ILifeCardTrack. onBind returns one Stub whose process method
 * dispatches each TrackObject by type to the matching TrackUtil call, reading only the fields that
 * type uses. Clients call it one-way, so process returns nothing and problems are only logged.
 */
package com.yunos.lifecard.track;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.yunos.lifecard.utils.StringUtils;
import com.yunos.lifecard.utils.Log;

public class TrackService extends Service {
    private static final String TAG = TrackService.class.getSimpleName();
    /**
     * One stub per service instance, and every bind receives that same object.
     */
    ILifeCardTrack.Stub stub = new ILifeCardTrack.Stub() {

        @Override
        public void process(TrackObject to) throws RemoteException {
            Log.d(TAG, "process trackObj:" + to);
            if(to == null) {
                Log.e(TAG, "trackObj is null");
                return;
            }

            // Objects that arrive through the Stub always have a type, since fromInt maps unknown
            // codes to UNKNOWN. UNKNOWN and ITEM_SELECT fall through to the default log.
            switch(to.type) {
            case PAGE_ENTER:
                TrackUtil.pageEnter(to.name);
                break;
            case PAGE_LEAVE:
                TrackUtil.pageLeave(to.name);
                break;
            case UPDATE_PAGEPROP:
                TrackUtil.updatePageProperties(to.name, to.props);
                break;
            case CTRL_CLICK:
                TrackUtil.ctrlClicked(to.name, to.args);
                break;
            case EVENT:
                TrackUtil.commitEvent(to.name, to.props);
                break;
            case EVENT_BEGIN:
                TrackUtil.commitEventBegin(to.name, to.props);
                break;
            case EVENT_END:
                TrackUtil.commitEventEnd(to.name, to.props);
                break;
            case EVENT_BG:
                TrackUtil.commitEventBg(to.name, to.props);
                break;
            case APP_START:
                TrackUtil.appStart(to.name);
                break;
            case APP_STOP:
                TrackUtil.appStop(to.name);
                break;
            // Pause and resume carry their flag in bVal, which TrackRemote.appPause and appResume
            // fill.
            case APP_PAUSE:
                TrackUtil.appPause(to.bVal);
                break;
            case APP_RESUME:
                TrackUtil.appResume(to.bVal);
                break;
            case UPDATE_ACCOUNT:
                // Expects the two-element array that TrackRemote.updateAccount builds; any other
                // shape is logged and ignored.
                if(to.args != null && to.args.length == 2) {
                    TrackUtil.updateAccount(to.args[0], to.args[1]);
                } else {
                    Log.e(TAG, "update account args invalid, args:" + StringUtils.join(to.args, null));
                }
                break;
            case INIT_USERTRACK:
                TrackUtil.initUserTrack("lifecard");
                break;
            case UNINIT_USERTRACK:
                TrackUtil.unitUserTrack(false);
                break;
            default:
                Log.e(TAG, "unknown type of trackObj:" + to);
                break;
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "on bind, intent:" + intent);
        return stub;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "destroy track service");
        super.onDestroy();
    }
}
