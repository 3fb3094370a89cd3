/*
 * Abstract serializable base for a form made of sections: subclasses supply calculate and
 * canSubmit, while shared helpers turn milliseconds into "HH:mm" text and split such text back
 * into hour and minute parts.
 */
package com.lorvitor.app.bo.forms

import java.io.Serializable
import java.text.DecimalFormat
import java.util.concurrent.TimeUnit

abstract class FormData(val sections: List<FormSection>) : Serializable {

    abstract fun calculate(): FormData?

    abstract fun canSubmit(): Boolean

    fun getHoursFromMilliseconds(valueInMilliseconds: Long): Long {
        return TimeUnit.MILLISECONDS.toHours(valueInMilliseconds)
    }

    fun getMinutesFromMilliseconds(valueInMilliseconds: Long): Long {
        return TimeUnit.MILLISECONDS.toMinutes(valueInMilliseconds) % 60
    }

    /**
     * Example: 5,400,000 ms gives 1 hour and 90 % 60 = 30 minutes, shown as "01:30"; zero or
     * negative input yields "/".
     */
    fun getHoursMinutesFromLong(valueInMilliseconds: Long): String {
        val formatter = DecimalFormat("##00")
        return if (valueInMilliseconds > 0) {
            val hour = getHoursFromMilliseconds(valueInMilliseconds)
            val minute = getMinutesFromMilliseconds(valueInMilliseconds)
            "${formatter.format(hour)}:${formatter.format(minute)}"
        } else {
            "/"
        }
    }

    fun getHourFromSplit(hoursMinutes: String) = hoursMinutes.split(":").first()

    /**
     * Throws if the text has no colon, because the split then has only one element.
     */
    fun getMinuteFromSplit(hoursMinutes: String) = hoursMinutes.split(":")[1]
}
