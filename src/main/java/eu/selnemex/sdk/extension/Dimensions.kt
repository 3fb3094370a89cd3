package eu.selnemex.sdk.extension

import android.content.res.Resources
import android.util.TypedValue

/** Density-independent pixels to pixels, on the system's display metrics. */
val Int.dp: Int
    get() = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, toFloat(), Resources.getSystem().displayMetrics).toInt()

/** Scaled pixels to pixels, on the system's display metrics and font scale. */
val Int.sp: Int
    get() = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, toFloat(), Resources.getSystem().displayMetrics).toInt()
