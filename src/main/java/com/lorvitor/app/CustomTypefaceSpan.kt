/*
 * Span that puts a given typeface on the paint for both drawing and measuring, faking bold or
 * italic that the previous face had but the new one lacks.
 */
package com.lorvitor.app

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.TypefaceSpan

class CustomTypefaceSpan(family: String, private val newType: Typeface) :
    TypefaceSpan(family) {
    override fun updateDrawState(ds: TextPaint) {
        applyCustomTypeFace(ds, newType)
    }

    override fun updateMeasureState(paint: TextPaint) {
        applyCustomTypeFace(paint, newType)
    }

    private fun applyCustomTypeFace(paint: Paint, tf: Typeface?) {
        val oldStyle: Int
        val old = paint.typeface
        oldStyle = old?.style ?: 0
        if (tf != null) {
            // Style bits the old typeface had but the new one lacks are simulated on the paint
            val fake: Int = oldStyle and tf.style.inv()
            // Example: old style BOLD_ITALIC (3) and new ITALIC (2) give fake = 3 and not 2 = 1,
            // so only bold is faked.
            if ((fake and Typeface.BOLD) != 0) {
                paint.isFakeBoldText = true
            }
            if ((fake and Typeface.ITALIC) != 0) {
                paint.textSkewX = -0.25f
            }
            paint.typeface = tf
        }
    }
}
