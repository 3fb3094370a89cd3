/*
 * Splits the span between a start time and an end time, both typed as HH:mm, into two equal rests
 * separated by two gaps of a fixed number of minutes. Each boundary is exposed as epoch
 * milliseconds. totalRestTime is the base value, and each later getter adds onto the previous one,
 * so every read reparses the form text.
 */
package com.lorvitor.app.bo.forms.breaks

import com.lorvitor.app.bo.forms.FormData
import com.lorvitor.app.bo.forms.FormSection
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

class BreakTimeInputFormData(sections: MutableList<FormSection>) : FormData(sections) {
    /**
     * The gap comes only from the minute field of the second item, so "01:30" counts as 30
     * minutes. Only hours are compared, so equal hours never add a day. Example: 22:00 to 06:00
     * with a 00:30 gap rolls the end to the next day, giving 480 min minus 60 = 420, halved to 210
     * min.
     */
    val totalRestTime: Long
        get() {
            // An end hour earlier than the start hour means the end falls on the next day
            val dut = getTimeFromDate(
                sections[0].formItems[2].value,
                sections[0].formItems[2].value.split(":")[0].toInt() < sections[0].formItems[0].value.split(":")[0].toInt()
            ).time - getTimeFromDate(sections[0].formItems[0].value).time - TimeUnit.MINUTES.toMillis(
                getTimeFromDate(sections[0].formItems[1].value).minutes.toLong() * 2
            )
            return dut / 2
        }
    val firstEndRest: Long
        get() = getTimeFromDate(sections[0].formItems[0].value).time + totalRestTime
    val startSecondRest: Long
        get() = firstEndRest + TimeUnit.MINUTES.toMillis(
            getTimeFromDate(sections[0].formItems[1].value).minutes.toLong()
        )
    val endSecondRest: Long
        get() = startSecondRest + totalRestTime
    /**
     * With an even remainder this lands back on the end time, because start plus two rests plus
     * two gaps covers the whole span.
     */
    val startService: Long
        get() = endSecondRest + TimeUnit.MINUTES.toMillis(
            getTimeFromDate(sections[0].formItems[1].value).minutes.toLong()
        )

    override fun calculate(): FormData? = null
    /**
     * Only checks that the three fields are non-empty, not that they parse as HH:mm.
     */
    override fun canSubmit(): Boolean =
        sections[0].formItems[0].value.isNotEmpty() && sections[0].formItems[1].value.isNotEmpty() && sections[0].formItems[2].value.isNotEmpty()

    /**
     * The parsed time falls on the formatter's base day in the default time zone, and a malformed
     * string throws ParseException. addDay moves it one calendar day forward.
     */
    private fun getTimeFromDate(pDate: String, addDay: Boolean = false): Date {
        val sdf = SimpleDateFormat("HH:mm", Locale.FRANCE)
        val date = sdf.parse(pDate)
        val calendar = Calendar.getInstance()
        calendar.time = date

        if (addDay) {
            calendar.add(Calendar.DATE, 1)
        }
        return calendar.time
    }
}
