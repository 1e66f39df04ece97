/*
 * Handles the result of a storage permission request for the dock blur setting. On a grant,
 * grantedFlag decides whether the blur strength preference is shown in its category and whether
 * the blur switch is checked. On a permanent denial, a dialog offers to open the app's system
 * settings page. When a rationale is due, a dialog lets the user continue or cancel the pending
 * request through its token.
 */
package com.android.launcher3;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.SwitchPreference;

import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import projekt.launcher.R;
import projekt.launcher.fragments.layout.pages.InterfaceDockFragment;

public class StoragePermissionListener implements PermissionListener {

    public final Fragment fragment;
    public final PreferenceCategory category;
    public final Preference blurStrength;
    public final SwitchPreference blurSwitch;
    /**
     * Held as Object but cast to Boolean on a grant, so by then it must be a non-null Boolean, or
     * the cast or the unboxing fails.
     */
    public final Object grantedFlag;

    public StoragePermissionListener(InterfaceDockFragment fragment, Object grantedFlag) {
        // Reads the dock category, blur strength preference and blur toggle from the fragment at
        // construction, so later changes to those fields are not seen.
        this(fragment, fragment.dockCategory, fragment.dockBlurStrength, fragment.dockBlurToggle, grantedFlag);
    }

    public StoragePermissionListener(Fragment fragment, PreferenceCategory category, Preference blurStrength,
                                     SwitchPreference blurSwitch, Object grantedFlag) {
        this.fragment = fragment;
        this.category = category;
        this.blurStrength = blurStrength;
        this.blurSwitch = blurSwitch;
        this.grantedFlag = grantedFlag;
    }

    @Override
    public void onPermissionDenied(PermissionDeniedResponse response) {
        // Only a permanent denial shows the dialog, because the system no longer prompts and the
        // settings page is the remaining route.
        if (response.isPermanentlyDenied()) {
            new AlertDialog.Builder(fragment.requireContext())
                    .setTitle(R.string.permission_storage_required)
                    .setMessage(R.string.permission_storage_blur_rationale)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(
                                Uri.fromParts("package", fragment.requireContext().getPackageName(), null));
                        fragment.startActivity(intent);
                    })
                    .show();
        }
    }

    @Override
    public void onPermissionGranted(PermissionGrantedResponse response) {
        if ((Boolean) grantedFlag) {
            category.addPreference(blurStrength);
        } else {
            // Removing it keeps the strength control hidden when the flag is false, even though
            // permission was granted.
            category.removePreference(blurStrength);
        }
        blurSwitch.setChecked((Boolean) grantedFlag);
    }

    @Override
    public void onPermissionRationaleShouldBeShown(PermissionRequest request, PermissionToken token) {
        new AlertDialog.Builder(fragment.requireContext())
                .setTitle(R.string.permission_storage_required)
                .setMessage(R.string.permission_storage_blur_rationale)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> token.continuePermissionRequest())
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> token.cancelPermissionRequest())
                .show();
    }
}
