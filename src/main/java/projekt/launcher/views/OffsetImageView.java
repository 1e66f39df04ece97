/*
 * Passes the inflation constructor through to ImageView unchanged, so it behaves exactly like an
 * ImageView.
 */
package projekt.launcher.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The blurred wallpaper behind the drawer.
 */
public class OffsetImageView extends ImageView {

    public OffsetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
