/*
 * Joins one EditActivityConditionData with its conditions and answer lists keyed by string, both
 * empty by default.
 */
package com.lorvitor.app.bo

import java.io.Serializable

data class EditActivityData(
    val data: EditActivityConditionData,
    val conditions: List<EditActivityCondition> = listOf(),
    val answers: Map<String, List<EditActivityAnswer>> = mapOf()
) : Serializable
