/*
 * A titled group whose categories are read from the JSON key "cats". Its searchTerm tests each
 * category title for the term, ignoring case. A matching category gives every contact of its
 * subcategories, and any other category runs its own searchTerm with its title passed in.
 */
package com.lorvitor.app.bo

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
data class Group(
    @JsonProperty(value = "title") val title: String,
    @JsonProperty(value = "cats") val categories: List<Category>
) : Serializable {
    /**
     * Directory.searchTerm calls this when the group title did not match, and the group title
     * itself never appears in the results.
     */
    fun searchTerm(term: String): List<ContactSearch> {
        val results = mutableListOf<ContactSearch>()
        categories.forEach { cat ->
            if(cat.title.contains(term, true)) {
                cat.subCategories.forEach{ subCat ->
                    subCat.contacts.map{
                        // The category title comes first, as in Directory.searchTerm, so entries
                        // have the same shape whichever level matched.
                        results.add(ContactSearch(cat.title, subCat.title, it.title, it.phones.joinToString("\n")))
                    }
                }
            } else {
                results.addAll(cat.searchTerm(term, cat.title))
            }
        }
        return results
    }
}
