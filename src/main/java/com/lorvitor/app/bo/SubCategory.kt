/*
 * Holds a titled group of contacts parsed from JSON, ignoring unknown keys on read and leaving out
 * null fields on write, and searches those contacts by title.
 */
package com.lorvitor.app.bo

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
data class SubCategory(
        @JsonProperty("title") val title: String,
        @JsonProperty("contacts") val contacts: List<Contact>
) : Serializable {
    fun searchTerm(term: String, category: String, subCategory: String): List<ContactSearch> {
        val contactSearch = ArrayList<ContactSearch>()
        contacts.forEach {
            // This is a case-insensitive substring match, so "ann" finds "Joanna", and an empty
            // term matches every contact.
            if (it.title.contains(term, true)) {
                // Each hit puts the contact's phones one per line.
                contactSearch.add(ContactSearch(category, subCategory, it.title, it.phones.joinToString("\n")))
            }
        }
        return contactSearch
    }
}
