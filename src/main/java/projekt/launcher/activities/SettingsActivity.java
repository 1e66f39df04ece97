/*
 * Hosts the settings graph in nav_host_fragment, keeps the title and the up arrow in step with
 * each destination, and sends up presses to the controller first.
 */
package projekt.launcher.activities;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.android.launcher3.LauncherPrefs;

import java.util.Locale;

import projekt.launcher.R;

/**
 * The settings: a navigation graph of preference screens under the action bar.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context base) {
        // The locale is swapped before super.attachBaseContext, so every resource the activity
        // loads is English. The configuration is copied, so the base context's own configuration
        // is left unchanged.
        if (LauncherPrefs.getPreferences(base).getBoolean("force_english_locale", false)) {
            Configuration configuration = new Configuration(base.getResources().getConfiguration());
            configuration.setLocale(Locale.ENGLISH);
            base = base.createConfigurationContext(configuration);
        }
        super.attachBaseContext(base);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        NavController navController = getNavController();
        navController.addOnDestinationChangedListener((controller, destination, arguments) -> {
            setTitle(destination.getLabel());
            // Comparing with the graph's start destination hides the arrow only on the first
            // screen, where the graph has nothing to go back to.
            getSupportActionBar().setDisplayHomeAsUpEnabled(destination.getId() != controller.getGraph().getStartDestination());
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // When the controller has nothing to pop, the activity's default up handling runs instead.
        return getNavController().navigateUp() || super.onSupportNavigateUp();
    }

    public NavController getNavController() {
        return ((NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)).getNavController();
    }
}
