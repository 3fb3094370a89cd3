/*
 * Shows a picker of flight times read from a bundled regulatory-minimum table and displays the
 * minimum break time for the chosen one. initForm loads the table into minRegulation.
 * onValueUpdate stores the choice and calls calculate. getResult rebuilds the form with the picker
 * set to that choice and the result field filled from the matching table row.
 */
package com.lorvitor.app.fragment.form.minregulation

import com.talvovel.droid4me.LifeCycle
import com.lorvitor.app.R
import com.lorvitor.app.bo.forms.FormData
import com.lorvitor.app.bo.forms.FormItem
import com.lorvitor.app.bo.forms.FormSection
import com.lorvitor.app.bo.forms.minregulation.MinRegulation
import com.lorvitor.app.bo.forms.minregulation.MinRegulationInputFormData
import com.lorvitor.app.fragment.form.AbstractFormFragment
import com.lorvitor.app.ws.UNSAPNCServices

class MinRegulationFormsFragment() : AbstractFormFragment() {

    private lateinit var minRegulation: List<MinRegulation>
    private  lateinit var selectedValue: String


    override fun initForm(): FormData {
        try {
            minRegulation = UNSAPNCServices.getMinRegulation(
                resources.openRawResource(
                    R.raw.regulatory_minimum
                )
            )
        }catch (ex: Exception) {
            // A table that cannot be read is rethrown as BusinessObjectUnavailableException, so no
            // form is built without the data.
            throw LifeCycle.BusinessObjectUnavailableException(ex)
        }
        val cdbMinimumTable = listOf(
            FormItem(1, FormItem.FormItemType.defaultPicker, this.getString(R.string.break_rules_flight_time), availableValues = minRegulation.map { it.flightTimeCdb }),
            FormItem(2, FormItem.FormItemType.highlightResult, this.getString(R.string.break_rules_minimum_time))
        )

        return MinRegulationInputFormData(sections = listOf(FormSection(cdbMinimumTable)))
    }

    override fun onValueUpdate(position: Int, value: String) {
        // selectedValue has to be set here before getResult runs, because getResult reads it.
        selectedValue = value
        this.calculate()
    }

    override fun getResult(): FormData? {
        // The wrappers are cleared so that the rebuilt form replaces the previous one.
        wrappers.clear()
        // The result is the minimumBreakTimeByPnc of the first row whose flightTimeCdb equals the
        // selection. If several rows share the same flight time, the earliest row's minimum is
        // shown.
        val cdbMinimumTable = listOf(
              FormItem(1, FormItem.FormItemType.defaultPicker, this.getString(R.string.break_rules_flight_time), value = selectedValue, availableValues = minRegulation.map { it.flightTimeCdb }),
              FormItem(2, FormItem.FormItemType.highlightResult, this.getString(R.string.break_rules_minimum_time), value = minRegulation.filter { it.flightTimeCdb == selectedValue }.map { it.minimumBreakTimeByPnc }[0])
        )
        return MinRegulationInputFormData(sections = listOf(FormSection(cdbMinimumTable)))
    }

    override fun isSwipeToRefreshEnabled(): Boolean = false
}
