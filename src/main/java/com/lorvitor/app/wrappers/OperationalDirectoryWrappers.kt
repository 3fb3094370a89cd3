/*
 * Builds the RecyclerView rows of an operational directory: groups, categories, subcategories,
 * contacts, search results and an empty-search placeholder. Each wrapper pairs one business object
 * with a WrapperType ordinal and a layout. Its extractNewViewAttributes creates a holder, and that
 * holder's update binds the text and the click handling. Group and subcategory rows open a
 * deeplink intent carrying the object and its title. Contact and search rows send a local
 * "performCallAction" broadcast, and when there are several numbers they first let the user pick
 * one.
 */
package com.lorvitor.app.wrappers

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.talvovel.droid4me.support.v4.content.LocalBroadcastManager
import com.talvovel.recyclerview.attributes.SmartRecyclerAttributes
import com.lorvitor.app.DeeplinkDispatcherActivity
import com.lorvitor.app.R
import com.lorvitor.app.bo.Category
import com.lorvitor.app.bo.Contact
import com.lorvitor.app.bo.ContactSearch
import com.lorvitor.app.bo.Group
import com.lorvitor.app.bo.OnClickAction
import com.lorvitor.app.bo.SubCategory
import com.lorvitor.app.diffutil.UNSAPNCDiffUtilSmartRecyclerViewWrapper

/**
 * Sealed, so every row type of the directory list is one of the nested wrappers below.
 */
sealed class OperationalDirectoryWrappers {

    /**
     * Wraps a Group, but it takes its view type from WrapperType.LawHelpText and inflates
     * technical_sheet_item.
     */
    class OperationalDirectoryItemWrapper(businessObject: Group) : UNSAPNCDiffUtilSmartRecyclerViewWrapper<Group>(
        businessObject, WrapperType.LawHelpText.ordinal, R.layout.technical_sheet_item) {

        override fun extractNewViewAttributes(context: Context, view: View, businessObjectClass: Group): Any {
            return OperationalDirectoryItemAttributes(view)
        }

        class OperationalDirectoryItemAttributes(itemView: View) : SmartRecyclerAttributes<Group>(itemView) {

            override fun update(businessObject: Group, isSelected: Boolean) {
                itemView.findViewById<TextView>(R.id.title).text = businessObject.title
                itemView.setOnClickListener {
                    // The Group goes under "businessObject" and its title under "title". Because
                    // of the safe calls, both putExtra calls are skipped when getDeeplink returns
                    // null, and startActivity then receives null.
                    context.startActivity(DeeplinkDispatcherActivity.getDeeplink(OnClickAction.operational_directory_category.name)?.putExtra("businessObject", businessObject)?.putExtra("title", businessObject.title))
                }
            }
        }
        override fun getId(): Long {
            return getId(businessObject)
        }

        /**
         * Every wrapper in this class returns the same constant 0, so this hash is identical for
         * all rows.
         */
        override fun getDiffUtilHashCode(): Long {
            return 0
        }
    }

    /**
     * Category rows only show a title and set no click listener, so tapping them does nothing.
     */
    class OperationalDirectoryCategoryWrapper(businessObject: Category) : UNSAPNCDiffUtilSmartRecyclerViewWrapper<Category>(
        businessObject, WrapperType.OperationalDirectoryCategory.ordinal, R.layout.operational_directory_category_item) {

        override fun extractNewViewAttributes(context: Context, view: View, businessObjectClass: Category): Any {
            return OperationalDirectoryCategoryAttributes(view)
        }

        class OperationalDirectoryCategoryAttributes(itemView: View) : SmartRecyclerAttributes<Category>(itemView) {

            override fun update(businessObject: Category, isSelected: Boolean) {
                // Binds into categoryTitle, an id that only operational_directory_category_item is
                // expected to provide.
                itemView.findViewById<TextView>(R.id.categoryTitle).text = businessObject.title
            }
        }
        override fun getId(): Long {
            return getId(businessObject)
        }

        override fun getDiffUtilHashCode(): Long {
            return 0
        }
    }

    /**
     * Subcategory rows use operational_directory_subcategory_item, which
     * OperationalDirectoryNameWrapper reuses.
     */
    class OperationalDirectorySubCategoryWrapper(businessObject: SubCategory) : UNSAPNCDiffUtilSmartRecyclerViewWrapper<SubCategory>(
        businessObject, WrapperType.OperationalDirectorySubCategory.ordinal, R.layout.operational_directory_subcategory_item) {

        override fun extractNewViewAttributes(context: Context, view: View, businessObjectClass: SubCategory): Any {
            return OperationalDirectorySubCategoryAttributes(view)
        }

        class OperationalDirectorySubCategoryAttributes(itemView: View) : SmartRecyclerAttributes<SubCategory>(itemView) {

            override fun update(businessObject: SubCategory, isSelected: Boolean) {
                itemView.findViewById<TextView>(R.id.subCategoryTitle).text = businessObject.title
                itemView.setOnClickListener {
                    // Opens the subcategory deeplink with the same "businessObject" and "title"
                    // extras as group rows, so one target screen can read both.
                    context.startActivity(DeeplinkDispatcherActivity.getDeeplink(OnClickAction.operational_directory_sub_category.name)?.putExtra("businessObject", businessObject)?.putExtra("title", businessObject.title))
                }
            }
        }
        override fun getId(): Long {
            return getId(businessObject)
        }

        override fun getDiffUtilHashCode(): Long {
            return 0
        }
    }

    /**
     * Contacts reuse the subcategory layout, so their name is written into subCategoryTitle.
     */
    class OperationalDirectoryNameWrapper(businessObject: Contact) : UNSAPNCDiffUtilSmartRecyclerViewWrapper<Contact>(
        businessObject, WrapperType.OperationalDirectoryName.ordinal, R.layout.operational_directory_subcategory_item) {

        override fun extractNewViewAttributes(context: Context, view: View, businessObjectClass: Contact): Any {
            return OperationalDirectoryCallNumberAttributes(view)
        }

        /**
         * Declared open, unlike the other holders, so it can be subclassed.
         */
        open class OperationalDirectoryCallNumberAttributes(itemView: View) : SmartRecyclerAttributes<Contact>(itemView) {

            override fun update(businessObject: Contact, isSelected: Boolean) {
                itemView.findViewById<TextView>(R.id.subCategoryTitle).text = businessObject.title
                itemView.setOnClickListener {
                    val phones = businessObject.phones
                    // With exactly one number, the call request goes out at once. Otherwise a
                    // dialog lists every number, and the tapped index `which` selects from the
                    // same list. An empty list also takes the dialog branch, which then shows only
                    // the title.
                    if (phones.size == 1) {
                        callNumber(phones[0], businessObject.title)
                    } else {
                        AlertDialog.Builder(itemView.context).setItems(phones.toTypedArray()) { _, which -> callNumber(phones[which], businessObject.title) }.setTitle(businessObject.title).create().show()
                    }
                }
            }

            /**
             * Sends the call request as a local broadcast instead of dialing here. A receiver must
             * register for action "performCallAction" and also accept intentFilterCategory,
             * because a filter only matches when it contains every category of the intent. The
             * message fills operational_directory_phone_dialog with the name first and the number
             * second.
             */
            private fun callNumber(number: String, name: String) {
                LocalBroadcastManager.getInstance(context).sendBroadcast(
                    Intent("performCallAction").putExtra("phoneNumberExtra", number).putExtra("dialogMessageExtra", context.getString(R.string.operational_directory_phone_dialog, name, number)).addCategory(
                        intentFilterCategory))
            }
        }
        override fun getId(): Long {
            return getId(businessObject)
        }

        override fun getDiffUtilHashCode(): Long {
            return 0
        }
    }

    class OperationalDirectorySearchResultWrapper(businessObject: ContactSearch) : UNSAPNCDiffUtilSmartRecyclerViewWrapper<ContactSearch>(
        businessObject, WrapperType.OperationalDirectorySearchResult.ordinal, R.layout.operational_directory_search_result) {

        override fun extractNewViewAttributes(context: Context, view: View, businessObjectClass: ContactSearch): Any {
            return OperationalDirectorySearchResultAttributes(view)
        }

        class OperationalDirectorySearchResultAttributes(itemView: View) : SmartRecyclerAttributes<ContactSearch>(itemView) {

            override fun update(businessObject: ContactSearch, isSelected: Boolean) {
                // The search result is flat strings: all four text views are filled on each bind,
                // and phone is shown unsplit.
                itemView.findViewById<TextView>(R.id.category).text = businessObject.category
                itemView.findViewById<TextView>(R.id.subCategory).text = businessObject.subCategory
                itemView.findViewById<TextView>(R.id.name).text = businessObject.name
                itemView.findViewById<TextView>(R.id.phone).text = businessObject.phone
                itemView.setOnClickListener {
                    // Multiple numbers are stored in one newline-separated string. For example,
                    // "0102\n0304" splits into two entries and opens the chooser, while "0102"
                    // yields one entry and calls at once.
                    val phones = businessObject.phone.split("\n")
                    if (phones.size == 1) {
                        callNumber(phones[0], businessObject.name)
                    } else {
                        AlertDialog.Builder(itemView.context).setItems(phones.toTypedArray()) { _, which -> callNumber(phones[which], businessObject.name) }.setTitle(businessObject.name).create().show()
                    }
                }
            }

            /**
             * Same broadcast contract as the contact holder's callNumber, using the search
             * result's name.
             */
            private fun callNumber(number: String, name: String) {
                LocalBroadcastManager.getInstance(context).sendBroadcast(
                    Intent("performCallAction").putExtra("phoneNumberExtra", number).putExtra("dialogMessageExtra", context.getString(R.string.operational_directory_phone_dialog, name, number)).addCategory(intentFilterCategory))
            }
        }
        override fun getId(): Long {
            return getId(businessObject)
        }

        override fun getDiffUtilHashCode(): Long {
            return 0
        }
    }

    /**
     * The placeholder has no data, so null is passed as the business object.
     */
    class OperationalDirectorySearchNoResultWrapper : UNSAPNCDiffUtilSmartRecyclerViewWrapper<Any?>(
        null as Any?, WrapperType.OperationalDirectorySearchNoResult.ordinal, R.layout.operational_directory_search_no_result) {

        override fun extractNewViewAttributes(context: Context, view: View, businessObjectClass: Any?): Any {
            return OperationalDirectorySearchNoResultAttributes(view)
        }

        /**
         * Typed SmartRecyclerAttributes<Any>, while update takes Any? to accept the null object.
         */
        class OperationalDirectorySearchNoResultAttributes(itemView: View) : SmartRecyclerAttributes<Any>(itemView) {

            /**
             * The no-result layout is static, so binding has nothing to set.
             */
            override fun update(businessObject: Any?, isSelected: Boolean) {
                // nothing
            }
        }

        /**
         * Derives the id from the null business object.
         */
        override fun getId(): Long {
            return getId(businessObject)
        }

        override fun getDiffUtilHashCode(): Long {
            return 0
        }
    }
}
