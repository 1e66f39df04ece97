/*
 * Builds the app drawer iconography settings screen from an XML preference resource and ties its
 * controls to one another. onCreatePreferences loads the resource, fills the seekbars and the text
 * colour summary from stored values, then sets change listeners that enable or disable dependent
 * preferences under two master switches. The colour dialog and the initial load both go through
 * setTextColor, which updates the summary, refreshes the colour preference and saves the value.
 * Enable states are computed once at load and again in each listener, so both paths must stay in
 * step.
 */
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

class IconDrawerFragment : IconStylePreviewFragment() {

  companion object {
    /**
     * Label-related preference keys that get the lock check at the end of onCreatePreferences; a
     * key absent from the resource is skipped.
     */
    val iconPreferenceKeys = arrayOf("pref_enable_app_drawer_label_label",
      "pref_custom_icon_text_scale", "pref_custom_icon_text_color", "pref_custom_icon_text_color_toggle",
      "pref_enable_icon_multiple_lines")
  }

  private lateinit var mAppDrawerIconTextColor: ColorPickerPreference

  override fun onCreate(savedInstanceState: Bundle?) {
    // With no saved state, the superclass gets a bundle naming this class under
    // "bundle_extending_class"; a restored state is passed through unchanged.
    val bundle = savedInstanceState ?: bundleOf("bundle_extending_class" to IconDrawerFragment::class.java.simpleName)
    super.onCreate(bundle)
  }

  override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
    addPreferencesFromResource(R.xml.appdrawer_iconography_fragment)
    mAppDrawerIconTextColor = findPreference("pref_custom_icon_text_color")!!
    mAppDrawerIconTextColor.setOnPreferenceClickListener {
      MaterialDialog(requireContext()).show {
        title(R.string.iconography_drawer_text_color_picker)
        val palette = requireContext().resources.getIntArray(R.array.launcher_accent_colors)
        colorChooser(palette, initialSelection = preferences.getIconTextColor(), allowCustomArgb = true) { _, c -> setTextColor(c) }
        positiveButton(R.string.dialog_done)
        negativeButton(android.R.string.cancel)
      }
      // Returning false leaves the click unhandled, so normal preference click handling still runs
      // after the dialog opens.
      false
    }
    // The default -1 formats as FFFFFFFF, so with nothing stored the summary reads #FFFFFF.
    setTextColor(preferences.preferences.getInt("pref_custom_icon_text_color", -1))

    val rootPreferenceCategory = findPreference<PreferenceCategory>("drawer_icon")!!
    val textColorToggle = findPreference<SwitchPreference>("pref_custom_icon_text_color_toggle")!!
    // The colour preference is added to or removed from the category rather than hidden; adding it
    // also re-enables it.
    textColorToggle.setOnPreferenceChangeListener { _, selectedButton ->
      val button = selectedButton as Boolean
      if (button) {
        rootPreferenceCategory.addPreference(mAppDrawerIconTextColor)
        mAppDrawerIconTextColor.isEnabled = true
      } else {
        rootPreferenceCategory.removePreference(mAppDrawerIconTextColor)
      }
      true
    }

    // Initial membership follows the stored toggle, which defaults to off and so removes the
    // colour preference.
    if (preferences.preferences.getBoolean("pref_custom_icon_text_color_toggle", false)) {
      rootPreferenceCategory.addPreference(mAppDrawerIconTextColor)
    } else {
      rootPreferenceCategory.removePreference(mAppDrawerIconTextColor)
    }

    val iconSizeScale = findPreference<SeekbarPreference>("pref_custom_icon_size")!!
    // Seekbars hold percentages: a scale of 0.855 becomes 85, since toInt truncates.
    iconSizeScale.currentValue = (preferences.getIconSize() * 100f).toInt()

    val textScale = findPreference<SeekbarPreference>("pref_custom_icon_text_scale")!!
    textScale.currentValue = (preferences.getIconTextScale() * 100f).toInt()

    val multiLine = findPreference<Preference>("pref_enable_icon_multiple_lines")!!
    val customLabel = findPreference<SwitchPreference>("pref_enable_app_drawer_label_label")!!
    customLabel.setOnPreferenceChangeListener { _, selectedButton ->
      val button = selectedButton as Boolean
      mAppDrawerIconTextColor.isEnabled = button
      textScale.isEnabled = button
      multiLine.isEnabled = button
      textColorToggle.isEnabled = button

      true
    }

    val enableCustomLabelColor = findPreference<SwitchPreference>("pref_enable_custom_icon_text_color")!!
    // Outer switch: for example, with it on and customLabel off, customLabel and icon size are
    // enabled while the four text controls stay disabled.
    enableCustomLabelColor.setOnPreferenceChangeListener { _, selectedButton ->
      val button = selectedButton as Boolean

      val state = button && customLabel.isChecked
      customLabel.isEnabled = button
      iconSizeScale.isEnabled = button
      mAppDrawerIconTextColor.isEnabled = state
      textScale.isEnabled = state
      multiLine.isEnabled = state
      textColorToggle.isEnabled = state
      true
    }

    // Listeners fire only on changes, so the same enable rule is applied here for the initial
    // state.
    val state = enableCustomLabelColor.isChecked && customLabel.isChecked
    customLabel.isEnabled = enableCustomLabelColor.isChecked
    iconSizeScale.isEnabled = enableCustomLabelColor.isChecked
    mAppDrawerIconTextColor.isEnabled = state
    textScale.isEnabled = state
    multiLine.isEnabled = state
    textColorToggle.isEnabled = state

    val sharedPrefs = requireContext().getSharedPreferences("projekt.launcher_preferences", Context.MODE_PRIVATE)
    sharedPrefs.registerOnSharedPreferenceChangeListener(this)

    // Apply the licence lock to each label preference that exists
    iconPreferenceKeys.forEach { key ->
      findPreference<Preference>(key)?.let {
        val currentVersion = SettingsUtils.getSecurityLevel()
        // The lock flag is true only when the security level equals level3 as an Int.
        SettingsUtils.setPreferenceLocked(requireActivity(), it, currentVersion == SettingsConstants.INSTANCE.level3.toInt())
      }
    }
  }

  private fun setTextColor(selectedColor: Int) {
    // Drop the alpha byte from the ARGB hex string
    val actualValue = String.format(Locale.ROOT, "%08X", selectedColor).substring(2)
    mAppDrawerIconTextColor.summary = "#$actualValue"
    // The colour is reassigned and notifyChanged is called only when it differs, so an unchanged
    // colour causes no refresh.
    if (
      selectedColor != mAppDrawerIconTextColor.color
    ) {
      mAppDrawerIconTextColor.color = selectedColor
      mAppDrawerIconTextColor.notifyChanged()
    }
    // Saved on every call, including the load-time call, which writes back the stored value or -1.
    preferences.preferences.edit().putInt("pref_custom_icon_text_color", selectedColor).apply()
  }
}
