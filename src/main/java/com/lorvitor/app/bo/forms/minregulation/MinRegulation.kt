/*
 * Serializable record built from JSON that ignores unknown keys; both properties are non-null
 * Strings whose JSON keys match their names.
 */
package com.lorvitor.app.bo.forms.minregulation

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
class MinRegulation(
    @JsonProperty("flightTimeCdb") val flightTimeCdb: String,
    @JsonProperty("minimumBreakTimeByPnc") val minimumBreakTimeByPnc: String
) : Serializable
