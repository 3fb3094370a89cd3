/*
 * Holds a named PDF link read from JSON, where either field may be absent and extra keys are
 * ignored.
 */
package com.lorvitor.app.bo

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
data class TechnicalSheetPdf(
        @JsonProperty("name") val name: String?,
        @JsonProperty("url") val url: String?
) : Serializable
