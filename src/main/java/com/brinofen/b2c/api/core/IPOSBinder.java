/*
 * Binds to a remote payment service found by its interface action, waits on a background thread
 * for the connection, sends the order XML through IPay and posts the reply to the caller's
 * Handler. mService is the shared state: the connection callback sets it and notifies lock, the
 * worker waits for it, and the worker clears it when done. Through mCallback the remote side can
 * ask for an activity to be launched from the hosting Activity. Any failed step ends with a null
 * result message.
 */
package com.brinofen.b2c.api.core;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.brinofen.b2c.api.IRemoteService;
import com.brinofen.b2c.api.IRemoteServiceCallback;

public class IPOSBinder extends IPOSBase {

    /**
     * Monitor that pairs onServiceConnected's notify with the worker's wait for mService.
     */
    Integer lock = 0;

    private boolean mIsBound;
    IRemoteService mService = null;
    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            // mService is set and the monitor notified under the same lock, so the worker cannot
            // miss the wake-up between its null check and its wait.
            synchronized (lock) {
                mService = IRemoteService.Stub.asInterface(service);
                lock.notify();
            }
        }

        public void onServiceDisconnected(ComponentName className) {
            mService = null;
        }
    };
    IRemoteServiceCallback mCallback = new IRemoteServiceCallback.Stub() {

        public void valueChanged(int value) {
        }

        public void startActivity(String packageName, String className, int posId, Bundle b) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            if (b == null) {
                b = new Bundle();
            }
            try {
                // The remote posId is added to the extras as CallingPid, and a new Bundle is
                // created when none was sent.
                b.putInt("CallingPid", posId);
                intent.putExtras(b);
            } catch (Exception e) {
                e.printStackTrace();
            }
            new Thread(new Runnable() {

                @Override
                public void run() {
                    closeProgress();
                }
            }).start();
            // The cast below requires the constructor's context to be an Activity, and the result
            // comes back with request code 619067.
            intent.setClassName(packageName, className);
            ((Activity) getContext()).startActivityForResult(intent, 619067);
        }
    };

    /**
     * @param context 发起支付的 Activity
     */
    public IPOSBinder(Context context) {
        super(context);
        tagName = IPOSBinder.class.getName();
    }

    /**
     * 链接远程支付Service
     */
    public void bind() {
        String action = IRemoteService.class.getName();
        Intent intent = new Intent(action);
        // Each matching service overwrites the package, so the last match is used. With no match
        // the intent stays without a package.
        for (ResolveInfo info : getContext().getPackageManager().queryIntentServices(intent, 0)) {
            intent.setPackage(info.serviceInfo.packageName);
        }
        mIsBound = getContext().bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * 调 支付接口
     * @param orderXml
     */
    public void bindAndPay(final String orderXml, final int myWhat, final Handler callback) {
        sendMessage(401,
                new String[]{"\u63d0\u793a", "\u6b63\u5728\u53d1\u9001\u652f\u4ed8\u8bf7\u6c42,\u8bf7\u7a0d\u4faf..."});
        bind();
        // A failed bind reports a null result to callback at once, without starting the worker.
        if (!mIsBound) {
            closeProgress();
            sendMessage(myWhat, null, callback);
            return;
        }
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    synchronized (lock) {
                        // The loop rechecks mService after each wake-up, so the worker goes on
                        // only after a connection has delivered the interface.
                        while (mService == null) {
                            lock.wait();
                        }
                    }
                    try {
                        // A failed callback registration is only printed, and the payment still
                        // goes ahead.
                        mService.registerCallback(mCallback);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    String sXml = mService.IPay(orderXml);

                    unbind();
                    sendMessage(myWhat, sXml, callback);
                } catch (Exception e) {
                    e.printStackTrace(System.out);
                    Log.e(getTag(), e.toString());
                    sendMessage(myWhat, null, callback);
                } finally {
                    // Clearing mService makes the next bindAndPay wait for a fresh connection
                    // instead of reusing this one.
                    mService = null;
                    closeProgress();
                }
            }
        }).start();
    }

    @Override
    protected String getTag() {
        return tagName;
    }

    public void unbind() {
        // If we have received the service, and hence registered with it,
        // then now is the time to unregister.
        try {
            // Only a live binding is released, so calls after the first do nothing.
            if (mIsBound) {
                if (mService != null) {
                    try {
                        mService.unregisterCallback(mCallback);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }

                // Detach our existing connection.
                getContext().unbindService(mConnection);
                mIsBound = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onDestroy() {
        unbind();
    }

}
