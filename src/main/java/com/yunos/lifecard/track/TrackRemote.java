/*
 * Gives callers static fire-and-forget tracking calls. Each call wraps its arguments in a
 * TrackObject and posts it to a Handler on one background thread. The handler binds to
 * TrackService through the home Context, queues objects while no live binder is held, and forwards
 * them through ILifeCardTrack once onServiceConnected supplies the binder. Message arg1 selects
 * the action: 0 tracks msg.obj, 1 drains the queue, and 2 unbinds. All Binder work runs off the
 * caller's thread, in the order messages are posted.
 */
package com.yunos.lifecard.track;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.TokenHelper;

import java.util.LinkedList;
import java.util.Properties;

public class TrackRemote {
    /**
     * Action used only for the stopService Intent when unbinding; binding targets the TrackService
     * class through an explicit component.
     */
    private static final String TRACK_SERVICE = "com.yunos.lifecard.trackservice";
    private static final String TAG = TrackRemote.class.getSimpleName();
    private static TrackHandler trackHandler = null;
    private static HandlerThread trackThread = null;

    /**
     * Synchronized so that concurrent first callers create just one thread and one handler.
     * getLooper on a started HandlerThread waits until its looper is ready; if it still returns
     * null, trackHandler stays null.
     */
    private synchronized static void init() {
        if(trackThread == null) {
            trackThread = new HandlerThread("trackthread");
            trackThread.start();
        }
        if(trackHandler == null) {
            Looper l = trackThread.getLooper();
            if(l != null) {
                trackHandler = new TrackHandler(l);
            } else {
                Log.e(TAG, "track looper is null");
            }
        }
    }

    /**
     * Runs before every dispatch, so callers need no separate setup call.
     */
    private static void ensureValid() {
        if(trackThread == null || trackHandler == null) {
            init();
        }

        if(!trackThread.isAlive()) {
            trackThread.start();
        }
    }

    /**
     * Every dispatch posts arg1 0 to the single track looper, so objects are handled in dispatch
     * order.
     */
    public static void dispatchTrackObj(TrackObject obj) {
        ensureValid();
        Message msg = Message.obtain();
        msg.arg1 = 0;
        msg.obj = obj;
        trackHandler.sendMessage(msg);
    }

    /**
     * Each helper fills only the TrackObject fields that TrackService reads for its type; the rest
     * are null, false and -1.
     */
    public static void initUserTrack() {
        TrackObject tobj = new TrackObject(TrackType.INIT_USERTRACK, null, null, null, false, -1);
        dispatchTrackObj(tobj);
    }

    public static void uninitUserTrack() {
        TrackObject tobj = new TrackObject(TrackType.UNINIT_USERTRACK, null, null, null, false, -1);
        dispatchTrackObj(tobj);
    }

    /**
     * Does nothing if no handler exists yet; unlike dispatch, it never creates the thread.
     */
    public static void unbindService() {
        if(trackHandler != null) {
            Message msg = Message.obtain();
            msg.arg1 = 2;
            trackHandler.sendMessage(msg);
        }
    }

    public static void appStart(String pn) {
        TrackObject tobj = new TrackObject(TrackType.APP_START, pn, null, null, false, -1);
        dispatchTrackObj(tobj);
    }

    public static void appStop(String pn) {
        TrackObject tobj = new TrackObject(TrackType.APP_STOP, pn, null, null, false, -1);
        dispatchTrackObj(tobj);
    }

    public static void appPause(boolean isHomeTrack) {
        TrackObject tobj = new TrackObject(TrackType.APP_PAUSE, null, null, null, isHomeTrack, -1);
        dispatchTrackObj(tobj);
    }

    public static void appResume(boolean isHomeTrack) {
        TrackObject tobj = new TrackObject(TrackType.APP_RESUME, null, null, null, isHomeTrack, -1);
        dispatchTrackObj(tobj);
    }

    /**
     * Always sends exactly two args, a null pair when there is no token, because TrackService
     * handles UPDATE_ACCOUNT only when args has length 2.
     */
    public static void updateAccount(TokenHelper.Token token) {
        String[] args;
        if (token != null) {
            args = new String[] { token.aliyunId, token.kp };
        } else {
            args = new String[] { null, null };
        }
        TrackObject tobj = new TrackObject(TrackType.UPDATE_ACCOUNT, null, args, null, false, -1);
        dispatchTrackObj(tobj);
    }

    public static void updatePageProperties(String pagename, Properties prop) {
        TrackObject tobj = new TrackObject(TrackType.UPDATE_PAGEPROP, pagename, null, prop, false, -1);
        dispatchTrackObj(tobj);
    }

    public static void pageEnter(String page) {
        TrackObject tobj = new TrackObject(TrackType.PAGE_ENTER, page, null, null, false, -1);
        dispatchTrackObj(tobj);
    }

    public static void pageLeave(String page) {
        TrackObject tobj = new TrackObject(TrackType.PAGE_LEAVE, page, null, null, false, -1);
        dispatchTrackObj(tobj);
    }

    /**
     * With no extra args the varargs array is empty, and TrackObject sends it as null.
     */
    public static void ctrlClicked(String controlId, String... args) {
        TrackObject tobj = new TrackObject(TrackType.CTRL_CLICK, controlId, args, null, false, -1);
        dispatchTrackObj(tobj);
    }

    public static void commitEvent(String eventID, Properties prop) {
        TrackObject tobj = new TrackObject(TrackType.EVENT, eventID, null, prop, false, -1);
        dispatchTrackObj(tobj);
    }

    public static void commitEventBegin(String key, Properties prop) {
        TrackObject tobj = new TrackObject(TrackType.EVENT_BEGIN, key, null, prop, false, -1);
        dispatchTrackObj(tobj);
    }

    public static void commitEventEnd(String key, Properties prop) {
        TrackObject tobj = new TrackObject(TrackType.EVENT_END, key, null, prop, false, -1);
        dispatchTrackObj(tobj);
    }

    /**
     * 在独立线程中处理统计请求，
     * 统计服务未连接时先将请求缓存到队列中
     */
    static class TrackHandler extends Handler {
        /**
         * Static, so one queue is shared by every TrackHandler instance; it is created on the
         * first enqueue.
         */
        private static LinkedList<TrackObject> objQueue = null;
        private ServiceConnection mConn = null;
        private IBinder mIBinder = null;
        private ILifeCardTrack mService = null;
        /**
         * Set when bindService accepts a request and cleared in onServiceConnected, so new
         * messages do not start duplicate binds while one is pending.
         */
        private boolean isBinding = false;

        public TrackHandler(Looper l) {
            super(l);
        }

        @Override
        public void handleMessage(Message msg) {
            switch(msg.arg1) {
            case 0:
                // When a live binder is held and nothing is waiting, the object is tracked at
                // once. Otherwise it goes to the back of the queue to keep order, and the queue
                // drains now if the binder is live. For example, the first message starts a bind
                // and stays queued; the arg1 1 message from onServiceConnected then drains it.
                boolean bCheck = checkTrackService();
                if(bCheck && isObjQueueEmpty()) {
                    doTrack((TrackObject) msg.obj);
                } else {
                    addObjToQueue((TrackObject) msg.obj);
                    if(bCheck) {
                        doThroughObjQueue();
                    }
                }
                break;
            case 1:
                doThroughObjQueue();
                break;
            case 2:
                unbindService();
                break;
            }
            super.handleMessage(msg);
        }

        /**
         * Failures are logged, and the object is dropped rather than requeued. The
         * NullPointerException branch covers mService still being null.
         */
        public boolean doTrack(TrackObject to) {
            try {
                mService.process(to);
                return true;
            } catch(RemoteException e) {
                Log.e(TAG, "track service exception", e);
            } catch(NullPointerException ne) {
                Log.e(TAG, "doTrack got null", ne);
            }
            return false;
        }

        /**
         * Loops until the queue is empty; failed objects are discarded, so the loop always ends.
         */
        public void doThroughObjQueue() {
            for(;;) {
                TrackObject t = pollObjFromQueue();
                if(t == null) {
                    break;
                }
                doTrack(t);
            }
        }

        private boolean isObjQueueEmpty() {
            if(objQueue == null) return true;

            return objQueue.isEmpty();
        }

        private TrackObject pollObjFromQueue() {
            TrackObject r = null;

            if(objQueue != null) {
                r = objQueue.poll();
            }
            return r;
        }

        private void addObjToQueue(TrackObject to) {
            if(to == null) return;

            if(objQueue == null) {
                objQueue = new LinkedList<>();
            }
            objQueue.offer(to);
        }

        /**
         * Returns true only when a binder is held and alive. Otherwise it starts at most one
         * pending bind and returns false, which makes the caller queue the object.
         */
        private boolean checkTrackService() {
            if (mIBinder == null || !mIBinder.isBinderAlive()) {
                if (!isBinding) {
                    Context context = CardManager.getInstance().getHomeContext();
                    if (context == null) {
                        Log.e(TAG, "get home context return null");
                        return false;
                    }
                    try {
                        ServiceConnection conn = getConn(); // make sure not null
                        Intent intent = new Intent();
                        intent.setClassName("com.yunos.lifecard", "com.yunos.lifecard.track.TrackService");
                        // BIND_AUTO_CREATE creates the service if it is not running. A false
                        // return leaves isBinding false, so the next message tries again.
                        if (context.bindService(intent, conn, Context.BIND_AUTO_CREATE)) {
                            isBinding = true;
                            Log.d(TAG, "bind track service do");
                        } else {
                            Log.e(TAG, "bind track service connection is not made");
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "bind track service exception", e);
                    }
                }
                return false; // in view of uninitialized service
            }
            return true;
        }

        /**
         * Keeps one ServiceConnection, so unbindService passes the same object that bindService
         * received.
         */
        private synchronized ServiceConnection getConn() {
            if (mConn == null) {
                mConn = new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        isBinding = false;
                        Log.d(TAG, "service connected, name:" + name + ", service:" + service);
                        mIBinder = service;
                        mService = ILifeCardTrack.Stub.asInterface(service);

                        Message msg = Message.obtain();
                        msg.arg1 = 1;
                        sendMessage(msg);
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                        Log.d(TAG,  "service disconnected, name:" + name);
                    }
                };
            }
            return mConn;
        }

        public void unbindService() {
            // With no live binder there is nothing to release, so the request is ignored.
            if (mIBinder == null || !mIBinder.isBinderAlive()) {
                Log.d(TAG, "bind is unalive, no need to unbind");
                return;
            }
            Context context = CardManager.getInstance().getHomeContext();
            if (context == null) {
                Log.e(TAG, "get home context return null when unbind");
                return;
            }
            Log.d(TAG, "unbind and stop track service");
            if (mConn != null) {
                try {
                    context.unbindService(mConn);
                    context.stopService(new Intent(TRACK_SERVICE));
                } catch (Exception e) {
                    Log.e(TAG, "exception", e);
                }
            }
        }
    }
}
