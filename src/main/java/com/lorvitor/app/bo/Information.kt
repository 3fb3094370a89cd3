/*
 * Holds a link's url, title and icon strings, mapped by Jackson from matching JSON fields and
 * Java-serializable.
 */
package com.lorvitor.app.bo

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

data class Information(@JsonProperty("url") val url: String, @JsonProperty("title") val title: String, @JsonProperty("icon") val icon: String) : Serializable {
    companion object {
        private val serialVersionUID = 1L
    }
}
