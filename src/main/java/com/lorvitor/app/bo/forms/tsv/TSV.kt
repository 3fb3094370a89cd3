/*
 * Pairs a clock time with its TSVMax string, both read from JSON.
 */
package com.lorvitor.app.bo.forms.tsv

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

/**
 * getTsvMax in TSVInputFormData selects one entry by its clockTime.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class TSV(
    @param:JsonProperty("clockTime") val clockTime: String,
    @param:JsonProperty("TSVMax") val TSVMax: String
) : Serializable
