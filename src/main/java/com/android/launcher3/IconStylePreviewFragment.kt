/*
 * Builds a settings screen that shows a row of four sample app icons above its preference list and
 * restyles them to match the icon preferences for one launcher surface: dock, drawer, desktop or
 * folder. The surface comes from extendingClassName, which onCreate reads from saved state. It is
 * matched against the companion's fragment names to route each icon to one of the four apply*Style
 * methods. onCreateView reads cellHeightScale and builds the header, then a main-thread coroutine
 * loads the installed apps into iconItems and calls shuffleIcons, which picks four and builds
 * their views through createPreviewIcon. Later, onResume and matching preference changes run
 * refreshPreviewIcons, which swaps every icon for a restyled copy in the same slot.
 */
package com.android.launcher3

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.forEachIndexed
import androidx.core.view.isVisible
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceFragmentCompat
import projekt.launcher.App
import projekt.launcher.R
import projekt.launcher.activities.SettingsActivity
import projekt.launcher.fragments.theming.iconography.IconDesktopFragment
import projekt.launcher.fragments.theming.iconography.IconDockFragment
import projekt.launcher.fragments.theming.iconography.IconDrawerFragment
import projekt.launcher.fragments.theming.iconography.IconFolderFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * A base class for viewing the preview of icon style preferences.
 */
abstract class IconStylePreviewFragment : PreferenceFragmentCompat(),
    SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Simple class name of the subclass; it picks which apply*Style method runs and is kept across
     * recreation through the saved-state bundle.
     */
    lateinit var extendingClassName: String

    /**
     * Row that holds the preview icons; assigned in onCreateView and read by shuffleIcons, so
     * shuffling needs the view to have been created.
     */
    lateinit var iconContainer: LinearLayout

    val preferences = App.getLauncherPrefs()

    /**
     * Factor from R.dimen.config_iconPreviewCellHeightScaleFactor; it stays 0 until onCreateView
     * reads it, and at 0 createPreviewIcon would give icons zero width.
     */
    var cellHeightScale = 0F

    /**
     * Elevation the action bar had before this screen set it to 0; onCreateView moves it onto the
     * preview header and onDetach puts it back on the bar.
     */
    var actionBarElevation = 0F

    /**
     * Every launchable app as an item; shuffleIcons reorders it in place and shows the first four.
     */
    val iconItems = mutableListOf<AppIconItem>()

    /**
     * Return a new preview icon view sized for the preview row.
     */
    fun createPreviewIcon(): BubbleTextView {
        // The device profile is looked up on every call, so each icon's size follows the current
        // profile of this context.
        val deviceProfile = LauncherAppState.instance
            .invariantDeviceProfile
            .getDeviceProfile(requireContext())
        val cellSize = deviceProfile.cellSize
        // Preview width is cellHeightScale / 2 × (2 × iconWidth + cellSize); with iconWidth 6,
        // cellSize 123 and scale 1.5 that is 0.75 × 135 = 101 px.
        val iconWidth = deviceProfile.iconWidth * 2 + cellSize
        return (View.inflate(requireContext(), R.layout.icon_preview_icon, null) as BubbleTextView).apply {
            setTextColor(getDefaultTextColor())
            layoutParams = LinearLayout.LayoutParams(
                (cellHeightScale / 2 * iconWidth).toInt(),
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }

    /**
     * Adds no preferences of its own here.
     */
    override fun onCreatePreferences(bundle: Bundle?, string: String?) {}

    @SuppressLint("InflateParams")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        (requireActivity() as SettingsActivity).supportActionBar?.apply {
            // The bar's elevation is kept and later given to the preview header, so the shadow
            // falls under the header rather than between bar and header.
            actionBarElevation = elevation
            elevation = 0F
        }

        val cellHeightScaleOutValue = TypedValue()
        // resolveRefs true follows resource references so the dimen's float value lands in the
        // TypedValue.
        resources.getValue(
            R.dimen.config_iconPreviewCellHeightScaleFactor,
            cellHeightScaleOutValue,
            true
        )
        cellHeightScale = cellHeightScaleOutValue.float

        val previewContainer = View.inflate(requireContext(), R.layout.icon_preview_container, null)

        val text = previewContainer.findViewById<TextView>(R.id.icon_preview_text)
        val randomizeIcon = previewContainer.findViewById<ImageView>(R.id.icon_randomize_icon)
        // Passes this fragment so a click reshuffles the same iconItems and iconContainer.
        randomizeIcon.setOnClickListener { shuffleIcons(this) }

        iconContainer = previewContainer.findViewById(R.id.icon_preview_container)

        text.setTextColor(AppUtils.getAttrColor(requireContext(), R.attr.colorAccent))

        randomizeIcon.setColorFilter(
            AppUtils.getAttrColor(
                requireContext(),
                android.R.attr.textColorPrimary
            )
        )

        previewContainer.elevation = actionBarElevation

        val prefsRoot = super.onCreateView(inflater, container, savedInstanceState) as ViewGroup
        // Header height is cellSize times the scale; with cellSize 123 and scale 1.5 that is 184
        // px.
        val previewHeight = (LauncherAppState.instance.invariantDeviceProfile.getDeviceProfile(requireContext()).cellSize * cellHeightScale).toInt()
        previewContainer.layoutParams =
            ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, previewHeight)

        val prog = previewContainer.findViewById<View>(R.id.progress_bar)
        // Dispatchers.Main posts this, so the preview is filled with the installed apps and the
        // progress bar hidden only after this method returns.
        lifecycleScope.launch(Dispatchers.Main) {
            // Each launcher activity becomes an AppIconItem for its own user, so apps from
            // different profiles appear as separate items.
            DrawerUtils.getLauncherActivities(requireContext()).mapTo(iconItems) { AppIconItem(requireContext(), it, it.user) }
            // shuffleIcons reads items 0 to 3, so it relies on at least four apps having been
            // loaded.
            shuffleIcons(this@IconStylePreviewFragment)
            prog.isVisible = false
        }

        // Index 0 puts the preview header above the preference list built by the superclass.
        prefsRoot.addView(previewContainer, 0)
        return prefsRoot
    }

    fun getDefaultTextColor(): Int {
        // Order decides the color: the LIGHT theme mode takes the fixed dark text resource, else
        // the running launcher's workspaceTextColor attribute, else 0, which as an ARGB int is
        // fully transparent.
        if (requireContext().isDarkTheme() == ThemeMode.LIGHT) {
            return ContextCompat.getColor(requireContext(), R.color.workspace_text_color_dark)
        }

        LauncherAppState.instance?.launcher?.let {
            return AppUtils.getAttrColor(it, R.attr.workspaceTextColor)
        }

        return 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The surface name is read only from the saved-state bundle; when the key is missing the
        // activity is sent back.
        if (savedInstanceState!!.containsKey("bundle_extending_class")) {
            extendingClassName = savedInstanceState.getString("bundle_extending_class")!!
        } else {
            requireActivity().onBackPressed()
        }
    }

    /** Keeps the extending class name for onCreate when the screen is created again. */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("bundle_extending_class", extendingClassName)
    }

    /**
     * Fill in the dock fragment preview icons with the expected style.
     */
    fun applyDockStyle(iconView: BubbleTextView) {
        // With custom dock text off, the label is reset to the default color and hidden; the other
        // three styles leave visibility unchanged on their early return.
        if (!preferences.isCustomDockIconTextEnabled) {
            iconView.setTextColor(getDefaultTextColor())
            iconView.setTextVisible(visible = false, animate = true)
            return
        }

        // Glow overflow scales with the chosen icon size: a size of 1.2 and a sizeScale of 50 give
        // 60, truncated by toInt.
        iconView.setGlowOverflow((preferences.dockIconSize * iconView.sizeScale).toInt())

        val enableText = preferences.isDockIconTextEnabled
        if (enableText) {
            // Text size is set in raw pixels as the preference scale times the view's
            // textScaleFactor.
            iconView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                (preferences.dockIconTextScale * iconView.textScaleFactor)
            )

            // A stored color of -1 selects the theme default from getDefaultTextColor; any other
            // value is used as the color itself.
            preferences.dockIconTextColor.let {
                iconView.setTextColor(
                    when (it) {
                        -1 -> getDefaultTextColor()
                        else -> it
                    }
                )
            }
        }

        iconView.setTextVisible(visible = enableText, animate = true)

        // Re-applies the view's current item info after the size, text and color changes.
        iconView.applyItemInfo(iconView.itemInfo)
    }

    /**
     * Fill in the drawer fragment preview icons with the expected style.
     */
    fun applyDrawerStyle(iconView: BubbleTextView) {
        // The drawer style is gated by the custom text color toggle; when it is off, only the
        // color is reset.
        if (!preferences.isCustomIconTextColorEnabled) {
            iconView.setTextColor(getDefaultTextColor())
            return
        }

        iconView.setGlowOverflow((preferences.iconSize * iconView.sizeScale).toInt())

        val enableText = preferences.isAppDrawerLabelEnabled
        if (enableText) {
            iconView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                (preferences.iconTextScale * iconView.textScaleFactor)
            )

            preferences.iconTextColor.let {
                iconView.setTextColor(
                    when (it) {
                        -1 -> getDefaultTextColor()
                        else -> it
                    }
                )
            }

            // The first term is always true past the early return, so the line count follows the
            // pref alone: true gives two lines, false or unset gives one.
            val isEnabled = preferences.isCustomIconTextColorEnabled &&
                    preferences.preferences.getBoolean(
                        "pref_enable_icon_multiple_lines",
                        false
                    )

            iconView.isSingleLine = !isEnabled
            iconView.maxLines = if (isEnabled) 2 else 1
        }

        // When the label is off, size, color and line settings are left as they were and the text
        // is only hidden.
        iconView.setTextVisible(visible = enableText, animate = true)

        iconView.applyItemInfo(iconView.itemInfo)
    }

    /**
     * Fill in the desktop fragment preview icons with the expected style.
     */
    fun applyDesktopStyle(iconView: BubbleTextView) {
        // Desktop follows the same path as the drawer, using the workspace preferences and the
        // "_workspace" multi-line key.
        if (!preferences.isWorkspaceIconTextColorEnabled) {
            iconView.setTextColor(getDefaultTextColor())
            return
        }

        iconView.setGlowOverflow((preferences.workspaceIconSize * iconView.sizeScale).toInt())

        val enableText = preferences.isWorkspaceIconTextEnabled
        if (enableText) {
            iconView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                (preferences.workspaceIconTextScale * iconView.textScaleFactor)
            )

            preferences.workspaceIconTextColor.let {
                iconView.setTextColor(
                    when (it) {
                        -1 -> getDefaultTextColor()
                        else -> it
                    }
                )
            }

            // As in the drawer path, the first term is already true here.
            val isEnabled = preferences.isWorkspaceIconTextColorEnabled &&
                    preferences.preferences.getBoolean(
                        "pref_enable_icon_multiple_lines_workspace",
                        false
                    )

            iconView.isSingleLine = !isEnabled
            iconView.maxLines = if (isEnabled) 2 else 1
        }

        iconView.setTextVisible(visible = enableText, animate = true)

        iconView.applyItemInfo(iconView.itemInfo)
    }

    /**
     * Fill in the folder fragment preview icons with the expected style.
     */
    fun applyFolderStyle(iconView: BubbleTextView) {
        // The folder tweaks toggle gates the whole folder style.
        if (!preferences.isFolderTweaksEnabled) {
            iconView.setTextColor(getDefaultTextColor())
            return
        }

        iconView.setGlowOverflow((preferences.folderIconSize * iconView.sizeScale).toInt())

        // Past the gate the first branch always runs, so the label follows
        // "pref_enable_folder_icon_text", which counts as true when unset.
        val isFolderTextEnabled = if (preferences.isFolderTweaksEnabled) {
            preferences.preferences.getBoolean("pref_enable_folder_icon_text", true)
        } else {
            true
        }
        if (isFolderTextEnabled) {
            // Unlike the other styles, text size scales by the running launcher's device profile
            // iconTextSizeScale instead of the view's textScaleFactor.
            iconView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                preferences.folderIconTextScale *
                        LauncherAppState.instance.launcher.deviceProfile.iconTextSizeScale
            )

            preferences.folderIconTextColor.let {
                iconView.setTextColor(
                    when (it) {
                        -1 -> getDefaultTextColor()
                        else -> it
                    }
                )
            }

            // Line count here comes from one preference with no extra toggle: true gives two
            // lines, false one.
            val isEnabled = preferences.isFolderMultipleLinesEnabled
            iconView.isSingleLine = !isEnabled
            iconView.maxLines = if (isEnabled) 2 else 1
        }

        iconView.setTextVisible(visible = isFolderTextEnabled, animate = true)

        iconView.applyItemInfo(iconView.itemInfo)
    }

    override fun onResume() {
        super.onResume()
        // Restyling on every resume picks up preference changes made while this screen was in the
        // background.
        refreshPreviewIcons()
    }

    /**
     * Apply expected styles to the icons in the preview by replacing each one with a
     * restyled copy.
     */
    fun refreshPreviewIcons() {
        // Does nothing before onCreateView or after the view is destroyed.
        view?.let {
            val iconsLayout = it.findViewById<LinearLayout>(R.id.icon_preview_container)
            // Removing a child and adding its replacement at the same index keeps the child count
            // and positions fixed, so the index walk visits each slot once.
            iconsLayout.forEachIndexed { i, view ->
                if (view is BubbleTextView) {
                    // Only text, item info and content description are copied from the old view.
                    val newIcon = createPreviewIcon()
                    newIcon.text = view.text
                    newIcon.applyItemInfo(view.itemInfo)
                    newIcon.contentDescription = view.contentDescription

                    // A name matching none of the four fragments leaves the copy unstyled.
                    when (extendingClassName) {
                        dockFragmentName -> applyDockStyle(newIcon)
                        drawerFragmentName -> applyDrawerStyle(newIcon)
                        desktopFragmentName -> applyDesktopStyle(newIcon)
                        folderFragmentName -> applyFolderStyle(newIcon)
                    }

                    newIcon.applyItemInfo(newIcon.itemInfo)

                    iconsLayout.removeView(view)
                    iconsLayout.addView(newIcon, i)
                }
            }
        }
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String) {
        // Keys for all four surfaces trigger a refresh whichever surface this screen shows; any
        // other key is ignored.
        when (key) {
            "pref_custom_icon_size",
            "pref_custom_icon_text_scale",
            "pref_custom_icon_text_color_toggle",
            "pref_custom_icon_text_color",
            "pref_enable_custom_icon_text_color",
            "pref_enable_app_drawer_label_label",
            "pref_enable_icon_multiple_lines",
            "pref_enable_dock_icon_text",
            "pref_custom_dock_icon_size",
            "pref_custom_dock_icon_text_scale",
            "pref_custom_dock_icon_text_color_toggle",
            "pref_custom_dock_icon_text_color",
            "pref_enable_custom_dock_icon_text_color",
            "pref_enable_workspace_icon_text",
            "pref_custom_workspace_icon_size",
            "pref_enable_icon_multiple_lines_workspace",
            "pref_custom_workspace_icon_text_scale",
            "pref_custom_workspace_icon_text_color_toggle",
            "pref_custom_workspace_icon_text_color",
            "pref_enable_custom_workspace_icon_text_color",
            "pref_enable_folder_icon_text",
            "pref_custom_folder_icon_size",
            "pref_custom_folder_icon_text_scale",
            "pref_custom_folder_icon_text_color_toggle",
            "pref_custom_folder_icon_text_color",
            "pref_enable_custom_folder_tweaks",
            "pref_enable_icon_multiple_lines_folder" -> refreshPreviewIcons()
        }
    }

    override fun onDetach() {
        (requireActivity() as SettingsActivity).supportActionBar?.apply {
            // Restores the elevation that onCreateView took off the action bar.
            elevation = actionBarElevation
        }

        super.onDetach()
    }

    override fun onDestroyView() {
        // Stops change callbacks on the named preferences file once the view that
        // refreshPreviewIcons reads is gone.
        requireContext().getSharedPreferences(
            "projekt.launcher_preferences", Context.MODE_PRIVATE
        ).unregisterOnSharedPreferenceChangeListener(this)

        super.onDestroyView()
    }

    companion object {
        /**
         * Simple class names, compared with extendingClassName to choose a style.
         */
        @JvmField
        val dockFragmentName = IconDockFragment::class.java.simpleName
        @JvmField
        val drawerFragmentName = IconDrawerFragment::class.java.simpleName
        @JvmField
        val desktopFragmentName = IconDesktopFragment::class.java.simpleName
        @JvmField
        val folderFragmentName = IconFolderFragment::class.java.simpleName

        @JvmStatic
        fun shuffleIcons(tg: IconStylePreviewFragment) {
            // Shuffling in place and then taking indexes 0 to 3 shows four random apps on each
            // call.
            tg.iconItems.shuffle()
            val iconCache = LauncherAppState.instance.iconCache
            val iconContainer = tg.iconContainer
            // Read once before the loop, so every pass takes the same branch: an empty row gets
            // four appended views, while a filled row has each slot faded out and handed over.
            val iconItemCount = iconContainer.childCount
            for (i in 0..3) {
                val newIcon = tg.iconItems[i]
                val iconView = tg.createPreviewIcon()
                // New views start invisible so they can fade in.
                iconView.alpha = 0f
                // The bitmap is built once per item and stored on it, so later shuffles reuse it.
                if (newIcon.iconBitmap == null) {
                    newIcon.iconBitmap =
                        IconCache.createIconBitmap(iconCache.getItemIcon(newIcon.iconKey))
                }
                iconView.applyFromAppItem(newIcon)

                iconView.setOnClickListener(IconClickListener(tg))

                // Styling happens before the view is shown, so the fade-in already uses the
                // surface's look.
                when (tg.extendingClassName) {
                    dockFragmentName -> tg.applyDockStyle(iconView)
                    drawerFragmentName -> tg.applyDrawerStyle(iconView)
                    desktopFragmentName -> tg.applyDesktopStyle(iconView)
                    folderFragmentName -> tg.applyFolderStyle(iconView)
                }

                val animation = iconContainer.let { container ->
                    if (iconItemCount > 0) {
                        // The old view in slot i fades out over 250 ms, then FadeOutEndAction
                        // receives the fragment, the old view and its replacement.
                        container.getChildAt(i).let { oldView ->
                            oldView.animate()
                                .alpha(0f)
                                .setDuration(250)
                                .withEndAction(
                                    FadeOutEndAction(
                                        tg,
                                        oldView,
                                        iconView
                                    )
                                )
                        }
                    } else {
                        // On the first fill, views are appended in order and fade in over 250 ms.
                        container.addView(iconView)
                        iconView.animate().alpha(1f).setDuration(250)
                    }
                }

                animation.start()
            }
        }
    }
}
