/*
 * Drives the all-apps drawer's vertical slide from one progress value, where 0 shows the drawer
 * and 1 hides it. setProgress turns that value into the drawer's translation, the blur and glow
 * alpha, the dock and scrim alpha, the hotseat and page indicator translation, and the system bar
 * icon style. A state transition either builds an ObjectAnimator over ALL_APPS_PROGRESS
 * (onStateTransitionStart) or jumps straight to the target (onStateChanged), and both paths call
 * applyStateConfig to fade the header, tabs, search views and scrim. The constructor leaves
 * scrimView, allAppsContainer, hotseat, glowView and contentView unset, and setProgress
 * dereferences most of them without checks, so they must be assigned before any progress or state
 * call.
 */
package com.android.launcher3;

import android.animation.ObjectAnimator;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;
import android.util.Property;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

import com.android.launcher3.allapps.AllAppsContainerView;

import projekt.launcher.App;
import projekt.launcher.R;
import projekt.launcher.views.CustomScrimView;
import projekt.launcher.views.OffsetImageView;
import projekt.launcher.views.PassiveGlowView;

/**
 * Controls the vertical progress of all apps.
 * progress=0 means all apps is fully shown.
 * progress=1 means all apps is moved down by the full translation range and hidden, leaving
 * workspace and hotseat visible.
 */
public class AllAppsTransitionController
        implements StateManager.StateListener, DeviceProfile.OnDeviceProfileChangeListener {

    /**
     * Lets ObjectAnimator drive progress; set goes through setProgress so every animation frame
     * updates all dependent views, not just the field.
     */
    public static final Property<AllAppsTransitionController, Float> ALL_APPS_PROGRESS =
            new Property<AllAppsTransitionController, Float>(Float.class, "allAppsProgress") {
                @Override
                public Float get(AllAppsTransitionController controller) {
                    return controller.progress;
                }
                @Override
                public void set(AllAppsTransitionController controller, Float progress) {
                    controller.setProgress(progress);
                }
            };

    /**
     * Not clamped, so values outside 0..1 still move the drawer proportionally while the alpha
     * values clamp.
     */
    public float progress;
    /**
     * Pixels the drawer moves between progress 0 and 1: the profile's allAppsTranslation, minus
     * verticalOffset once setVerticalOffset has run.
     */
    public float translationRange;

    public final Launcher launcher;
    public View contentView;
    public AllAppsScrim scrimView;
    public AllAppsContainerView allAppsContainer;
    public Hotseat hotseat;
    public boolean verticalBarLayout;
    public PassiveGlowView glowView;
    /**
     * Subtracted from the range, e.g. allAppsTranslation 1200 and offset 200 give a range of 1000.
     */
    public float verticalOffset = 0;
    /**
     * Null when blur is off or failed; setProgress skips it then.
     */
    public OffsetImageView blurredImage;

    /**
     * AccelerateInterpolator(f) yields x^(2f), so this gives x^3 for dock alpha: progress 0.5 maps
     * to 0.125.
     */
    public final Interpolator progressInterpolator = new AccelerateInterpolator(1.5f);
    /**
     * Gives x^20, keeping the scrim nearly transparent until the drawer is almost hidden: 0.9 maps
     * to about 0.12.
     */
    public final Interpolator fadeInterpolator = new AccelerateInterpolator(10f);

    /**
     * Read once here, so a later change to the preference is not seen by this instance.
     */
    public final boolean hotseatEnabled;

    public final boolean mainColorDark;

    /**
     * Starts hidden at progress 1 and registers for profile changes so translationRange and the
     * layout mode can be refreshed.
     */
    public AllAppsTransitionController(Launcher l) {
        launcher = l;
        translationRange = launcher.getDeviceProfile().allAppsTranslation;
        progress = 1f;

        // Cache values
        hotseatEnabled = App.getLauncherPrefs().isDrawerSearchBarShown();
        l.getResources().getDimensionPixelSize(R.dimen.qsb_widget_height);
        mainColorDark = AppUtils.getBooleanAttr(launcher, R.attr.isMainColorDark);
        verticalBarLayout = launcher.getDeviceProfile().isVerticalBarLayout();

        launcher.addOnDeviceProfileChangeListener(this);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        scrimView.setProgress(progress);
        // Unclamped: progress 0.5 with a range of 1000 moves the drawer down 500 px.
        float allAppsTranslation = progress * translationRange;

        float clampedProgress = Utilities.clamp(progress, 0, 1);
        float allAppsAlpha = 1 - clampedProgress;
        float scrimProgress = progressInterpolator.getInterpolation(clampedProgress);
        float alphaProgress = fadeInterpolator.getInterpolation(clampedProgress);

        // Blur image
        if (blurredImage != null) {
            blurredImage.setAlpha(allAppsAlpha);
        }

        glowView.setGlowAlpha(allAppsAlpha);

        allAppsContainer.setTranslationY(allAppsTranslation);

        // Moves opposite to the drawer: 0 at progress 1 (rest position), and -1000 at progress 0
        // with a range of 1000, pushing the hotseat up out of view.
        float hotseatTranslation = -translationRange + allAppsTranslation;

        // Hide/Show dock and hotseat.
        if (!verticalBarLayout) {
            ((CustomScrimView) scrimView).setDockAlpha((int) (255 * scrimProgress));
            ((CustomScrimView) scrimView).setScrimAlpha((int) (255 * alphaProgress));
            // Skipped in the vertical bar layout; onDeviceProfileChanged zeroes these translations
            // when switching into it.
            hotseat.setTranslationY(hotseatTranslation);
            launcher.hotseatContainer.getView().setTranslationY(hotseatTranslation);
            launcher.workspace.pageIndicator.getView().setTranslationY(hotseatTranslation);
        }

        // update the system bar color
        float threshold = allAppsTranslation - scrimView.getTopOffset();
        // If the bottom of all apps is above the top offset of the scrim, change the color.
        if (threshold <=
                launcher.getDeviceProfile().workspacePadding.top / 2) {
            // Reached when the drawer, measured past the scrim's top offset, sits within half the
            // workspace's top padding; the preference is read again on every call.
            SharedPreferences preferences = App.getLauncherPrefs().preferences;
            StatusBarIconStyle color = StatusBarIconStyle.DEFAULT;
            String value = preferences.getString("status_bar_icon_drawer_color",
                    "status_bar_auto");
            if ("status_bar_light".equals(value)) {
                color = StatusBarIconStyle.LIGHT;
            } else if ("status_bar_dark".equals(value)) {
                color = StatusBarIconStyle.DARK;
            } else if (!"status_bar_auto".equals(value)) {
                // Unsupported value
                PrefsLogger.logWarning("System bar color ", value, " not supported", "Preferences");
                // An unknown value is logged and handed to removePref; color stays DEFAULT, so
                // this call behaves like auto.
                PrefsLogger.removePref(preferences, "editor", "status_bar_icon_drawer_color");
            }
            boolean dark = false;
            // DEFAULT follows the theme, DARK forces dark, and LIGHT keeps dark false.
            switch (color) {
                case DEFAULT:
                    // Auto mode asks for dark bar icons only when the theme's main color is light.
                    dark = !mainColorDark;
                    break;
                case DARK:
                    dark = true;
                    break;
            }
            // 1 is the all apps UI state
            launcher.getSystemUiController().setSystemBarDark(1, dark);
        } else {
            // Away from the top, the all-apps slot's bar style is set with 0 instead of a dark
            // flag.
            launcher.getSystemUiController().setSystemBarStyle(1, 0);
        }
    }

    /**
     * Updates the blurred drawer background.
     */
    public void updateBlurredBackground() {
        // The source is copied into a mutable ARGB_8888 bitmap so the blur writes into the copy;
        // strength comes from a preference defaulting to 50.
        if (BlurUtils.isBlurAllowed(launcher) && BlurUtils.isBlurEnabled()) {
            try {
                blurredImage = launcher.findViewById(R.id.image_view);

                Bitmap blurredBitmapCopy = BlurUtils.getBlurSource(launcher)
                        .copy(Bitmap.Config.ARGB_8888, true);
                BlurUtils.blur(launcher, blurredBitmapCopy,
                        App.getLauncherPrefs().preferences.getInt("pages_drawer_blur_strength",
                                50));
                blurredImage.setImageBitmap(blurredBitmapCopy);
                blurredImage.setVisibility(View.VISIBLE);
                return;
            } catch (OutOfMemoryError ex) {
                Log.e("AllAppsController", "out of memory error occurred "
                        + "while blurring bitmap ", ex);
            }
        }
        // Also runs when blur is disallowed or disabled, clearing a blur left from an earlier
        // call.
        if (blurredImage != null) {
            blurredImage.setImageBitmap(null);
            blurredImage.setVisibility(View.GONE);
            blurredImage = null;
        }
    }

    /**
     * Updates the visibility of all apps from the current progress.
     */
    public final void updateVisibility() {
        // Exact match only: even 0.999 keeps the drawer visible and focusable.
        if (Float.compare(progress, 1) == 0) {
            allAppsContainer.setVisibility(View.INVISIBLE);
            allAppsContainer.setFocusState(false, false);
        } else {
            allAppsContainer.setVisibility(View.VISIBLE);
            allAppsContainer.setFocusState(true, true);
        }
    }

    @Override
    public void onStateTransitionStart(LauncherState state,
            AnimationBuilder builder, StateManager.AnimationConfig config) {
        float targetProgress = state.getVerticalProgress(launcher);
        // Already at the target, so no animator is needed, but element fades and visibility still
        // follow the new state.
        if (Float.compare(progress, targetProgress) == 0) {
            // Target already reached, only apply the state config.
            applyStateConfig(state, config, builder);
            updateVisibility();
            return;
        }

        // Progress is left unchanged here; onStateChanged sets it directly when it runs.
        if (!config.isAnimated()) {
            return;
        }

        // A drag maps linearly so the drawer tracks the finger; OVERVIEW takes the builder's
        // interpolator for key 3 with DECELERATE passed in, other states use DECELERATE.
        Interpolator interpolator = config.userControlled
                ? Interpolators.LINEAR
                : state == LauncherState.OVERVIEW
                ? builder.getInterpolator(
                        3, Interpolators.DECELERATE)
                : Interpolators.DECELERATE;

        ObjectAnimator anim = ObjectAnimator.ofFloat(
                this, ALL_APPS_PROGRESS, progress, targetProgress);
        anim.setDuration(config.duration);
        anim.setInterpolator(
                builder.getInterpolator(0, interpolator));
        anim.addListener(new AllAppsProgressListener(this));
        // Added to the builder rather than started, so it plays together with the fades
        // applyStateConfig adds to the same builder.
        builder.add(anim);

        applyStateConfig(state, config, builder);
    }

    @Override
    public void onDeviceProfileChanged(DeviceProfile dp) {
        // Passing the current offset recomputes translationRange from the new profile's
        // allAppsTranslation.
        verticalBarLayout = dp.isVerticalBarLayout();
        setVerticalOffset(verticalOffset);
        if (verticalBarLayout) {
            // Reset what the non-vertical layout translates.
            allAppsContainer.setAlpha(1);
            hotseat.setTranslationY(0);
            launcher.hotseatContainer.getView().setTranslationY(0);
            launcher.workspace.pageIndicator.getView().setTranslationY(0);
        }
    }

    @Override
    public void onStateChanged(LauncherState state) {
        // Jumps to the final progress; a null config selects AnimationPlayer.DEFAULT and a fresh
        // builder supplies interpolators.
        setProgress(state.getVerticalProgress(launcher));
        applyStateConfig(state, null, new AnimationBuilder());
        updateVisibility();
    }

    public void setVerticalOffset(float offset) {
        verticalOffset = offset;
        translationRange = launcher.getDeviceProfile().allAppsTranslation - verticalOffset;
        // scrimView may not be assigned yet when this runs.
        if (scrimView != null){
            scrimView.updateOffset();
        }
    }

    public final void applyStateConfig(LauncherState state,
            StateManager.AnimationConfig config, AnimationBuilder builder) {
        // Record final state associated with this animation.
        AnimationPlayer anim = config == null ? AnimationPlayer.DEFAULT : config.getPlayer(builder);

        // A bit set; each flag below is tested separately.
        final int visibleElements = state.getVisibleElements(launcher);
        final boolean hotseatIconsVisible = (visibleElements & LauncherState.HOTSEAT_ICONS) != 0;
        final boolean workspaceVisible = (visibleElements & LauncherState.WORKSPACE) != 0;
        final boolean headerVisible = (visibleElements & LauncherState.ALL_APPS_HEADER) != 0;

        Interpolator fadeInterpolator = builder.getInterpolator(
                5, Interpolators.FAST_OUT_SLOW_IN);

        // Search container shows when hotseat icons or the workspace are visible, and is only
        // animated when the drawer search bar preference was on.
        if (hotseatEnabled) {
            anim.animateAlpha(allAppsContainer.searchContainer,
                    (hotseatIconsVisible || workspaceVisible)
                            ? 1.0f
                            : 0.0f,
                    fadeInterpolator);
        }
        anim.animateAlpha(allAppsContainer.getContentView(), headerVisible ? 1 : 0, fadeInterpolator);
        AllAppsTabs tabs = allAppsContainer.getTabs();
        anim.animateAlpha(tabs == null
                ? null
                : tabs.getTabsContainer(), headerVisible ? 1 : 0, fadeInterpolator);
        // Visible if any of hotseat icons, workspace or header is visible; hidden only when all
        // three are off.
        anim.animateAlpha(allAppsContainer.searchHeader, hotseatIconsVisible || workspaceVisible || headerVisible
                ? 1.0f
                : 0.0f, fadeInterpolator);

        // In NORMAL contentView keeps its alpha. Otherwise it goes to 0 only when the search bar
        // preference is on, the search is visible and hotseat icons, workspace and header flags
        // are all set; any other mix gives 1.
        if (state != LauncherState.NORMAL) {
            anim.animateAlpha(this.contentView,
                    (!hotseatEnabled || !workspaceVisible || !allAppsContainer.searchHeader.isSearchVisible()) && (!hotseatIconsVisible || !workspaceVisible || !headerVisible)
                            ? 1.0f
                            : 0.0f,
                    fadeInterpolator);
        }

        allAppsContainer.searchHeader.applyHeaderTransition(
                workspaceVisible, headerVisible, anim, fadeInterpolator);

        // Uses LINEAR regardless of the builder, jumping between 0 and 255 on the SCRIM flag.
        anim.animateProperty(this.scrimView, AllAppsScrim.SCRIM_ALPHA,
                (visibleElements & LauncherState.SCRIM) != 0 ? 255 : 0, Interpolators.LINEAR);
    }
}
