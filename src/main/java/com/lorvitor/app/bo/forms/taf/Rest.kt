/*
 * Holds one rest row read from JSON, with a sector, an option, durations and restSplit kept as
 * strings.
 */
package com.lorvitor.app.bo.forms.taf

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

/**
 * numberOff and numberOffWithMs are read as Ints, and unknown JSON fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class Rest(
    @JsonProperty("sector") val sector: String,
    @JsonProperty("option") val option: String,
    @JsonProperty("tafInDays") val tafInDays: String,
    @JsonProperty("tafInMonths") val tafInMonths: String,
    @JsonProperty("daysInMonth") val daysInMonth: String,
    @JsonProperty("numberOff") val numberOff: Int,
    @JsonProperty("numberOffWithMs") val numberOffWithMs: Int,
    @JsonProperty("restSplit") val restSplit: String
) : Serializable
