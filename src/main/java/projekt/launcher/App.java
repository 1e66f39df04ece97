/*
 * onCreate sets instance first, then builds the preferences and reads prefs from them, and creates
 * LauncherAppState only after that. The lock sessions and timers are static collections shared by
 * every caller.
 */
package projekt.launcher;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.CountDownTimer;

import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherPrefs;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import projekt.launcher.utils.services.ProjektAccessibilityService;

/**
 * The application: holds the launcher's preferences, the app state and the lock sessions that the
 * settings and the home screen share.
 */
public class App extends Application {

    /** Packages unlocked by the fingerprint lock until a session ends. */
    public static final Set<String> lockSessions = new HashSet<>();
    /** Timers that end the lock sessions. */
    public static final List<CountDownTimer> lockTimers = new ArrayList<>();

    private static App instance;

    public LauncherPrefs launcherPrefs;
    public SharedPreferences prefs;
    /**
     * onCreate leaves this null.
     */
    public ProjektAccessibilityService accessibilityService;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        launcherPrefs = new LauncherPrefs(this);
        prefs = launcherPrefs.preferences;
        LauncherAppState.instance = new LauncherAppState(this);
    }

    public static App getInstance() {
        return instance;
    }

    public static LauncherPrefs getLauncherPrefs() {
        // Dereferences instance, so a call before onCreate throws a NullPointerException.
        return instance.launcherPrefs;
    }
}
