/*
 * One favorite entry read from the JSON keys "publication_id" and "added", both kept as strings.
 * Unknown keys are ignored when deserializing.
 */
package com.lorvitor.app.bo

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
data class FavoriteItem(
    @JsonProperty(value = "publication_id") val publicationId: String,
    @JsonProperty(value = "added") val added: String
) : Serializable
