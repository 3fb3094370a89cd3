package eu.selnemex.sdk.extension

import android.graphics.Typeface

object Font {

    /** A font weight; its value is the suffix of the font resource, "<family>-<value>". */
    enum class Weight(val value: String) {
        normal(""),
        medium("medium")
    }

    /** The system font for the weight. */
    fun default(weight: Weight): Typeface = when (weight) {
        Weight.normal -> Typeface.DEFAULT
        // Medium is created from a system family name, with the NORMAL style.
        Weight.medium -> Typeface.create("sans-serif-medium", Typeface.NORMAL)
    }
}
