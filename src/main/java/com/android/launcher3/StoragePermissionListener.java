package com.android.launcher3;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import projekt.launcher.R;
import projekt.launcher.fragments.layout.pages.InterfaceDockFragment;

public class StoragePermissionListener implements PermissionListener {

    public final InterfaceDockFragment fragment;
    public final Object grantedFlag;

    public StoragePermissionListener(InterfaceDockFragment fragment, Object grantedFlag) {
        this.fragment = fragment;
        this.grantedFlag = grantedFlag;
    }

    @Override
    public void onPermissionDenied(PermissionDeniedResponse response) {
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
            fragment.blurHelper.enable(fragment.dockPreview);
        } else {
            fragment.blurHelper.disable(fragment.dockPreview);
        }
        fragment.blurSwitch.setChecked((Boolean) grantedFlag);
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
