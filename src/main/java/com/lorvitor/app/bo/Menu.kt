/*
 * Describes a menu as Jackson reads it from JSON: a title, two colour strings and an optional list
 * of items. Each item may carry a click action, icon, title image and a nested data object of
 * optional strings. All three classes implement Serializable, so a whole Menu can be serialized.
 */
package com.lorvitor.app.bo

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

/**
 * Unknown fields on the menu are skipped; the nested classes lack this annotation.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class Menu(@JsonProperty("id") val identifier: Int?,
                @JsonProperty("title") val title: String,
                @JsonProperty("textColor") val textColor: String,
                @JsonProperty("lineColor") val lineColor: String,
                @JsonProperty("items") val list: List<MenuItem>?) : Serializable {

    /**
     * The JSON "slug" field becomes the item's action.
     */
    data class MenuItem(@JsonProperty("id") val identifier: Int?,
                        @JsonProperty("title") val title: String?,
                        @JsonProperty("slug") val action: OnClickAction?,
                        @JsonProperty("icon") val icon: String?,
                        @JsonProperty("titleImage") val titleImage: String?,
                        @JsonProperty("data") val data: MenuItemData?,
                        @JsonProperty("connectedOnly") val connectedOnly: Boolean = false)
        : Serializable {

        /**
         * JSON "id" fills socialNetworkId, and "categories" is one string, not a list.
         */
        data class MenuItemData(@JsonProperty("url") val url: String?,
                                @JsonProperty("recipient") val recipient: String?,
                                @JsonProperty("subject") val subject: String?,
                                @JsonProperty("number") val number: String?,
                                @JsonProperty("id") val socialNetworkId: String?,
                                @JsonProperty("categories") val categoryIds: String?,
                                @JsonProperty("document_id") val documentId: String?) : Serializable
    }
}
