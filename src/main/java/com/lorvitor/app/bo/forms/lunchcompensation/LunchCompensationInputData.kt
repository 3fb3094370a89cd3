/*
 * Passes its sections straight to FormData and adds nothing, so calculate yields no derived form
 * and submission ignores field values.
 */
package com.lorvitor.app.bo.forms.lunchcompensation

import com.lorvitor.app.bo.forms.FormData
import com.lorvitor.app.bo.forms.FormSection

class LunchCompensationInputData (
    sections: List<FormSection>
) : FormData(sections) {

    override fun calculate(): FormData? {
        return null // nothing is calculated
    }

    /// submitting is always possible
    override fun canSubmit(): Boolean {
        return true
    }
}
