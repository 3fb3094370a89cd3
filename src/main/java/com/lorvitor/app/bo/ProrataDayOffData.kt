/*
 * Jackson model of the prorata table of days off. Unknown JSON fields are ignored at each level,
 * and both lists become empty when their key is missing, so a partial answer still reads.
 */
package com.lorvitor.app.bo

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

/**
 * The server's table for the prorata of days off: rows keyed by the total of absent days, and the
 * variables of the bonus thresholds.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class ProrataDayOffData(
        @JsonProperty("variables") val variables: List<Variable> = listOf(),
        @JsonProperty("table_values") val tableValues: List<TableValue> = listOf()
) : Serializable {

    /**
     * One set of bonus variables, keyed by its slug; every field is read as it comes and has no
     * default.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    data class Variable(
            @JsonProperty("slug") val slug: String,
            @JsonProperty("sick_leave_min") val sickLeaveMin: Int,
            @JsonProperty("var1") val var1: Double,
            @JsonProperty("var2") val var2: Double,
            @JsonProperty("var3") val var3: Double
    ) : Serializable

    /**
     * One row; only the day is non-null, and the values stay strings as the server sends them, so
     * a missing column is null.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    data class TableValue(
            @JsonProperty("day") val day: String,
            @JsonProperty("off_day_left") val offDayLeft: String?,
            @JsonProperty("off_day_left_65h") val offDayLeft65h: String?,
            @JsonProperty("off_day_left_75h") val offDayLeft75h: String?,
            @JsonProperty("period_min") val periodMin: String?
    ) : Serializable

}
