/*
 * Computes a substitution deadline from a departure time entered on a one-field form. The user
 * picks a time, and onValueUpdate normalises it into sections[0].formItems[0] before calling
 * calculate(). getResult rebuilds the form with that input and its departure-plus-one-hour result.
 * getAttributedTime is shared with subclasses, which pass other offsets to it.
 */
package com.lorvitor.app.fragment.form.substitutionmail

import com.talvovel.droid4me.ext.app.ActivityAnnotations
import com.lorvitor.app.R
import com.lorvitor.app.bo.forms.FormData
import com.lorvitor.app.bo.forms.FormItem
import com.lorvitor.app.bo.forms.FormSection
import com.lorvitor.app.bo.forms.breaks.SubstitutionMailFormData
import com.lorvitor.app.fragment.form.AbstractFormFragment
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

@ActivityAnnotations.FragmentAnnotation(layoutIdentifier = R.layout.recyclerview_fragment)
open class SubstitutionMailFormsMCFragment : AbstractFormFragment() {
    /**
     * One pattern both parses the input and formats the output, so results are always two-digit
     * hours and minutes with no date part.
     */
    val format = SimpleDateFormat("HH:mm", Locale.FRANCE)

    // Adds the given duration to an "HH:mm" time, by default the entered departure time
    protected fun getAttributedTime(
        input: String = formData.sections[0].formItems[0].value,
        numberOfHours: Int = 1,
        numberOfMinutes: Int = 30
    ): String {
        // SimpleDateFormat.parse throws ParseException when the text does not begin with a
        // parsable HH:mm time.
        val date = format.parse(input)
        val calendar = Calendar.getInstance()
        calendar.time = date
        // The parsed time sits on a single day, so crossing midnight just moves to the next day,
        // and the format hides it: "23:00" plus 1h30 gives "00:30".
        calendar.add(Calendar.HOUR, numberOfHours)
        calendar.add(Calendar.MINUTE, numberOfMinutes)

        return format.format(calendar.time)
    }


    override fun initForm(): FormData {
        val itemInputList = mutableListOf<FormItem>()
        itemInputList.add(
            FormItem(
                1,
                FormItem.FormItemType.timePicker,
                getString(R.string.substitution_initial_block_flight_departure_time)
            )
        )
        val sectionInputList = mutableListOf<FormSection>()
        sectionInputList.add(FormSection(itemInputList))

        return SubstitutionMailFormData(sectionInputList)
    }

    override fun isSwipeToRefreshEnabled(): Boolean {
        return false
    }

    /**
     * Picker values written with "min" are turned into an hours-minutes form so they parse as
     * HH:mm: "45min" becomes "00:45". The value is stored before calculate() runs, so calculate()
     * sees the new value.
     */
    override fun onValueUpdate(position: Int, value: String) {
        formData.sections[0].formItems[position].value =
            if (value.contains("min")) "00:" + value.replace("min", "") else value

        calculate()
    }

    /**
     * numberOfMinutes = 0 leaves a pure one-hour offset, for example "10:20" gives "11:20".
     */
    override fun getResult(): FormData {
        val itemInputList = mutableListOf<FormItem>()
        itemInputList.add(
            FormItem(
                1,
                FormItem.FormItemType.timePicker,
                getString(R.string.substitution_initial_block_flight_departure_time),
                value = formData.sections[0].formItems[0].value
            )
        )
        val sectionInputList = mutableListOf<FormSection>()
        sectionInputList.add(FormSection(itemInputList))

        val itemResultList = mutableListOf<FormItem>()
        itemResultList.add(
            FormItem(
                2,
                FormItem.FormItemType.defaultResult,
                getString(R.string.substitution_max_time_attributed_subsitution_flight),
                value = getAttributedTime(numberOfMinutes = 0)
            )
        )
        sectionInputList.add(FormSection(itemResultList))

        return SubstitutionMailFormData(sectionInputList)
    }
}
