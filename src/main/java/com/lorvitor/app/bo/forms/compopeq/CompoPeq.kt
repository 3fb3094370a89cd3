/*
 * One JSON row giving a base amount for a flight class and echelon, with the amount kept as
 * comma-decimal text. Unknown JSON properties are skipped.
 */
package com.lorvitor.app.bo.forms.compopeq

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
class CompoPeq(
    @JsonProperty("class")
    val flightClass: String,
    @JsonProperty("echelon")
    val echelon: String,
    @JsonProperty("amount")
    val amount: String
) : Serializable
