package com.brinofen.b2c.api;

import android.os.Binder;
import android.os.Bundle;

/**
 * Stand-in for the payment app's callback interface (AIDL): the app asks its client to show a
 * screen of its own, or tells it a value. The stand-in payment app (PayService) shows no screens.
 */
public interface IRemoteServiceCallback {

    void valueChanged(int value);

    void startActivity(String packageName, String className, int posId, Bundle bundle);

    /**
     * Without AIDL's onTransact, remote calls reach no method.
     */
    abstract class Stub extends Binder implements IRemoteServiceCallback {
    }
}
