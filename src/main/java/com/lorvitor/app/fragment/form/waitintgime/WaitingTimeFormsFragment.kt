/*
 * Builds a two-question form that asks for a scheduled flight time and a scheduled departure time,
 * then turns the answers into a read-only result form. initForm must run first: it loads the
 * waiting-time table from a raw resource and creates the WaitingTimeInputFormData that the other
 * methods share. Each picker change goes through onValueUpdate, which stores a millisecond time in
 * that object's resultTab. getResult then reads resultTab and the values that the data object
 * derives to build five result rows, most of them shown as HH:mm text.
 */
package com.lorvitor.app.fragment.form.waitintgime

import com.talvovel.droid4me.LifeCycle
import com.talvovel.droid4me.ext.app.ActivityAnnotations
import com.lorvitor.app.R
import com.lorvitor.app.bo.forms.FormData
import com.lorvitor.app.bo.forms.FormItem
import com.lorvitor.app.bo.forms.FormSection
import com.lorvitor.app.bo.forms.waitingtime.WaitingTime
import com.lorvitor.app.bo.forms.waitingtime.WaitingTimeInputFormData
import com.lorvitor.app.fragment.form.AbstractFormFragment
import com.lorvitor.app.ws.UNSAPNCServices
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

@ActivityAnnotations.FragmentAnnotation(layoutIdentifier = R.layout.recyclerview_fragment)
class WaitingTimeFormsFragment : AbstractFormFragment() {

    /**
     * Read from the fragment arguments in initForm and stays false when no arguments were passed;
     * it is copied into both the input form data and the result form data.
     */
    private var isForMonoSection: Boolean = false
    private lateinit var waitingTime: List<WaitingTime>
    private lateinit var waitingTimeInputFormData: WaitingTimeInputFormData

    override fun initForm(): FormData {
        this.arguments?.let {
            this.isForMonoSection = it.getBoolean(IS_FOR_DISPLAY_MONO_SECTION_EXTRA)
            try {
                // Loaded only when arguments exist; any failure to read or parse the raw resource
                // is rethrown wrapped in LifeCycle.BusinessObjectUnavailableException.
                this.waitingTime =
                    UNSAPNCServices.getWaitingTime(resources.openRawResource(R.raw.time_out_sections))
            } catch (ex: Exception) {
                throw LifeCycle.BusinessObjectUnavailableException(ex)
            }
        }

        // getResult reads resultTab[0] as the flight time and resultTab[1] as the departure time,
        // so the positions passed to onValueUpdate must follow this item order.
        val entries = arrayOf(
            FormItem(
                id = 1,
                type = FormItem.FormItemType.timePicker,
                title = this.getString(R.string.waiting_time_scheduled_flight)
            ),
            FormItem(
                id = 2,
                type = FormItem.FormItemType.timePicker,
                title = this.getString(R.string.waiting_time_scheduled_departure_time)
            )
        ).toList()
        // Kept in a field because onValueUpdate writes into it and getResult reads from it; the
        // action button forms a second section after the two pickers.
        this.waitingTimeInputFormData = WaitingTimeInputFormData(
            isForMonoSection = this.isForMonoSection,
            waitingTimeList = this.waitingTime,
            sections = listOf(FormSection(entries), this.getActionButton())
        )
        return this.waitingTimeInputFormData
    }

    override fun getResult(): FormData? {
        // When the data object reports it cannot submit, no result is built: the unavailable-form
        // dialog is shown and null is returned.
        if (this.waitingTimeInputFormData.canSubmit()) {
            // The result carries an empty waiting-time list and getActionButton(true), and its
            // five rows use ids 10 to 50, apart from the input ids; a missing limit hour is shown
            // as "/".
            return WaitingTimeInputFormData(
                isForMonoSection = this.isForMonoSection,
                waitingTimeList = emptyList(),
                sections = listOf(FormSection(arrayOf(
                    FormItem(
                        id = 10,
                        type = FormItem.FormItemType.defaultResult,
                        title = this.getString(R.string.waiting_time_scheduled_flight),
                        value = this.getValueFromDate(this.waitingTimeInputFormData.resultTab[0])
                    ),
                    FormItem(
                        id = 20,
                        type = FormItem.FormItemType.defaultResult,
                        title = this.getString(R.string.waiting_time_scheduled_departure_time),
                        value = this.getValueFromDate(this.waitingTimeInputFormData.resultTab[1])
                    ),
                    FormItem(
                        id = 30,
                        type = FormItem.FormItemType.defaultResult,
                        title = this.getString(R.string.waiting_time_max),
                        value = this.waitingTimeInputFormData.waitingTimeMax
                    ),
                    FormItem(
                        id = 40,
                        type = FormItem.FormItemType.defaultResult,
                        title = this.getString(R.string.waiting_time_limit_hour),
                        value = this.waitingTimeInputFormData.limitHour?.timeInMillis?.let { this.getValueFromDate(it) } ?: "/"
                    ),
                    FormItem(
                        id = 50,
                        type = FormItem.FormItemType.defaultResult,
                        title = this.getString(R.string.waiting_time_scheduled_tsv),
                        value = this.getValueFromDate(this.waitingTimeInputFormData.tSVScheduled.time)
                    )
                ).toList()), this.getActionButton(true))
            )
        }
        this.displayUnavailableFormDialog()
        return null
    }

    override fun onValueUpdate(position: Int, value: String) {
        // Picker text such as "14h30" becomes "14:30" before getTimeFromDate parses it, and the
        // resulting epoch milliseconds overwrite the slot at this position.
        val date: Date = this.waitingTimeInputFormData.getTimeFromDate(value.replace("h", ":"))
        this.waitingTimeInputFormData.resultTab[position] = date.time
    }

    private fun getValueFromDate(value: Long): String {
        // Uses the device's default time zone, so a value whose local time is 14:05 gives "14:05";
        // HH gives a 24-hour clock, and Locale.FRANCE fixes the formatting symbols.
        val calendar: Calendar = Calendar.getInstance().apply { timeInMillis = value }
        return SimpleDateFormat("HH:mm", Locale.FRANCE).format(calendar.time)
    }

    override fun isSwipeToRefreshEnabled() = false

    companion object {
        /**
         * Argument key read in initForm to fill isForMonoSection.
         */
        const val IS_FOR_DISPLAY_MONO_SECTION_EXTRA: String = "isForDisplayMonoSection"
    }
}
