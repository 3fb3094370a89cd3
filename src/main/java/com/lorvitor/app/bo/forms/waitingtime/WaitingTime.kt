/*
 * Holds one row of a waiting-time table: a programmed date range plus one text value for
 * mono-section and one for multi-section, read by Jackson, which skips unknown JSON fields.
 */
package com.lorvitor.app.bo.forms.waitingtime

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable
import java.util.Date

@JsonIgnoreProperties(ignoreUnknown = true)
class WaitingTime(
  @JsonProperty("flightProgrammedAmplitudeStart") val flightProgrammedAmplitudeStart: Date,
  @JsonProperty("flightProgrammedAmplitudeEnd") val flightProgrammedAmplitudeEnd: Date,
  @JsonProperty("monoSection") val monoSection: String,
  @JsonProperty("multiSection") val multiSection: String
) : Serializable
