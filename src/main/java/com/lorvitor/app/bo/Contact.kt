/*
 * Contact read from JSON with a title and its phone numbers from the tels key, leaving out null
 * fields when written and ignoring unknown keys.
 */
package com.lorvitor.app.bo

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

@JsonInclude(JsonInclude.Include.NON_NULL) @JsonIgnoreProperties(ignoreUnknown = true) data class Contact(
    @JsonProperty("title") val title: String,
    @JsonProperty("tels") val phones: List<String>
) : Serializable
