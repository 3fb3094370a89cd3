/*
 * Builds a three-field time form for a TSV/RADD calculation, then the screen that shows its
 * outcome. initForm sets up one section of time pickers plus an action button. onValueUpdate
 * stores each picked value into that first section by index. getResult reads the values back from
 * the TSVLCInputFormData, whose getters supply the computed durations and RADD, and lays them out
 * with a shortcut and a second action button.
 */
package com.lorvitor.app.fragment.form.tsvraddlc

import com.lorvitor.app.R
import com.lorvitor.app.bo.OnClickAction
import com.lorvitor.app.bo.forms.FormData
import com.lorvitor.app.bo.forms.FormItem
import com.lorvitor.app.bo.forms.FormSection
import com.lorvitor.app.bo.forms.tsvlc.TSVLCInputFormData
import com.lorvitor.app.fragment.form.AbstractFormFragment
import com.lorvitor.app.ws.UNSAPNCServices

class TSVRADDLCFormFragment : AbstractFormFragment() {

    /**
     * getResult reads the values back by position, so these pickers must stay in the order flight
     * time, departure time, arrival time; arrival time is the only optional one.
     */
    override fun initForm(): FormData {
        val formSection = FormSection(
            listOf(
                FormItem(
                    1,
                    FormItem.FormItemType.timePicker,
                    getString(R.string.category_tsv_flight_time),
                    isMandatory = true,
                    availableValues = emptyList()
                ),
                FormItem(
                    2,
                    FormItem.FormItemType.timePicker,
                    getString(R.string.category_tsv_lc_departure_time),
                    isMandatory = true,
                    availableValues = emptyList()
                ),
                FormItem(
                    3,
                    FormItem.FormItemType.timePicker,
                    getString(R.string.category_tsv_arrival_time),
                    availableValues = emptyList()
                )
            )
        )

        // The action button is a separate second section, so index 0 always holds the time pickers
        // that onValueUpdate and getResult address.
        return TSVLCInputFormData(
            listOf(
                formSection, getActionButton(false)
            )
        )
    }


    /**
     * Position indexes only the first section, so valid values are 0 to 2; any other throws
     * IndexOutOfBoundsException, and each call overwrites the earlier value.
     */
    override fun onValueUpdate(position: Int, value: String) {
        formData.sections[0].formItems[position].value = value
    }

    override fun getResult(): FormData {
        // The cast succeeds only while formData is a TSVLCInputFormData, the type initForm
        // creates; any other FormData subtype throws ClassCastException.
        val formData = formData as TSVLCInputFormData
        // Echoes the inputs as result rows read from positions 0, 1 and 2, with ids 10 to 30 kept
        // apart from the 100s and 1000s of the later sections.
        val formSection = FormSection(
            listOf(
                FormItem(
                    10,
                    FormItem.FormItemType.defaultResult,
                    getString(R.string.category_tsv_flight_time),
                    value = formData.sections[0].formItems[0].value,
                    isMandatory = true,
                    availableValues = emptyList()
                ),
                FormItem(
                    20,
                    FormItem.FormItemType.defaultResult,
                    getString(R.string.category_tsv_lc_departure_time),
                    value = formData.sections[0].formItems[1].value,
                    isMandatory = true,
                    availableValues = emptyList()
                ),
                FormItem(
                    30,
                    FormItem.FormItemType.defaultResult,
                    getString(R.string.category_tsv_arrival_time),
                    value = formData.sections[0].formItems[2].value,
                    isMandatory = true,
                    availableValues = emptyList()
                )
            )
        )

        // The three durations come back as Long values formatted by getHoursMinutesFromLong, while
        // RADD is shown through plain toString with no unit.
        val resultSection = FormSection(
            listOf(
                FormItem(
                    100,
                    FormItem.FormItemType.defaultResult,
                    getString(R.string.category_tsv_tsv_max),
                    value = formData.getHoursMinutesFromLong(formData.getTsvMax())
                ),
                FormItem(
                    200,
                    FormItem.FormItemType.defaultResult,
                    getString(R.string.category_tsv_real),
                    value = formData.getHoursMinutesFromLong(formData.getRealTSV())
                ),
                FormItem(
                    300,
                    FormItem.FormItemType.defaultResult,
                    getString(R.string.category_tsv_over),
                    value = formData.getHoursMinutesFromLong(formData.getOver())
                ),
                FormItem(
                    400,
                    FormItem.FormItemType.defaultResult,
                    getString(R.string.category_tsv_radd),
                    value = formData.getRadd().toString()
                )
            )
        )

        // Each step of this lookup is null-safe, so a missing category, list or entry leaves
        // peqComposition null and the shortcut gets a null homeCategoryItem.
        val peqComposition = UNSAPNCServices.getHomeCategories(true)
            ?.firstOrNull { it.action == OnClickAction.my_actions }
            ?.list?.firstOrNull { it.action == OnClickAction.peq_composition }

        val shortcutSection = FormSection(
            listOf(
                FormItem(
                    1000,
                    FormItem.FormItemType.shortcutItem,
                    getString(R.string.shortcut_peq_composition),
                    homeCategoryItem = peqComposition
                )
            )
        )

        // The order is input echo, computed values, shortcut, then the action button built with
        // true.
        return TSVLCInputFormData(
            listOf(
                formSection, resultSection, shortcutSection, getActionButton(true)
            )
        )
    }
}
