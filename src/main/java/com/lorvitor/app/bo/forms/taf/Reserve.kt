/*
 * Holds one reserve row read from JSON, with a sector and durations kept as strings.
 */
package com.lorvitor.app.bo.forms.taf

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

/**
 * Unknown JSON fields are ignored, and only numberDaysReservePerYear is read as an Int.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class Reserve(
    @param:JsonProperty("sector") val sector: String,
    @param:JsonProperty("tafInDays") val tafInDays: String,
    @param:JsonProperty("tafInMonths") val tafInMonths: String,
    @param:JsonProperty("numberDaysReservePerYear") val numberDaysReservePerYear: Int
) : Serializable
