/*
 * Wraps a single nullable token string read from JSON, ignoring any other keys.
 */
package com.lorvitor.app.bo

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
data class WebToken(
        @JsonProperty("token") val token: String?
) : Serializable
