/*
 * Measures a duty span from the first section's first two items, a start time and an end time. It
 * compares that span with the tsvMaxList maximum for the same start time. getOver and getRADD work
 * out the excess from those two results.
 */
package com.lorvitor.app.bo.forms.tsv

import com.lorvitor.app.bo.forms.FormData
import com.lorvitor.app.bo.forms.FormSection
import java.util.concurrent.TimeUnit

class TSVInputFormData(
    private val tsvMaxList: List<TSV>,
    sections: MutableList<FormSection>
): FormData(sections) {

    /**
     * This is 86,400,000 ms, and it wraps spans that pass midnight.
     */
    private var H_24_IN_MILLISECONDS = TimeUnit.HOURS.toMillis(24)

    companion object {
        // getTsv adds this 0h15 margin to every span.
        const val DEFAULT_ADDITIONNAL_TSV_HOURS_MINUTES = 15L
        const val DEFAULT_ADDITIONNAL_TSV_HOURS_HOUR = 0L
    }

    override fun calculate(): FormData? {
        return null
    }

    override fun canSubmit(): Boolean {
        // This assumes the first section holds at least two items.
        return sections.first().formItems.first().value.isNotEmpty() && sections.first().formItems[1].value.isNotEmpty()
    }

    fun getTsvMax(): Long {
        // single throws unless exactly one entry has this clockTime.
        val tsvMaxStringValue: String? = tsvMaxList.single {
            it.clockTime == this.sections.first().formItems.first().value
        }.TSVMax
        val tsvMaxHour = getHourFromSplit(tsvMaxStringValue!!).toLong()
        val tsvMaxMinutes = getMinuteFromSplit(tsvMaxStringValue).toLong()

        return TimeUnit.HOURS.toMillis(tsvMaxHour) + TimeUnit.MINUTES.toMillis(tsvMaxMinutes)
    }

    /**
     * For example, 08:00 to 17:30 gives 9h30 + 15 min = 9h45, and equal start and end times give
     * just the 15 min.
     */
    fun getTsv(): Long {
        val dutyStartTime = TimeUnit.HOURS.toMillis(getHourFromSplit(sections.first().formItems.first().value).toLong()) + TimeUnit.MINUTES.toMillis(getMinuteFromSplit(sections.first().formItems[0].value).toLong())
        val dutyEndTime = TimeUnit.HOURS.toMillis(getHourFromSplit(sections.first().formItems[1].value).toLong()) + TimeUnit.MINUTES.toMillis(getMinuteFromSplit(sections.first().formItems[1].value).toLong())
        val additionnalTSV =
            TimeUnit.HOURS.toMillis(DEFAULT_ADDITIONNAL_TSV_HOURS_HOUR) + TimeUnit.MINUTES.toMillis(
                DEFAULT_ADDITIONNAL_TSV_HOURS_MINUTES
            )

        // Duty crossing midnight, for example 21:00 to 07:00:
        // adding H_24_IN_MILLISECONDS - dutyStartTime + dutyEndTime
        return if(dutyStartTime > dutyEndTime) (H_24_IN_MILLISECONDS - dutyStartTime + dutyEndTime) + additionnalTSV else (dutyEndTime - dutyStartTime) + additionnalTSV
    }

    fun getOver(): Long {
        // The result is zero when the span is within the maximum.
        return if(getTsv() > getTsvMax()) getTsv() - getTsvMax() else 0
    }

    fun getRADD(): Long {
        val OVER_MINUTES = TimeUnit.MILLISECONDS.toMinutes(getOver())
        val RADD_BLOCK_HOURS = 30 // 30 minutes
        // This counts 6 for each started 30-minute block, so 45 min over gives 6 + 6 = 12.
        return 6*(OVER_MINUTES / RADD_BLOCK_HOURS) + (if((OVER_MINUTES % RADD_BLOCK_HOURS) > 0)  6 else 0)
    }
}
