/*
 * Holds a display label and its value, read from JSON keys "display" and "value".
 */
package com.lorvitor.app.bo.forms

import com.fasterxml.jackson.annotation.JsonProperty

class AvailableValues(
    @JsonProperty("display")
    val display: String,
    @JsonProperty("value")
    val value: String
)
