package com.android.launcher3;

import android.content.Context;
import android.os.Looper;

public final class ClientBuilder extends ServiceApi.BaseClientBuilder {
    /**
     * Every call throws NoSuchMethodError, so no caller may expect a client back.
     */
    @Override
    public final ServiceApi.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object options, ConnectionCallbacks connectionCallbacks, ConnectionFailedListener connectionFailedListener) {
        // This builder cannot create clients.
        throw new NoSuchMethodError();
    }
}
