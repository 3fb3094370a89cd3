/*
 * Callbacks passed to form list items for edits, calculation and restart.
 */
package com.lorvitor.app.fragment.form

interface OnFormActionListener {

    fun onValueUpdate(position: Int, value: String)

    fun calculate()

    fun restart()

}
