/*
 * Builds and runs a reserve-time calculator form: two time pickers, a MEP switch and a MEP-return
 * row that is shown only while the MEP switch is on. Each edit is written into the first section
 * of the shared formData; turning the MEP switch rebuilds that section and pushes it back to the
 * screen. getResult then builds a read-only form from the same formData: the entered values, the
 * reserve total and RADD taken from TSVReserveMCInputFormData, and shortcuts to "my actions" home
 * items.
 */
package com.lorvitor.app.fragment.form.tsvreserve

import com.lorvitor.app.R
import com.lorvitor.app.bo.OnClickAction
import com.lorvitor.app.bo.forms.FormData
import com.lorvitor.app.bo.forms.FormItem
import com.lorvitor.app.bo.forms.FormItem.FormItemType.*
import com.lorvitor.app.bo.forms.FormSection
import com.lorvitor.app.bo.forms.tsvreserve.TSVReserveMCInputFormData
import com.lorvitor.app.fragment.form.AbstractFormFragment
import com.lorvitor.app.ws.UNSAPNCServices

class TSVReserveMCFormFragment : AbstractFormFragment() {

    /**
     * The MEP-return row starts as invisibleRow and only becomes a switch through onValueUpdate.
     */
    override fun initForm(): FormData {
        return TSVReserveMCInputFormData(listOf(
                FormSection(listOf(
                        FormItem(1, timePicker, getString(R.string.category_tsv_reserve_signing_hour)),
                        FormItem(2, timePicker, getString(R.string.category_tsv_reserve_end_hour)),
                        FormItem(3, switchButton, getString(R.string.category_tsv_reserve_mep)),
                        FormItem(4, invisibleRow, getString(R.string.category_tsv_reserve_mep_return))
                )
                ),
                getActionButton(false)
        ))
    }

    /**
     * position is the zero-based index into the first section's items, so position 2 is the MEP
     * switch (id 3).
     */
    override fun onValueUpdate(position: Int, value: String) {
        // The value is stored before the rebuild below, so getFormData copies the new switch
        // state.
        formData.sections.first().formItems[position].value = value
        when(position) {
            2 -> {
                // Switch values arrive as the string "true"; anything else hides the MEP-return
                // row.
                formData = getFormData(value == "true")
                updateFormFields(formData)
            }
        }
    }

    override fun getResult(): FormData {
        // This cast holds because initForm and getFormData both build this type.
        val inputFormData = formData as TSVReserveMCInputFormData
        val resultsSection = FormSection(listOf(
                FormItem(10, defaultResult, getString(R.string.category_tsv_reserve_signing_hour), value = formData.sections[0].formItems[0].value),
                FormItem(20, defaultResult, getString(R.string.category_tsv_reserve_end_hour), value = formData.sections[0].formItems[1].value),
                FormItem(20, defaultResult, getString(R.string.category_tsv_reserve_mep), value = formatBooleanValue(formData.sections[0].formItems[2].value)),
                FormItem(20, defaultResult, getString(R.string.category_tsv_reserve_mep_return), value = formatBooleanValue(formData.sections[0].formItems[3].value))
        ))
        // If getRADD() returns 0, the negative text is shown; otherwise the number is followed by
        // the positive suffix, e.g. 3 gives "3" plus that suffix.
        val radd = if (inputFormData.getRADD()==0) getString(R.string.category_tsv_reserve_lc_radd_negative) else "${inputFormData.getRADD()}${getString(R.string.category_tsv_reserve_lc_radd_positive)}"
        val outputsSection = FormSection(listOf(
                FormItem(100, defaultResult, getString(R.string.category_tsv_reserve_total), value = inputFormData.getHoursMinutesFromLong(inputFormData.getTsvReserve())),
                FormItem(200, defaultResult, getString(R.string.category_tsv_reserve_radd), value = radd)
        ))

        // A null category list is treated as empty, so shortcuts are still built.
        val homeCategories = UNSAPNCServices.getHomeCategories(true) ?: listOf()
        val myActionsCategory = homeCategories.firstOrNull { it.action == OnClickAction.my_actions }
        // Shortcuts point to items of the "my actions" home category
        val tsvRADDCategoryItem = myActionsCategory?.list?.firstOrNull { it.action == OnClickAction.tsv }
        val peqCompositionCategoryItem = myActionsCategory?.list?.firstOrNull { it.action == OnClickAction.peq_composition }
        val shortcuts = FormSection(listOf(
                FormItem(1000, shortcutItem, getString(R.string.shortcut_tsv_radd), homeCategoryItem = tsvRADDCategoryItem),
                FormItem(2000, shortcutItem, getString(R.string.shortcut_peq_composition), homeCategoryItem = peqCompositionCategoryItem)
        ))
        return TSVReserveMCInputFormData(listOf(resultsSection, outputsSection, shortcuts, getActionButton(true)))
    }

    /**
     * Rebuilds the input section, copying the first three values from the current formData. The
     * fourth row is created without a value, so each MEP toggle clears any earlier MEP-return
     * answer.
     */
    private fun getFormData(withMEPReturn: Boolean = false): TSVReserveMCInputFormData {
        val formData = TSVReserveMCInputFormData(listOf(
                FormSection(mutableListOf<FormItem>().apply {
                    add(FormItem(1, timePicker, getString(R.string.category_tsv_reserve_signing_hour), value= this@TSVReserveMCFormFragment.formData.sections[0].formItems[0].value))
                    add(FormItem(2, timePicker, getString(R.string.category_tsv_reserve_end_hour), value = this@TSVReserveMCFormFragment.formData.sections[0].formItems[1].value))
                    add(FormItem(3, switchButton, getString(R.string.category_tsv_reserve_mep), value = this@TSVReserveMCFormFragment.formData.sections[0].formItems[2].value))
                    add(FormItem(4, if (withMEPReturn) switchButton else invisibleRow, getString(R.string.category_tsv_reserve_mep_return)))
                }
                ),
                getActionButton(false)
        ))
        return formData
    }

    private fun formatBooleanValue(value: String?) : String {
        return if (value=="true") getString(R.string.yes) else getString(R.string.no)
    }

}
