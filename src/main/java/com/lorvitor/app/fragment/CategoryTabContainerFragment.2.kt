package com.lorvitor.app.fragment

import android.graphics.Color

/**
 * Returns null instead of throwing when the string is not a color that Color.parseColor accepts,
 * such as "#RRGGBB" or a named color.
 */
fun String.hexToColor(): Int? {
    return try {
        Color.parseColor(this)
    } catch (e: Exception) {
        null
    }
}
