package com.lorvitor.app.bo.forms.proratadayoff

import com.lorvitor.app.bo.forms.FormData
import com.lorvitor.app.bo.forms.FormSection

/**
 * Form with nothing to derive; the entered sections are kept as given and can always be sent.
 */
class ProrataDayOffInputData(
    sections: List<FormSection>
) : FormData(sections) {


    /// calculate nothing
    override fun calculate(): FormData? {
        return null // nothing is calculated
    }

    /// submitting is always possible
    override fun canSubmit(): Boolean {
        return true
    }
}
