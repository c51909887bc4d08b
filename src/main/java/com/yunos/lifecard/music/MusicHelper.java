/*
 * Keeps one process-wide binding to a music service and forwards play, stop, state and track-info
 * calls to its binder proxy. The constructor binds through MusicServiceConnection, whose
 * onServiceConnected fills the shared mMusicService field. Until that callback runs, the proxy is
 * null. Each forwarding method that fails, including on a null proxy, logs, rebinds through
 * onBindService and returns a neutral result. release tears down the proxy and the singleton, and
 * it also runs when the service disconnects, so the next getInstance builds and binds a fresh
 * helper.
 */
package com.yunos.lifecard.music;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.yunos.cloudpass.sdk.utils.json.GsonUtil;
import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.utils.Log;

import java.util.LinkedList;

public class MusicHelper {

    public static final String TAG = MusicHelper.class.getSimpleName();

    /**
     * Cleared by release, so calling getInstance after a disconnect creates a new helper with a
     * new binding.
     */
    private static MusicHelper instance = null;

    private Context mContext;

    private LinkedList<Runnable> queue = new LinkedList<Runnable>();

    private MusicServiceConnection mConn;

    /**
     * Binder proxy written only by the connection callbacks and release; null means not yet
     * connected or already torn down.
     */
    private IMusicService mMusicService;

    private MusicHelper() {
        // The helper needs the home context from CardManager both to bind and to broadcast, so
        // construction fails at once without it.
        mContext = CardManager.getInstance().getHomeContext();
        if (mContext == null) {
            throw new IllegalArgumentException("getHomeContext is null!");
        }
        Log.d(TAG, "safelyConnectTheService");
        mConn = new MusicServiceConnection(mContext);
        mConn.safelyConnectTheService();
    }

    public static MusicHelper getInstance() {
        if (instance == null) {
            instance = new MusicHelper();
        }
        return instance;
    }

    /**
     * Disconnect only acts when a proxy exists and connect only acts when none does, so this order
     * lets a live binding be replaced.
     */
    public void onBindService() {
        mConn.safelyDisconnectTheService();
        mConn.safelyConnectTheService();
    }

    public void unBindService() {
        mConn.safelyDisconnectTheService();
    }

    public boolean isPlaying() {
        boolean isPlaying = false;
        // While unconnected this returns false without rebinding; a RemoteException also yields
        // false but triggers a rebind.
        if (mMusicService != null) {
            try {
                isPlaying = mMusicService.isPlaying();
            } catch (RemoteException e) {
                Log.e(TAG, "isPlaying", e);
                onBindService();
            }
        }
        Log.d(TAG, "isPlaying result:" + isPlaying);
        return isPlaying;
    }

    public boolean play() {
        try {
            // A null proxy throws NullPointerException here, and the catch turns that into a
            // rebind and a false return.
            mMusicService.play();
            return true;
        } catch (Exception e) {
            Log.e(TAG, "play", e);
            onBindService();
            return false;
        }
    }

    public boolean playUrl(String musicStr) {
        try {
            mMusicService.playUrl(musicStr);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "playUrl", e);
            onBindService();
            return false;
        }
    }

    public void stop() {
        try {
            mMusicService.stop();
        } catch (Exception e) {
            Log.e(TAG, "stop", e);
            onBindService();
        }
    }

    public MusicItemInfo getMusicItemInfo() {
        try {
            String musicStr = mMusicService.getMusicItemInfo();
            // The service returns the item as JSON, which is parsed into MusicItemInfo; any
            // failure yields null.
            return GsonUtil.fromJson(musicStr, MusicItemInfo.class);
        } catch (Exception e) {
            Log.e(TAG, "getMusicItemInfo", e);
            onBindService();
            return null;
        }
    }

    /**
     * Drops the proxy and the singleton and unbinds, then broadcasts a pause carrying an
     * item whose itemIndex is -1.
     */
    public void release() {
        try {
            queue.clear();
            mMusicService = null;
            instance = null;
            // Fields are cleared before unbinding so that, even if unbindService throws, the pause
            // broadcast below is still sent.
            mContext.unbindService(mConn);
        } catch (Exception e) {
            Log.e(TAG, "release", e);
        }
        MusicItemInfo musicItemInfo = new MusicItemInfo();
        musicItemInfo.itemIndex = -1;
        Intent intent = new Intent();
        intent.setAction("com.yunos.lifecard.PLAYERCOMPLETION");
        intent.putExtra("cmd", "cmd_pause");
        intent.putExtra("result", GsonUtil.toJson(musicItemInfo));
        mContext.sendBroadcast(intent);
    }

    public class MusicPlayStateInfo {
        public String dataId;
        public String itemId;
        public String index;
        public String appId;
    }

    public class MusicServiceConnection implements ServiceConnection {
        private Context mContext;

        public MusicServiceConnection(Context context) {
            this.mContext = context;
        }

        public void safelyDisconnectTheService() {
            try {
                // Unbinds only when a proxy exists; on failure the proxy is still cleared so that
                // a following connect will bind again.
                if (mMusicService != null) {
                    mContext.unbindService(this);
                    mMusicService = null;
                    Log.d(TAG, "MusicServiceConnection safelyDisconnectTheService");
                }
            } catch (Exception e) {
                mMusicService = null;
                Log.e(TAG,
                        "MusicServiceConnection safelyDisconnectTheService", e);
            }
        }

        public boolean safelyConnectTheService() {
            boolean r = false;
            // When a proxy is present nothing is bound and false is returned, so false does not
            // always mean the bind failed.
            if (mMusicService == null) {
                Intent i = new Intent("com.lifecard.intent.action.bindLifeCardMusicService");
                i.setClassName("com.yunos.lifecard", "com.yunos.lifecard.service.LifecardMusicService");
                r = mContext.bindService(i, this, Context.BIND_AUTO_CREATE);
                Log.d(TAG, "MusicServiceConnection safelyConnectTheService result:" + (r ? "success" : "fail"));
                Log.d(TAG, "MusicServiceConnection safelyConnectTheService");
            }
            return r;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "MusicServiceConnection onServiceConnected +");
            try {
                mMusicService = IMusicService.Stub.asInterface(service);
            } catch (Exception e) {
                Log.e(TAG, "MusicServiceConnection onServiceConnected", e);
            }
            Log.d(TAG, "MusicServiceConnection onServiceConnected mMusicService:" + mMusicService);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "MusicServiceConnection onServiceDisconnected");
            // Losing the service runs the full release, which drops the singleton and announces a
            // pause.
            release();
        }
    }
}
