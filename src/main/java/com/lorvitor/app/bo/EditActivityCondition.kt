/*
 * One condition with a label. The JSON key "is_mandatory" maps to isMandatory, and the constructor
 * defaults are false and an empty description.
 */
package com.lorvitor.app.bo

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

data class EditActivityCondition(
    @JsonProperty
    val label: String,

    @JsonProperty("is_mandatory")
    val isMandatory: Boolean = false,

    @JsonProperty
    val description: String? = ""
) : Serializable
