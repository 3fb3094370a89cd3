/*
 * Holds the deserialized list of groups and searches it. A group whose title contains the term,
 * ignoring case, gives every contact under it. Any other group is handed to Group.searchTerm,
 * which repeats the same test one level down.
 */
package com.lorvitor.app.bo

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
data class Directory(@JsonProperty(value = "groups") val groups: List<Group>) : Serializable {
    /**
     * An empty term matches every group title, so every contact comes back. Results keep the order
     * of groups, categories, subcategories and contacts.
     */
    fun searchTerm(term: String): List<ContactSearch> {
        val results = mutableListOf<ContactSearch>()
        groups.forEach { group ->
            if(group.title.contains(term, true)){
                group.categories.forEach { cat ->
                    cat.subCategories.forEach { subCat ->
                        subCat.contacts.map{
                            // The phones of each contact are joined one per line, so two numbers
                            // become "a\nb".
                            results.add(ContactSearch(cat.title, subCat.title, it.title, it.phones.joinToString("\n")))
                        }
                    }
                }
            } else
                results.addAll(group.searchTerm(term))
        }
        return results
    }
}
