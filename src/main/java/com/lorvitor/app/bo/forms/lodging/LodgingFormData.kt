/*
 * Wraps the given form sections in FormData and adds no derived data, so submission never depends
 * on what the fields hold.
 */
package com.lorvitor.app.bo.forms.lodging

import com.lorvitor.app.bo.forms.FormData
import com.lorvitor.app.bo.forms.FormSection

class LodgingFormData(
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
