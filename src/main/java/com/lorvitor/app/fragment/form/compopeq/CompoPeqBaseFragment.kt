/*
 * Builds a form of pickers for class, echelon, an optional sector and a count, then turns the
 * picked values into a read-only result form. initForm must run first. It parses the subclass's
 * raw resource and the taf_bonus resource, and it fills flightClasseList, which onValueUpdate and
 * getClasses read. onValueUpdate writes picks into section 0 and stores class keys rather than
 * labels. getResult pushes the subclass prime into the form data, then reads the selections and
 * totals back from it.
 */
package com.lorvitor.app.fragment.form.compopeq

import com.talvovel.droid4me.LifeCycle
import com.talvovel.droid4me.ext.app.ActivityAnnotations
import com.lorvitor.app.R
import com.lorvitor.app.bo.forms.FormData
import com.lorvitor.app.bo.forms.FormItem
import com.lorvitor.app.bo.forms.FormItem.FormItemType.defaultPicker
import com.lorvitor.app.bo.forms.FormItem.FormItemType.defaultResult
import com.lorvitor.app.bo.forms.FormItem.FormItemType.highlightResult
import com.lorvitor.app.bo.forms.FormSection
import com.lorvitor.app.bo.forms.compopeq.CompoPeqInputFormData
import com.lorvitor.app.bo.forms.compopeq.CompoPeqInputFormData.CompoPeqType
import com.lorvitor.app.fragment.form.AbstractFormFragment
import com.lorvitor.app.ws.UNSAPNCServices

import java.io.InputStream

@ActivityAnnotations.FragmentAnnotation(layoutIdentifier = R.layout.recyclerview_fragment)
abstract class CompoPeqBaseFragment : AbstractFormFragment() {

    /**
     * Offered as strings by the last picker in both layouts, in this order, so "6" comes first and
     * "120" last.
     */
    private val missingPNCnumber = intArrayOf(6, 12, 18, 24, 36, 48, 60, 72, 96, 120)

    /**
     * The range is inclusive, so the echelon picker lists "1" through "10".
     */
    private val echelonList = 1..10

    /**
     * These sector strings are also the keys a subclass can match to choose a prime.
     */
    private val sectorList = listOf("MC", "LC")

    /**
     * Defaults to 0.0, which getResult copies into the form data; subclasses that override it fall
     * back to this value when their map has no entry for the current selection.
     */
    protected open fun getPrime(): Double {
        return 0.0
    }

    /**
     * getTopSection and getResult both consult this to choose between the four-picker and
     * three-picker layouts, so the input and result forms match.
     */
    protected open fun displaySectorSection(): Boolean {
        return true
    }

    abstract fun getType(): CompoPeqType

    /**
     * A fresh stream is parsed on each initForm call into the list handed to the form data.
     */
    abstract fun getCompoPeqRawResource(): InputStream

    /**
     * Maps each class key to its label and is assigned in initForm; mapOf keeps insertion order,
     * which getClasses relies on. Reading it before initForm throws
     * UninitializedPropertyAccessException.
     */
    lateinit var flightClasseList: Map<String, String>

    override fun initForm(): FormData {
        try {
            val compoPeqList = UNSAPNCServices.getCompoPeqList(getCompoPeqRawResource())
            val flightBonus = UNSAPNCServices.getFlightBonus(resources.openRawResource(R.raw.taf_bonus))
            flightClasseList = mapOf(
                "HC" to getString(R.string.peq_composition_out_of_class),
                "1CL" to getString(R.string.peq_composition_first_class),
                "2CL" to getString(R.string.peq_composition_second_class),
                "3CL" to getString(R.string.peq_composition_third_class),
                "4CL" to getString(R.string.peq_composition_fourth_class),
                "CL ADAPT" to getString(R.string.peq_composition_adaptation_class)
            )

            return CompoPeqInputFormData(
                mutableListOf(getTopSection(), getActionButton(false)),
                getType(),
                compoPeqList,
                flightBonus,
                flightClasseList
            )
        } catch (e: Exception) {
            // A failure while opening or parsing the resources or reading strings is rethrown as
            // BusinessObjectUnavailableException, with the original as its cause.
            throw LifeCycle.BusinessObjectUnavailableException(e)
        }

    }

    override fun onValueUpdate(position: Int, value: String) {
        var newValue = value
        val formData = formData as CompoPeqInputFormData
        // position indexes the picker section built by getTopSection; without the sector picker,
        // the count picker sits at index 2 even though its id is 3.
        val item = formData.sections[0].formItems[position]
        // The class position is the class picker in both layouts, so the check holds with or
        // without the sector picker.
        if (position == CompoPeqInputFormData.FLIGHT_CLASS_POSITION) {
            // The class picker shows labels; store the matching class key instead
            val matchingClasses = flightClasseList.entries.filter { it.value == value }.associate { it.key to it.value }
            // Maps the label back to its key, so picking the label of "1CL" stores "1CL". If no
            // label equals value, first() throws NoSuchElementException; if two keys share a
            // label, the earlier one in map order wins.
            newValue = matchingClasses.keys.first()
        }

        item.value = newValue
    }

    override fun getResult(): FormData {
        val formData = formData as CompoPeqInputFormData
        // This is set before the result items are built, so the prime looked up from the current
        // selection is in place before any getter below runs.
        formData.prime = getPrime()
        // Result ids 0, 100, 200 and 300 follow the pickers' order; the sector row is left out
        // exactly when the input form had no sector picker.
        val selectorSection = if (displaySectorSection()) FormSection(
            listOf(
                FormItem(
                    id = 0,
                    title = getString(R.string.compo_peq_class),
                    type = defaultResult,
                    value = formData.getSelectedFlightClass()
                ),
                FormItem(
                    id = 100,
                    title = getString(R.string.compo_peq_grade),
                    type = defaultResult,
                    value = formData.getSelectedEchelon()
                ),
                FormItem(
                    id = 200,
                    title = getString(R.string.compo_peq_sector),
                    type = defaultResult,
                    value = formData.getSelectedSector()
                ),
                FormItem(
                    id = 300,
                    title = getString(R.string.compo_peq_radd_number),
                    type = defaultResult,
                    value = formData.getRaddTotalHours()
                )
            )
        ) else FormSection(
            listOf(
                FormItem(
                    id = 0,
                    title = getString(R.string.compo_peq_class),
                    type = defaultResult,
                    value = formData.getSelectedFlightClass()
                ),
                FormItem(
                    id = 100,
                    title = getString(R.string.compo_peq_grade),
                    type = defaultResult,
                    value = formData.getSelectedEchelon()
                ),
                FormItem(
                    id = 300,
                    title = getString(R.string.compo_peq_radd_number),
                    type = defaultResult,
                    value = formData.getRaddTotalHours()
                )
            )
        )

        // Shows the hourly value and the total, with the total passed through the euro_symbol
        // format string and given the highlight type.
        val resultSection = FormSection(
            listOf(
                FormItem(
                    id = 1001,
                    title = getString(R.string.compo_peq_radd_1h),
                    type = defaultResult,
                    value = formData.getFormattedRADD24()
                ),
                FormItem(
                    id = 2001,
                    title = getString(R.string.compo_peq_total),
                    type = highlightResult,
                    value = getString(R.string.euro_symbol, formData.getFormattedTotal())
                )
            )
        )


        // The result form is built from the new sections and the type alone; the parsed lists and
        // class map from initForm are not passed again.
        return CompoPeqInputFormData(mutableListOf(selectorSection, resultSection, getActionButton(true)), getType())
    }

    // Only the first three classes are offered by default
    protected open fun getClasses(): List<String> {
        // Map order makes these the labels of HC, 1CL and 2CL, in that order.
        return flightClasseList.map { it.value }.subList(0, 3)
    }

    /**
     * Both branches share ids 0, 1 and 3 and the same value sources; only the sector picker with
     * id 2 differs.
     */
    private fun getTopSection(): FormSection {
        return if (displaySectorSection()) {
            FormSection(
                mutableListOf(
                    FormItem(
                        id = 0,
                        title = getString(R.string.compo_peq_class),
                        type = defaultPicker,
                        availableValues = getClasses()
                    ),
                    FormItem(
                        id = 1,
                        title = getString(R.string.compo_peq_grade),
                        type = defaultPicker,
                        availableValues = echelonList.map { it.toString() }
                    ),
                    FormItem(
                        id = 2,
                        title = getString(R.string.compo_peq_sector),
                        type = defaultPicker,
                        availableValues = sectorList
                    ),
                    FormItem(
                        id = 3,
                        title = getString(R.string.compo_peq_radd_number),
                        type = defaultPicker,
                        availableValues = missingPNCnumber.map { it.toString() }
                    )
                )
            )
        } else {
            FormSection(
                mutableListOf(
                    FormItem(
                        id = 0,
                        title = getString(R.string.compo_peq_class),
                        type = defaultPicker,
                        availableValues = getClasses()
                    ),
                    FormItem(
                        id = 1,
                        title = getString(R.string.compo_peq_grade),
                        type = defaultPicker,
                        availableValues = echelonList.map { it.toString() }
                    ),
                    FormItem(
                        id = 3,
                        title = getString(R.string.compo_peq_radd_number),
                        type = defaultPicker,
                        availableValues = missingPNCnumber.map { it.toString() }
                    )
                )
            )
        }
    }
}
