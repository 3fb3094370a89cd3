/*
 * Category read from JSON, holding a title and subcategories, with a case-insensitive search that
 * flattens matching contacts into ContactSearch rows tagged with a category label given by the
 * caller.
 */
package com.lorvitor.app.bo

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

@JsonInclude(JsonInclude.Include.NON_NULL) @JsonIgnoreProperties(ignoreUnknown = true) data class Category(
    @JsonProperty("title") val title: String,
    @JsonProperty("subcats") val subCategories: List<SubCategory>
) : Serializable {
    /**
     * The label comes from the category argument, not from title; a subcategory whose title
     * matches yields all its contacts, otherwise matching is passed to SubCategory.searchTerm.
     */
    fun searchTerm(term: String, category: String): List<ContactSearch> {
        val searchResults = mutableListOf<ContactSearch>()
        subCategories.forEach { subCategory ->
            if (subCategory.title.contains(term, true)) {
                // Phones are joined with newlines into one string, so an empty phone list gives an
                // empty string.
                subCategory.contacts.forEach { contact ->
                    searchResults.add(
                        ContactSearch(
                            category,
                            subCategory.title,
                            contact.title,
                            contact.phones.joinToString("\n")
                        )
                    )
                }
            } else {

                // For term "pha", a subcategory titled "Pharmacy" adds every contact, while
                // "Doctors" is searched further down.
                searchResults.addAll(
                    subCategory.searchTerm(term, category, subCategory.title)
                )
            }
        }
        return searchResults
    }
}
