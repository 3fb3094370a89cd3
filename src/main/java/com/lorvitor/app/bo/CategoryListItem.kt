/*
 * Serializable list entry read from JSON, where the action key is stored in url.
 */
package com.lorvitor.app.bo

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

data class CategoryListItem(
    @JsonProperty("action") val url: String,
    @JsonProperty("title") val title: String,
    @JsonProperty("icon") val icon: String
) : Serializable {
    companion object {
        private const val serialVersionUID = 1L
    }
}
