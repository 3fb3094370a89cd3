/*
 * Measures the span between the first two time items like the LC variant, but adds 15 minutes
 * instead of 30. Items 2 and 3 are flags, read as true only when equal to the string "true".
 * getRADD picks a threshold from those flags, subtracts it from the reserve span and maps the
 * excess to 0, 18 or 24.
 */
package com.lorvitor.app.bo.forms.tsvreserve

import com.lorvitor.app.bo.forms.FormData
import com.lorvitor.app.bo.forms.FormSection
import java.util.concurrent.TimeUnit

class TSVReserveMCInputFormData(sections: List<FormSection>) : FormData(sections) {

  companion object {
    const val DEFAULT_ADDITIONNAL_TSV_HOURS_HOUR = 0L
    const val DEFAULT_ADDITIONNAL_TSV_HOURS_MINUTES = 15L
  }

  private var H_24_IN_MILLISECONDS = TimeUnit.HOURS.toMillis(24)

  override fun canSubmit(): Boolean {
    // Only the two time items are checked, so items 2 and 3 must still exist when getRADD runs or
    // the indexing throws.
    return sections.first().formItems.first().value.isNotEmpty() &&
        sections.first().formItems[1].value.isNotEmpty()
  }

  override fun calculate(): FormData? {
    return null
  }

  fun getTsvReserve(): Long {
    val start = TimeUnit.HOURS.toMillis(getHourFromSplit(sections.first().formItems.first().value).toLong()) +
        TimeUnit.MINUTES.toMillis(getMinuteFromSplit(sections.first().formItems[0].value).toLong())
    val end = TimeUnit.HOURS.toMillis(getHourFromSplit(sections.first().formItems[1].value).toLong()) +
        TimeUnit.MINUTES.toMillis(getMinuteFromSplit(sections.first().formItems[1].value).toLong())
    val additional = TimeUnit.HOURS.toMillis(DEFAULT_ADDITIONNAL_TSV_HOURS_HOUR) +
        TimeUnit.MINUTES.toMillis(DEFAULT_ADDITIONNAL_TSV_HOURS_MINUTES)

    //24 hours case
    val tsv = if (start > end) H_24_IN_MILLISECONDS - start + end else end - start
    return tsv + additional
  }

  fun getMEP(): Boolean {
    return sections.first().formItems[2].value == "true"
  }

  fun getMEPReturn(): Boolean {
    return sections.first().formItems[3].value == "true"
  }

  fun getRADD(): Int {
    val mep = getMEP()
    val mepReturn = getMEPReturn()

    val maxTSV =
        when {
          mep && mepReturn ->
            TimeUnit.HOURS.toMillis(14)
          mep && !mepReturn ->
            TimeUnit.HOURS.toMillis(12) + TimeUnit.MINUTES.toMillis(30)
          else -> TimeUnit.HOURS.toMillis(12)
        }

    val overTsv = getTsvReserve() - maxTSV

    return when {
      overTsv > TimeUnit.HOURS.toMillis(3) -> 24
      // overTsv is in milliseconds, so any positive excess up to and including exactly 3h gives
      // 18. A 16h span against a 12h threshold is 4h over and gives 24.
      overTsv in 1..TimeUnit.HOURS.toMillis(3) -> 18
      else -> 0
    }
  }
}
