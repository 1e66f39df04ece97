/*
 * Binds ButtonPreference, ColorPickerPreference and SeekbarPreference directly to inflated rows
 * through test view holders, with no preference screen or list involved. Each test sets a field on
 * the preference, binds it, and checks the matching view; the seekbar test then drives the bound
 * listener and reads the value back from the preference and from App's prefs.
 */
package projekt.launcher.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;
import androidx.preference.PreferenceViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSeekBar;

import projekt.launcher.App;
import projekt.launcher.R;

@RunWith(RobolectricTestRunner.class)
public class PreferenceWidgetsTest {

    /**
     * JUnit creates a new test instance for each test, so every test gets a fresh activity to use
     * as its context and inflater.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    /**
     * Inflates with no parent and wraps the view so that onBindViewHolder can be called on it
     * directly.
     */
    private PreferenceViewHolder holder(int layout) {
        return PreferenceViewHolder.createInstanceForTests(LayoutInflater.from(activity).inflate(layout, null));
    }

    @Test
    public void buttonPreferenceShowsOrHidesItsWidgetFrame() {
        // A new preference is expected to hide its widget frame until widgetVisible is set, and to
        // show it on the next bind.
        ButtonPreference preference = new ButtonPreference(activity);
        PreferenceViewHolder holder = holder(androidx.preference.R.layout.preference);
        preference.onBindViewHolder(holder);
        assertEquals(View.GONE, holder.findViewById(android.R.id.widget_frame).getVisibility());
        preference.widgetVisible = true;
        preference.onBindViewHolder(holder);
        assertEquals(View.VISIBLE, holder.findViewById(android.R.id.widget_frame).getVisibility());
    }

    @Test
    public void colorPickerTintsItsSwatch() {
        ColorPickerPreference preference = new ColorPickerPreference(activity);
        preference.color = 0xFF00FF00;
        View row = LayoutInflater.from(activity).inflate(androidx.preference.R.layout.preference, null);
        // The plain row has no colorPreview, so the swatch layout is inflated into the widget
        // frame, as the preference expects to find it there.
        LayoutInflater.from(activity).inflate(R.layout.preference_color_preview, row.findViewById(android.R.id.widget_frame));
        PreferenceViewHolder holder = PreferenceViewHolder.createInstanceForTests(row);
        preference.onBindViewHolder(holder);
        assertEquals(new PorterDuffColorFilter(0xFF00FF00, PorterDuff.Mode.SRC_ATOP),
                ((ImageView) holder.findViewById(R.id.colorPreview)).getColorFilter());
    }

    @Test
    public void seekbarShowsAndStoresItsValue() {
        PreferenceManager manager = new PreferenceManager(activity);
        // Inflated from XML so the preference gets its configured attributes, such as the maximum
        // of 150 checked below.
        PreferenceScreen screen = manager.inflateFromResource(activity, R.xml.interface_dock_prefs, null);
        SeekbarPreference preference = screen.findPreference("dock_height");
        // Set before binding, so the bind must copy this value into the seekbar.
        preference.currentValue = 90;
        PreferenceViewHolder holder = holder(R.layout.preference_seekbar);
        preference.onBindViewHolder(holder);
        SeekBar seekBar = (SeekBar) holder.findViewById(R.id.seekbar);
        assertEquals(150, seekBar.getMax());
        assertEquals(90, seekBar.getProgress());

        // The shadow exposes the listener that binding installed; calling it with 120 as a user
        // change must set the field and the stored pref to 120 unchanged, with the maximum of 150
        // not scaling the value.
        ShadowSeekBar shadow = Shadow.extract(seekBar);
        assertNotNull(shadow.getOnSeekBarChangeListener());
        shadow.getOnSeekBarChangeListener().onProgressChanged(seekBar, 120, true);
        assertEquals(120, preference.currentValue);
        assertEquals(120, App.getInstance().prefs.getInt("dock_height", 0));
    }
}
