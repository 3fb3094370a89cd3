/*
 * Holds two URLs read from the JSON keys url_notice and url_calculator.
 */
package com.lorvitor.app.bo.forms.tax

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

/**
 * As a data class, two instances are equal when both URLs match.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class TaxInformation(
    @JsonProperty("url_notice") val urlNotice: String,
    @JsonProperty("url_calculator") val urlCalculator: String
) : Serializable
