/*
 * Binder interface for sending commands to the rule service across processes, using Android's stub
 * and proxy pattern. A client calls Stub.asInterface on the service binder and gets either the
 * local object or a Proxy that writes each call into a Parcel; on the service side Stub.onTransact
 * reads it back and calls the matching abstract method. Every Proxy call is one-way, so it returns
 * without waiting and gets no result. The transaction codes and the order of writes in each Proxy
 * method must match the reads in onTransact.
 */
package com.yunos.lifecard.rule;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ILifeCardRuleService extends IInterface {

	public static abstract class Stub extends Binder implements
			ILifeCardRuleService {
		/**
		 * Every Proxy call writes this as an interface token and onTransact checks it with
		 * enforceInterface, so both sides must use the same string.
		 */
		private static final String DESCRIPTOR = "com.yunos.lifecard.rule.ILifeCardRuleService";
		/**
		 * Codes begin at 1, equal to IBinder.FIRST_CALL_TRANSACTION; each Proxy method and its
		 * onTransact case must use the same number.
		 */
		static final int TRANSACTION_dispatchEvent = 1;
		static final int TRANSACTION_loadJsOnce = 2;
		static final int TRANSACTION_doRegister = 3;
		static final int TRANSACTION_doRemoteRemoveRule = 4;
		static final int TRANSACTION_registerCallback = 5;
		static final int TRANSACTION_reset = 6;
		static final int TRANSACTION_preLoad = 7;

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * A null binder yields null; in the same process queryLocalInterface returns the Stub
		 * itself, so calls skip the Parcel round trip.
		 */
		public static ILifeCardRuleService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if ((iin != null) && (iin instanceof ILifeCardRuleService)) {
				return (ILifeCardRuleService) iin;
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
			// INTERFACE_TRANSACTION is the framework's descriptor query and the only case here
			// that writes into reply.
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_dispatchEvent: {
				data.enforceInterface(DESCRIPTOR);
				Event _arg0;
				// A leading int says whether an Event follows: 0 gives null, any other value reads
				// the Event through its CREATOR.
				if ((0 != data.readInt())) {
					_arg0 = Event.CREATOR.createFromParcel(data);
				} else {
					_arg0 = null;
				}
				this.dispatchEvent(_arg0);
				return true;
			}
			case TRANSACTION_loadJsOnce: {
				data.enforceInterface(DESCRIPTOR);
				String _arg0;
				_arg0 = data.readString();
				this.loadJsOnce(_arg0);
				return true;
			}
			case TRANSACTION_doRegister: {
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0;
				_arg0 = data.readString();
				this.doRegister(_arg0);
				return true;
			}
			case TRANSACTION_doRemoteRemoveRule: {
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0;
				_arg0 = data.readString();
				this.doRemoteRemoveRule(_arg0);
				return true;
			}
			case TRANSACTION_registerCallback: {
				data.enforceInterface(DESCRIPTOR);
				ILifeCardRuleServiceCallback _arg0;
				// The callback arrives as a raw binder and is wrapped by the callback Stub, which
				// gives a Proxy when the callback lives in another process.
				_arg0 = com.yunos.lifecard.rule.ILifeCardRuleServiceCallback.Stub
						.asInterface(data.readStrongBinder());
				this.registerCallback(_arg0);
				return true;
			}
			case TRANSACTION_reset: {
				data.enforceInterface(DESCRIPTOR);
				this.reset();
				return true;
			}
			case TRANSACTION_preLoad:
				data.enforceInterface(DESCRIPTOR);
				this.preLoad();
				return true;
			}
			// Unrecognized codes fall through to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements ILifeCardRuleService {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			public java.lang.String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public void dispatchEvent(Event e) throws RemoteException {
				// Parcels come from a pool and are recycled in finally even when transact throws;
				// reply is null because a FLAG_ONEWAY call does not wait for one.
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Writes 1 then the Event, or 0 for null, matching the read in onTransact.
					if ((e != null)) {
						_data.writeInt(1);
						e.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(Stub.TRANSACTION_dispatchEvent, _data,
							null, IBinder.FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

			@Override
			public void loadJsOnce(String js) throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(js);
					mRemote.transact(Stub.TRANSACTION_loadJsOnce, _data, null,
							IBinder.FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

			@Override
			public void doRegister(String ruleId) throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(ruleId);
					mRemote.transact(Stub.TRANSACTION_doRegister, _data, null,
							IBinder.FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

			@Override
			public void doRemoteRemoveRule(String ruleId)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(ruleId);
					mRemote.transact(Stub.TRANSACTION_doRemoteRemoveRule,
							_data, null, IBinder.FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

			@Override
			public void registerCallback(ILifeCardRuleServiceCallback cb)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// A null callback goes out as a null binder, which asInterface on the
					// receiving side turns back into null.
					_data.writeStrongBinder((((cb != null)) ? (cb.asBinder())
							: (null)));
					mRemote.transact(Stub.TRANSACTION_registerCallback, _data,
							null, IBinder.FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

			@Override
			public void reset() throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_reset, _data, null,
							IBinder.FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

			@Override
			public void preLoad() throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_preLoad, _data, null,
							IBinder.FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}
		}
	}

	void dispatchEvent(Event e) throws RemoteException;

	public void loadJsOnce(String js) throws RemoteException;

	public void doRegister(String ruleId) throws RemoteException;

	public void doRemoteRemoveRule(String ruleId) throws RemoteException;

	public void registerCallback(ILifeCardRuleServiceCallback cb)
			throws RemoteException;

	public void reset() throws RemoteException;
	
	public void preLoad() throws RemoteException;
}
