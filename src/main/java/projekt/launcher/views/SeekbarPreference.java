/*
 * Shows a slider and its numeric value in a custom layout. A change made by the user is offered to
 * the change listener first; if the listener accepts it, the value is stored as an int and the
 * view is rebound.
 */
package projekt.launcher.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import projekt.launcher.R;

/**
 * A preference with a slider from 0 to android:max that stores its value as an int.
 */
public class SeekbarPreference extends Preference implements SeekBar.OnSeekBarChangeListener {

    /** The slider's value, set by the screen from the stored one before it binds. */
    public int currentValue;
    /**
     * Read from the android:max XML attribute, and 100 when that attribute is absent.
     */
    public final int max;

    public SeekbarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        max = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "max", 100);
        setLayoutResource(R.layout.preference_seekbar);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        SeekBar seekBar = (SeekBar) holder.findViewById(R.id.seekbar);
        seekBar.setMax(max);
        // Shows whatever currentValue holds at bind time, so a value that was never set displays
        // as 0.
        seekBar.setProgress(currentValue);
        // The listener is attached after setProgress, so setting the initial value doesn't call
        // back here.
        seekBar.setOnSeekBarChangeListener(this);
        ((TextView) holder.findViewById(R.id.seekbar_value)).setText(String.valueOf(currentValue));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser skips changes made by code. A false result from callChangeListener rejects the
        // value, and then nothing is stored.
        if (fromUser && callChangeListener(progress)) {
            currentValue = progress;
            persistInt(progress);
            // Triggers a rebind, which refreshes the value text next to the slider.
            notifyChanged();
        }
    }

    /**
     * Both touch callbacks are empty because the interface requires them and only progress changes
     * matter here.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
