/*
 * Builds a two-step form that computes prorated day-off figures from cached home-category data.
 * initForm loads the table and variables and shows five pickers, and onValueUpdate writes each
 * choice back into the first section of formData. getResult reads those values by index, fills
 * resultTab and returns a read-only result section with a restart button. getResult depends on
 * initForm having set data and resultTab first, and on the pickers keeping their order.
 */
package com.lorvitor.app.fragment.form.proratadayoff

import com.talvovel.droid4me.LifeCycle
import com.lorvitor.app.R
import com.lorvitor.app.bo.OnClickAction
import com.lorvitor.app.bo.ProrataDayOffData
import com.lorvitor.app.bo.forms.FormData
import com.lorvitor.app.bo.forms.FormItem
import com.lorvitor.app.bo.forms.FormSection
import com.lorvitor.app.bo.forms.proratadayoff.ProrataDayOffInputData
import com.lorvitor.app.fragment.form.AbstractFormFragment
import com.lorvitor.app.fragment.hexToColor
import com.lorvitor.app.ws.UNSAPNCServices
import com.lorvitor.app.ws.UNSAWebServiceCaller
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class ProrataDayOffFragment : AbstractFormFragment() {

    /**
     * Gives 32 picker values, "0" to "31", for each day-count picker, and its first value 0 is
     * their initial selection.
     */
    private val availableDays = 0..31

    private lateinit var data: ProrataDayOffData
    /**
     * Holds formatted outputs by slot, and getFormSection(true) reads slots 0 to 3.
     */
    private lateinit var resultTab : Array<String>

    override fun initForm(): FormData {
        // Reset on each init, so a result section built before getResult writes to it shows blanks
        // rather than stale values.
        resultTab = arrayOf("","","","","");
        try {
            // Takes the first my_actions category, then its calc_prorata_off_days item. first
            // throws when nothing matches and !! throws when the data is null, and both are caught
            // below.
            data = UNSAPNCServices.getHomeCategories(fromCache = true)
                .first { it.action == OnClickAction.my_actions }
                .list.first { it.action == OnClickAction.calc_prorata_off_days }
                .data.prorataDayOffData!!
            if (data.variables.isEmpty() || data.tableValues.isEmpty()) {
                throw Exception("Prorata day off data is empty")
            }
        } catch (e: Exception) {
            // Every failure, including the empty check above, reaches the lifecycle as
            // BusinessObjectUnavailableException.
            throw LifeCycle.BusinessObjectUnavailableException(e)
        }
        return ProrataDayOffInputData(
            listOf(
                getFormSection(),
                getActionButton(titleColor = UNSAWebServiceCaller.getCurrentSection()?.primaryColorHex.hexToColor())
            )
        )
    }

    override fun getResult(): FormData? {
        // Submission is refused while any picker value is empty.
        if (canSubmitInternal()) {

            // Index 0 is the limit picker, and indices 1 to 4 are the day counts, whose picker
            // values "0" to "31" always parse with toInt.
            var seuil65h_75h = formData.sections[0].formItems[0].value

            var nbJourConges = formData.sections[0].formItems[1].value.toInt()
            var nbJourMaladie = formData.sections[0].formItems[2].value.toInt()
            var nbJourAccidentTravail = formData.sections[0].formItems[3].value.toInt()
            var nbJourAutres = formData.sections[0].formItems[4].value.toInt()

            // Total absence days, from 0 to 124. For example 5 + 3 + 0 + 2 = 10 looks up the row
            // whose day is "10".
            var seuil = nbJourConges + nbJourMaladie + nbJourAccidentTravail + nbJourAutres

            // The limit choice selects which column of the matching row is shown, and a missing
            // row or column gives "0".
            when (seuil65h_75h) {
                "Sans limitation" -> resultTab[0] = data.tableValues.find { it.day == "$seuil" }?.offDayLeft ?: "0"
                "65h" -> resultTab[0] = data.tableValues.find { it.day == "$seuil" }?.offDayLeft65h ?: "0"
                "75h" -> resultTab[0] = data.tableValues.find { it.day == "$seuil" }?.offDayLeft75h ?: "0"
                else -> resultTab[0] = ""
            }

            // Read from the same row whatever limit was chosen.
            resultTab[1] = data.tableValues.find { it.day == "$seuil" }?.periodMin ?: "0"

            var flightBonusVariable = data.variables.find { it.slug == "seuil-declenchement-primes-vols" }

            // Sick days only count once they reach the variable's minimum
            if(flightBonusVariable != null) {
                // When sickLeaveMin is reached, sick days join the total. Example: var1 100, var2
                // 10, var3 5, sick 4 with minimum 3, other days 6 gives 100 - 2 × 10 = 80. With
                // sick 2 it gives 100 - 2 × 6 = 88.
                if (nbJourMaladie >= flightBonusVariable.sickLeaveMin) {
                    resultTab[2] = formatNbHours(flightBonusVariable.var1 - (flightBonusVariable.var2 / flightBonusVariable.var3) * seuil)
                } else {
                    resultTab[2] = formatNbHours(flightBonusVariable.var1 - (flightBonusVariable.var2 / flightBonusVariable.var3) * (nbJourConges + nbJourAccidentTravail + nbJourAutres))
                }
            } else {
                resultTab[2] = ""
            }

            // Same formula and sick-day rule as the flight bonus, using the overtime variable.
            var overtimeVariable = data.variables.find { it.slug == "seuil-declenchement-primes-heures-sup" }

            if(overtimeVariable != null) {
                if (nbJourMaladie >= overtimeVariable.sickLeaveMin) {
                    resultTab[3] = formatNbHours(overtimeVariable.var1 - (overtimeVariable.var2 / overtimeVariable.var3) * seuil)
                } else {
                    resultTab[3] = formatNbHours(overtimeVariable.var1 - (overtimeVariable.var2 / overtimeVariable.var3) * (nbJourConges + nbJourAccidentTravail + nbJourAutres))
                }
            } else {
                resultTab[3] = ""
            }

            // The result section takes the place of the pickers, and the action button becomes a
            // restart.
            return ProrataDayOffInputData(
                listOf(
                    getFormSection(true),
                    getActionButton(isForRestart = true, titleColor = UNSAWebServiceCaller.getCurrentSection()?.primaryColorHex.hexToColor())
                )
            )
        }
        // Reached only when canSubmitInternal finds an empty value.
        displayUnavailableFormDialog(R.string.form_prorata_error_invalid)
        return null
    }

    override fun onValueUpdate(position: Int, value: String) {
        // position must equal the item's index in the first section, since getResult reads values
        // by index.
        formData.sections[0].formItems[position].value = value
    }

    /**
     * With isResultForm the method builds four result rows from resultTab and appends " HC" to the
     * two hour figures. Otherwise it builds the five input pickers, with only the limit picker
     * given no initial value.
     */
    private fun getFormSection(isResultForm: Boolean = false): FormSection {
        if (isResultForm) {
            return FormSection(
                listOf(
                    FormItem(
                        id = 10,
                        type = FormItem.FormItemType.defaultResult,
                        title = getString(R.string.prorata_day_off_monthly),
                        value = resultTab[0]
                    ),
                    FormItem(
                        id = 20,
                        type = FormItem.FormItemType.defaultResult,
                        title = getString(R.string.prorata_day_off_period_min),
                        value = resultTab[1]
                    ),
                    FormItem(
                        id = 30,
                        type = FormItem.FormItemType.defaultResult,
                        title = getString(R.string.prorata_day_off_prime_flight),
                        value = resultTab[2] + " HC"
                    ),
                    FormItem(
                        id = 40,
                        type = FormItem.FormItemType.defaultResult,
                        title = getString(R.string.prorata_day_off_prime_hsup),
                        value = resultTab[3] + " HC"
                    )
                )
            )
        }
        return FormSection(
            listOf(
                FormItem(
                    id = 1,
                    type = FormItem.FormItemType.defaultPicker,
                    title = getString(R.string.prorata_day_off_limit) + " *",
                    titleTypeFace = 1,
                    availableValues = listOf("Sans limitation", "75h", "65h")
                ),
                FormItem(
                    id = 2,
                    type = FormItem.FormItemType.defaultPicker,
                    title = getString(R.string.prorata_day_off_holidays),
                    value = "${availableDays.first}",
                    availableValues = availableDays.map { "$it" }
                ),
                FormItem(
                    id = 3,
                    type = FormItem.FormItemType.defaultPicker,
                    title = getString(R.string.prorata_day_off_sickness),
                    value = "${availableDays.first}",
                    availableValues = availableDays.map { "$it" }
                ),
                FormItem(
                    id = 4,
                    type = FormItem.FormItemType.defaultPicker,
                    title = getString(R.string.prorata_day_off_sickness_work_accident),
                    value = "${availableDays.first}",
                    availableValues = availableDays.map { "$it" }
                ),
                FormItem(
                    id = 5,
                    type = FormItem.FormItemType.defaultPicker,
                    title = getString(R.string.prorata_day_off_other),
                    value = "${availableDays.first}",
                    availableValues = availableDays.map { "$it" }
                )
            )
        )
    }

    private fun canSubmitInternal(): Boolean {
        // Checks each item of the first section, so it covers the pickers only while they are
        // shown.
        return formData.sections[0].formItems.all { it.value.isNotEmpty() }
    }

    private fun formatNbHours(hours: Double): String {
        // "##00.00" forces at least two integer digits and exactly two decimals, so 5.5 becomes
        // "05.50" and 80 becomes "80.00". The decimal separator follows the default locale, for
        // example a comma under French.
        val df = DecimalFormat("##00.00", DecimalFormatSymbols(Locale.getDefault()))
        return df.format(hours)
    }
}
