/*
 * Builds a variant of the substitution mail form that gives two deadlines from the one departure
 * time the user enters. It reuses the parent's shared "HH:mm" formatter, getAttributedTime and
 * onValueUpdate. Only the rebuilt form from getResult carries computed values. Its results are the
 * departure time plus 1h30 and plus 3h30.
 */
package com.lorvitor.app.fragment.form.substitutionmail

import com.lorvitor.app.R
import com.lorvitor.app.bo.forms.FormData
import com.lorvitor.app.bo.forms.FormItem
import com.lorvitor.app.bo.forms.FormSection
import com.lorvitor.app.bo.forms.breaks.SubstitutionMailFormData

class SubstitutionMailFormsLCFragment : SubstitutionMailFormsMCFragment() {

    /**
     * Only the input section goes into the returned form data, so the form opens with just the
     * departure-time picker, and sections[0].formItems[0] holds what getAttributedTime reads by
     * default.
     */
    override fun initForm(): FormData {
        val itemInputList = mutableListOf<FormItem>()
        itemInputList.add(
            FormItem(
                1,
                FormItem.FormItemType.timePicker,
                getString(R.string.substitution_initial_block_flight_departure_time)
            )
        )
        val sectionInputList = mutableListOf<FormSection>()
        sectionInputList.add(FormSection(itemInputList))

        val itemResultList = mutableListOf<FormItem>()
        itemResultList.add(
            FormItem(
                2,
                FormItem.FormItemType.defaultResult,
                getString(R.string.substitution_max_time_attributed_subsitution_flight)
            )
        )
        itemResultList.add(
            FormItem(
                3,
                FormItem.FormItemType.defaultResult,
                getString(R.string.substitution_max_time_planned_substitution_flight)
            )
        )
        val sectionResultList = mutableListOf<FormSection>()
        sectionResultList.add(FormSection(itemResultList))

        return SubstitutionMailFormData(sectionInputList)
    }

    /**
     * Rebuilds the whole form each time: the input item is copied with its current value, then two
     * result items are computed from it.
     */
    override fun getResult(): FormData {
        val itemInputList = mutableListOf<FormItem>()
        itemInputList.add(
            FormItem(
                1,
                FormItem.FormItemType.timePicker,
                getString(R.string.substitution_initial_block_flight_departure_time),
                value = formData.sections[0].formItems[0].value
            )
        )
        val sectionInputList = mutableListOf<FormSection>()
        sectionInputList.add(FormSection(itemInputList))

        val itemResultList = mutableListOf<FormItem>()
        // Default offsets are 1 hour 30 minutes, so "08:15" gives "09:45".
        itemResultList.add(
            FormItem(
                2,
                FormItem.FormItemType.defaultResult,
                getString(R.string.substitution_max_time_attributed_subsitution_flight),
                value = getAttributedTime()
            )
        )
        // Overrides only the hours; the minutes stay at the default 30. So "21:10" plus 3h gives
        // 00:10, plus 30 min gives "00:40", with the day dropped by the HH:mm format.
        itemResultList.add(
            FormItem(
                3,
                FormItem.FormItemType.defaultResult,
                getString(R.string.substitution_max_time_planned_substitution_flight),
                value = getAttributedTime(numberOfHours = 3)
            )
        )
        // Results go in as a second section so that section 0 stays the input section that
        // onValueUpdate and getAttributedTime index into.
        sectionInputList.add(FormSection(itemResultList))

        return SubstitutionMailFormData(sectionInputList)
    }

}
