package com.lorvitor.app.bo.forms.proratasleep

import com.lorvitor.app.bo.forms.FormData
import com.lorvitor.app.bo.forms.FormSection

/**
 * Submission depends on positions, so reordering the first section's items changes which fields
 * are required.
 */
class ProrataSleepFormData(
    sections: List<FormSection>
) : FormData(sections) {


    /// we can only submit once the first three items of the first section are filled in
    override fun canSubmit(): Boolean {
        // Needs at least one section with three items, otherwise indexing throws; a blank but
        // non-empty value still counts as filled.
        return sections[0].formItems[0].value.isNotEmpty() && sections[0].formItems[1].value.isNotEmpty() && sections[0].formItems[2].value.isNotEmpty() // the first 3 items are set
    }


    /// calculate nothing
    override fun calculate(): FormData? {
        return null // nothing is calculated
    }
}
