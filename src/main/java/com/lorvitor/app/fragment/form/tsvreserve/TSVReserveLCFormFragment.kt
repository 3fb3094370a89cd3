/*
 * Collects a reserve signing hour and end hour and turns them into a result screen with the total
 * reserve TSV and a RADD message. initForm lays out two optional time pickers and an action
 * button. onValueUpdate writes picked values into the first section by index. getResult casts
 * formData back, reads both values by position and adds two home-category shortcuts.
 */
package com.lorvitor.app.fragment.form.tsvreserve

import com.lorvitor.app.R
import com.lorvitor.app.bo.OnClickAction
import com.lorvitor.app.bo.forms.FormData
import com.lorvitor.app.bo.forms.FormItem
import com.lorvitor.app.bo.forms.FormSection
import com.lorvitor.app.bo.forms.tsvreserve.TSVReserveLCInputFormData
import com.lorvitor.app.fragment.form.AbstractFormFragment
import com.lorvitor.app.ws.UNSAPNCServices

class TSVReserveLCFormFragment: AbstractFormFragment() {
    /**
     * Neither picker is mandatory, and getResult reads them as positions 0 and 1, so the signing
     * hour must stay first.
     */
    override fun initForm(): FormData {
        val formSection = FormSection(
            listOf(
                FormItem(
                    1,
                    FormItem.FormItemType.timePicker,
                    getString(R.string.category_tsv_reserve_signing_hour),
                    availableValues = emptyList()
                ),
                FormItem(
                    2,
                    FormItem.FormItemType.timePicker,
                    getString(R.string.category_tsv_reserve_end_hour),
                    availableValues = emptyList()
                )
            )
        )

        return TSVReserveLCInputFormData(
            listOf(
                formSection, getActionButton(false)
            )
        )
    }

    /**
     * Valid positions are 0 and 1; any other throws IndexOutOfBoundsException.
     */
    override fun onValueUpdate(position: Int, value: String) {
        formData.sections[0].formItems[position].value = value
    }

    override fun getResult(): FormData {
        // Throws ClassCastException if formData is any FormData type other than the one initForm
        // returns.
        val formData = formData as TSVReserveLCInputFormData
        val formSection = FormSection(
            listOf(
                FormItem(
                    10,
                    FormItem.FormItemType.defaultResult,
                    getString(R.string.category_tsv_reserve_signing_hour),
                    value = formData.sections[0].formItems[0].value,
                    availableValues = emptyList()
                ),
                FormItem(
                    20,
                    FormItem.FormItemType.defaultResult,
                    getString(R.string.category_tsv_reserve_end_hour),
                    value = formData.sections[0].formItems[1].value,
                    availableValues = emptyList()
                )
            )
        )

        // Zero selects a fixed message string. Any other value, e.g. getRADD() returning 2,
        // becomes "2" followed by the positive suffix string. getRADD() is called once for the
        // test and again for the text.
        val radd: String = if(formData.getRADD() == 0) {
            getString(R.string.category_tsv_reserve_lc_radd_negative)
        } else {
            "${formData.getRADD()}${getString(R.string.category_tsv_reserve_lc_radd_positive)}"
        }

        // The total is a Long duration shown as hours and minutes; the RADD row takes the text
        // built above.
        val resultSection = FormSection(
            listOf(
                FormItem(
                    100,
                    FormItem.FormItemType.defaultResult,
                    getString(R.string.category_tsv_reserve_total),
                    value = formData.getHoursMinutesFromLong(formData.getTsvReserve())
                ),
                FormItem(
                    200,
                    FormItem.FormItemType.defaultResult,
                    getString(R.string.category_tsv_reserve_radd),
                    value = radd
                )
            )
        )

        // One lookup of my_actions serves both shortcuts. If it or its list is missing, both items
        // get a null homeCategoryItem; otherwise each is null only when its own action is absent.
        val category = UNSAPNCServices.getHomeCategories(true)?.firstOrNull { it.action == OnClickAction.my_actions }
        val tsvRiddLc = category?.list?.firstOrNull { it.action == OnClickAction.tsv_radd_lc }
        val peqComposition = category?.list?.firstOrNull { it.action == OnClickAction.peq_composition }
        val shortcutSection = FormSection(
            listOf(
                FormItem(
                    1000,
                    FormItem.FormItemType.shortcutItem,
                    getString(R.string.shortcut_tsv_radd),
                    homeCategoryItem = tsvRiddLc
                ),
                FormItem(
                    2000,
                    FormItem.FormItemType.shortcutItem,
                    getString(R.string.shortcut_peq_composition),
                    homeCategoryItem = peqComposition
                )
            )
        )

        // The echo, result and shortcut sections come before an action button built with true.
        return TSVReserveLCInputFormData(
            listOf(
                formSection, resultSection, shortcutSection, getActionButton(true)
            )
        )
    }
}
