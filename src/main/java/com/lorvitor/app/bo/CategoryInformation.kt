/*
 * Content block read from JSON where every field is nullable and unknown keys are ignored;
 * fontFamily and type bind to the nested enums.
 */
package com.lorvitor.app.bo

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true) data class CategoryInformation(
    @JsonProperty("content") val content: String?,
    @JsonProperty("fontFamily") val fontFamily: InformationContentTypeFace?,
    @JsonProperty("fontSize") val fontSize: Int?,
    @JsonProperty("height") val height: Int?,
    @JsonProperty("width") val width: Int?,
    @JsonProperty("type") val type: InformationContentType?
) : Serializable {

    /**
     * Jackson matches enum values by constant name, so JSON must use exactly these lowercase
     * spellings.
     */
    enum class InformationContentTypeFace {
        regular, bold
    }

    enum class InformationContentType {
        no_dynamic_page, text, image, action
    }

    /**
     * Fixes the serialization version for Java serialization.
     */
    companion object {
        private const val serialVersionUID = 1L
    }
}
