/*
 * Wraps an ordered list of form items, and equality depends only on that list.
 */
package com.lorvitor.app.bo.forms

import android.util.Log
import java.io.Serializable

// Un section est composée de une ou plusieur FormItem
data class FormSection(val formItems: List<FormItem> = emptyList()) : Serializable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as FormSection

        if (formItems != other.formItems) return false
        return true
    }

    override fun hashCode(): Int {
        // Accumulates in a Long and logs the total, then toInt keeps only the low 32 bits, so
        // equal item lists still hash alike.
        var result: Long = 1
        formItems.forEach {
            result = 31 * result + it.hashCode()
        }
        Log.d("DiffUtil", "FormSectionHash : $result")
        return result.toInt()
    }
}
