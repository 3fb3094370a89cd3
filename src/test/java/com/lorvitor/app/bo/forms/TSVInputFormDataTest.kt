/*
 * Checks the duty-time calculations of TSVInputFormData on a form whose two time pickers hold a
 * start and an end time, with the same two TSV pairs in every case.
 */
package com.lorvitor.app.bo.forms

import com.lorvitor.app.bo.forms.tsv.TSV
import com.lorvitor.app.bo.forms.tsv.TSVInputFormData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class TSVInputFormDataTest {

    /**
     * Builds a form from a start and an end time. Item 0 is the start picker and item 1 the end
     * picker, and an empty value leaves a picker unfilled.
     */
    private fun form(start: String, end: String) = TSVInputFormData(
        listOf(TSV("21:00", "10:00"), TSV("06:00", "13:00")),
        mutableListOf(FormSection(listOf(
            FormItem(0, FormItem.FormItemType.timePicker, value = start),
            FormItem(1, FormItem.FormItemType.timePicker, value = end))))
    )

    @Test
    fun dutyAcrossMidnightGivesOverAndRadd() {
        // Going from 21:00 to 07:00 crosses midnight: 3 h before it and 7 h after it, 10 h in all.
        val form = form("21:00", "07:00")
        // 10 h of duty plus the fixed 15 min, against a maximum of 10 h
        assertEquals(TimeUnit.MINUTES.toMillis(10 * 60 + 15), form.getTsv())
        // The over time is 10:15 less the 10 h maximum, so 15 min, and getRADD gives 6 for this
        // duty.
        assertEquals(TimeUnit.MINUTES.toMillis(15), form.getOver())
        assertEquals(6, form.getRADD())
        assertEquals("10:15", form.getHoursMinutesFromLong(form.getTsv()))
    }

    @Test
    fun dutyWithinMaximumHasNoOver() {
        // 06:00 to 12:00 is 6 h, and no over time results. A zero duration is formatted as a
        // slash.
        val form = form("06:00", "12:00")
        assertEquals(0, form.getOver())
        assertEquals(0, form.getRADD())
        assertEquals("/", form.getHoursMinutesFromLong(form.getOver()))
    }

    @Test
    fun emptyInputCannotBeSubmitted() {
        // The form can be submitted only once both pickers have a value.
        assertEquals(false, form("06:00", "").canSubmit())
        assertEquals(true, form("06:00", "12:00").canSubmit())
    }
}
