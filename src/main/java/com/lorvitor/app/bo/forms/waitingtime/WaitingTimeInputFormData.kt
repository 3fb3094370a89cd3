package com.lorvitor.app.bo.forms.waitingtime

import com.lorvitor.app.bo.forms.FormData
import com.lorvitor.app.bo.forms.FormSection

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Used to get waiting time
 *
 * @see FormData
 * @see LongArray
 */
class WaitingTimeInputFormData(
    private val isForMonoSection: Boolean,
    private val waitingTimeList: List<WaitingTime> = emptyList(),
    sections: List<FormSection>
) : FormData(sections) {

    /**
     * [LongArray] used to store TSA/TSV, -each "case" contains a result
     *
     * ## Index
     *
     * 0 -> TSA/TSV
     * 1 -> reference time used to compute [limitHour]
     * */
    val resultTab: LongArray = LongArray(2)

    val waitingTimeMax: String
        get() = if (isForMonoSection) filteredResult.monoSection else filteredResult.multiSection

    /**
     * [Calendar] representing the parsed time result added to the reference time
     *
     */
    val limitHour: Calendar?
        get() {
            val initialTime = Calendar.getInstance()

            // Only the multi-section value has "h" replaced here; getTimeFromDate also replaces
            // it, so both paths parse "HH:mm".
            return parseSection(if (isForMonoSection) filteredResult.monoSection else filteredResult.multiSection.replace("h", ":"))
                ?.let {
                    val calendar = Calendar.getInstance()
                    initialTime.time = it

                    // The parsed hours and minutes are added onto resultTab[1]; for example 2h30
                    // on a reference of 10:00 gives 12:30.
                    calendar.timeInMillis = resultTab[1]
                    calendar.add(Calendar.HOUR, initialTime[Calendar.HOUR_OF_DAY])
                    calendar.add(Calendar.MINUTE, initialTime[Calendar.MINUTE])

                    calendar
                }
        }

    /**
     * [Date] representing the scheduled tsv
     */
    val tSVScheduled: Date
        get() {
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = resultTab[0]
            // The scheduled TSV is always resultTab[0] plus 1 hour 30 minutes.
            calendar.add(Calendar.HOUR, 1)
            calendar.add(Calendar.MINUTE, 30)

            return calendar.time
        }

    /**
     * Private function to get the object [WaitingTime] corresponding to a TSA/TSV
     *
     * @return [WaitingTime]
     */
    private val filteredResult: WaitingTime
        get() {
            val resultTSAs = Date(resultTab[0])

            return waitingTimeList
                .first {
                    // Matches when the TSA/TSV equals either bound or lies strictly between them,
                    // so both bounds are inclusive; first throws if no range matches.
                    !(resultTSAs != it.flightProgrammedAmplitudeStart && resultTSAs != it.flightProgrammedAmplitudeEnd && (!resultTSAs.after(it.flightProgrammedAmplitudeStart) || !resultTSAs.before(
                        it.flightProgrammedAmplitudeEnd
                    )))
                }
        }

    /**
     * Parses a MonoSection/MultiSection value.
     * Uses [getTimeFromDate] to obtain a valid [Date], or null if it cannot be parsed
     *
     * @param section [String]: general results, MonoSection/MultiSection
     * @return [Date]
     */
    private fun parseSection(section: String): Date? {
        // Any parse failure, including a value not in "HH:mm" form, yields null, and limitHour is
        // then null too.
        return try {
            getTimeFromDate(section)
        } catch (e: Exception) {
            null
        }
    }

    fun getTimeFromDate(hoursMinutes: String): Date {
        // The formatter is built on each call because SimpleDateFormat is not thread-safe.
        val dateFormat = SimpleDateFormat("HH:mm", Locale.FRANCE)
        val date = dateFormat.parse(hoursMinutes.replace("h", ":"))
        return Calendar.getInstance().apply { time = date }.time
    }

    override fun canSubmit(): Boolean {
        // Both the TSA/TSV and the reference time must be set to a positive value before
        // submitting.
        return resultTab[0] > 0 && resultTab[1] > 0
    }

    override fun calculate(): FormData? = null
}
