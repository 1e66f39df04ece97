/*
 * The home screen activity. onCreate inflates the layout, wires the drawer's transition controller
 * to its views and registers it with the state manager before the first state is set. Touches pass
 * through a gesture detector that turns an upward fling into the swipe-up action. Back goes
 * through the state manager, and configuration changes rebuild the device profile and tell its
 * listeners.
 */
package com.android.launcher3;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.android.launcher3.allapps.AllAppsContainerView;

import java.util.ArrayList;
import java.util.List;

import projekt.launcher.App;
import projekt.launcher.R;

/**
 * The home screen: the workspace and the dock, and the app drawer that a swipe up opens.
 */
public class Launcher extends Activity {

    public BaseDragLayer dragLayer;
    public Workspace workspace;
    public Hotseat hotseat;
    public HotseatContainer hotseatContainer;
    public StateManager stateManager;
    public AllAppsTransitionController allAppsController;
    private DeviceProfile deviceProfile;
    private SystemUiController systemUiController;
    private GestureDetector gestureDetector;
    private final List<DeviceProfile.OnDeviceProfileChangeListener> profileListeners = new ArrayList<>();

    public static Launcher getLauncher(Context context) {
        // Unwraps ContextWrapper layers until it finds a Launcher; a context that is neither fails
        // the cast once the chain ends.
        while (!(context instanceof Launcher)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Launcher) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered first, so the shared app state points at this activity from the start of
        // onCreate.
        LauncherAppState.instance.launcher = this;
        // The profile must exist before the scrim insets are set from it below.
        deviceProfile = new DeviceProfile(this);
        systemUiController = new SystemUiController(getWindow());
        setContentView(R.layout.launcher);
        // findViewById works only after setContentView has inflated the layout.
        dragLayer = findViewById(R.id.drag_layer);
        workspace = findViewById(R.id.workspace);
        hotseat = findViewById(R.id.hotseat);
        hotseatContainer = findViewById(R.id.hotseat_container);

        stateManager = new StateManager();
        allAppsController = new AllAppsTransitionController(this);
        allAppsController.scrimView = (ScrimView) findViewById(R.id.scrim_view);
        allAppsController.allAppsContainer = (AllAppsContainerView) findViewById(R.id.apps_view);
        allAppsController.hotseat = hotseat;
        allAppsController.glowView = findViewById(R.id.glow_view);
        allAppsController.contentView = workspace;
        ((ScrimView) allAppsController.scrimView).setInsets(deviceProfile.insets);
        // The controller's views are set before it starts listening and before the first state,
        // which is applied without animation.
        stateManager.addStateListener(allAppsController);
        stateManager.goToState(LauncherState.NORMAL, false);

        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // An upward fling has a negative velocityY, as y grows downward, and it must also
                // be more vertical than horizontal.
                if (velocityY < 0 && Math.abs(velocityY) > Math.abs(velocityX)) {
                    onSwipeUp();
                    return true;
                }
                return false;
            }
        });
    }

    /** Takes up the blur settings, which may have changed while the launcher was away. */
    @Override
    protected void onResume() {
        super.onResume();
        // The blur is rebuilt first, then the stored progress is set again so the drawer is
        // redrawn with it.
        allAppsController.updateBlurredBackground();
        allAppsController.setProgress(allAppsController.progress);
    }

    /** Runs the swipe-up action that the settings name. */
    public void onSwipeUp() {
        // Any other stored action, or none, leaves the swipe without effect.
        if ("all_apps".equals(App.getLauncherPrefs().getSwipeUpAction())) {
            stateManager.goToState(LauncherState.ALL_APPS, true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every event reaches the detector before normal dispatch, so a fling is seen even when a
        // child consumes the touch; the detector's result does not stop dispatch.
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        // Back only returns to NORMAL. In NORMAL it does nothing, because super is not called and
        // the activity is not finished.
        if (stateManager.state != LauncherState.NORMAL) {
            stateManager.goToState(LauncherState.NORMAL, true);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A new profile replaces the old one, and the listeners are told in the order they were
        // added.
        deviceProfile = new DeviceProfile(this);
        ((ScrimView) allAppsController.scrimView).setInsets(deviceProfile.insets);
        for (DeviceProfile.OnDeviceProfileChangeListener listener : profileListeners) {
            listener.onDeviceProfileChanged(deviceProfile);
        }
    }

    public DeviceProfile getDeviceProfile() {
        return deviceProfile;
    }

    public void addOnDeviceProfileChangeListener(DeviceProfile.OnDeviceProfileChangeListener listener) {
        profileListeners.add(listener);
    }

    public SystemUiController getSystemUiController() {
        return systemUiController;
    }
}
