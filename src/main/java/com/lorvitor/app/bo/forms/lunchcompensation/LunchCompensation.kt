/*
 * Holds one decoded JSON record of nine properties, each bound to its JSON key by its annotation
 * rather than by its Kotlin name.
 */
package com.lorvitor.app.bo.forms.lunchcompensation

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

/**
 * Unknown keys are ignored; flightNumberBack, flightNumberGo, stopover and totalCost are non-null
 * Strings, so the amount stays text.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class LunchCompensation (
    @JsonProperty("petit_dej") val breakfast: String?,
    @JsonProperty("vol_retour") val flightNumberBack: String,
    @JsonProperty("vol_aller") val flightNumberGo: String,
    @JsonProperty("nb_ir_paris") val mealAllowanceParisNumber: Int?,
    @JsonProperty("nb_ir_escale") val mealAllowanceStopoverNumber: Int?,
    @JsonProperty("nb_on") val onNumber: Int?,
    @JsonProperty("attr_chambre_cdg") val roomAllocationCdg: String?,
    @JsonProperty("escale") val stopover: String,
    @JsonProperty("montant") val totalCost: String
    ) : Serializable
