/*
 * Holds a client's visual theme as nested data classes that Gson fills from JSON: colors, optional
 * fonts, widget and overlay styles. Each color field is read through ColorAdapter into a nullable
 * Int, and @SerializedName maps snake_case JSON keys onto camelCase properties. Fonts carry only a
 * family name and resolve a Typeface on demand through a replaceable provider lambda.
 */
package eu.selnemex.sdk.model

import android.content.Context
import android.graphics.Typeface
import androidx.core.content.res.ResourcesCompat
import com.google.gson.annotations.Expose
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import eu.selnemex.sdk.extension.ColorAdapter

/**
 * Model classes to define Client object
 */
data class Client(
    val colors: Colors,
    val fonts: Fonts?,
    val widgetStyle: WidgetStyle?,
    val overlayStyle: OverlayStyle?
) {
    data class Colors(
        @JsonAdapter(ColorAdapter::class) val main: Int?,
        val paintTransform: PaintTransform?,
        @JsonAdapter(ColorAdapter::class) val secondary: Int?,
        @JsonAdapter(ColorAdapter::class) val tertiary: Int?,
        @JsonAdapter(ColorAdapter::class) val danger: Int?,
        @JsonAdapter(ColorAdapter::class) val text: Int?,
        @JsonAdapter(ColorAdapter::class) val title: Int?,
        @JsonAdapter(ColorAdapter::class) val card: Int?,
        @JsonAdapter(ColorAdapter::class) val widget: Int?,
        @JsonAdapter(ColorAdapter::class)
        @SerializedName("toggle_off")
        val toggleOff: Int?,
        @JsonAdapter(ColorAdapter::class)
        @SerializedName("button_text")
        val buttonText: Int?,
        @JsonAdapter(ColorAdapter::class)
        @SerializedName("button_text_hover")
        val buttonHighlightedText: Int?,
        @JsonAdapter(ColorAdapter::class)
        @SerializedName("button_border")
        val buttonBorder: Int?,
        @JsonAdapter(ColorAdapter::class)
        @SerializedName("button_bg")
        val buttonBackground: Int?,
        @JsonAdapter(ColorAdapter::class)
        @SerializedName("button_bg_hover")
        val buttonHighlightedBackground: Int?,
        @JsonAdapter(ColorAdapter::class)
        @SerializedName("primary_button_text")
        val primaryButtonText: Int?,
        @JsonAdapter(ColorAdapter::class)
        @SerializedName("primary_button_text_hover")
        val primaryButtonHighlightedText: Int?,
        @JsonAdapter(ColorAdapter::class)
        @SerializedName("primary_button_bg")
        val primaryButtonBackground: Int?,
        @JsonAdapter(ColorAdapter::class)
        @SerializedName("primary_button_bg_hover")
        val primaryButtonHighlightedBackground: Int?,
        @JsonAdapter(ColorAdapter::class)
        @SerializedName("backdrop_inner")
        val backdropInner: Int?,
        @JsonAdapter(ColorAdapter::class)
        @SerializedName("backdrop_outer")
        val backdropOuter: Int?
    ) {
        // The JSON keys "sat" and "bri" fill saturation and brightness, while hue is read under
        // its own name.
        data class PaintTransform(
            val hue: Int,
            @SerializedName("sat") val saturation: Int,
            @SerializedName("bri") val brightness: Int
        )
    }

    data class Fonts(
        val title: Font,
        val text: Font
    ) {
        /**
         * Because fontProvider is declared in the body rather than the constructor, it is left out
         * of equals, hashCode and copy. For family "roboto" and a weight whose value is "bold", it
         * looks up the font resource "roboto-bold". An empty weight value gives just "roboto". A
         * lookup that returns 0 falls back to Font.default(weight).
         */
        data class Font(val family: String? = null) {
            // Looks up a font resource named "<family>-<weight>", falling back to the default font
            @Expose(deserialize = false, serialize = false)
            var fontProvider: (Context, eu.selnemex.sdk.extension.Font.Weight) -> Typeface = { context, weight ->
                context.resources.getIdentifier(
                        this.family + (if (weight.value.isNotEmpty()) "-" else "") + weight.value, "font", context.packageName
                ).takeIf { it != 0 }?.let { ResourcesCompat.getFont(context, it) } ?: eu.selnemex.sdk.extension.Font.default(weight)
            }
        }
    }

    data class WidgetStyle(
        val borderRadius: Float,
        val padding: Float
    )

    /**
     * Both fields may be absent, so callers must handle a missing backdrop style or opacity.
     */
    data class OverlayStyle(
        val backdropStyle: BackdropStyle?,
        val backdropOpacity: Float?
    ) {
        enum class BackdropStyle {
            /**
             * The constants are lowercase so that Gson, which matches enum values by constant
             * name, can read the JSON strings "solid" and "radial".
             */
            solid, radial
        }
    }
}
