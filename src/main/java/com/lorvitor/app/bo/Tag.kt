/*
 * Holds a tag's color and title from JSON, where the JSON title key maps to name and both may be
 * null.
 */
package com.lorvitor.app.bo

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
data class Tag(
        @JsonProperty("color") val color: String?,
        @JsonProperty("title") val name: String?
) : Serializable {
    companion object {
        private const val serialVersionUID = 1L
    }
}
