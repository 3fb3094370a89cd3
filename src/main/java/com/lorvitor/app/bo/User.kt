/*
 * Holds a user's profile read from JSON, where every field is nullable and several JSON keys map
 * to differently named properties, such as class to level. It also adds getters that turn a null
 * Long or String into a default value.
 */
package com.lorvitor.app.bo

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
data class User(
        @JsonProperty("id") val identifier: Int?,
        @JsonProperty("token") val token: String?,
        @JsonProperty("firstname") val firstname: String?,
        @JsonProperty("lastname") val lastname: String?,
        @JsonProperty("civility") val civility: String?,
        @JsonProperty("birthday") val bornDate: Long?,
        @JsonProperty("email") val email: String?,
        @JsonProperty("nationality") val nationality: String?,
        @JsonProperty("address") val address: String?,
        @JsonProperty("matricule") val matricule: String?,
        @JsonProperty("class") val level: String?,
        @JsonProperty("rate") val rate: String?,
        @JsonProperty("function") val role: String?,
        @JsonProperty("costpermonth") val contribution_rate_per_month: Int?,
        @JsonProperty("costperyear") val contribution_rate_per_year: Int?,
        @JsonProperty("cellphone") val mobilePhone: String?,
        @JsonProperty("phone") val housePhone: String?,
        @JsonProperty("workPhone") val workPhone: String?
) : Serializable {
    /**
     * The name is built by string template, so a missing part shows as the text null, e.g. "Ann
     * null".
     */
    val completeName: String
        get() = "$firstname $lastname"

    companion object {
        private const val serialVersionUID = 1L
    }
}

/**
 * A missing Long reads as -1, e.g. a null bornDate gives -1L.
 */
val Long?.nonNullValue get() = this ?: -1L
/**
 * A missing String reads as the empty string.
 */
val String?.nonNullValue get() = this ?: ""
