/*
 * Holds one bonus row read from JSON by Jackson, which skips unknown fields.
 */
package com.lorvitor.app.bo.forms.taf

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

/**
 * The JSON key "class" is read into tafClass, and bonus stays a string.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class Bonus(
    @param:JsonProperty("segment") val segment: String,
    @param:JsonProperty("class") val tafClass: String,
    @param:JsonProperty("echelon") val echelon: Int,
    @param:JsonProperty("bonus") val bonus: String
) : Serializable
