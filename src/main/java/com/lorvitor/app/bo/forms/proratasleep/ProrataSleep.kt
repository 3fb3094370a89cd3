/*
 * Serializable record of twelve prorata values that Jackson binds from JSON by annotated key,
 * ignoring unknown keys; every parameter is nullable and has a default, so Kotlin callers may pass
 * any subset.
 */
package com.lorvitor.app.bo.forms.proratasleep

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

/**
 * Nine Strings default to empty and three Ints to zero; numberDaysFor28Prorata and
 * numberDaysFor28Prorate read separate keys, and SplitProrate reads a key containing a space.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class ProrataSleep(
    @JsonProperty("numberDaysForMoreThan28Prorata") val numberDaysForMoreThan28Prorata: String? = "",
    @JsonProperty("numberDaysFor28Prorata") val numberDaysFor28Prorata: String? = "",
    @JsonProperty("offRightOnTheMonth") val offRightOnTheMonth: String? = "",
    @JsonProperty("minimumDurationMonthlyPeriod") val minimumDurationMonthlyPeriod: String? = "",
    @JsonProperty("pace") val pace: String? = "",
    @JsonProperty("numberDaysFor29Or30Prorate") val numberDaysFor29Or30Prorate: String? = "",
    @JsonProperty("numberDaysFor31Prorate") val numberDaysFor31Prorate: String? = "",
    @JsonProperty("numberDaysFor28Prorate") val numberDaysFor28Prorate: String? = "",
    @JsonProperty("numberOfRestDaysPerMonthRemaining") val numberOfRestDaysPerMonthRemaining: Int? = 0,

    @JsonProperty("n70prorate") val n70prorate: Int? = 0,
    @JsonProperty("n40Prorate") val n40Prorate: Int? = 0,
    @JsonProperty("Split Prorate") val SplitProrate: String? = ""
) : Serializable
