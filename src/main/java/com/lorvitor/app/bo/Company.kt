/*
 * Company read from JSON with a required identifier, optional name, logo URLs and colour; the
 * mutable emergency flag starts true only when identifier is exactly "1".
 */
package com.lorvitor.app.bo

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
data class Company(
    @JsonProperty("id") val identifier: String,
    @JsonProperty("name") val name: String?,
    @JsonProperty("logo") val logoUrl: String?,
    @JsonProperty("logo_white") val logoWhiteUrl: String?,
    @JsonProperty("primary_color") val primaryColorHex: String?
) : Serializable {
    /**
     * Whether the emergency button is displayed
     */
    var showDisplayEmergencyButton: Boolean = identifier == "1"
}
