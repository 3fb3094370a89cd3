package eu.selnemex.sdk

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import eu.selnemex.sdk.extension.Font
import eu.selnemex.sdk.model.Configuration

/**
 * Holds the consent configuration that the views are themed with; a colour or a font that the
 * configuration does not give falls back to a default.
 */
class Selnemex private constructor() {

    companion object {
        /**
         * One instance for the whole process; the context is not used.
         */
        private val instance = Selnemex()

        @Suppress("UNUSED_PARAMETER")
        fun instance(context: Context): Selnemex = instance
    }

    /**
     * Null until set; every getter below then gives its default.
     */
    var configuration: Configuration? = null

    private val colors
        get() = configuration?.client?.colors

    /**
     * Without a title font in the configuration, the system font of the weight is given.
     */
    val titleFontProvider: (Context, Font.Weight) -> Typeface
        get() = configuration?.client?.fonts?.title?.fontProvider ?: { _, weight -> Font.default(weight) }

    val titleColor: Int
        get() = colors?.title ?: Color.BLACK

    val textColor: Int
        get() = colors?.text ?: Color.DKGRAY

    val toggleOffColor: Int
        get() = colors?.toggleOff ?: Color.LTGRAY

    val mainColor: Int
        get() = colors?.main ?: Color.BLUE
}
