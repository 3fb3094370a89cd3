/*
 * Runs a two-step form that picks answers for a planned activity from a trigger time and a flight
 * time. initForm loads the activity rules from the home categories and shows date and time
 * pickers. getResult works out how many seconds the trigger comes before the flight and takes the
 * first rule whose window holds that gap. If that rule has one answer it is shown at once;
 * otherwise a second form of true/false conditions appears, and its values, joined into a key,
 * select the answer. The currentData and firstFormHasSubmitted fields carry state between the two
 * submits, and formData.sections[0] is the first section of whichever form is on screen.
 */
package com.lorvitor.app.fragment.form.planifiedactivity

import androidx.recyclerview.widget.RecyclerView
import com.talvovel.droid4me.LifeCycle
import com.lorvitor.app.R
import com.lorvitor.app.bo.EditActivityAnswer
import com.lorvitor.app.bo.EditActivityData
import com.lorvitor.app.bo.OnClickAction
import com.lorvitor.app.bo.forms.FormData
import com.lorvitor.app.bo.forms.FormItem
import com.lorvitor.app.bo.forms.FormSection
import com.lorvitor.app.bo.forms.planifiedactivity.EditActivityInputData
import com.lorvitor.app.fragment.hexToColor
import com.lorvitor.app.fragment.UNSAPNCFragment
import com.lorvitor.app.fragment.form.AbstractFormFragment
import com.lorvitor.app.ws.UNSAPNCServices
import com.lorvitor.app.ws.UNSAWebServiceCaller
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Date
import java.util.Locale

open class EditActivityFragment : AbstractFormFragment() {

    /**
     * Form item IDs: 1 to 4 are the four pickers, condition items are numbered upward from
     * ANSWER_START, and ANSWER_RESULT is the result item. DURATION is one day in seconds, the
     * threshold searchInData uses to tell absolute bounds from bounds relative to the flight time.
     */
    companion object {
        const val TRIGGER_DATE = 1
        const val TRIGGER_TIME = 2
        const val FLIGHT_DATE = 3
        const val FLIGHT_TIME = 4
        const val ANSWER_START = 20
        const val ANSWER_RESULT = 100
        const val DURATION = 86400L
    }

    override fun initForm(): FormData {
        // Resets both step markers so a rebuilt form always starts again at the date and time
        // step.
        firstFormHasSubmitted = false
        currentData = null
        val information: String?
        try {
            // Any failure in this lookup, including a missing category, a missing item or a null
            // editActivityData, is rethrown as BusinessObjectUnavailableException.
            val userMobileStart = UNSAPNCServices.getHomeCategories(true)
            val myActions = userMobileStart.first { it.action === OnClickAction.my_actions }
            val editActivity = myActions.list.first { it.action === OnClickAction.calc_edit_planified_activity }
            val itemData = editActivity.data
            information = itemData.informationEditActivityData
            data = itemData.editActivityData!!
        } catch (e: Exception) {
            throw LifeCycle.BusinessObjectUnavailableException(e)
        }
        val color = UNSAWebServiceCaller.getCurrentSection()?.primaryColorHex.hexToColor()
        val sections = ArrayList<FormSection>()
        val triggerSection = FormSection(
            listOf(
                FormItem(
                    TRIGGER_DATE,
                    FormItem.FormItemType.datePicker,
                    getString(R.string.edit_activity_trigger_date)
                ), FormItem(
                    TRIGGER_TIME,
                    FormItem.FormItemType.timePicker,
                    getString(R.string.edit_activity_trigger_time)
                ),
                FormItem(FLIGHT_DATE, FormItem.FormItemType.datePicker, getString(R.string.edit_activity_flight_date)),
                FormItem(FLIGHT_TIME, FormItem.FormItemType.timePicker, getString(R.string.edit_activity_flight_time))
            )
        )
        sections.add(triggerSection)
        information?.let {
            // The explanation is added only when the server sent one; getResult reads only section
            // 0, so this section never affects the calculation.
            val informationSection = FormSection(listOf(FormItem(5, FormItem.FormItemType.defaultExplanation, it)))
            sections.add(informationSection)
        }
        sections.add(getActionButton(text = getString(R.string.edit_activity_next_step), titleColor = color))
        return EditActivityInputData(sections)
    }

    override fun getResult(): FormData? {
        when {
            // Only section 0 is checked, which holds the pickers on the first submit and the
            // conditions on the second.
            !canSubmitInternal() -> {
                displayUnavailableFormDialog()
            }
            firstFormHasSubmitted -> {
                // On the second submit section 0 holds the condition items, and their values
                // joined in order form the key into currentData.answers. Mandatory items are
                // already non-empty here, so this key equals the one getFormSections builds.
                val answer = formData.sections[0].formItems.map { it.value.ifEmpty { "0" } }
                    .joinToString("") { it }
                val currentDataLocal = currentData
                if (currentDataLocal != null && currentDataLocal.answers.containsKey(answer)) {
                    return EditActivityInputData(getFormSections(true, currentDataLocal))
                } else {
                    UNSAPNCFragment.displayDialog(requireActivity(), R.string.form_error_no_matching_result)
                }
            }
            else -> {
                val triggerDate = formData.sections[0].formItems[0].value
                val triggerTime = formData.sections[0].formItems[1].value
                val flightDate = formData.sections[0].formItems[2].value
                val flightTime = formData.sections[0].formItems[3].value
                // Parses the flight date and time, not the trigger, only to get the flight's hour
                // and minute; it throws if the text does not match dd/MM/yyyy HH:mm.
                val triggerObject = LocalDateTime.parse(
                    "$flightDate $flightTime",
                    DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm")
                )
                val formatter: DateFormat = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.FRANCE)
                val triggerDateObject =
                    formatter.parse("$triggerDate $triggerTime") ?: Date()
                val flightDateObject =
                    formatter.parse("$flightDate $flightTime")
                        ?: Date()
                // Negative when the trigger comes before the flight. For example, a trigger 26
                // hours before the flight gives -93600000 ms, so diffSecondsFlight is -93600.
                val difference: Long = triggerDateObject.time - flightDateObject.time
                val diffSecondsFlight = difference / 1000

                // A trigger after the flight has no rule, so the calculation stops here and the
                // form stays on the first step.
                if (diffSecondsFlight > 0) {
                    UNSAPNCFragment.displayDialog(requireActivity(), R.string.form_error_impossible_calculation)
                    return null
                }
                // The second argument is the flight time in seconds since midnight; a flight at
                // 14:30 gives 3600*14 + 60*30 = 52200.
                val currentDataLocal = searchInData(
                    diffSecondsFlight,
                    60L * 60 * triggerObject.hour + 60L * triggerObject.minute
                ).also {
                    currentData = it
                }
                if (currentDataLocal == null) {
                    displayUnavailableFormDialog()
                } else if (currentDataLocal.answers.size == 1) {
                    val sections =
                        formSectionsForOnlyOneAnswer(currentDataLocal.answers.values.first())
                    return EditActivityInputData(sections)
                } else {
                    // Only this path sets the flag, so the next getResult takes the
                    // condition-matching branch.
                    firstFormHasSubmitted = true
                    return EditActivityInputData(getFormSections(false, currentDataLocal))
                }
            }
        }
        return null
    }

    /**
     * After the base calculation, the list scrolls to its end when a result item is present,
     * bringing the answer into view; the view must still exist.
     */
    override fun calculate() {
        super.calculate()
        formData.sections.forEach {
            it.formItems.forEach { formItem ->
                if (formItem.type === FormItem.FormItemType.editActivityResult) {
                    view!!.findViewById<RecyclerView>(R.id.recyclerView)
                        .smoothScrollToPosition(Integer.MAX_VALUE)
                }
            }
        }
    }

    /**
     * Set in initForm; reading it earlier throws UninitializedPropertyAccessException.
     */
    protected lateinit var data: List<EditActivityData>

    /**
     * The rule matched on the first submit; the second submit looks up answers in it, so it must
     * survive between the two calls.
     */
    protected var currentData: EditActivityData? = null

    protected var firstFormHasSubmitted = false

    /**
     * With fromResult false, it builds editable true/false items with empty values plus a
     * next-step button. With fromResult true, it copies the current section 0 values into
     * read-only items by position, which assumes the condition order matches the items shown, and
     * adds the answer found by key.
     */
    private fun getFormSections(
        fromResult: Boolean = false,
        editPlanifiedActivityData: EditActivityData
    ): List<FormSection> {
        val conditions = editPlanifiedActivityData.conditions
        var id = ANSWER_START
        var count = 0
        val answerSection = FormSection(
            conditions.map { condition ->
                FormItem(
                    id++,
                    if (fromResult) FormItem.FormItemType.disabledTrueFalse else FormItem.FormItemType.trueFalse,
                    condition.label,
                    condition.description ?: "",
                    isMandatory = condition.isMandatory,
                    value = if (fromResult) formData.sections[0].formItems[count++].value else ""
                )
            }
        )
        if (fromResult) {
            // Empty optional answers count as "0" in the answer key
            val answerKey = formData.sections[0].formItems
                .map { if (it.value.isEmpty() && !it.isMandatory) "0" else it.value }
                .joinToString("") { it }
            return listOf(
                answerSection,
                FormSection(
                    listOf(
                        FormItem(
                            ANSWER_RESULT,
                            FormItem.FormItemType.editActivityResult,
                            editPlanifiedActivityAnswer = editPlanifiedActivityData.answers[answerKey]!!
                        )
                    )
                ),
                getActionButton(true)
            )
        }
        val color = UNSAWebServiceCaller.getCurrentSection()?.primaryColorHex?.hexToColor()
        return listOf(
            answerSection,
            getActionButton(
                text = getString(R.string.edit_activity_next_step),
                titleColor = color
            )
        )
    }

    private fun formSectionsForOnlyOneAnswer(answers: List<EditActivityAnswer>): List<FormSection> {
        val datesSection = FormSection(
            listOf(
                FormItem(
                    TRIGGER_DATE,
                    FormItem.FormItemType.defaultResult,
                    getString(R.string.edit_activity_trigger_date),
                    value = formData.sections[0].formItems[0].value
                ), FormItem(
                    TRIGGER_TIME,
                    FormItem.FormItemType.defaultResult,
                    getString(R.string.edit_activity_trigger_time),
                    value = formData.sections[0].formItems[1].value
                ),
                FormItem(
                    FLIGHT_DATE,
                    FormItem.FormItemType.defaultResult,
                    getString(R.string.edit_activity_flight_date),
                    value = formData.sections[0].formItems[2].value
                ),
                FormItem(
                    FLIGHT_TIME,
                    FormItem.FormItemType.defaultResult,
                    getString(R.string.edit_activity_flight_time),
                    value = formData.sections[0].formItems[3].value
                )
            )
        )
        val resultSection = FormSection(
            listOf(
                FormItem(
                    ANSWER_RESULT,
                    FormItem.FormItemType.editActivityResult,
                    editPlanifiedActivityAnswer = answers
                )
            )
        )
        return listOf(datesSection, resultSection, getActionButton(true))
    }

    /**
     * Returns the first rule, in list order, whose window [min, max] holds diff. A null or zero
     * min means no lower bound, and a null max means an upper bound of 0, the flight itself.
     * Bounds below -DURATION are used as they are; other bounds are shifted back by flightHour.
     * For example, min -3600 with a 14:30 flight becomes -3600 - 52200 = -55800.
     */
    private fun searchInData(diff: Long, flightHour: Long): EditActivityData? {
        return data.find {
            val min = if (it.data.min == null || it.data.min == 0L) {
                -Long.MAX_VALUE
            } else if (it.data.min < -DURATION) {
                it.data.min
            } else {
                it.data.min - flightHour
            }
            val max = if (it.data.max == null) {
                0L
            } else if (it.data.max < -DURATION || it.data.max >= 0) {
                it.data.max
            } else {
                it.data.max - flightHour
            }
            min <= diff && diff <= max
        }
    }

    /**
     * True when no mandatory item in section 0 is empty; optional items may be left blank.
     */
    private fun canSubmitInternal(): Boolean {
        return !(formData.sections[0].formItems.any { it.isMandatory && it.value.isEmpty() })
    }

    /**
     * Position indexes section 0 only, so values in later sections are never stored here.
     */
    override fun onValueUpdate(position: Int, value: String) {
        formData.sections[0].formItems[position].value = value
    }
}
