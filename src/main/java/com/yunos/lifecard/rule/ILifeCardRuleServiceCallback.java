/*
 * Binder interface through which the rule service reports back to a registered client, built on
 * the same stub and proxy pattern as ILifeCardRuleService. The service holds a Proxy received
 * through registerCallback and calls dealedEvent, signalEvent or setRuleInfo on it; the client's
 * Stub subclass receives them in onTransact. All three calls are one-way, so the reporting side
 * never blocks on the client or gets anything back.
 */
package com.yunos.lifecard.rule;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface ILifeCardRuleServiceCallback extends IInterface {

	public static abstract class Stub extends Binder implements
			ILifeCardRuleServiceCallback {
		/**
		 * Must be identical on both ends, since each Proxy call writes it and onTransact enforces
		 * it.
		 */
		private static final String DESCRIPTOR = "com.yunos.lifecard.rule.ILifeCardRuleServiceCallback";
		static final int TRANSACTION_dealedEvent = 1;
		static final int TRANSACTION_signalEvent = 2;
		static final int TRANSACTION_setRuleInfo = 3;

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		public static ILifeCardRuleServiceCallback asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if ((iin != null) && (iin instanceof ILifeCardRuleServiceCallback)) {
				return (ILifeCardRuleServiceCallback) iin;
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
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_dealedEvent: {
				data.enforceInterface(DESCRIPTOR);
				String _arg0;
				_arg0 = data.readString();
				Event _arg1;
				// The presence int mirrors the Proxy: 0 yields a null Event, any other value reads
				// one from the Parcel.
				if ((0 != data.readInt())) {
					_arg1 = Event.CREATOR.createFromParcel(data);
				} else {
					_arg1 = null;
				}
				this.dealedEvent(_arg0, _arg1);
				return true;
			}
			case TRANSACTION_signalEvent: {
				data.enforceInterface(DESCRIPTOR);
				long _arg0;
				// Reads follow the Proxy's write order exactly: the long, then signal, then data;
				// changing either side alone shifts every field.
				_arg0 = data.readLong();
				java.lang.String _arg1;
				_arg1 = data.readString();
				java.lang.String _arg2;
				_arg2 = data.readString();
				this.signalEvent(_arg0, _arg1, _arg2);
				return true;
			}
			case TRANSACTION_setRuleInfo: {
				data.enforceInterface(DESCRIPTOR);
				long _arg0;
				_arg0 = data.readLong();
				java.util.List<java.lang.String> _arg1;
				// createStringArrayList returns null when the sender wrote a null list, so
				// implementations can receive a null ruleInfo.
				_arg1 = data.createStringArrayList();
				this.setRuleInfo(_arg0, _arg1);
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements ILifeCardRuleServiceCallback {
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
			public void dealedEvent(String ruleId, Event e)
					throws RemoteException {
				// Each proxy call takes a pooled Parcel and recycles it in finally; with
				// FLAG_ONEWAY no reply Parcel is passed.
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(ruleId);
					if ((e != null)) {
						_data.writeInt(1);
						e.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(Stub.TRANSACTION_dealedEvent, _data, null,
							IBinder.FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

			@Override
			public void signalEvent(long eventId, String signal, String data)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeLong(eventId);
					_data.writeString(signal);
					_data.writeString(data);
					mRemote.transact(Stub.TRANSACTION_signalEvent, _data, null,
							IBinder.FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

			@Override
			public void setRuleInfo(long timerId, List<String> ruleInfo)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeLong(timerId);
					// writeStringList accepts null and encodes it so the receiver reads back null.
					_data.writeStringList(ruleInfo);
					mRemote.transact(Stub.TRANSACTION_setRuleInfo, _data, null,
							IBinder.FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}
		}
	}

	public void dealedEvent(String ruleId, Event e) throws RemoteException;

	public void signalEvent(long eventId, String signal, String data)
			throws RemoteException;

	public void setRuleInfo(long eventId, List<String> ruleInfo)
			throws RemoteException;
}
