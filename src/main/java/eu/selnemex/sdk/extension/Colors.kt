package eu.selnemex.sdk.extension

import android.content.res.ColorStateList
import androidx.core.graphics.ColorUtils
import kotlin.math.roundToInt

/**
 * In states the checked set comes before the empty set, which matches every state, because the
 * first match wins. withAlpha rounds: 0.5 gives 127.5, so alpha 128.
 */
object Colors {

    /** A tint with one colour when checked and another otherwise. */
    fun states(color: Int, checked: Int): ColorStateList =
        ColorStateList(arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()), intArrayOf(checked, color))

    /** The colour with its alpha replaced by [alpha], from 0 to 1. */
    fun withAlpha(alpha: Float, color: Int): Int =
        ColorUtils.setAlphaComponent(color, (alpha * 255).roundToInt())
}
