/*
 * Acts as the cross-process hub for events: clients bind to get the Messenger created in onCreate,
 * and IncomingHandler acts on each incoming what code. REGISTER and UN_REGISTER add or remove the
 * sender's replyTo Messenger in clientList, and duplicate registrations are ignored. Any other
 * code is broadcast to every registered client, including the sender if it is registered. A client
 * whose Messenger throws RemoteException during a broadcast is dropped from the list. The handler
 * uses the looper of the thread that runs onCreate, so every list change happens on that one
 * thread.
 */
package com.yunos.lifecard.utils.event;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.yunos.lifecard.utils.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Service that registers clients and relays messages to all registered clients.
 */
public class EventService extends Service {
    private static String TAG = EventService.class.getSimpleName();

    /**
     * Keeps track of all current registered clients.
     */
    List<Messenger> clientList = new ArrayList<Messenger>();

    private Messenger messenger;

    /**
     * Handler of incoming messages from clients.
     */
    private class IncomingHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "handleMessage, what:" + msg.what);
            switch (msg.what) {
            case EventCenter.REGISTER:
                registerClient(msg.replyTo);
                break;
            case EventCenter.UN_REGISTER:
                unregisterClient(msg.replyTo);
                break;

            default:
                Message m = Message.obtain();
                // A copy is needed because the looper recycles msg once handleMessage returns. The
                // copy is the template for a separate message sent to each client.
                m.copyFrom(msg);
                Log.d(TAG, "client size:" + clientList.size() + "," + clientList);
                // Walking from the end lets remove(i) drop a dead client without shifting indices
                // still to be visited. For example, with 3 clients, a failure at i=1 removes that
                // client and the loop continues at i=0.
                for (int i = clientList.size() - 1; i >= 0; i--) {
                    try {
                        Log.d(TAG, "msg send to listen client");
                        // Each client gets its own Message obtained from the template m, rather
                        // than sharing one object.
                        clientList.get(i).send(Message.obtain(m));
                    } catch (RemoteException e) {
                        Log.e(TAG, "RemoteException", e);
                        // 抛异常则说明已断开了
                        clientList.remove(i);
                    } catch (IllegalStateException e) {
                        // An IllegalStateException is only logged, and the client stays
                        // registered.
                        Log.e(TAG, "IllegalStateException", e);
                    }
                }
            }
        }
    }

    private void registerClient(Messenger replyTo) {
        Log.d(TAG, "registerClient");
        // Messenger equality follows its binder, so a client that registers again is not added a
        // second time.
        if (!clientList.contains(replyTo)) {
            clientList.add(replyTo);
        }
        Log.d(TAG, "client size:" + clientList.size() + "," + clientList);
    }

    private void unregisterClient(Messenger replyTo) {
        Log.d(TAG, "un registerClient");
        Log.d(TAG, "client size:" + clientList.size());
        // Removing a Messenger that is not registered leaves the list unchanged.
        clientList.remove(replyTo);
        Log.d(TAG, "client size:" + clientList.size());
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "on bind");
        // Every binding gets the same Messenger, so all clients share one handler and one
        // clientList.
        return messenger.getBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.d(TAG, "onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate");
        // The handler is created here, before onBind can hand its Messenger to any client.
        messenger = new Messenger(new IncomingHandler());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
    }

}
