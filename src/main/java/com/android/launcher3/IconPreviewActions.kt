/*
 * In the icon style preview, a click reshuffles the icons, and FadeOutEndAction swaps a faded-out
 * icon for its replacement.
 */
package com.android.launcher3

import android.view.View

/** A tap on a preview icon shows four other apps. */
class IconClickListener(private val fragment: IconStylePreviewFragment) : View.OnClickListener {
    override fun onClick(v: View) = IconStylePreviewFragment.shuffleIcons(fragment)
}

/** Once the old preview icon has faded out, puts the new one in its place and fades it in. */
class FadeOutEndAction(
    private val fragment: IconStylePreviewFragment,
    private val oldView: View,
    private val newView: View
) : Runnable {
    override fun run() {
        val container = fragment.iconContainer
        val index = container.indexOfChild(oldView)
        container.removeView(oldView)
        // Reuses the old view's index so the new icon lands in the same place; if the old view was
        // not in the container, index -1 appends it at the end.
        container.addView(newView, index)
        // The fade shows only if the new view starts below full alpha.
        newView.animate().alpha(1f).setDuration(250).start()
    }
}
