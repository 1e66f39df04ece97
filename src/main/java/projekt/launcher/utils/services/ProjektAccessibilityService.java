/*
 * An accessibility service that listens for no events and only keeps the app singleton's
 * accessibilityService field pointing at the live instance. It sets that field when the system
 * connects the service and clears it in onDestroy, before the superclass teardown.
 */
package projekt.launcher.utils.services;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

import projekt.launcher.App;

public class ProjektAccessibilityService extends AccessibilityService {

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {}

    @Override
    public void onInterrupt() {}

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onServiceConnected() {
        var info = new AccessibilityServiceInfo();
        // An event mask of 0 asks for no event types, so onAccessibilityEvent stays empty.
        info.eventTypes = 0;
        info.packageNames = new String[0];
        setServiceInfo(info);
        App.getInstance().accessibilityService = this;
    }

    @Override
    public void onDestroy() {
        App.getInstance().accessibilityService = null;
        super.onDestroy();
    }
}
