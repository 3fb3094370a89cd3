/*
 * A time picker dialog that keeps the minute on a multiple of minuteInterval by correcting it in
 * onTimeChanged whenever it lands in between.
 */
package com.lorvitor.app.widget

import android.app.TimePickerDialog
import android.content.Context
import android.widget.TimePicker
import com.lorvitor.app.R

class IntervalTimePickerDialog(context: Context, private val minuteInterval: Int, callBack: TimePickerDialog.OnTimeSetListener, hourOfDay: Int, minute: Int, is24HourView: Boolean) : TimePickerDialog(context, R.style.datepicker, callBack, hourOfDay, minute, is24HourView) {

   companion object {

      const val TIME_PICKER_5_MINUTES_INTERVAL = 5

      const val TIME_PICKER_1_MINUTE_INTERVAL = 1

   }

   private var ignoreEvent = false

   override fun onTimeChanged(view: TimePicker, hourOfDay: Int, minute: Int) {
      if (ignoreEvent) {
         return
      }

      if (minute % minuteInterval != 0) {
         var minuteFloor: Int = minute - minute % minuteInterval
         // With interval 5, minute 11 (one step up from 10) moves to 15, while 14 snaps down to
         // 10; 56 reaches 60, which wraps to 0.
         var minuteCeil = minuteFloor + if (minute == minuteFloor + 1) minuteInterval else 0

         val newMinute = if (minuteCeil == 60) 0 else minuteCeil
         // Setting currentMinute fires onTimeChanged again, and the flag stops that nested call
         // from correcting twice.
         ignoreEvent = true
         view.currentMinute = newMinute
         ignoreEvent = false
      }
   }

}
