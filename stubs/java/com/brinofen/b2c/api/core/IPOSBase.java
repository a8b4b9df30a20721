package com.brinofen.b2c.api.core;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the payment client SDK's IPOSBase, the base of the app's IPOSBinder: keeps the
 * paying Activity, shows and closes the progress dialog on the main thread, and hands replies to
 * the caller's Handler.
 */
public abstract class IPOSBase {

    private static final int SHOW_PROGRESS = 401;

    protected String tagName;
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ProgressDialog progress;

    public IPOSBase(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    protected abstract String getTag();

    /** what 401 shows a progress dialog with the title and text given. */
    public void sendMessage(int what, final String[] titleAndText) {
        if (what != SHOW_PROGRESS) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (progress == null) {
                    progress = new ProgressDialog(context);
                }
                progress.setTitle(titleAndText[0]);
                progress.setMessage(titleAndText[1]);
                progress.show();
            }
        });
    }

    /** Sends obj to target as a message of the given what. */
    public void sendMessage(int what, String obj, Handler target) {
        target.obtainMessage(what, obj).sendToTarget();
    }

    /** Closes the progress dialog; callable from any thread. */
    public void closeProgress() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (progress != null) {
                    progress.dismiss();
                }
            }
        });
    }
}
