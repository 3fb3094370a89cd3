/*
 * Callbacks for search text changes and back presses, each returning Boolean.
 */
package com.lorvitor.app.fragment

interface OnSearchViewListener {
    fun onQueryTextChange(newText: String): Boolean

    fun onBackPressed(): Boolean
}
