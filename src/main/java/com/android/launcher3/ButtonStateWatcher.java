/*
 * A text watcher that keeps a dialog's positive button disabled while the watched text is empty,
 * checking after each change.
 */
package com.android.launcher3;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import androidx.appcompat.app.AlertDialog;

/**
 * Enables a dialog's OK button only while the text it watches is not empty.
 */
public class ButtonStateWatcher implements TextWatcher {

    private final AlertDialog dialog;

    public ButtonStateWatcher(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // getButton gives null until the dialog is shown, so the watcher works only once the
        // dialog is on screen; empty text disables the button.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(!TextUtils.isEmpty(s));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
