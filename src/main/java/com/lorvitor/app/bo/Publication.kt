package com.lorvitor.app.bo

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

/**
 * A union article or poll. Polls open their URL; a publication that requires a password is only
 * shown to a connected member. The accent-free copies and the position are set by the screens.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class Publication(
        @JsonProperty("title") val title: String,
        @JsonProperty("content") val content: String,
        @JsonProperty("id") val identifier: Int,
        @JsonProperty("category_id") val categoryId: Int,
        @JsonProperty("tags") val tags: List<Tag>,
        @JsonProperty("date") val publicationDate: Long,
        @JsonProperty("picture") val pictureUrl: String?,
        @JsonProperty("url") val url: String?,
        @JsonProperty("poll_url") val pollUrl: String,
        @JsonProperty("excerpt") val excerpt: String?,
        @JsonProperty("pdfs") val pdfList: List<Pdf>?,
        @JsonProperty("type") val type: Type = Type.article,
        @JsonProperty("password_required") val passwordRequired: Boolean? = false
) : Serializable {

    /**
     * The constant names are the server's values of "type", as Jackson matches them by name, so
     * renaming one breaks parsing.
     */
    enum class Type {
        article,
        poll
    }

    /**
     * Declared outside the constructor, so these three play no part in equals, hashCode or copy;
     * the screens fill them after parsing.
     */
    var titleWithoutAccent: String = ""

    var contentWithoutAccent: String = ""

    var internalPosition: Int = 0

    companion object {
        private const val serialVersionUID = 1L
    }
}
