/*
 * Registers fake launchable apps with Robolectric so code that asks the package manager or
 * LauncherApps for launcher activities finds them. For each label, install builds one exported
 * activity and adds it to the shadow package manager. It then wraps the same activity for
 * LauncherApps under the current user. component rebuilds the same package and class names from a
 * label, so tests can match what install created.
 */
package projekt.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.IncrementalStatesInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherActivityInfoInternal;
import android.content.pm.LauncherApps;
import android.os.Process;

import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Installs launchable apps on Robolectric's device, as LauncherApps lists them. */
public final class InstalledApps {

    /** Installs an app for each label, in package "app.<label in lower case>". */
    public static void install(String... labels) {
        Context context = App.getInstance();
        for (String label : labels) {
            ActivityInfo activity = new ActivityInfo();
            // The package is derived only from the label, so two labels that differ only in case
            // map to the same package and the later call updates the earlier activity.
            activity.packageName = "app." + label.toLowerCase();
            activity.name = activity.packageName + ".Main";
            activity.nonLocalizedLabel = label;
            activity.applicationInfo = new ApplicationInfo();
            activity.applicationInfo.packageName = activity.packageName;
            activity.exported = true;
            // The activity has to be known to the package manager as well as to LauncherApps; code
            // that resolves the component through PackageManager would otherwise find nothing.
            shadowOf(context.getPackageManager()).addOrUpdateActivity(activity);
            LauncherActivityInfoInternal internal = new LauncherActivityInfoInternal(activity,
                    new IncrementalStatesInfo(false, 1f, 0), Process.myUserHandle());
            // The LauncherActivityInfo constructor that takes a Context and the internal info is
            // not callable from test code, so it is invoked by reflection with explicit parameter
            // types.
            LauncherActivityInfo info = ReflectionHelpers.callConstructor(LauncherActivityInfo.class,
                    ClassParameter.from(Context.class, context),
                    ClassParameter.from(LauncherActivityInfoInternal.class, internal));
            // Registers the app under Process.myUserHandle(), the same user given to the internal
            // info, so listings for the current user include it.
            shadowOf(context.getSystemService(LauncherApps.class)).addActivity(Process.myUserHandle(), info);
        }
    }

    /**
     * Must mirror the naming in install: "Mail" gives package app.mail and class app.mail.Main,
     * which flattens to the short form app.mail/.Main.
     */
    public static ComponentName component(String label) {
        String packageName = "app." + label.toLowerCase();
        return new ComponentName(packageName, packageName + ".Main");
    }
}
