/*
 * Two help rows that carry no data of their own. Each wrapper passes null as its business object,
 * so a row's content comes from its layout alone. The text row binds nothing, while the mail row
 * turns email addresses in its label into colored links.
 */
package com.lorvitor.app.wrappers

import android.content.Context
import android.text.util.Linkify
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.talvovel.recyclerview.attributes.SmartRecyclerAttributes
import com.lorvitor.app.R
import com.lorvitor.app.diffutil.UNSAPNCDiffUtilSmartRecyclerViewWrapper

abstract class LawHelpWrappers {

    class LawHelpTextWrapper : UNSAPNCDiffUtilSmartRecyclerViewWrapper<Any?>(null, UNSAPNCDiffUtilSmartRecyclerViewWrapper.WrapperType.LawHelpText.ordinal, R.layout.help_text_item) {

        override fun getId(): Long
            = getId(businessObject)
        override fun getDiffUtilHashCode() = 0L

        override fun extractNewViewAttributes(context: Context, view: View, businessObjectClass: Any?): Any {
            return HelpTextAttributes(view)
        }

        class HelpTextAttributes(view: View) : SmartRecyclerAttributes<Any?>(view) {

            /**
             * Nothing is bound here, so the row always shows the layout as inflated.
             */
            override fun update(businessObject: Any?, isSelected: Boolean) {
            }
        }
    }

    class LawHelpMailWrapper : UNSAPNCDiffUtilSmartRecyclerViewWrapper<Any?>(null, UNSAPNCDiffUtilSmartRecyclerViewWrapper.WrapperType.LawHelpMail.ordinal, R.layout.help_mail_item) {

        override fun getId(): Long
            = getId(businessObject)
        override fun getDiffUtilHashCode() = 0L

        override fun extractNewViewAttributes(context: Context, view: View, businessObjectClass: Any?): Any {
            return HelpMailAttributes(view)
        }

        class HelpMailAttributes(view: View) : SmartRecyclerAttributes<Any?>(view) {

            override fun update(businessObject: Any?, isSelected: Boolean) {
                itemView.findViewById<TextView>(R.id.helpMailLabelItem).apply {
                    // Linkify scans the label's current text for email addresses and makes each
                    // one a tappable mailto link, and this runs again on every binding.
                    Linkify.addLinks(this, Linkify.EMAIL_ADDRESSES)
                    // The link color is read from the water_blue resource through ContextCompat,
                    // which resolves it for the view's context across API levels.
                    val linkTextColor = ContextCompat.getColor(this.context, R.color.water_blue)
                    this.setLinkTextColor(linkTextColor)
                }
            }
        }
    }
}
