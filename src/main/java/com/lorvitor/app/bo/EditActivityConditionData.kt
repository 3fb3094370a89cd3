/*
 * Serializable value with a type, a label and nullable min and max.
 */
package com.lorvitor.app.bo

import java.io.Serializable

data class EditActivityConditionData(
    val type: String,
    val label: String,
    val min: Long?,
    val max: Long?
) : Serializable
