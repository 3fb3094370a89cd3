/*
 * Flat search result row; Category.searchTerm fills phone with newline-joined numbers.
 */
package com.lorvitor.app.bo

data class ContactSearch(
    val category: String,
    val subCategory: String,
    val name: String,
    val phone: String
)
