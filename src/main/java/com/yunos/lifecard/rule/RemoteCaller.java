/*
 * Static front end that sends rule work to a bound rule service over Binder: events, registration,
 * JS loading, preload, rule removal and reset. Each public method calls ensureValid to lazily
 * create the "rulethread" HandlerThread, its handler and the callback stub. It then posts a
 * Message whose arg1 selects the action, so every service call runs in order on that one thread.
 * RemoteHandler binds the service on demand. While it is unbound, events are queued and reset is
 * deferred; other actions are dropped. Results come back through the callback stub, which finds
 * the original events in eventPool by ID.
 */
package com.yunos.lifecard.rule;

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

import com.yunos.lifecard.utils.Log;

import java.util.LinkedList;
import java.util.List;

public class RemoteCaller {
	private final static String TAG = RemoteCaller.class.getSimpleName();
	private static EventPool eventPool = null;
	private static RemoteHandler remoteHandler = null;
	private static HandlerThread remoteThread = null;
	/**
	 * Action codes travel in arg1, not what. The DO_* chain continues from DO_REGISTER = 5 with 6,
	 * 7 and 8.
	 */
	private static final int DEAL_EVENT = 0;
	private static final int DEAL_CACHE_EVENT = 1;
	private static final int REMOTE_UNBIND = 2;
	private static final int REMOTE_RESET = 3;
	private static final int SET_REMOTE_CALLBACK = 4;
	private static final int DO_REGISTER = 5;
	private static final int DO_LOADJSONCE = DO_REGISTER +  1;
	private static final int DO_PRELOAD = DO_LOADJSONCE + 1;
	private static final int DO_REMOVERULE = DO_PRELOAD +  1;
	private static ILifeCardRuleServiceCallback.Stub ruleCallBack = null;

	public static void removeRule(String ruleID){
		if (ensureValid()) {
			Message msg = Message.obtain();
			msg.arg1 = DO_REMOVERULE;
			msg.obj = ruleID;
			remoteHandler.sendMessage(msg);
		} else {
			Log.d(TAG, "removeRule, ensure valid return false!");
		}
	}
	
	public static void reset() {
		if (ensureValid()) {
			Message msg = Message.obtain();
			msg.arg1 = REMOTE_RESET;
			remoteHandler.sendMessage(msg);
		} else {
			Log.d(TAG, "reset, ensure valid return false!");
		}
	}

	/**
	 * The event is also kept in eventPool so that dealedEvent and setRuleInfo can find this local
	 * object by ID.
	 */
	public static void dispatchEvent(Event event) {
		if (ensureValid()) {
			Message msg = Message.obtain();
			msg.arg1 = DEAL_EVENT;
			msg.obj = event;
			remoteHandler.sendMessage(msg);
			eventPool.addEvent(event);
		} else {
			Log.e(TAG, "dispatchEvent, ensure valid return false!");
		}
	}
	
	/**
	 * Returns init's result only when the thread or handler is missing. Either way, it starts the
	 * thread if needed and creates the pool lazily.
	 */
	private static boolean ensureValid() {
		boolean ret;
		if (remoteThread != null && remoteHandler != null) {
			ret = true;
		} else {
			ret = RemoteCaller.init();
		}
		if (!remoteThread.isAlive()) {
			remoteThread.start();
		}
		if (eventPool == null) {
			eventPool = new EventPool();
		}
		return ret;
	}
	
	private static void initRuleCallback(){
		ruleCallBack = new ILifeCardRuleServiceCallback.Stub() {

			@Override
			public void dealedEvent(String ruleId, Event e)
					throws RemoteException {
				Log.d(TAG, "callback dealedEvent, e:"+Event.toSimpleString(e));
				// The returned copy is matched to the original by ID, and its results are copied
				// in before listeners are notified.
				Event originEvent = EventPool.getEvent(eventPool, e.ID);
				Event.dumpResult(e, originEvent);
				Log.d(TAG, "dump result and notify dealed, originEvent:"+Event.toSimpleString(originEvent));
				Event.notifyDealed(ruleId, originEvent, eventPool);
			}

			@Override
			public void signalEvent(long eventId, String signalType,
					String signalEvent) throws RemoteException {
				Log.d(TAG, "callback signal event, eventId:"+eventId+", signal:"+signalType+", data:"+signalEvent);
				ListenerPool.triggerListener(eventId, signalType, signalEvent);
			}

			@Override
			public void setRuleInfo(long event_id, List<String> info)
					throws RemoteException {
				// Rule info for an event no longer in the pool is ignored.
				Event event = EventPool.getEvent(eventPool, event_id);
				if (event!=null)
					event.setRuleInfo(info);
			}
			
		};
		// Registration is posted to the handler rather than done here. If the service is not bound
		// yet, it is repeated by DEAL_CACHE_EVENT on connect.
		Message msg = Message.obtain();
		msg.arg1 = SET_REMOTE_CALLBACK;
		remoteHandler.sendMessage(msg);
	}

	/**
	 * Synchronized so that concurrent first callers cannot create two threads or handlers.
	 * HandlerThread.getLooper waits until the looper is ready and returns null only if the thread
	 * is not alive.
	 */
	private synchronized static boolean init() {
		if (remoteThread == null) {
			remoteThread = new HandlerThread("rulethread");
			remoteThread.start();
		}
		if (remoteHandler == null) {
			Looper remoteLooper = remoteThread.getLooper();
			if (remoteLooper == null) {
				Log.e(TAG, "remote rule looper is null");
				return false;
			}
			remoteHandler = new RemoteHandler(remoteLooper);
		}
		if (ruleCallBack == null) {
			initRuleCallback();
		}
		return true;
	}
	
	static class RemoteHandler extends Handler {
		/**
		 * A static FIFO created on first use. It holds events that arrive while the service is not
		 * usable.
		 */
		private static LinkedList<Event> eventQueue = null;

		private ServiceConnection mConn = null;
		private IBinder mIBinder = null;
		private ILifeCardRuleService mService = null;
		/**
		 * True from a successful bindService until onServiceConnected, so only one bind is in
		 * flight at a time.
		 */
		private boolean isBinding = false;
		private boolean toReset = false;

		public RemoteHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			// An event goes straight to the service only when it is bound and nothing is waiting,
			// which keeps events in arrival order. Otherwise it is queued and, if the service is
			// bound, the queue is drained.
			case DEAL_EVENT: {
				boolean bCheck = checkRuleService();
				if (bCheck && isEventQueueEmpty()) {
					doRemote((Event) msg.obj);
				} else {
					addEventToQueue((Event) msg.obj);
					if (bCheck) {
						doThroughEventQueue();
					}
				}
			}
				break;
			// Posted by onServiceConnected. Reset runs first, then the callback is registered,
			// then queued events are sent, so they reach a reset engine that can report back.
			case DEAL_CACHE_EVENT:
				if (toReset)
					doRemoteReset();
				setRemoteCallback();
				doThroughEventQueue();
				break;
			case REMOTE_UNBIND:
				unbindService();
				break;
			case REMOTE_RESET:
				if (checkRuleService()) {
					doRemoteReset();
				} else {
					// Consumed by DEAL_CACHE_EVENT once the service connects.
					toReset = true;
				}
				break;
			case SET_REMOTE_CALLBACK:
				if (checkRuleService()) {
					setRemoteCallback();
				}
				break;
			case DO_REGISTER:
				if (checkRuleService()) {
					doRemoteRegister((String)msg.obj);
				}
				break;
			case DO_LOADJSONCE:
				if (checkRuleService()) {
					loadJsOnce((String)msg.obj);
				}
				break;
			case DO_PRELOAD:
				if (checkRuleService()) {
					doRemotePreLoad();
				}
				break;
			case DO_REMOVERULE:
				if (checkRuleService()) {
					doRemoteRemoveRule((String)msg.obj);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
		
		private void doRemoteRemoveRule(String ruleId) {
			try {
				if (mService!=null){
					mService.doRemoteRemoveRule(ruleId);
				}
			} catch (RemoteException e) {
				Log.e(TAG, "remote loadJsOnce", e);
			}
		}
		
		private void doRemotePreLoad() {
			try {
				Log.d(TAG, "doRemotePreLoad");
				if (mService!=null){
					mService.preLoad();
				}
			} catch (RemoteException e) {
				Log.e(TAG, "remote doRemoteRegister", e);
			}
		}
		
		private void doRemoteRegister(String irm) {
			try {
				if (mService!=null){
					mService.doRegister(irm);
				}
			} catch (RemoteException e) {
				Log.e(TAG, "remote doRemoteRegister", e);
			}
		}
		
		private void loadJsOnce(String js) {
			try {
				if (mService!=null){
					mService.loadJsOnce(js);
				}
			} catch (RemoteException e) {
				Log.e(TAG, "remote loadJsOnce", e);
			}
		}

		private void setRemoteCallback() {
			try {
				if (mService != null)
					mService.registerCallback(ruleCallBack);
			} catch (RemoteException e) {
				Log.e(TAG, "register remote callback exception", e);
			}
		}

		private void doRemoteReset() {
			try {
				toReset = false;
				if (mService != null)
					mService.reset();
			} catch (RemoteException e) {
				Log.e(TAG, "reset rule service exception", e);
			}
		}

		/**
		 * Returns false when there is no service or the remote call throws. doThroughEventQueue
		 * ignores the result, so such events are not queued again.
		 */
		public boolean doRemote(Event event) {
			try {
				if (mService != null) {
					mService.dispatchEvent(event);
					return true;
				}
			} catch (RemoteException e) {
				Log.e(TAG, "rule service exception", e);
			}
			return false;
		}

		public void doThroughEventQueue() {
			Event obj;
			while (((obj = pollEventFromQueue())) != null) {
				doRemote(obj);
			}
		}

		private boolean isEventQueueEmpty() {
			return eventQueue == null ? true : eventQueue.isEmpty();
		}

		private Event pollEventFromQueue() {
			return eventQueue == null ? null : eventQueue.poll();
		}

		private void addEventToQueue(Event obj) {
			if (obj != null) {
				if (eventQueue == null) {
					eventQueue = new LinkedList<Event>();
				}
				eventQueue.offer(obj);
			}
		}

		/**
		 * Returns true only while the binder is alive. Otherwise it starts at most one bind to the
		 * explicit RuleService component and returns false even when the bind succeeds, because
		 * the connection arrives asynchronously.
		 */
		private boolean checkRuleService() {
			boolean result = true;
			if (mIBinder == null || !mIBinder.isBinderAlive()) {
				if (!isBinding) {
					Context context = Util.getContext();
					if (context == null) {
						Log.e(TAG, "get context return null");
						result = false;
					} else {
						try {
							ServiceConnection conn = getConn();
							Intent intent = new Intent();
							intent.setClassName("com.yunos.lifecard",
									RuleService.class.getName());
							if (context.bindService(intent, conn,
									Context.BIND_AUTO_CREATE)) {
								isBinding = true;
								Log.d(TAG, "bind rule service do");
							} else {
								Log.e(TAG, "bind rule service connection is not made");
							}
						} catch (Exception e) {
							Log.e(TAG, "bind rule service exception", e);
						}
						result = false;
					}
				} else {
					result = false;
				}
			}
			return result;
		}

		/**
		 * The single connection object is reused so that unbindService passes the same one that
		 * was bound.
		 */
		private synchronized ServiceConnection getConn() {
			if (mConn == null) {
				mConn = new ServiceConnection() {

					@Override
					public void onServiceConnected(ComponentName name,
							IBinder service) {
						// Service calls are not made here: they run on the handler thread.
						isBinding = false;
						Log.d(TAG, "service connected, name:" + name
								+ ", service:" + service);

						mIBinder = service;
						mService = ILifeCardRuleService.Stub
								.asInterface(service);
						// Reset the engine, register the callback and send the events queued
						// while binding.
						toReset = true;
						Message msg = Message.obtain();
						msg.arg1 = DEAL_CACHE_EVENT;
						sendMessage(msg);
					}

					@Override
					public void onServiceDisconnected(ComponentName name) {
						// mIBinder is left in place. checkRuleService sees the dead binder through
						// isBinderAlive and binds again.
						Log.d(TAG, "service disconnected, name:" + name);
					}
				};
			}
			return mConn;
		}

		/**
		 * Only unbinds while the binder is alive. mIBinder and mService are not cleared here.
		 */
		public void unbindService() {
			if (mIBinder != null && mIBinder.isBinderAlive()) {
				Context context = Util.getContext();
				if (context == null) {
					Log.e(TAG, "get context return null when unbind");
				} else {
					Log.d(TAG, "unbind rule service");
					if (mConn != null) {
						try {
							context.unbindService(mConn);
						} catch (Exception e) {
							Log.e(TAG, "exception", e);
						}
					}
				}
			} else {
				Log.d(TAG, "bind is unalive, no need to unbind");
			}
		}
	}

	/**
	 * The DO_REGISTER message is dropped at handling time if the service is not yet bound.
	 */
	public static void doRegister(String irm) {
		if (ensureValid()) {
			Message msg = Message.obtain();
			msg.arg1 = DO_REGISTER;
			msg.obj = irm;
			remoteHandler.sendMessage(msg);
			Log.d(TAG, "remote caller do register");
		} else {
			Log.e(TAG, "dispatchEvent, ensure valid return false!");
		}
	}
	
	/**
	 * Like doRegister, the script is lost if the service is not bound when the message is handled.
	 */
	public static void loadJS(String js) {
		if (ensureValid()) {
			Message msg = Message.obtain();
			msg.arg1 = DO_LOADJSONCE;
			msg.obj = js;
			remoteHandler.sendMessage(msg);
			Log.d(TAG, "remote caller do register");
		} else {
			Log.e(TAG, "dispatchEvent, ensure valid return false!");
		}
	}

	public static void doPreLoad() {
		Log.d(TAG, "remote doPreload");
		if (ensureValid()) {
			Message msg = Message.obtain();
			msg.arg1 = DO_PRELOAD;
			remoteHandler.sendMessage(msg);
			Log.d(TAG, "remote caller do doPreLoad");
		} else {
			Log.e(TAG, "dispatchEvent, ensure valid return false!");
		}
	}
}
