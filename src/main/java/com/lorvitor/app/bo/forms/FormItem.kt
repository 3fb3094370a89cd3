/*
 * Describes one form row: its kind, display text, mandatory flag and mutable answer state, all
 * serializable along with its section. Equality and hashing are written by hand over a subset of
 * fields, so two items match when id, type, title, value, title colour, mandatory flag, available
 * values and planned activity answers all match.
 */
package com.lorvitor.app.bo.forms

import com.lorvitor.app.bo.EditActivityAnswer
import com.lorvitor.app.bo.HomeCategory
import java.io.Serializable

data class FormItem(
    val id: Int,
    val type: FormItemType,
    val title: String = "",
    val subtitle: String = "",
    val titleColor: Int? = null,
    val titleTypeFace: Int? = null,
    val isMandatory: Boolean = true,
    val homeCategoryItem: HomeCategory.HomeCategoryItem? = null,
    val editPlanifiedActivityAnswer: List<EditActivityAnswer> = emptyList(),
    var value: String = "",
    var dialogMessage: String = "",
    var showCustomTimeInterval: Boolean = false,
    var availableValues: List<String> = emptyList()
) : Serializable {

    enum class FormItemType {
        calculatebutton,
        restartButton,
        defaultPicker,
        datePicker,
        timePicker,
        timePickerWithInfo,
        switchButton,
        invisibleRow,
        defaultResult,
        defaultResultBold,
        highlightResult,
        editActivityResult,
        trueFalse,
        disabledTrueFalse,
        shortcutItem,
        defaultExplanation;

        /**
         * Only datePicker, timePicker and timePickerWithInfo return true; every other kind,
         * buttons and results included, returns false.
         */
        fun isFormEnabled(): Boolean {
            return when (this) {
                timePickerWithInfo, timePicker, datePicker -> true
                else -> false
            }
        }
    }

    /**
     * Equality ignores subtitle, titleTypeFace, homeCategoryItem, dialogMessage and
     * showCustomTimeInterval.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as FormItem

        if (id != other.id) return false
        if (type != other.type) return false
        if (title != other.title) return false
        // value is a var, so changing it after an item is stored changes both its equality and its
        // hash.
        if (value != other.value) return false
        if (titleColor != other.titleColor) return false
        if (isMandatory != other.isMandatory) return false
        if (availableValues != other.availableValues) return false
        if (editPlanifiedActivityAnswer != other.editPlanifiedActivityAnswer) return false

        return true
    }

    /**
     * Leaves out titleColor, unlike equals.
     */
    override fun hashCode(): Int {
        // Every field hashed here is also compared in equals, so equal items always share a hash.
        var result = id
        result = 31 * result + type.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + value.hashCode()
        result = 31 * result + isMandatory.hashCode()
        // Lists are folded one element at a time with the same multiplier, so equal lists in the
        // same order add the same amount.
        availableValues.forEach {
            result = 31 * result + it.hashCode()
        }
        editPlanifiedActivityAnswer.forEach {
            result = 31 * result + it.hashCode()
        }
        return result
    }
}
