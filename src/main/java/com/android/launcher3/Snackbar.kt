/*
 * Displays a short-lived bar with a text label and an action button, centred at the bottom of the
 * launcher's drag layer. The companion show method closes earlier bars, then builds, sizes and
 * animates in a new one, and posts a delayed runnable for 4000 ms later. Closing goes through
 * handleClose, which removes the bar from the drag layer either after a 180 ms fade or at once.
 * Both paths then run onCloseCallback, and the isOpen flag set by show gates this work.
 */
package com.android.launcher3

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.widget.LinearLayout
import android.widget.TextView
import projekt.launcher.R

class Snackbar(context: Context, set: AttributeSet?) :
    AbstractFloatingView(context, null) {

    @JvmField
    val launcher: Launcher = Launcher.getLauncher(context)
    @JvmField
    var onCloseCallback: Runnable? = null

    init {
        inflate(context, R.layout.snackbar, this)
    }

    override fun isOfType(type: Int): Boolean {
        // Matches any type mask with bit 0x80 set; show passes 128, the same bit, to close bars
        // already on screen.
        return (type and 0x80) != 0
    }

    override fun onVisibilityChanged(visibility: Int) {}

    override fun onControllerTouchEvent(motionEvent: MotionEvent): Boolean {
        // A touch outside the snackbar closes it
        if (motionEvent.action == MotionEvent.ACTION_DOWN) {
            // Only an ACTION_DOWN that lands outside this view triggers an animated close; the
            // method returns false in every case.
            if (!launcher.dragLayer.isEventOverView(this, motionEvent)) {
                close(true)
            }
        }
        return false
    }

    public override fun handleClose(wasOpen: Boolean) {
        // Acts only while open and clears isOpen at once, even while the fade still runs, so a
        // second call does nothing.
        if (this.isOpen) {
            if (wasOpen) {
                this.animate()
                    .alpha(0f)
                    .withLayer()
                    .setStartDelay(0)
                    .setDuration(180)
                    .setInterpolator(Interpolators.hideInterpolator)
                    .withEndAction(
                        Runnable(
                            OnClosedFunction(this)
                        )
                    )
                    .start()
            } else {
                // Stops any running show or fade animation before the view is removed and the
                // callback runs synchronously.
                this.animate().cancel()
                launcher.dragLayer.removeView(this)
                if (onCloseCallback != null) {
                    onCloseCallback!!.run()
                }
            }
            this.isOpen = false
        }
    }

    /**
     * End action of the fade-out, wrapped in a Runnable. It repeats the immediate branch's steps:
     * it removes the bar, then runs the callback.
     */
    private class OnClosedFunction(private val snackbar: Snackbar) : () -> Unit {
        override fun invoke() {
            this.snackbar.launcher.dragLayer.removeView(snackbar)
            if (snackbar.onCloseCallback != null) {
                snackbar.onCloseCallback!!.run()
            }
        }
    }

    companion object {
        /**
         * Shows a snackbar with a label and an action button at the bottom of the drag layer.
         */
        @JvmStatic
        fun show(
            launcher: Launcher,
            msgId: Int,
            actionMsgId: Int,
            onClosed: Runnable?,
            onClicked: Runnable?
        ) {
            closeAllOpenViews(launcher, true, 128)
            val bar = Snackbar(launcher, null)
            bar.orientation = LinearLayout.HORIZONTAL
            bar.gravity = Gravity.CENTER_VERTICAL
            val res = launcher.resources
            bar.elevation = res.getDimension(R.dimen.snackbar_elevation)
            val padding = res.getDimensionPixelSize(R.dimen.snackbar_padding)
            bar.setPadding(padding, padding, padding, padding)
            bar.setBackgroundResource(R.drawable.round_rect_primary)
            bar.isOpen = true
            val dl = launcher.dragLayer
            dl.addView(bar)
            val lp =
                bar.layoutParams as BaseDragLayer.LayoutParams
            lp.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            lp.height = res.getDimensionPixelSize(R.dimen.snackbar_height)
            val maxMargin = res.getDimensionPixelSize(R.dimen.snackbar_max_margin_left_right)
            val minMargin = res.getDimensionPixelSize(R.dimen.snackbar_min_margin_left_right)
            val marginBottom = res.getDimensionPixelSize(R.dimen.snackbar_margin_bottom)
            val profile = launcher.deviceProfile
            val insets = profile.insets
            // availableWidth uses the smaller margin and is the widest the bar may grow; lp.width,
            // from the larger margin, is the default width.
            val availableWidth = dl.width - 2 * minMargin - insets.left - insets.right
            lp.width = dl.width - 2 * maxMargin - insets.left - insets.right
            lp.setMargins(0, 0, 0, marginBottom + insets.bottom)
            val label = bar.findViewById<TextView>(R.id.label)
            val action = bar.findViewById<TextView>(R.id.action)
            val labelKey = res.getString(msgId)
            val actionStr = res.getString(actionMsgId)
            val actionPaddingRight = action.paddingRight
            val actionPaddingLeft = action.paddingLeft
            val labelPaddingRight = label.paddingRight
            val labelPaddingLeft = label.paddingLeft
            val actionWidth = action.paint.measureText(actionStr)
            val labelWidth = label.paint.measureText(labelKey)
            // Width needed on one line: both measured strings, truncated to an int, plus the
            // label's and action's horizontal padding and the bar's padding on each side.
            val totalOneLineWidth = (labelWidth + actionWidth).toInt() +
                    labelPaddingRight + labelPaddingLeft +
                    actionPaddingRight + actionPaddingLeft + 2 * padding
            // Example: with a 1080 px drag layer, no insets and margins of 200 and 50, the default
            // is 680 and the cap is 980. A one-line need of 800 widens the bar to 800. A need of
            // 1000 exceeds the cap, so the label wraps to two lines at the minimum text size, the
            // bar grows by one content height and takes the full 980.
            if (totalOneLineWidth > lp.width) {
                if (totalOneLineWidth <= availableWidth) {
                    lp.width = totalOneLineWidth
                } else {
                    val contentHeight = res.getDimensionPixelSize(R.dimen.snackbar_content_height)
                    val minTextSize = res.getDimension(R.dimen.snackbar_min_text_size)
                    label.setLines(2)
                    val textHeight = 2 * contentHeight
                    label.layoutParams.height = textHeight
                    action.layoutParams.height = textHeight
                    label.setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize)
                    action.setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize)
                    lp.height += contentHeight
                    lp.width = availableWidth
                }
            }
            label.text = labelKey
            action.text = actionStr
            action.setTextColor(getActionTextColor(launcher))
            action.setOnClickListener(
                SnackbarClickListener(
                    onClicked, bar
                )
            )
            bar.onCloseCallback = onClosed
            // Starts invisible at 80% scale and animates to full opacity and size over 180 ms.
            bar.alpha = 0f
            bar.scaleX = 0.8f
            bar.scaleY = 0.8f
            bar.animate()
                .alpha(1f)
                .withLayer()
                .scaleX(1f).scaleY(1f)
                .setDuration(180)
                .setInterpolator(Interpolators.showInterpolator)
                .start()
            bar.postDelayed(
                AutoCloseRunnable(bar),
                4000L
            )
        }
    }
}
