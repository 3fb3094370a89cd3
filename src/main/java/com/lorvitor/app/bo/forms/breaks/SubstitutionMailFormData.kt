/*
 * A form with no calculation step that can always be submitted, whatever its fields hold.
 */
package com.lorvitor.app.bo.forms.breaks

import com.lorvitor.app.bo.forms.FormData
import com.lorvitor.app.bo.forms.FormSection

class SubstitutionMailFormData(sections: MutableList<FormSection>) : FormData(sections) {
    override fun calculate(): FormData? = null
    override fun canSubmit(): Boolean = true
}
