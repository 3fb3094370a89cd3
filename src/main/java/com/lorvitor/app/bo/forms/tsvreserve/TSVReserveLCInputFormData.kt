/*
 * Takes start and end times from the first two items of the first section and measures the span
 * between them, wrapping past midnight. It adds a fixed 30 minutes to that span and awards 18 RADD
 * when the total exceeds 17h30. Values are re-read on every call.
 */
package com.lorvitor.app.bo.forms.tsvreserve

import com.lorvitor.app.bo.forms.FormData
import com.lorvitor.app.bo.forms.FormSection
import java.util.concurrent.TimeUnit

class TSVReserveLCInputFormData(sections: List<FormSection>) : FormData(sections) {

  companion object {
    const val DEFAULT_ADDITIONNAL_TSV_HOURS_HOUR = 0L
    const val DEFAULT_ADDITIONNAL_TSV_HOURS_MINUTES = 30L
  }

  private var H_24_IN_MILLISECONDS = TimeUnit.HOURS.toMillis(24)

  override fun canSubmit(): Boolean {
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
    val tsvReserve = if (start > end) H_24_IN_MILLISECONDS - start + end else end - start
    return tsvReserve + additional
  }

  fun getRADD(): Int {
    // The comparison is strictly greater, so a reserve of exactly 17h30 still gives 0.
    return if (getTsvReserve() > TimeUnit.HOURS.toMillis(17) + TimeUnit.MINUTES.toMillis(30)) 18 else 0
  }
}
