/*
 * Reads three "HH:MM" values from the first three items of the first section and turns them into
 * millisecond durations. getTsvMax uses the first value, and getRealTSV uses the second and third.
 * getOver compares the two results, and getRadd converts that overrun into points. Nothing is
 * cached, so each call re-reads the current field values.
 */
package com.lorvitor.app.bo.forms.tsvlc

import com.lorvitor.app.bo.forms.FormData
import com.lorvitor.app.bo.forms.FormSection
import java.util.concurrent.TimeUnit

class TSVLCInputFormData(sections: List<FormSection>) : FormData(sections) {

  companion object {
    val HOUR_1_IN_MILLISECONDS = TimeUnit.HOURS.toMillis(1)
    val HOUR_13_IN_MILLISECONDS = TimeUnit.HOURS.toMillis(13)
    val MINUTES_30_IN_MILLISECONDS = TimeUnit.MINUTES.toMillis(30)
    val HOURS_24_IN_MILLISECONDS = TimeUnit.HOURS.toMillis(24)
  }

  override fun canSubmit(): Boolean {
    // Indexes items 0 to 2 directly, so a first section with fewer than three items throws instead
    // of returning false.
    return sections.first().formItems.first().value.isNotEmpty() &&
        sections.first().formItems[1].value.isNotEmpty() &&
        sections.first().formItems[2].value.isNotEmpty()
  }

  override fun calculate(): FormData? {
    return null
  }

  /**
   * TSV max = time + 1h30 when time is between 12:01 and 15:59, else 13:30
   */
  fun getTsvMax(): Long {
    val tsvMax: Long
    val time = sections.first().formItems.first().value

    val hours = time.split(":").first().toLong()
    val minutes = time.split(":")[1].toLong()

    // Matches 12:01 through 15:59; for example, 14:20 gives 14h20 + 1h30 = 15h50 in milliseconds.
    if (hours >= 12 && (hours != 12L || minutes >= 1L) && hours <= 15) {
      tsvMax = getHoursToMilliseconds(hours) + getMinutesToMilliseconds(minutes) + HOUR_1_IN_MILLISECONDS + MINUTES_30_IN_MILLISECONDS
    } else {
      tsvMax = HOUR_13_IN_MILLISECONDS + MINUTES_30_IN_MILLISECONDS
    }
    return tsvMax
  }

  /**
   * TSV reel = arrivee - prise + 1h30
   */
  fun getRealTSV(): Long {
    val tsvDepart = sections.first().formItems[1].value
    val depart =
        TimeUnit.HOURS.toMillis(getHourFromSplit(tsvDepart).toLong()) + TimeUnit.MINUTES.toMillis(getMinuteFromSplit(tsvDepart).toLong())
    val tsvArrivee = sections.first().formItems[2].value
    val arrivee =
        TimeUnit.HOURS.toMillis(getHourFromSplit(tsvArrivee).toLong()) + TimeUnit.MINUTES.toMillis(getMinuteFromSplit(tsvArrivee).toLong())
    val repos =
        HOUR_1_IN_MILLISECONDS + MINUTES_30_IN_MILLISECONDS //adding repos (obligatoire)

    //24 hours case
    val tsvReal = if (depart > arrivee) HOURS_24_IN_MILLISECONDS - depart + arrivee else arrivee - depart
    return tsvReal + repos
  }

  fun getOver(): Long {
    // Never negative: a real TSV at or under the maximum yields 0.
    return if (getRealTSV() > getTsvMax()) {
      getRealTSV() - getTsvMax()
    } else {
      0
    }
  }

  /**
   * RADD: 6 for each started half hour of overrun beyond the first hour
   */
  fun getRadd(): Long {
    val oneHourInMinutes = TimeUnit.MILLISECONDS.toMinutes(HOUR_1_IN_MILLISECONDS)
    val over = TimeUnit.MILLISECONDS.toMinutes(getOver())
    // Minutes are truncated first. An overrun of 95 minutes leaves 35 past the first hour: one
    // full half hour (6) plus a started one (6) gives 12, while exactly 90 gives 6.
    return if (over < oneHourInMinutes) {
      0
    } else {
      (((over - oneHourInMinutes) / 30L) * 6) + (if ((over - oneHourInMinutes) % 30L > 0) 6 else 0)
    }
  }

  private fun getHoursToMilliseconds(hours: Long): Long = TimeUnit.HOURS.toMillis(hours)

  private fun getMinutesToMilliseconds(minutes: Long): Long = TimeUnit.MINUTES.toMillis(minutes)
}
