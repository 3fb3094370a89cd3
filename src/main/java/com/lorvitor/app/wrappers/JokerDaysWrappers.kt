/*
 * Shows an array of dates, given as seconds since the epoch, as one inflated row per date inside a
 * single list item. Each date is formatted in French as day, full month name and year.
 */
package com.lorvitor.app.wrappers

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.talvovel.recyclerview.attributes.SmartRecyclerAttributes
import com.lorvitor.app.R
import com.lorvitor.app.diffutil.UNSAPNCDiffUtilSmartRecyclerViewWrapper
import java.text.SimpleDateFormat
import java.util.Locale

abstract class JokerDaysWrappers {

    class JokerDaysWrapper(businessObject: LongArray) : UNSAPNCDiffUtilSmartRecyclerViewWrapper<LongArray>(businessObject, UNSAPNCDiffUtilSmartRecyclerViewWrapper.WrapperType.JokerDayItem.ordinal, R.layout.joker_day_title_and_dates_item) {

        override fun getId(): Long
            = getId(businessObject)
        override fun getDiffUtilHashCode() = 0L

        override fun extractNewViewAttributes(context: Context, view: View, businessObjectClass: LongArray): Any {
            return JokerDaysAttributes(view)
        }

        class JokerDaysAttributes(view: View) : SmartRecyclerAttributes<LongArray>(view) {

            override fun update(businessObject: LongArray, isSelected: Boolean) {
                // The rows of an earlier binding are removed, so a rebound view shows each date once.
                itemView.findViewById<LinearLayout>(R.id.dateContainer).removeAllViews()
                // The separator is set on each pass, but only the last pass counts. It is hidden
                // at the last index, so a non-empty array always ends with it GONE, while an empty
                // array leaves it as the previous binding set it.
                businessObject.forEachIndexed { index, date ->
                    val newDate = LayoutInflater.from(itemView.context).inflate(R.layout.joker_day_date_item, null, true)
                    val dateTextView = newDate.findViewById<TextView>(R.id.dateTextView)
                    // dates are given in seconds
                    dateTextView.text = SimpleDateFormat("dd MMMM yyyy", Locale.FRENCH).format(date * 1000)

                    itemView.findViewById<LinearLayout>(R.id.dateContainer).addView(newDate)
                    itemView.findViewById<View>(R.id.separator).visibility = if (index == businessObject.size - 1) View.GONE else View.VISIBLE
                }
            }
        }
    }
}
