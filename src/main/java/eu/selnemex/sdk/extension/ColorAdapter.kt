package eu.selnemex.sdk.extension

import android.graphics.Color
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

/** Reads a colour written "#RRGGBB" or "#AARRGGBB" as a colour int, and writes it back as "#AARRGGBB". */
class ColorAdapter : TypeAdapter<Int>() {

    /**
     * Color.parseColor throws IllegalArgumentException on a string it cannot read; "#RRGGBB" comes
     * back fully opaque.
     */
    override fun read(reader: JsonReader): Int = Color.parseColor(reader.nextString())

    override fun write(writer: JsonWriter, value: Int) {
        // For instance opaque blue, 0xFF0000FF, is written "#FF0000FF"; the sign bit of the int is
        // just the top hex digit.
        writer.value(String.format("#%08X", value))
    }
}
