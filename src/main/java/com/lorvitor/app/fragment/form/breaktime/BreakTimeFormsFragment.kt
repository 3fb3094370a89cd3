/*
 * Break-time calculator form. The input section holds two time pickers around a break-length
 * picker, followed by a calculate button section. Picked values are written into the first
 * section's items. getResult then reads the derived times from BreakTimeInputFormData and builds a
 * result section of formatted times plus a restart button. When the total rest time is not
 * positive, the invalid-form dialog is shown and the form stays as it is.
 */
package com.lorvitor.app.fragment.form.breaktime

import com.lorvitor.app.R
import com.lorvitor.app.bo.forms.FormData
import com.lorvitor.app.bo.forms.FormItem
import com.lorvitor.app.bo.forms.FormItem.FormItemType
import com.lorvitor.app.bo.forms.FormSection
import com.lorvitor.app.bo.forms.breaks.BreakTimeInputFormData
import com.lorvitor.app.bo.forms.breaks.BreakTimeResultFormData
import com.lorvitor.app.fragment.form.AbstractFormFragment
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit

class BreakTimeFormsFragment : AbstractFormFragment() {

    override fun initForm(): FormData {

        // Shared list of choices given to all three items, in five-minute steps from 0 to 30.
        val breakTimes = listOf("00 min", "05 min", "10 min", "15 min", "20 min", "25 min", "30 min")
        val formSections = mutableListOf(
            FormSection(
                listOf(
                    FormItem(id = 1,
                        type = FormItemType.timePicker,
                        title = getString(R.string.break_calculation_start_first_rest),
                        availableValues = breakTimes
                    ),
                    FormItem(id = 2,
                        type = FormItemType.defaultPicker,
                        title = getString(R.string.break_calculation_between_rest_time),
                        availableValues = breakTimes
                    ),
                    FormItem(id = 3,
                        type = FormItemType.timePicker,
                        title = getString(R.string.break_calculation_start_second_service),
                        availableValues = breakTimes
                    )
                )
            ),
            getActionButton()
        )

        // The calculate button section comes second, and buildWrappers places it after the
        // pickers.
        return BreakTimeInputFormData(sections = formSections)
    }

    // Values picked as "NN min" are stored in the "00:NN" time form
    override fun onValueUpdate(position: Int, value: String) {
        // position indexes the first section's items, so ids 1 to 3 sit at indexes 0 to 2; a value
        // without min is stored as given.
        formData.sections[0].formItems[position].value = if (value.contains("min")) "00:" + value.replace("min", "") else value
    }

    /**
     * Casts formData, so it throws ClassCastException if formData holds another FormData type. The
     * first result row copies the raw first input, while the other rows format times computed by
     * BreakTimeInputFormData.
     */
    override fun getResult(): FormData? = (formData as BreakTimeInputFormData).run {
        // Only a positive total rest time produces a result. Zero or a negative value leads to the
        // dialog and a null return, which calculate treats as no change.
        return if (totalRestTime > 0L) {
            BreakTimeResultFormData(
                sections = mutableListOf(
                    FormSection(
                        listOf(
                            FormItem(
                                id = 4,
                                type = FormItemType.defaultResult,
                                title = getString(R.string.break_calculation_start_first_rest),
                                value = formData.sections[0].formItems[0].value
                            ),
                            FormItem(
                                id = 5,
                                type = FormItemType.defaultResult,
                                title = getString(R.string.break_calculation_end_first_rest),
                                value = getValueFromDate(firstEndRest)
                            ),
                            FormItem(
                                id = 6,
                                type = FormItemType.defaultResult,
                                title = getString(R.string.break_calculation_rest_time),
                                value = getDurationValueFromDate(totalRestTime)
                            ),
                            FormItem(
                                id = 7,
                                type = FormItemType.defaultResult,
                                title = getString(R.string.break_calculation_start_second_rest),
                                value = getValueFromDate(startSecondRest)
                            ),
                            FormItem(
                                id = 8,
                                type = FormItemType.defaultResult,
                                title = getString(R.string.break_calculation_end_second_rest),
                                value = getValueFromDate(endSecondRest)
                            ),
                            FormItem(
                                id = 9,
                                type = FormItemType.highlightResult,
                                title = getString(R.string.break_calculation_service),
                                value = getValueFromDate(startService)
                            )
                        )
                    ),
                    getActionButton(true)
                )
            )
        } else {
            displayUnavailableFormDialog()
            return null
        }
    }

    /**
     * Formats an epoch-millisecond instant as 24-hour HH:mm in the device's default time zone,
     * with Locale.FRANCE as the formatting locale.
     */
    private fun getValueFromDate(timeInMillis: Long) = (Calendar.getInstance().apply {
        setTimeInMillis(timeInMillis)
    }).time.run {
        SimpleDateFormat("HH:mm", Locale.FRANCE).format(this)
    }

    /**
     * Splits a duration into hours within the day and minutes within the hour, dropping seconds
     * and whole days. Example: 5,400,000 ms is 90 minutes, giving hours 1 - 0 = 1 and minutes 90 -
     * 60 = 30, so 01:30; a duration of 25 hours gives 01:00.
     */
    private fun getDurationValueFromDate(timeInMillis: Long): String {
        val hours = TimeUnit.MILLISECONDS.toHours(timeInMillis) -
                TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(timeInMillis))

        val minutes = TimeUnit.MILLISECONDS.toMinutes(timeInMillis) -
                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(timeInMillis))

        return String.format("%02d:%02d", hours, minutes);
    }

    override fun isSwipeToRefreshEnabled(): Boolean {
        return false
    }
}
