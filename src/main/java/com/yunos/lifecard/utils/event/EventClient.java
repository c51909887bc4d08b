/*
 * Connects to EventService through a bound Messenger and forwards messages to it, attaching its
 * own reply Messenger so the service can push events back. send binds lazily: while no service
 * Messenger exists, it queues the message and calls bindService. onServiceConnected then drains
 * the queue in FIFO order and checks whether EventCenter still has listeners. Messages coming back
 * from the service are handled on the main looper by IncomingHandler, which hands each one to
 * every listener registered in EventCenter. register and unregister send the reserved REGISTER and
 * UN_REGISTER codes, and the service keys its client list on the reply Messenger.
 */
package com.yunos.lifecard.utils.event;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.yunos.cloudpass.sdk.utils.ListUtils;
import com.yunos.lifecard.utils.Log;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class EventClient {

    private static final String TAG = EventClient.class.getSimpleName();
    /**
     * ACTION, together with the explicit package and class names, forms the bind intent, so the
     * service is resolved by component.
     */
    private static String ACTION = "com.yunos.lifecard.eventService";
    private static String PKG = "com.yunos.lifecard";
    private static String CLASS = "com.yunos.lifecard.utils.event.EventService";

    /**
     * Messenger for communicating with our service.
     */
    Messenger service;
    EventCenter mEventCenter;
    /**
     * Flag indicating whether we are bound to the service.
     */
    protected boolean isBound;
    /**
     * Target we publish for the service to send messages to IncomingHandler.
     */
    private Messenger messenger;
    private Context mContext;
    /**
     * Holds messages sent before the connection is up; it is used only by send and
     * onServiceConnected.
     */
    private LinkedList<Message> queue = new LinkedList<Message>();

    private ServiceConnection myRemoteServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder serviceBinder) {
            Log.d(TAG, "myServiceConnection.onServiceConnected");
            isBound = true;
            service = new Messenger(serviceBinder);

            // pop removes from the head, so queued messages reach the service in the order send
            // was called. Each one gets replyTo here, because it was queued without it.
            while (!queue.isEmpty()) {
                Message msg = queue.pop();
                msg.replyTo = messenger;
                try {
                    service.send(msg);
                } catch (RemoteException e) {
                    Log.e(TAG, "RemoteException", e);
                }
            }
            // If no in-process listeners remain, an UN_REGISTER is sent at once. Because service
            // is set by now, it goes straight out and the client then unbinds.
            if (ListUtils.isEmpty(mEventCenter.getListenerList())) {
                unregister();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            Log.d(TAG, "myServiceConnection.onServiceDisconnected");

            // Clearing service makes the next send bind again and queue its message.
            service = null;
            isBound = false;
        }
    };

    public EventClient(Context context, EventCenter eventCenter) {
        mContext = context;
        mEventCenter = eventCenter;
        // Replies are handled on the main looper, so listeners receive forwarded events on the UI
        // thread.
        messenger = new Messenger(new IncomingHandler(mContext.getMainLooper()));
    }

    public void send(Message message) {
        Log.d(TAG, "Trying to send msg from the Service.");
        // While unbound, each call requests a bind and enqueues the message, which waits until
        // onServiceConnected drains the queue.
        if (service == null) {
            Log.d(TAG, "The service was not connected -> connecting.");
            doBindService();

            queue.add(message);
        } else {
            Log.d(TAG, "The Service is already connected -> send msg.");
            try {
                message.replyTo = messenger;
                service.send(message);
            } catch (RemoteException e) {
                Log.e(TAG, "RemoteException", e);
            }
        }

    }

    public void register() {
        Message msg = Message.obtain();
        msg.what = EventCenter.REGISTER;
        send(msg);
    }

    public void unregister() {
        Message msg = Message.obtain();
        msg.what = EventCenter.UN_REGISTER;
        send(msg);
        // While not yet connected the message is queued; onServiceConnected flushes it and unbinds.
        if (service != null) {
            doUnbindService();
        }
    }

    /**
     * Handler of incoming messages from the service.
     */
    private class IncomingHandler extends Handler {
        public IncomingHandler(Looper loop) {
            super(loop);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.d(TAG, "handle message, what" + msg.what);

            // The copy lets a listener unregister from inside onEvent without disturbing this
            // loop.
            List<OnEventListener> listeners =
                    new ArrayList<OnEventListener>(mEventCenter.getListenerList());
            for (OnEventListener listener : listeners) {
                listener.onEvent(msg);
            }
        }
    }

    private Intent getBindIntent() {
        Intent bindIntent = new Intent(ACTION);
        bindIntent.setClassName(PKG, CLASS);
        return bindIntent;
    }

    private void doUnbindService() {
        // The isBound guard makes a second call, or a call after a failed bind, skip
        // unbindService.
        if (isBound) {
            // Detach our existing connection.
            mContext.unbindService(myRemoteServiceConnection);
            isBound = false;
            service = null;
        }
    }

    private void doBindService() {
        Log.i("bind", "begin to bind");
        // isBound records whether bindService accepted the request, before the connection callback
        // fires; onServiceConnected later sets it again.
        isBound = mContext.bindService(getBindIntent(), myRemoteServiceConnection,
                Context.BIND_AUTO_CREATE);
        Log.d(TAG, "service bound: " + (isBound ? "Successfully" : "failed"));
    }

    /**
     * This must be the last call on this client: bind and unbind both use mContext, which is
     * cleared here.
     */
    protected void onDestroy() {
        doUnbindService();
        mContext = null;
    }

}
