/*
 * Stores an operational contact in Realm as five strings that default to empty, which gives Realm
 * its no-argument constructor; the companion constants hold each field's name as text.
 */
package com.lorvitor.app.bo.realm

import io.realm.RealmObject

import java.io.Serializable

open class OperationalContact(
    var identifier: String = "",
    var category: String = "",
    var subcategory: String = "",
    var name: String = "",
    var phones: String = ""
) : RealmObject(), Serializable {

    companion object {
        val IDENTIFIER = "identifier"
        val CATEGORY = "category"
        val SUBCATEGORY = "subcategory"
        val NAME = "name"
        val PHONES = "phones"
    }
}
