/*
 * Serializable JSON model holding a PDF's url and name, both nullable; Jackson skips unknown
 * fields when reading it.
 */
package com.lorvitor.app.bo

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
data class Pdf (
    @JsonProperty("url") val url: String?,
    @JsonProperty("name") val name: String?) :

    Serializable {
}
