/*
 * Binder interface for a messaging service client: it can report the connection state, disconnect,
 * return a device token and send a message with a MessageResult callback. Stub runs on the service
 * side, where onTransact decodes each transaction code and its parcel and calls the implementing
 * methods. Proxy runs on the caller side and writes the same codes and arguments, in the same
 * order, to the remote binder. Both sides rely on the shared descriptor string and the numeric
 * transaction codes matching exactly.
 */
package com.yunos.baseservice.cmns_client.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface CmnsClientSDK
  extends IInterface
{
  public abstract boolean disConnect()
    throws RemoteException;
  
  public abstract String getDeviceToken()
    throws RemoteException;
  
  public abstract boolean isConnected()
    throws RemoteException;
  
  public abstract void sendMessage(String certInfo, String data, String kp, MessageResult msgResult)
    throws RemoteException;
  
  public static abstract class Stub
    extends Binder
    implements CmnsClientSDK
  {
    private static final String DESCRIPTOR = "com.yunos.baseservice.cmns_client.sdk.CmnsClientSDK";
    /**
     * Proxy and Stub share these codes, so renumbering one would send calls to the wrong method.
     */
    static final int TRANSACTION_disConnect = 2;
    static final int TRANSACTION_getDeviceToken = 3;
    static final int TRANSACTION_isConnected = 1;
    static final int TRANSACTION_sendMessage = 4;
    
    /**
     * Registering itself under the descriptor lets queryLocalInterface find this object when a
     * caller is in the same process.
     */
    public Stub()
    {
      attachInterface(this, "com.yunos.baseservice.cmns_client.sdk.CmnsClientSDK");
    }
    
    /**
     * Returns null for a null binder. A binder from the same process is returned as its local
     * object, so calls skip parceling; any other binder is wrapped in a Proxy.
     */
    public static CmnsClientSDK asInterface(IBinder binder)
    {
      if (binder == null) {
        return null;
      }
      IInterface localInterface = binder.queryLocalInterface("com.yunos.baseservice.cmns_client.sdk.CmnsClientSDK");
      if ((localInterface != null) && (localInterface instanceof CmnsClientSDK)) {
        return (CmnsClientSDK)localInterface;
      }
      return new Proxy(binder);
    }
    
    public IBinder asBinder()
    {
      return this;
    }
    
    /**
     * Returns true for the four method codes and for descriptor queries; other codes go to
     * Binder's default handling.
     */
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      switch (code)
      {
      case TRANSACTION_isConnected: 
      {
        // Rejects the call unless the parcel starts with the interface token that Proxy writes
        // first.
        data.enforceInterface("com.yunos.baseservice.cmns_client.sdk.CmnsClientSDK");
        boolean result = isConnected();
        // The no-exception marker must come before the result, because Proxy calls readException
        // before reading the value.
        reply.writeNoException();
        reply.writeInt(result ? 1 : 0);
        return true;
      }
      case TRANSACTION_disConnect: 
      {
        data.enforceInterface("com.yunos.baseservice.cmns_client.sdk.CmnsClientSDK");
        boolean result = disConnect();
        reply.writeNoException();
        reply.writeInt(result ? 1 : 0);
        return true;
      }
      case TRANSACTION_getDeviceToken: 
      {
        data.enforceInterface("com.yunos.baseservice.cmns_client.sdk.CmnsClientSDK");
        String token = getDeviceToken();
        reply.writeNoException();
        reply.writeString(token);
        return true;
      }
      case TRANSACTION_sendMessage: 
      {
        data.enforceInterface("com.yunos.baseservice.cmns_client.sdk.CmnsClientSDK");
        String certInfo = data.readString();
        String messageData = data.readString();
        String kp = data.readString();
        // A null callback binder written by Proxy comes back here as a null MessageResult.
        MessageResult msgResult = MessageResult.Stub.asInterface(data.readStrongBinder());
        sendMessage(certInfo, messageData, kp, msgResult);
        reply.writeNoException();
        return true;
      }
      // It answers descriptor queries with the interface name.
      case INTERFACE_TRANSACTION: 
        reply.writeString("com.yunos.baseservice.cmns_client.sdk.CmnsClientSDK");
        return true;
      default: 
        return super.onTransact(code, data, reply, flags);
      }
    }
    
    /**
     * Caller-side stub: each method fills a request parcel, makes a blocking transact call, checks
     * the reply for an exception and then reads the result.
     */
    private static class Proxy
      implements CmnsClientSDK
    {
      private IBinder mRemote;
      
      Proxy(IBinder remote)
      {
        this.mRemote = remote;
      }
      
      public IBinder asBinder()
      {
        return this.mRemote;
      }
      
      public boolean disConnect()
        throws RemoteException
      {
        boolean result = false;
        Parcel dataParcel = Parcel.obtain();
        Parcel replyParcel = Parcel.obtain();
        try
        {
          dataParcel.writeInterfaceToken("com.yunos.baseservice.cmns_client.sdk.CmnsClientSDK");
          // Flag 0 makes this a two-way call that waits for the reply parcel to be filled.
          this.mRemote.transact(TRANSACTION_disConnect, dataParcel, replyParcel, 0);
          // Rethrows, in this process, an exception that the service side wrote into the reply.
          replyParcel.readException();
          int value = replyParcel.readInt();
          // Any nonzero value means true, matching the 1 or 0 that onTransact writes.
          if (value != 0) {
            result = true;
          }
          return result;
        }
        finally
        {
          replyParcel.recycle();
          dataParcel.recycle();
        }
      }
      
      public String getDeviceToken()
        throws RemoteException
      {
        Parcel dataParcel = Parcel.obtain();
        Parcel replyParcel = Parcel.obtain();
        try
        {
          dataParcel.writeInterfaceToken("com.yunos.baseservice.cmns_client.sdk.CmnsClientSDK");
          this.mRemote.transact(TRANSACTION_getDeviceToken, dataParcel, replyParcel, 0);
          replyParcel.readException();
          return replyParcel.readString();
        }
        finally
        {
          replyParcel.recycle();
          dataParcel.recycle();
        }
      }
      
      public String getInterfaceDescriptor()
      {
        return "com.yunos.baseservice.cmns_client.sdk.CmnsClientSDK";
      }
      
      public boolean isConnected()
        throws RemoteException
      {
        // Starts at true and is cleared only on 0, which gives the same mapping as disConnect: any
        // nonzero value is true.
        boolean result = true;
        Parcel dataParcel = Parcel.obtain();
        Parcel replyParcel = Parcel.obtain();
        try
        {
          dataParcel.writeInterfaceToken("com.yunos.baseservice.cmns_client.sdk.CmnsClientSDK");
          this.mRemote.transact(TRANSACTION_isConnected, dataParcel, replyParcel, 0);
          replyParcel.readException();
          int value = replyParcel.readInt();
          if (value == 0) {
            result = false;
          }
          return result;
        }
        finally
        {
          replyParcel.recycle();
          dataParcel.recycle();
        }
      }
      
      public void sendMessage(String certInfo, String data, String kp, MessageResult msgResult)
        throws RemoteException
      {
        Parcel dataParcel = Parcel.obtain();
        Parcel replyParcel = Parcel.obtain();
        try
        {
          dataParcel.writeInterfaceToken("com.yunos.baseservice.cmns_client.sdk.CmnsClientSDK");
          // Written in the same order onTransact reads them: certInfo, message data, kp, then the
          // callback binder.
          dataParcel.writeString(certInfo);
          dataParcel.writeString(data);
          dataParcel.writeString(kp);
          // A null callback goes across as a null binder.
          dataParcel.writeStrongBinder(msgResult != null ? msgResult.asBinder() : null);
          this.mRemote.transact(TRANSACTION_sendMessage, dataParcel, replyParcel, 0);
          replyParcel.readException();
        }
        finally
        {
          // Both parcels are recycled on every path, including when transact or readException
          // throws.
          replyParcel.recycle();
          dataParcel.recycle();
        }
      }
    }
  }
}
