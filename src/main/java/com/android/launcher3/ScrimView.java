/*
 * Paints one colour over the whole view, with an alpha driven by the drawer progress that
 * setProgress stores: 1 is closed and 0 is fully open. setProgress also recomputes the dock shift,
 * and updateOffset copies the all-apps controller's vertical offset for getTopOffset; both
 * invalidate, so the next draw uses the new values.
 */
package com.android.launcher3;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.graphics.ColorUtils;

import projekt.launcher.App;
import projekt.launcher.R;

/**
 * Draws the scrim behind the drawer: its colour, at its alpha, fading in as the drawer opens.
 */
public class ScrimView extends View implements AllAppsScrim {

    public final Launcher launcher;
    /**
     * Read from App while the view is built, so App.onCreate must already have run.
     */
    public final LauncherPrefs settings = App.getLauncherPrefs();
    /** Dock shelf, shadow and blur are drawn only with a dock. */
    public final boolean decorationsEnabled = settings.isDockEnabled();
    /**
     * True only when the stored dock style is exactly flat; an unset key reads as rounded.
     */
    public final boolean flatShelf = "flat".equals(settings.preferences.getString("pages_style_dock", "rounded"));

    public int scrimColor;
    public int scrimAlpha;
    public float progress = 1f;
    /** How far the dock has moved up with the drawer; 0 while it is closed. */
    public float progressShift;
    private float topOffset;

    public ScrimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        launcher = Launcher.getLauncher(context);
        scrimColor = context.getColor(R.color.all_apps_scrim_color);
        scrimAlpha = Color.alpha(scrimColor);
    }

    public void updateColors() {
    }

    public int getScrimColor(int alpha) {
        return ColorUtils.setAlphaComponent(scrimColor, alpha);
    }

    public void setInsets(Rect insets) {
    }

    @Override
    public void setProgress(float progress) {
        this.progress = progress;
        updateProgress();
        invalidate();
    }

    public void updateProgress() {
        // At progress 1 the shift is 0; with an allAppsTranslation of 200 and progress 0.25, it is
        // -150.
        progressShift = (progress - 1) * launcher.getDeviceProfile().allAppsTranslation;
    }

    @Override
    public float getTopOffset() {
        return topOffset;
    }

    @Override
    public void updateOffset() {
        topOffset = launcher.allAppsController.verticalOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        onDrawScrim(canvas);
    }

    public void onDrawScrim(Canvas canvas) {
        // Progress is clamped first, then scaled by scrimAlpha and by the colour's own alpha: with
        // both at 255 and progress 0.5, 127.5 rounds to 128, and at progress 1 the alpha is 0.
        int alpha = Math.round((1 - Utilities.clamp(progress, 0, 1)) * scrimAlpha * Color.alpha(scrimColor) / 255f);
        canvas.drawColor(getScrimColor(alpha));
    }
}
