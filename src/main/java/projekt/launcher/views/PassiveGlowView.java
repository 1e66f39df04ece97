/*
 * Fills the whole view with a top-to-bottom gradient from the gradient glow colour preferences,
 * and only when the gradient glow preference is on. When the preference is off the view draws
 * nothing.
 */
package projekt.launcher.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.android.launcher3.LauncherPrefs;

import projekt.launcher.App;

/**
 * The gradient glow behind the drawer, in the colours of the custom gradient glow when it is on.
 */
public class PassiveGlowView extends View {

    /**
     * Reused on every draw; only its shader is replaced.
     */
    private final Paint paint = new Paint();

    public PassiveGlowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the alpha of the whole view, which fades the gradient without changing its colours.
     */
    public void setGlowAlpha(float alpha) {
        setAlpha(alpha);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        LauncherPrefs prefs = App.getLauncherPrefs();
        if (prefs.isGradientGlowEnabled()) {
            // Rebuilt on every draw, so the next draw picks up new colours or a new height. CLAMP
            // keeps the end colours beyond the ends of the gradient.
            paint.setShader(new LinearGradient(0, 0, 0, getHeight(), prefs.getGradientTopGlowColor(),
                    prefs.getGradientBottomGlowColor(), Shader.TileMode.CLAMP));
            canvas.drawPaint(paint);
        }
    }
}
