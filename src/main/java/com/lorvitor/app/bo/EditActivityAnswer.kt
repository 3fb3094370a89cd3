/*
 * One answer option, a label with an icon string, both mapped from JSON.
 */
package com.lorvitor.app.bo

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

data class EditActivityAnswer(
    @JsonProperty
    val label: String,

    @JsonProperty
    val icon: String
) : Serializable
