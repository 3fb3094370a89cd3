package com.lorvitor.app.bo

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

/**
 * POJO qui permet de charger les informations d'un hébergement.
 */

@JsonIgnoreProperties(ignoreUnknown = true)
class Accommodation(
    @param:JsonProperty("hebergement_id")
    val hebergement_id: Int,

    @param:JsonProperty("image")
    val imageUrl: String? = "",

    @param:JsonProperty("iata_code")
    val iata_code: String? = "",

    @param:JsonProperty("name")
    val name: String? = "",

    @param:JsonProperty("address")
    val address: String? = "",

    @param:JsonProperty("informations")
    val informations: String? = "",

    @param:JsonProperty("average_rating")
    val average_rating: Int?,

    @param:JsonProperty("environment_note")
    val environment_note: Int?,

    @param:JsonProperty("breakfast_note")
    val breakfast_note: Int?,

    @param:JsonProperty("swimmingpool_fitness_note")
    val swimmingpool_fitness_note: Int?,

    @param:JsonProperty("content")
    val content: String? = ""
) : Serializable
