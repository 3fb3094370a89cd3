/*
 * Turns a JSON string token into a Visibility value, falling back to visitor when the text is null
 * or empty.
 */
package com.lorvitor.app.bo

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.lorvitor.app.bo.HomeCategory.HomeCategoryItem.Visibility

class VisibilityDeserializer : JsonDeserializer<Visibility>() {
    override fun deserialize(p: JsonParser, ctxt: DeserializationContext): Visibility {
        val visibility = p.text
        // Any other text must match a constant name exactly, or valueOf throws
        // IllegalArgumentException.
        return if (visibility.isNullOrEmpty()) Visibility.visitor
        else Visibility.valueOf(visibility)
    }
}
