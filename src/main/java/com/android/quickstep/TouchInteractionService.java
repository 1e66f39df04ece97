/*
 * connected is static, so every caller sees the latest bind or unbind. Each onBind returns a fresh
 * Binder, and returning false from onUnbind asks for no onRebind call.
 */
package com.android.quickstep;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * The service the system binds for the recents: connected while bound.
 */
public class TouchInteractionService extends Service {

    private static boolean connected;

    public static boolean isConnected() {
        return connected;
    }

    @Override
    public IBinder onBind(Intent intent) {
        connected = true;
        return new Binder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        connected = false;
        return false;
    }
}
