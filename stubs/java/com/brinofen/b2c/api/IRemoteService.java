package com.brinofen.b2c.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * Stand-in for the payment app's service interface (AIDL), bound with the action
 * "com.brinofen.b2c.api.IRemoteService". IPay takes the signed order XML and answers the payment's
 * result as XML. The stand-in payment app (PayService) runs in this process, so asInterface hands
 * back its binder itself.
 */
public interface IRemoteService {

    void registerCallback(IRemoteServiceCallback callback) throws RemoteException;

    void unregisterCallback(IRemoteServiceCallback callback) throws RemoteException;

    String IPay(String orderXml) throws RemoteException;

    abstract class Stub extends Binder implements IRemoteService {

        public static IRemoteService asInterface(IBinder binder) {
            // Remote binders give null here; AIDL stubs wrap them in a proxy.
            return binder instanceof IRemoteService ? (IRemoteService) binder : null;
        }
    }
}
