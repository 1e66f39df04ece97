/*
 * A preference row whose colorPreview image is tinted with the public color field each time the
 * row is bound.
 */
package projekt.launcher.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import projekt.launcher.R;

public class ColorPickerPreference extends Preference {

    /**
     * ARGB value applied as the swatch tint; it is 0 until set, and a new value shows only at the
     * next bind, such as one triggered by notifyChanged.
     */
    public int color;

    public ColorPickerPreference(Context context) {
        super(context);
    }

    public ColorPickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorPickerPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        // The cast has no null check, so the row layout must contain an ImageView with id
        // colorPreview or binding throws.
        ImageView imageView = (ImageView) holder.findViewById(R.id.colorPreview);
        imageView.setColorFilter(color);
    }

    /** Rebinds the swatch after the colour changed. */
    @Override
    public void notifyChanged() {
        super.notifyChanged();
    }

}
