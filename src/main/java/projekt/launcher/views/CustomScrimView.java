/*
 * Extends the launcher scrim with up to three layers around the dock: a soft shadow, a
 * solid-colour shelf and a strip of blurred wallpaper. setInsets places the shelf and computes
 * scrimOffset, the dock's height above the bottom edge. onAttachedToWindow waits for the first
 * layout, builds the shadow and shelf bitmaps, then calls updateDockBlur. onDrawScrim draws
 * shadow, shelf and blur in that order each frame, shifted by bottomTranslation from
 * updateProgress, while the alpha setters only change paints and invalidate. settings, launcher,
 * decorationsEnabled, flatShelf and progressShift are fields inherited from ScrimView.
 */
package projekt.launcher.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.android.launcher3.BitmapUtils;
import com.android.launcher3.BlurUtils;
import com.android.launcher3.DeviceProfile;
import com.android.launcher3.Hotseat;
import com.android.launcher3.ScrimView;
import com.android.launcher3.ShadowPatchRenderer;

import projekt.launcher.R;

/** Scrim view that also draws a dock shadow, a shelf and a blurred dock background. */
public class CustomScrimView extends ScrimView {
    /**
     * Reset and reused on every draw, so no matrix is allocated per frame.
     */
    public final Matrix dockMatrix = new Matrix();
    public final Rect windowInsets = new Rect();
    /**
     * In vertical bar layout this holds the shelf bounds widened by the side insets; otherwise it
     * is empty, so its edges add nothing in onDrawScrim.
     */
    public final Rect shelfRect = new Rect();

    public final ShadowPatchRenderer shadowRenderer = new ShadowPatchRenderer();
    public final Paint dockPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public final Paint shelfPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    /**
     * Field initialisers run after the ScrimView constructor, so settings must already be set by
     * then; the flag is read once, and toggling the preference affects only views created later.
     */
    public final boolean dockShadowEnabled =
            settings.preferences.getBoolean("pages_enable_dock_shadow", false);
    public final float shelfSurfaceRadius =
            getResources().getDimension(R.dimen.shelf_surface_radius);
    public final float scrimBlurRadius =
            getResources().getDimension(R.dimen.all_apps_scrim_blur);

    /**
     * Distance from the bottom edge to the top of the dock in horizontal layout; 0 in vertical bar
     * layout.
     */
    public float scrimOffset;
    public final int scrimMargin =
            getResources().getDimensionPixelSize(R.dimen.all_apps_scrim_margin);

    /**
     * progressShift clamped to at most 0, so the dock layers can move up but never below their
     * resting place.
     */
    public float bottomTranslation;
    /**
     * Not assigned in this class; the dock blur is drawn only while it is at most 1, and it scales
     * the blur's horizontal shift.
     */
    public float pageProgress;

    public Hotseat hotseat;
    public Bitmap shadowBitmap, shelfBitmap;
    public Bitmap dockBlurBitmap;

    public CustomScrimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateColors();
        // Taken from the colour updateColors has just set, so a custom drawer opacity also becomes
        // the starting scrim alpha.
        scrimAlpha = Color.alpha(scrimColor);
        updateProgress();
    }

    /**
     * Update the dock blurred background if needed
     */
    public void updateDockBlur() {
        // All four conditions must hold; otherwise any previous blur strip is dropped and the dock
        // shows no blur.
        if (BlurUtils.isBlurAllowed(
                launcher) && BlurUtils.isBlurSupported() && decorationsEnabled
                && settings.preferences.getBoolean("pages_enable_dock_blur", false)) {

            // Get original blurred bitmap
            Bitmap captureWallpaper = BlurUtils.getBlurSource(
                    launcher);

            // A recycled source cannot be copied, so the old strip is discarded instead of drawing
            // stale pixels.
            if (captureWallpaper.isRecycled()) {
                dockBlurBitmap = null;
                invalidate();
                return;
            }

            // A mutable copy lets the second blur write into its own pixels while the shared blur
            // source stays as it was; strength defaults to 50.
            Bitmap fullBlur = captureWallpaper.copy(Bitmap.Config.ARGB_8888, true);
            // Apply a new blur to fullBlur
            BlurUtils.blur(launcher,
                    fullBlur, settings.preferences.getInt(
                            "pages_dock_blur_strength", 50));
            if (fullBlur != null) {
                DeviceProfile deviceProfile = launcher.getDeviceProfile();

                // The strip height: for example, bar 200 + inset 48 + margin 16 gives a 264 px tall
                // strip.
                int stripHeight = deviceProfile.hotseatBarSize +
                        deviceProfile.insets.bottom + scrimMargin;
                int width = fullBlur.getWidth();
                int height = fullBlur.getHeight();

                // DST_OVER draws the strip behind pixels already on the canvas, so the shadow and
                // shelf drawn earlier stay on top.
                dockPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
                // Keeps the bottom strip of the blurred wallpaper, the part behind the dock; a
                // strip taller than the wallpaper takes the whole wallpaper.
                dockBlurBitmap = Bitmap.createBitmap(
                        fullBlur, 0, Math.max(0, height - stripHeight), width, Math.min(height, stripHeight));
            }
        } else {
            dockBlurBitmap = null;
        }
        invalidate();
    }

    @Override
    public void updateColors() {
        if (settings.isCustomDrawerBackgroundEnabled()) {
            // Drawer opacity is a percentage scaled to 0–255, e.g. 50 gives (int) 127.5 = 127 and
            // 100 gives 255; -1 selects the resource default alpha.
            int intensity = settings.getDrawerOpacity();
            int alpha = (intensity == -1 ? getResources().getInteger(
                    R.integer.extracted_color_gradient_alpha) : (int) (intensity * 2.55));
            scrimColor = ColorUtils.setAlphaComponent(
                    settings.getDrawerBackgroundColor(), alpha);
        }
    }

    @Override
    public int getScrimColor(int alpha) {
        // Keeps the scrim colour's RGB and replaces only its alpha with the one requested.
        return ColorUtils.setAlphaComponent(scrimColor, alpha);
    }

    @Override
    public void setInsets(Rect insets) {
        windowInsets.set(insets);
        DeviceProfile dp = launcher.getDeviceProfile();
        // A side bar keeps the shelf bounds from the device profile, with top set to the top inset
        // and left and right extended by the side insets.
        if (dp.isVerticalBarLayout()) {
            shelfRect.set(dp.shelfBounds);
            shelfRect.bottom = 0;
            shelfRect.left += windowInsets.left;
            shelfRect.top = windowInsets.top;
            shelfRect.right += windowInsets.right;
            scrimOffset = 0;
        } else {
            shelfRect.setEmpty();
            // Same sum as the blur strip height in updateDockBlur, e.g. 200 + 48 + 16 = 264, so
            // the strip and the shelf top line up.
            scrimOffset = dp.hotseatBarSize + insets.bottom + scrimMargin;
        }
        invalidate();
    }

    /**
     * Shelf and shadow share one alpha; the dock blur fades separately through setDockAlpha.
     */
    public void setScrimAlpha(int alpha) {
        shelfPaint.setAlpha(alpha);
        shadowRenderer.paint.setAlpha(alpha);
        invalidate();
    }

    @Override
    public void updateProgress() {
        super.updateProgress();
        // Only an upward shift is kept: a progressShift of 30 becomes 0, while -30 stays -30.
        bottomTranslation = Math.min(progressShift, 0);
    }

    public void setDockAlpha(int alpha) {
        dockPaint.setAlpha(alpha);
        invalidate();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Cached for the shelf sizing in onGlobalLayout and for the blur placement in onDrawScrim.
        hotseat = launcher.hotseat;
        // Build the shadow and shelf bitmaps once the view has been laid out
        final ViewTreeObserver observer = getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first, so the bitmaps are built only once for each attach and not on
                // every later layout pass.
                observer.removeOnGlobalLayoutListener(this);
                float radius = shelfSurfaceRadius + scrimBlurRadius;
                RectF r = new RectF();
                float cornerRadius = flatShelf ? 0 : shelfSurfaceRadius;
                float shadowSize = scrimBlurRadius;
                // With a shelf radius of 16 and a blur radius of 24, radius is 40, so the bitmap
                // is 100 by 50 and the rect spans 24 to 76; only its upper half and the shadow
                // above it fit.
                int bitmapSize = Math.round(radius) * 2 + 20;
                // Draw the shadow so its translucent when overlapping the shelf
                shadowBitmap = Bitmap.createBitmap(
                        bitmapSize, bitmapSize / 2, Bitmap.Config.ARGB_8888);
                float rectEnd = radius * 2 + 20 - shadowSize;
                r.set(shadowSize, shadowSize, rectEnd, rectEnd);
                Canvas c = new Canvas(shadowBitmap);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                paint.setColor(Color.TRANSPARENT);
                // Two shadow passes, at alpha 61 and 30, stack into one darker, softer edge.
                paint.setShadowLayer(scrimBlurRadius, 0, 0,
                        ColorUtils.setAlphaComponent(Color.BLACK, 61));
                c.drawRoundRect(r, cornerRadius, cornerRadius, paint);
                paint.setShadowLayer(scrimBlurRadius, 0, 0,
                        ColorUtils.setAlphaComponent(Color.BLACK, 30));
                c.drawRoundRect(r, cornerRadius, cornerRadius, paint);
                if (Color.alpha(Color.TRANSPARENT) < 255) {
                    // CLEAR with an opaque paint erases the rect's interior, leaving only the
                    // shadow outside it, so the shelf is not darkened beneath.
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                    paint.clearShadowLayer();
                    paint.setColor(Color.BLACK);
                    c.drawRoundRect(r, cornerRadius, cornerRadius, paint);
                    paint.setXfermode(null);
                    paint.setColor(Color.TRANSPARENT);
                    c.drawRoundRect(r, cornerRadius, cornerRadius, paint);
                }

                // Cleared first, so a dock colour of -1 or disabled decorations leave no shelf to
                // draw.
                shelfBitmap = null;
                int color = settings.getDockBackgroundColor();
                if (color != -1 && decorationsEnabled) {
                    // Create shelf bitmap
                    DeviceProfile dp = launcher.getDeviceProfile();
                    boolean isVertical = dp.isVerticalBarLayout();
                    radius = getResources().getDimension(R.dimen.shelf_surface_radius);
                    // Shelf thickness: hotseat width for a side bar, or hotseat height for a
                    // bottom dock, plus the bottom inset and the margin.
                    int requestedWidth = (int) ((isVertical ? hotseat.getWidth()
                            : hotseat.getHeight()) + dp.insets.bottom + scrimMargin);
                    shelfPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
                    // Math.max with 1 keeps createBitmap from receiving a zero size while the view
                    // or hotseat has not been measured.
                    shelfBitmap = Bitmap.createBitmap(Math.max(isVertical ? requestedWidth
                                    : getWidth(), 1),
                            Math.max(isVertical ? getHeight() : requestedWidth, 1),
                            Bitmap.Config.ARGB_8888);
                    // Fills the whole bitmap with the dock colour; when the shelf is not flat, the
                    // rounded drawable then trims its corners.
                    shelfBitmap.eraseColor(color);
                    if (!flatShelf) {
                        Resources res = getResources();
                        RoundedBitmapDrawable roundedDrawable =
                                RoundedBitmapDrawableFactory.create(res, shelfBitmap);
                        // Turns the drawable into a rounded rectangle.
                        roundedDrawable.setCornerRadius(radius);
                        shelfBitmap = BitmapUtils.fromDrawable(roundedDrawable);
                    }
                }

                // The blur strip is rebuilt at this point too, so each attach gets a fresh strip
                // after the first layout.
                updateDockBlur();
            }
        });
    }

    @Override
    public void onDrawScrim(Canvas canvas) {
        super.onDrawScrim(canvas);
        // The shelf's top edge: in horizontal layout a 2000 px view with scrimOffset 264 and no
        // shift gives 1736.
        float top = getHeight() + bottomTranslation - scrimOffset + shelfRect.top;
        float startX = 0;
        float endX = getWidth();

        // In horizontal layout shelfRect is empty, so endX stays the full view width.
        endX -= shelfRect.right;
        if (dockShadowEnabled && decorationsEnabled) {
            // An empty shelfRect takes this branch, drawing one shadow strip that reaches a blur
            // radius past each side.
            if (shelfRect.left <= 0 && shelfRect.right <= 0) {
                shadowRenderer.draw(shadowBitmap,
                        canvas,
                        shelfRect.left - scrimBlurRadius,
                        top - scrimBlurRadius,
                        endX + scrimBlurRadius);
            } else {
                float left = shelfRect.left - scrimBlurRadius;
                float shadowTop = top - scrimBlurRadius;
                float right = endX + scrimBlurRadius;
                float bottom = getHeight();
                shadowRenderer.draw(shadowBitmap, canvas, left, shadowTop, right);
                // Stretch the last rows of the shadow down to the bottom of the view
                int height = shadowBitmap.getHeight();
                // Repeats the shadow's last 5 rows from just below the bitmap down to the bottom
                // of the view, shading the full side-bar shelf.
                shadowRenderer.src.top = height - 5;
                shadowRenderer.src.bottom = height;
                shadowRenderer.dst.top = shadowTop + height;
                shadowRenderer.dst.bottom = bottom;
                shadowRenderer.drawStretched(shadowBitmap, canvas, left, right);
            }
        }

        if (shelfBitmap != null) {
            boolean isVerticalLayout = launcher.getDeviceProfile().isVerticalBarLayout();
            boolean isSeascape = isVerticalLayout && launcher.getDeviceProfile().isSeascape();
            // A seascape side bar sits at the left edge; any other side bar sits one margin in
            // from endX, and a bottom dock is drawn at x 0, y top.
            int shelfStart = (int) (isSeascape ? 0 : (endX - scrimMargin));
            canvas.drawBitmap(shelfBitmap, isVerticalLayout ? shelfStart : startX,
                    isVerticalLayout ? 0 : top, shelfPaint);
        }

        // Draw Dock blur
        if (dockBlurBitmap != null && pageProgress <= 1) {
            final int bw = dockBlurBitmap.getWidth();
            final int bh = dockBlurBitmap.getHeight();
            int hotseatWidth = hotseat.getWidth() - hotseat.getPaddingLeft() -
                    hotseat.getPaddingRight();
            int hotseatHeight = hotseat.getHeight() - hotseat.getPaddingTop() -
                    hotseat.getPaddingBottom();
            // Horizontal scale is scrimOffset over the strip height, e.g. 264 / 264 = 1; in
            // vertical bar layout scrimOffset is 0, so the strip collapses to zero width.
            float sx = scrimOffset / bh;
            // When the hotseat's height-to-width ratio exceeds the strip's, the strip slides by up
            // to hotseatWidth - bw as pageProgress goes from 0 to 1; otherwise it stays put.
            float deltaX = hotseatHeight * bw > bh * hotseatWidth ? hotseatWidth - bw : 0;

            dockMatrix.reset();
            dockMatrix.setScale(sx, 1);
            // The translation comes after the scale, so top is applied in screen pixels rather
            // than scaled units.
            dockMatrix.postTranslate(pageProgress * deltaX, top);
            canvas.drawBitmap(dockBlurBitmap, dockMatrix, dockPaint);
        }
    }
}
