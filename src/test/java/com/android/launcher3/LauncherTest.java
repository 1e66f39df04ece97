/*
 * Starts the real Launcher activity under Robolectric and drives it with touch events, back
 * presses, preference edits, pause and resume, and a configuration change. It checks the drawer
 * transition, the status bar icon colour, the blurred background and the custom scrim. Main looper
 * time is advanced by hand, so each animation only finishes after an explicit idle.
 */
package com.android.launcher3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import projekt.launcher.App;
import projekt.launcher.R;
import projekt.launcher.views.CustomScrimView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherTest {

    private final SharedPreferences prefs = App.getInstance().prefs;

    /**
     * setup() takes the activity through create, start and resume. The idle then runs tasks
     * already due on the paused main looper.
     */
    private static Launcher start() {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        idle(0);
        return launcher;
    }

    /**
     * Moves the main looper clock forward by millis and runs every task that comes due, including
     * animation frames.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Down at y 400, a move to 300, then up at 200: a 200 pixel upward fling within 20 ms. The
     * final second lets the open animation finish.
     */
    private static void swipeUp(Launcher launcher) {
        long t = SystemClock.uptimeMillis();
        launcher.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 400, 0));
        launcher.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 150, 300, 0));
        launcher.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 150, 200, 0));
        idle(1000);
    }

    /**
     * The light status bar flag means dark status bar icons.
     */
    private static boolean darkIcons(Launcher launcher) {
        return (launcher.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0;
    }

    @Test
    public void swipeUpOpensTheDrawerAndBackClosesIt() {
        Launcher launcher = start();
        AllAppsTransitionController controller = launcher.allAppsController;
        // translationRange is how far the closed drawer sits below its open position. That is why
        // the closed container has a translation of exactly range.
        float range = controller.translationRange;
        assertEquals(View.INVISIBLE, controller.allAppsContainer.getVisibility());
        assertEquals(range, controller.allAppsContainer.getTranslationY(), 0);

        swipeUp(launcher);
        assertEquals(LauncherState.ALL_APPS, launcher.stateManager.state);
        assertEquals(View.VISIBLE, controller.allAppsContainer.getVisibility());
        assertEquals(0, controller.allAppsContainer.getTranslationY(), 0);
        // As the drawer opens, the hotseat, its container and the page indicator all move up by
        // the full range.
        assertEquals(-range, launcher.hotseat.getTranslationY(), 0);
        assertEquals(-range, launcher.hotseatContainer.getTranslationY(), 0);
        assertEquals(-range, launcher.workspace.pageIndicator.getTranslationY(), 0);
        // Once the drawer is open, the first child of the search header must be able to take
        // focus.
        assertTrue(controller.allAppsContainer.searchHeader.getChildAt(0).requestFocus());
        // Fully open means a scrim alpha of 255 and a dock paint alpha of 0.
        assertEquals(255, ((CustomScrimView) controller.scrimView).scrimAlpha);
        assertEquals(0, ((CustomScrimView) controller.scrimView).dockPaint.getAlpha());
        assertTrue(darkIcons(launcher));

        launcher.onBackPressed();
        idle(1000);
        assertEquals(View.INVISIBLE, controller.allAppsContainer.getVisibility());
        assertEquals(range, controller.allAppsContainer.getTranslationY(), 0);
        assertEquals(0, launcher.hotseat.getTranslationY(), 0);
        assertFalse(darkIcons(launcher));

        // With swipe up set to "notifications", the same gesture leaves the launcher in NORMAL
        // instead of opening the drawer.
        prefs.edit().putString("pref_swipe_up_action", "notifications").commit();
        swipeUp(launcher);
        assertEquals(LauncherState.NORMAL, launcher.stateManager.state);
    }

    @Test
    public void statusBarIconsFollowTheDrawerSetting() {
        Launcher launcher = start();
        prefs.edit().putString("status_bar_icon_drawer_color", "status_bar_light").commit();
        // setProgress(0) applies the drawer's status bar setting again, so each preference edit
        // takes effect here.
        launcher.allAppsController.setProgress(0);
        assertFalse(darkIcons(launcher));
        prefs.edit().putString("status_bar_icon_drawer_color", "status_bar_dark").commit();
        launcher.allAppsController.setProgress(0);
        assertTrue(darkIcons(launcher));
        // An unknown value is removed from storage and falls back to dark icons.
        prefs.edit().putString("status_bar_icon_drawer_color", "bogus").commit();
        launcher.allAppsController.setProgress(0);
        assertFalse(prefs.contains("status_bar_icon_drawer_color"));
        assertTrue(darkIcons(launcher));
    }

    @Test
    public void blurredBackgroundFollowsTheSettingBelowTheScrim() {
        // The controller is kept so that pause and resume can reapply the blur setting.
        ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class).setup();
        Launcher launcher = controller.get();
        View image = launcher.findViewById(R.id.image_view);
        assertEquals(View.GONE, image.getVisibility());
        prefs.edit().putBoolean("pages_enable_drawer_blur", true).putInt("pages_drawer_blur_strength", 100).commit();
        controller.pause().resume();
        assertEquals(View.VISIBLE, image.getVisibility());
        // A lower child index means the blurred image is drawn beneath the scrim.
        assertTrue(launcher.dragLayer.indexOfChild(image) < launcher.dragLayer.indexOfChild(launcher.findViewById(R.id.scrim_view)));
        assertNotNull(launcher.allAppsController.blurredImage);
        android.graphics.Bitmap blurred = ((android.graphics.drawable.BitmapDrawable)
                launcher.allAppsController.blurredImage.getDrawable()).getBitmap();
        // the red and blue halves of the wallpaper bleed into each other at the seam
        int seam = blurred.getPixel(31, 64);
        // Pure red would have a red value of 255 and a blue value of 0. Both checks fail only if
        // the blur mixed the colours.
        assertTrue(Color.red(seam) < 255 && Color.blue(seam) > 0);

        prefs.edit().putBoolean("pages_enable_drawer_blur", false).commit();
        controller.pause().resume();
        assertEquals(View.GONE, image.getVisibility());
        // Turning the blur off also releases the blurred image reference.
        assertNull(launcher.allAppsController.blurredImage);
    }

    @Test
    public void verticalBarLayoutRecomputesTravelAndResetsTranslations() {
        ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class).setup();
        Launcher launcher = controller.get();
        // The drawer is opened first, so the test can show that the rotation resets translations
        // set by an open drawer.
        launcher.allAppsController.setProgress(0);
        // The 800 by 400 dp landscape qualifiers select the vertical bar layout, where the travel
        // range becomes the full width in pixels.
        RuntimeEnvironment.setQualifiers("w800dp-h400dp-land");
        controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        AllAppsTransitionController transition = launcher.allAppsController;
        assertTrue(transition.verticalBarLayout);
        assertEquals(launcher.getDeviceProfile().widthPx, transition.translationRange, 0);
        assertEquals(0, launcher.hotseatContainer.getTranslationY(), 0);
        assertEquals(0, launcher.hotseat.getTranslationY(), 0);
        assertEquals(0, launcher.workspace.pageIndicator.getTranslationY(), 0);
    }

    @Test
    public void scrimTakesTheCustomColoursShelfShadowAndDockBlur() {
        // Granted before start, so the permission is already present when the launcher is created.
        shadowOf((Application) App.getInstance()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // An opacity of 50 percent gives an alpha of 127: half of 255 is 127.5, cut down to 127.
        // This matches the expected scrim colour.
        prefs.edit().putBoolean("pref_enable_custom_drawer_background", true)
                .putInt("pref_custom_drawer_background_color", Color.RED).putInt("pref_drawer_opacity_level", 50)
                .putBoolean("pref_dock_background_color_toggle", true).putInt("pref_dock_background_color", Color.GREEN)
                .putBoolean("pages_enable_dock_shadow", true).putBoolean("pages_enable_dock_blur", false).commit();
        Launcher launcher = start();
        CustomScrimView scrim = (CustomScrimView) launcher.allAppsController.scrimView;
        assertEquals(Color.argb(127, 255, 0, 0), scrim.scrimColor);
        // Sends a global layout event by hand, which builds the shadow and shelf bitmaps that
        // depend on the view size.
        scrim.getViewTreeObserver().dispatchOnGlobalLayout();
        assertNotNull(scrim.shadowBitmap);
        // The centre pixel of the shelf has the dock background colour, green.
        int middle = scrim.shelfBitmap.getPixel(scrim.shelfBitmap.getWidth() / 2, scrim.shelfBitmap.getHeight() / 2);
        assertEquals(Color.GREEN, middle);
        assertNull(scrim.dockBlurBitmap);
        prefs.edit().putBoolean("pages_enable_dock_blur", true).commit();
        // After dock blur is turned on, updateDockBlur builds a bitmap as tall as the hotseat bar
        // plus the scrim margin.
        scrim.updateDockBlur();
        assertNotNull(scrim.dockBlurBitmap);
        assertEquals(launcher.getDeviceProfile().hotseatBarSize + scrim.scrimMargin, scrim.dockBlurBitmap.getHeight());
    }
}
