// Stand-in for the PushDownAnim library (not served by any registry), with only the members this app calls.
package com.thekhaeng.pushdownanim

import android.view.MotionEvent
import android.view.View

/**
 * Shrinks each view while it is pressed and lets it grow back on release. The touch listener
 * never consumes the event, so the view's own click handling still runs.
 */
class PushDownAnim private constructor(views: List<View>) {

    private var scale = DEFAULT_SCALE

    init {
        views.forEach { view ->
            view.setOnTouchListener { v, event -> onTouch(v, event) }
        }
    }

    /**
     * With [MODE_SCALE], [scale] is the factor the view shrinks to while pressed. Other modes
     * keep the current scale.
     */
    fun setScale(mode: Int, scale: Float): PushDownAnim {
        if (mode == MODE_SCALE) this.scale = scale
        return this
    }

    private fun onTouch(view: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> animateTo(view, scale)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> animateTo(view, 1f)
        }
        return false
    }

    private fun animateTo(view: View, target: Float) {
        view.animate().scaleX(target).scaleY(target).setDuration(DURATION).start()
    }

    companion object {
        const val MODE_SCALE = 0
        private const val DEFAULT_SCALE = 0.97f
        private const val DURATION = 50L

        fun setPushDownAnimTo(vararg views: View): PushDownAnim = PushDownAnim(views.toList())
    }
}
