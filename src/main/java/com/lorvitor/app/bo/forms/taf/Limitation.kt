/*
 * Holds one limitation row read from JSON, with every value kept as a string.
 */
package com.lorvitor.app.bo.forms.taf

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

/**
 * Fields that are not in the constructor are ignored rather than failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class Limitation(
    @JsonProperty("tafInDays") val tafInDays: String,
    @JsonProperty("daysInMonths") val daysInMonths: String,
    @JsonProperty("limitationHs") val limitationHs: String,
    @JsonProperty("limitationHdv") val limitationHdv: String
) : Serializable
