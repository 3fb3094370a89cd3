/*
 * Builds a calculator form from seven pickers and then a result form from the choices. initForm
 * must run first, because it loads the five reference lists from raw resources that later form
 * builds and getResult read. Each picker choice is stored in resultTab by position and copied into
 * the first section of formData. Choosing the sector rebuilds the whole form so the rest-option
 * picker shows options for that sector. getResult reads the computed values from the current
 * TAFInputFormData and returns a new form with salary, rest, leave, reserve and limitation
 * sections plus a restart button.
 */
package com.lorvitor.app.fragment.form.taf

import com.talvovel.droid4me.LifeCycle
import com.lorvitor.app.R
import com.lorvitor.app.bo.forms.FormData
import com.lorvitor.app.bo.forms.FormItem
import com.lorvitor.app.bo.forms.FormSection
import com.lorvitor.app.bo.forms.taf.Bonus
import com.lorvitor.app.bo.forms.taf.Limitation
import com.lorvitor.app.bo.forms.taf.Reserve
import com.lorvitor.app.bo.forms.taf.Rest
import com.lorvitor.app.bo.forms.taf.Salary
import com.lorvitor.app.bo.forms.taf.TAFInputFormData
import com.lorvitor.app.bo.forms.taf.TAFInputFormData.Taf
import com.lorvitor.app.bo.forms.taf.TAFInputFormData.TafClass
import com.lorvitor.app.bo.forms.taf.TAFInputFormData.TafInMonths
import com.lorvitor.app.bo.forms.taf.TAFInputFormData.TafSegment
import com.lorvitor.app.fragment.form.AbstractFormFragment
import com.lorvitor.app.ws.UNSAPNCServices

/**
 * Subclasses only supply the segment and may override the sector list; the picker layout and
 * result layout are shared here.
 */
abstract class AbstractTAFFormFragment : AbstractFormFragment() {

    /**
     * Called on every form build and passed into each TAFInputFormData; it also decides how many
     * class names getClassValues offers.
     */
    abstract fun getSegment(): TafSegment

    /**
     * Grades one to ten, kept as strings because each picker stores its value as a String.
     */
    private val gradeValues: List<String> = listOf("1", "2", "3", "4", "5", "6", "7", "8", "9", "10")
    /**
     * Open so a subclass can narrow or extend the sectors. getRestOptionsValues checks the chosen
     * sector against "BP" and "LC" only, so "MC", "CC" or any added sector gets the MC rest
     * options.
     */
    open val sectorValues: List<String>
        get() = listOf("LC", "MC", "CC", "BP")
    /**
     * Rest options for the MC branch of getRestOptionsValues, which also covers every sector other
     * than BP and LC.
     */
    private val restOptionsMCValues: List<String> = listOf("4 ON / 2 OFF / S6", "4 ON / 3 OFF / S4", "6 ON / 3 OFF / S6")
    private val restOptionsLCValues: List<String> = listOf("N40", "N70")
    private val restOptionsBPValues: List<String> = listOf("Base Province")
    private val inDaysValues: List<String> = listOf("4 jours", "7 jours", "10 jours")
    /**
     * Follows the declaration order of the TafInMonths enum, so reordering the enum reorders the
     * picker.
     */
    private val inMonthValues: List<String> = TafInMonths.values().map { it.value }.toList()
    private val daysInMonthValues: List<String> = listOf("mois de 28 jours", "mois de 29 jours", "mois de 30 jours", "mois de 31 jours")

    /**
     * These lists are assigned only in initForm; reading them before that call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var reserveList: List<Reserve>
    private lateinit var salaryList: List<Salary>
    private lateinit var bonusList: List<Bonus>
    private lateinit var restList: List<Rest>
    private lateinit var limitationList: List<Limitation>
    /**
     * Holds one picker value per position, 0 to 6. Position n matches formItems[n] of the top
     * section, whose item id is n + 1.
     */
    private lateinit var resultTab: Array<String>

    override fun initForm(): FormData {
        //region Result Initialisation and Reference Metadata Load
        resultTab = Array(7) { "" }
        // All five loads share one catch, so a single missing or unreadable resource fails the
        // whole form. Lists assigned before the failing call stay set.
        try {
            reserveList = UNSAPNCServices.getTAFReserve(resources.openRawResource(R.raw.taf_reserve))
            salaryList = UNSAPNCServices.getTAFSalary(resources.openRawResource(R.raw.taf_salary))
            bonusList = UNSAPNCServices.getFlightBonus(resources.openRawResource(R.raw.taf_bonus))
            restList = UNSAPNCServices.getTAFRest(resources.openRawResource(R.raw.taf_rest))
            limitationList = UNSAPNCServices.getTAFLimitation(resources.openRawResource(R.raw.taf_limitation))
        } catch (e: Exception) {
            // Any exception is rethrown as the lifecycle's business-object error instead of being
            // returned as a partial form.
            throw LifeCycle.BusinessObjectUnavailableException(e)
        }
        //endregion
        return TAFInputFormData(getSegment(), reserveList, restList, salaryList, bonusList, limitationList, listOf(getTopSection(), getActionButton(isForRestart = false)))
    }

    /**
     * restOption defaults to "", so the rest-option picker has no choices until a sector is
     * picked. The other pickers reload their value from resultTab, which keeps earlier choices
     * when the section is rebuilt.
     */
    private fun getTopSection(restOption: String = ""): FormSection {
        return FormSection(
                formItems = listOf(
                        FormItem(
                                id = 1,
                                type = FormItem.FormItemType.defaultPicker,
                                title = getString(R.string.taf_class),
                                value = resultTab[0],
                                availableValues = getClassValues()
                        ),
                        FormItem(
                                id = 2,
                                type = FormItem.FormItemType.defaultPicker,
                                title = getString(R.string.taf_grade),
                                value = resultTab[1],
                                availableValues = gradeValues
                        ),
                        FormItem(
                                id = 3,
                                type = FormItem.FormItemType.defaultPicker,
                                title = getString(R.string.taf_sector),
                                value = resultTab[2],
                                availableValues = sectorValues
                        ),
                        FormItem(
                                id = 4,
                                type = FormItem.FormItemType.defaultPicker,
                                title = getString(R.string.taf_rest_option),
                                availableValues = getRestOptionsValues(restOption)
                        ),
                        FormItem(
                                id = 5,
                                type = FormItem.FormItemType.defaultPicker,
                                title = getString(R.string.taf_in_days),
                                value = resultTab[4],
                                availableValues = inDaysValues
                        ),
                        FormItem(
                                id = 6,
                                type = FormItem.FormItemType.defaultPicker,
                                title = getString(R.string.taf_in_months),
                                value = resultTab[5],
                                availableValues = inMonthValues
                        ),
                        FormItem(
                                id = 7,
                                type = FormItem.FormItemType.defaultPicker,
                                title = getString(R.string.taf_days_in_month),
                                value = resultTab[6],
                                availableValues = daysInMonthValues
                        )
                )
        )
    }

    /**
     * Position indexes both resultTab and the top section's formItems; a position outside 0 to 6
     * throws at the first assignment. Example: choosing "LC" at position 2 stores resultTab[2] =
     * "LC" and rebuilds the form, and the rest-option picker then offers "N40" and "N70".
     */
    override fun onValueUpdate(position: Int, value: String) {
        resultTab[position] = value
        // Only the sector (position 2) changes the choices offered by another picker, so only it
        // triggers a rebuild.
        if (position == 2) {
            // The old wrappers are dropped before buildWrappers so rows from the previous form do
            // not stay alongside the new ones.
            wrappers.clear()
            // The new form is built from resultTab, which already holds this value, so the other
            // choices carry over.
            formData = TAFInputFormData(getSegment(), reserveList, restList, salaryList, bonusList, limitationList, listOf(getTopSection(value), getActionButton(isForRestart = false)))
            buildWrappers(formData)

            // Runs after buildWrappers so the diff is computed against the rebuilt rows.
            setWrapperForDiff()
        }
        // Runs for every position, after any rebuild, so the current formData's top section holds
        // the chosen value. getResult reads values from that section, for example the sector at
        // index 2.
        formData.sections[0].formItems[position].value = value
    }

    /**
     * Casts formData to TAFInputFormData, which throws if another FormData was set. The lookups
     * below can return null; calling toString on a null-safe chain then yields the text "null",
     * and the string templates insert "null" as well.
     */
    override fun getResult(): FormData {
        //region Inputs and results extraction
        val inputs: TAFInputFormData = formData as TAFInputFormData
        val tafReserve: Reserve? = inputs.getTafReserve()
        val tafRest100: Rest? = inputs.getTafRest100()
        val tafRest: Rest? = inputs.getTafRest()
        val tafReserve100: Reserve? = inputs.getTafReserve100()
        // leave is null when no Taf matches the inputs; the leave rows below then use "" or "null
        // DEG".
        val leave = inputs.getTaf()?.leave()
        // toString is applied to the nullable result, so a missing Taf gives "null %" in the TA
        // equivalent row.
        val taEquivalent = inputs.getTaf()?.taEquivalent().toString()

        // Both limitations must be non-null for the limitation rows to be added further down.
        val tafLimitation: Limitation? = inputs.getTafLimitation()
        val tafLimitation100: Limitation? = inputs.getTafLimitation100()
        //endregion

        //region Salary Data
        val leaveSection = FormSection(
                formItems = listOf(
                        FormItem(
                                id = 8,
                                type = FormItem.FormItemType.defaultResult,
                                title = getString(R.string.taf_ta_equivalent_android),
                                value = "$taEquivalent %"
                        ),
                        FormItem(
                                id = 9,
                                type = FormItem.FormItemType.defaultResultBold,
                                title = getString(R.string.taf_minimum_salary),
                                value = "${round(inputs.getMinimumSalary())} €"
                        ),
                        FormItem(
                                id = 10,
                                type = FormItem.FormItemType.defaultResult,
                                title = getString(R.string.taf_minimum_salary_ref_android),
                                value = "${round(inputs.getMinimumSalary100())} €"
                        ),
                        FormItem(
                                id = 11,
                                type = FormItem.FormItemType.defaultResultBold,
                                title = getString(R.string.taf_salary_mensual_loss),
                                value = "${round(inputs.getMensualLoss())} €"
                        ),
                        FormItem(
                                id = 12,
                                type = FormItem.FormItemType.defaultResultBold,
                                title = getString(R.string.taf_salary_annual_loss),
                                value = "${round(inputs.getAnnualLoss())} €"
                        )
                )
        )
        //endregion

        //region Rest Data
        val restSection = FormSection(
                formItems = listOf(
                        FormItem(
                                id = 13,
                                type = FormItem.FormItemType.defaultResultBold,
                                title = getString(R.string.taf_rest_number_off),
                                value = tafRest?.numberOff.toString()
                        ),
                        FormItem(
                                id = 14,
                                type = FormItem.FormItemType.defaultResultBold,
                                title = if (inputs.sections[0].formItems[2].value == "LC") getString(R.string.taf_rest_number_off_with_ms) else getString(R.string.taf_rest_number_off_with_s),
                                value = tafRest?.numberOffWithMs.toString()
                        ),
                        FormItem(
                                id = 15,
                                type = FormItem.FormItemType.defaultResultBold,
                                title = getString(R.string.taf_rest_split),
                                value = tafRest?.restSplit ?: "/"
                        ),
                        FormItem(
                                id = 16,
                                type = FormItem.FormItemType.defaultResult,
                                title = getString(R.string.taf_rest_number_off_ref_android),
                                value = tafRest100?.numberOff.toString()
                        ),
                        FormItem(
                                id = 17,
                                type = FormItem.FormItemType.defaultResult,
                                title = if (inputs.sections[0].formItems[2].value == "LC") getString(R.string.taf_rest_number_off_with_ms) else getString(R.string.taf_rest_number_off_with_s),
                                value = tafRest100?.numberOffWithMs.toString()
                        ),
                        FormItem(
                                id = 18,
                                type = FormItem.FormItemType.defaultResult,
                                title = getString(R.string.taf_rest_split),
                                value = tafRest100?.restSplit ?: ""
                        )
                )
        )
        //endregion

        //region Leave and Reserve Data
        val reserveItems = mutableListOf(
                FormItem(
                        id = 19,
                        type = FormItem.FormItemType.defaultResultBold,
                        title = getString(R.string.taf_leave_total),
                        value = leave?.total ?: ""
                ),
                FormItem(
                        id = 20,
                        type = FormItem.FormItemType.defaultResult,
                        title = getString(R.string.taf_leave_total_ref_android),
                        value = Taf.reference.leave().total
                ),
                FormItem(
                        id = 21,
                        type = FormItem.FormItemType.defaultResultBold,
                        title = getString(R.string.taf_leave_summer),
                        value = "${leave?.summer} DEG"
                ),
                FormItem(
                        id = 22,
                        type = FormItem.FormItemType.defaultResult,
                        title = getString(R.string.taf_leave_summer_ref_android),
                        value = "${Taf.reference.leave().summer} DEG"
                ),
                FormItem(
                        id = 23,
                        type = FormItem.FormItemType.defaultResultBold,
                        title = getString(R.string.taf_leave_winter),
                        value = leave?.winter ?: ""
                ),
                FormItem(
                        id = 24,
                        type = FormItem.FormItemType.defaultResult,
                        title = getString(R.string.taf_leave_winter_ref_android),
                        value = Taf.reference.leave().winter
                ),
                FormItem(
                        id = 25,
                        type = FormItem.FormItemType.defaultResultBold,
                        title = getString(R.string.taf_number_days_reserver_per_year),
                        value = tafReserve?.numberDaysReservePerYear.toString()
                ),
                FormItem(
                        id = 26,
                        type = FormItem.FormItemType.defaultResult,
                        title = getString(R.string.taf_number_days_reserver_per_year_ref_android),
                        value = tafReserve100?.numberDaysReservePerYear.toString()
                )
        )
        //endregion

        //region Limitation Data
        tafLimitation?.let { tLimitation ->
            tafLimitation100?.let { tLimitation100 ->
                val limitation = (if (inputs.sections[0].formItems[2].value == "LC") listOf(
                        //HDV limitation, only for the LC sector
                        FormItem(
                                id = 27,
                                type = FormItem.FormItemType.defaultResultBold,
                                title = getString(R.string.taf_hdv_limitation),
                                value = tLimitation.limitationHdv
                        ),
                        FormItem(
                                id = 28,
                                type = FormItem.FormItemType.defaultResult,
                                title = getString(R.string.taf_hdv_limitation_ref_android),
                                value = tLimitation100.limitationHdv
                        )
                ) else emptyList()) + listOf(
                        FormItem(
                                id = 29,
                                type = FormItem.FormItemType.defaultResultBold,
                                title = getString(R.string.taf_hs_limitation),
                                value = tLimitation.limitationHs
                        ),
                        FormItem(
                                id = 30,
                                type = FormItem.FormItemType.defaultResult,
                                title = getString(R.string.taf_hs_limitation_ref_android),
                                value = tLimitation100.limitationHs
                        )
                )
                // The limitation rows go at the front of the list. For LC the section order is
                // HDV, HDV reference, HS, HS reference, then the eight leave and reserve rows;
                // other sectors get only the two HS rows in front.
                reserveItems.addAll(0, limitation)
            }
        }
        //endregion
        val formDataReserve = FormSection(formItems = reserveItems)
        // Returns a new form rather than changing formData, with the action button set for
        // restart. The reference lists are passed on unchanged.
        return TAFInputFormData(getSegment(), reserveList, restList, salaryList, bonusList, limitationList, listOf(leaveSection, restSection, formDataReserve, getActionButton(isForRestart = true)))
    }

    /**
     * The hst segment gets every TafClass; other segments get the first three in enum order. take
     * does not fail if the enum has fewer than three values.
     */
    private fun getClassValues(): List<String> {
        return TafClass
                .values()
                .map { it.nameFull }
                .take(if (getSegment() === TafSegment.hst) TafClass.values().size else 3)
    }

    // Method to get rest options based on the sector
    private fun getRestOptionsValues(restOption: String): List<String> {
        // The argument is the sector value; "" comes from the first build, before any sector is
        // chosen.
        return when {
            restOption.isEmpty() -> emptyList()
            restOption == "BP" -> restOptionsBPValues
            restOption == "LC" -> restOptionsLCValues
            else -> restOptionsMCValues
        }
    }

    // Method to format the calculated values with two decimals
    private fun round(d: Double): String {
        // Uses the default locale, so the decimal separator depends on the device; 1234.5 gives
        // "1234.50" or "1234,50", and 2.005 is rounded by the formatter, not truncated.
        return String.format("%.2f", d)
    }

    /**
     * Writes only non-null values, so a null leaves the stored choice at that position unchanged.
     */
    private fun fullFilResultTab(position: Int, value: String?) {
        value?.let { resultTab[position] = it }
    }
}
