/*
 * A TextView that draws an app's icon above its title. applyItemInfo sizes the icon from iconSize,
 * which setGlowOverflow changes, so a new size shows only at the next applyItemInfo.
 */
package com.android.launcher3

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import projekt.launcher.R

/**
 * An app's icon with its label below, as the home screen shows it.
 */
class BubbleTextView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {

    var itemInfo: AppIconItem? = null

    /** The icon's size in px at scale 1. */
    val sizeScale: Float = resources.getDimension(R.dimen.icon_size)

    /** The label's size in px at scale 1. */
    val textScaleFactor: Float = resources.getDimension(R.dimen.icon_text_size)

    /** The icon's size in px, with its glow. */
    var iconSize: Int = sizeScale.toInt()
        private set

    fun setGlowOverflow(size: Int) {
        iconSize = size
    }

    fun applyFromAppItem(item: AppIconItem) = applyItemInfo(item)

    /** Shows the app's icon, at the current icon size, and its title. */
    fun applyItemInfo(info: AppIconItem?) {
        // A null item returns early and keeps the earlier item, text and icon.
        itemInfo = info ?: return
        text = info.title
        contentDescription = info.title
        val icon = BitmapDrawable(resources, info.iconBitmap)
        // Bounds are needed because setCompoundDrawables, unlike its WithIntrinsicBounds form,
        // draws the drawable at the bounds it already has.
        icon.setBounds(0, 0, iconSize, iconSize)
        setCompoundDrawables(null, icon, null, null)
    }

    /** Shows or hides the label, fading it when animated; the icon stays. */
    fun setTextVisible(visible: Boolean, animate: Boolean) {
        // Only the alpha changes and the RGB stays, so showing the label again brings back the
        // same colour.
        val color = ColorUtils.setAlphaComponent(currentTextColor, if (visible) 255 else 0)
        if (animate) {
            // The textColor property calls setTextColor through reflection, and ofArgb blends the
            // two colours as ARGB over the default duration.
            ObjectAnimator.ofArgb(this, "textColor", currentTextColor, color).start()
        } else {
            setTextColor(color)
        }
    }
}
