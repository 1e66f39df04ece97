/*
 * A local Binder that is its own interface, so asBinder returns itself.
 */
package com.android.launcher3;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public class AidlBinder extends Binder implements IInterface {
    @Override
    public IBinder asBinder() {
        return this;
    }
}
