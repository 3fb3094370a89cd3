package com.lorvitor.app.bo

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

/**
 * Pair of click actions read from the "content" and "type" JSON fields.
 */
data class InformationContent(@JsonProperty("content") val url: OnClickAction,
                              @JsonProperty("type") val title: OnClickAction
) : Serializable {

    /**
     * The fixed serialVersionUID keeps serialized instances readable as long as the field layout
     * stays compatible.
     */
    companion object {
        private val serialVersionUID = 1L
    }

}
