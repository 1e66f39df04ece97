package projekt.launcher.fragments.theming.iconography

import android.content.Context
import android.os.Bundle
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.SwitchPreference
import androidx.core.os.bundleOf
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.color.colorChooser
import com.android.launcher3.IconStylePreviewFragment
import com.android.launcher3.SettingsConstants
import com.android.launcher3.SettingsUtils
import java.util.Locale
import projekt.launcher.R
import projekt.launcher.views.ColorPickerPreference
import projekt.launcher.views.SeekbarPreference

/**
 * Fragment to handle all preferences related to icons on the workspace,
 * such as their label color, their text size, and whether to limit icons to a
 * single line.
 * It also dynamically handles disabling and/or hiding preferences when others are changed.
 */
class IconDesktopFragment : IconStylePreviewFragment() {

    lateinit var workspaceIconTextColorPreference: ColorPickerPreference

    companion object {
        // Preference keys for this fragment that may need to be reloaded
        // on preference change.
        @JvmField
        val workspaceIconPrefKeys = arrayOf(
            "pref_enable_workspace_icon_text",
            "pref_custom_workspace_icon_text_scale",
            "pref_custom_workspace_icon_text_color",
            "pref_custom_workspace_icon_text_color_toggle",
            "pref_enable_icon_text_shadow",
            "pref_enable_icon_multiple_lines_workspace",
            "pref_enable_icon_multiple_lines_folder"
        )

        @JvmStatic
        fun applyTextColor(fragment: IconDesktopFragment, color: Int) = fragment.updateTextColor(color)
    }

    fun updateTextColor(color: Int) {
        val hexColor = String.format(Locale.ROOT, "%08X", color)
        // The color is written as eight hex digits, and substring(2) drops the
        // first two (alpha) digits: 0xFF3366CC becomes "FF3366CC", shown as "#3366CC". The full
        // value, alpha included, is what gets stored.
        workspaceIconTextColorPreference.summary = "#${hexColor.substring(2)}"
        workspaceIconTextColorPreference.color = color
        preferences.preferences.edit()
            .putInt("pref_custom_workspace_icon_text_color", color)
            .apply()
    }
    
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Load preferences from XML
        addPreferencesFromResource(R.xml.workspace_iconography_fragment)

        // Get our custom color picker preference and set a click listener on it.
        // The click listener opens the material color picker dialog, and also
        // applies the new color selection.
        workspaceIconTextColorPreference = findPreference<ColorPickerPreference>(
            "pref_custom_workspace_icon_text_color")!!
        workspaceIconTextColorPreference.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            MaterialDialog(requireContext()).run {
                title(R.string.iconography_drawer_text_color_picker)
                val accentColors = requireContext().resources.getIntArray(R.array.launcher_accent_colors)
                colorChooser(accentColors, null, preferences.workspaceIconTextColor) { _, color -> applyTextColor(this@IconDesktopFragment,color) }
                positiveButton(R.string.dialog_done)
                negativeButton(android.R.string.cancel)
                show()
            }
            // Returning false leaves the click unhandled, so the preference's default click
            // handling still runs after the dialog opens.
            false
        }
        // This must run after workspaceIconTextColorPreference is assigned, since the lateinit
        // property throws if it is read first. It fills the summary and swatch before any pick and
        // writes that color back to shared preferences.
        updateTextColor(preferences.preferences.getInt("pref_custom_workspace_icon_text_color", -1))

        // Get our workspace icon preference category,
        // which we will have to add this preference to later.
        val workspaceIconPreferenceCategory = findPreference<PreferenceCategory>(
            "workspace_icon"
        )!!

        // Get the icon text color toggle switch preference.
        val workspaceIconColorToggle = findPreference<SwitchPreference>(
            "pref_custom_workspace_icon_text_color_toggle"
        )!!

        // Set a change listener on the switch to add and remove
        // the color picker based on if the switch is checked;
        // we add it if it is checked and remove if it is not.
        workspaceIconColorToggle.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _, newValue ->
            if (newValue as Boolean) {
                // If the color toggle is enabled, add the color picker
                // to our layout.
                workspaceIconPreferenceCategory.addPreference(
                    workspaceIconTextColorPreference
                )

                // This preference must also be enabled so that it
                // becomes clickable and launches the color selector, and
                // does not perform no action when clicked.
                workspaceIconTextColorPreference.isEnabled = true
            } else {
                // If the color toggle is not enabled, remove the color
                // picker from our layout.
                workspaceIconPreferenceCategory.removePreference(
                    workspaceIconTextColorPreference
                )
            }
            // Returning true accepts the change, so the switch's new value is persisted.
            true
        }

        // Add or remove the color picker.
        if (preferences.preferences.getBoolean(
                "pref_custom_workspace_icon_text_color_toggle",
                false
            )) {
            // The change listener only reacts to later toggles, so the picker's presence must be
            // set here from the stored value.
            workspaceIconPreferenceCategory.addPreference(
                workspaceIconTextColorPreference
            )  // Add the preference if icon color is enabled.
        } else {
            workspaceIconPreferenceCategory.removePreference(
                workspaceIconTextColorPreference
            )  // Remove the preference if icon color is not enabled.
        }

        // Get and set up launcher grid icon size.
        val iconSizePreferences = findPreference<SeekbarPreference>(
            "pref_custom_workspace_icon_size"
        )!!
        iconSizePreferences.currentValue = (preferences.workspaceIconSize * 100f).toInt()

        // Get and set up the icon text size preference.
        val iconTextSizePreferences = findPreference<SeekbarPreference>(
            "pref_custom_workspace_icon_text_scale"
        )!!
        iconTextSizePreferences.currentValue = (preferences.workspaceIconTextScale * 100f).toInt()

        // Get type-safe references to preferences we will use.
        val iconTextShadow = findPreference<SwitchPreference>(
            "pref_enable_icon_text_shadow"
        )!!
        val iconTextMultipleLines = findPreference<Preference>(
            "pref_enable_icon_multiple_lines_workspace"
        )!!

        val enableIconText = findPreference<SwitchPreference>(
            "pref_enable_workspace_icon_text"
        )!!
        enableIconText.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _, newValue ->
            val value = newValue as Boolean
            workspaceIconTextColorPreference.isEnabled = value
            iconTextSizePreferences.isEnabled = value
            iconTextShadow.isEnabled = value
            iconTextMultipleLines.isEnabled = value
            workspaceIconColorToggle.isEnabled = value
            true
        }

        val enableCustomIconText = findPreference<SwitchPreference>(
            "pref_enable_custom_workspace_icon_text_color"
        )!!
        enableCustomIconText.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _, newValue ->
            val value = newValue as Boolean
            // The new value is read from newValue rather than the switch, because the listener
            // runs before the switch's checked state is updated. Text-dependent options stay
            // enabled only while both this switch and the icon text switch are on.
            val enable = value && enableIconText.isChecked
            enableIconText.isEnabled = value
            iconSizePreferences.isEnabled = value
            workspaceIconTextColorPreference.isEnabled = enable
            iconTextSizePreferences.isEnabled = enable
            iconTextShadow.isEnabled = enable
            iconTextMultipleLines.isEnabled = enable
            workspaceIconColorToggle.isEnabled = enable
            true
        }

        // If this preference is enabled, then enable
        // some of the options.
        val isLauncherLabel = enableCustomIconText.isChecked
        // This is true only when both switches are checked, and true enables the text-dependent
        // preferences below. This mirrors the two change listeners, which fire only on user
        // changes, so the initial state has to be set here.
        val textOptionsEnabled = isLauncherLabel && enableIconText.isChecked
        enableIconText.isEnabled = isLauncherLabel
        iconSizePreferences.isEnabled = isLauncherLabel
        workspaceIconTextColorPreference.isEnabled = textOptionsEnabled
        iconTextSizePreferences.isEnabled = textOptionsEnabled
        iconTextShadow.isEnabled = textOptionsEnabled
        iconTextMultipleLines.isEnabled = textOptionsEnabled
        workspaceIconColorToggle.isEnabled = textOptionsEnabled

        // Get sharedPrefs and register this fragment as a listener to
        // update our preferences as the prefs change.
        val sharedPrefs = requireContext().getSharedPreferences(
            "projekt.launcher_preferences",
            Context.MODE_PRIVATE
        )
        // This fragment receives callbacks for every key in this preferences file, not only the
        // keys listed above.
        sharedPrefs.registerOnSharedPreferenceChangeListener(this)

        // Update preference summaries
        for (key in workspaceIconPrefKeys) {
            // Keys with no preference on this screen are skipped rather than failing.
            findPreference<Preference>(key)?.let { pref ->
                val state = SettingsUtils.getSecurityLevel()
                // Locked while the licence state is the unpaid level
                SettingsUtils.setPreferenceLocked(requireActivity(), pref, state == Integer.parseInt(SettingsConstants.INSTANCE.level3))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // If there is no bundle passed to us, set one ourselves.
        val bundle = savedInstanceState ?: bundleOf(
            "bundle_extending_class" to IconDesktopFragment::class.java.simpleName
        )
        // super.onCreate always receives a non-null bundle. When nothing was saved, it carries
        // this class's simple name under "bundle_extending_class".
        super.onCreate(bundle)
    }
}
