/*
 * The click listener runs its callback before closing the snackbar, and a null callback only
 * closes it. AutoCloseRunnable makes the same close(true) call when it runs.
 */
package com.android.launcher3

import android.content.Context
import android.view.View
import projekt.launcher.R

/** The snackbar's action: runs its callback, then closes the snackbar. */
class SnackbarClickListener(private val onClicked: Runnable?, private val bar: Snackbar) : View.OnClickListener {
    override fun onClick(v: View) {
        onClicked?.run()
        bar.close(true)
    }
}

/** Closes the snackbar when its time is up. */
class AutoCloseRunnable(private val bar: Snackbar) : Runnable {
    override fun run() {
        bar.close(true)
    }
}

/** The action's text colour: the theme's accent. */
fun getActionTextColor(context: Context): Int = AppUtils.getAttrColor(context, R.attr.colorAccent)
