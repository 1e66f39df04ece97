/*
 * A preference row that shows or hides its trailing widget frame according to the public
 * widgetVisible flag, applied each time the row is bound.
 */
package projekt.launcher.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

public class ButtonPreference extends Preference {

    /**
     * Read only in onBindViewHolder, so a change appears on screen only after the row is bound
     * again.
     */
    public boolean widgetVisible = false;

    public ButtonPreference(Context context) {
        super(context);
    }

    public ButtonPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ButtonPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ButtonPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        // widget_frame is the platform id for the trailing widget area; the null check leaves
        // layouts without that frame untouched.
        ViewGroup widgetFrame = (ViewGroup) holder.findViewById(android.R.id.widget_frame);
        if (widgetFrame != null) {
            // GONE rather than INVISIBLE, so a hidden frame also gives up its space in the row.
            widgetFrame.setVisibility(widgetVisible ? View.VISIBLE : View.GONE);
        }
    }
}
