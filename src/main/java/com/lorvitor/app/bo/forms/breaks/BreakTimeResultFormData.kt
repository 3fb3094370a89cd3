/*
 * A result form that computes nothing and can never be submitted: calculate returns null and
 * canSubmit returns false.
 */
package com.lorvitor.app.bo.forms.breaks

import com.lorvitor.app.bo.forms.FormData
import com.lorvitor.app.bo.forms.FormSection

class BreakTimeResultFormData(sections: MutableList<FormSection>) : FormData(sections) {
    override fun calculate(): FormData? = null

    override fun canSubmit(): Boolean = false
}
