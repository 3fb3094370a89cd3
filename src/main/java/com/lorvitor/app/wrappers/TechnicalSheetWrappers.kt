package com.lorvitor.app.wrappers

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.talvovel.customtab.helper.android.ChromeCustomTabHelper
import com.talvovel.recyclerview.attributes.SmartRecyclerAttributes
import com.lorvitor.app.R
import com.lorvitor.app.bo.TechnicalSheetPdf
import com.lorvitor.app.diffutil.UNSAPNCDiffUtilSmartRecyclerViewWrapper

import java.util.ArrayList

/**
 * Holds the wrappers for technical sheet list rows.
 */
abstract class TechnicalSheetWrappers {

    /**
     * Named arguments are used because the order here differs from the positional order used by
     * the directory wrappers.
     */
    class TechnicalSheetItemWrapper(businessObject: TechnicalSheetPdf) : UNSAPNCDiffUtilSmartRecyclerViewWrapper<TechnicalSheetPdf>(
        businessObject = businessObject, layoutRes = R.layout.daily_list_item, type = WrapperType.TechnicalSheet.ordinal) {

        override fun getId(): Long {
            return getId(businessObject)
        }

        override fun getDiffUtilHashCode(): Long {
            return 0
        }

        override fun extractNewViewAttributes(context: Context, view: View,
                                              businessObjectClass: TechnicalSheetPdf): Any {
            return TechnicalSheetItemAttributes(view)
        }

        private class TechnicalSheetItemAttributes(itemView: View) : SmartRecyclerAttributes<TechnicalSheetPdf>(
            itemView) {

            override fun update(businessObject: TechnicalSheetPdf, isSelected: Boolean) {
                itemView.findViewById<TextView>(R.id.title).text = businessObject.name
                // The bitmap is cleared and the icon hidden on every bind, so a recycled row never
                // shows an image left over from another item.
                itemView.findViewById<ImageView>(R.id.icon).setImageBitmap(null)
                itemView.findViewById<ImageView>(R.id.icon).visibility = View.GONE
                itemView.setOnClickListener {
                    val ctHelper = ChromeCustomTabHelper.getInstance()
                    // The cast requires this row to live in an Activity context. The PDF address
                    // is appended, encoded, to a Google Docs viewer URL, so the document is rendered
                    // in a custom tab instead of being downloaded. When no custom tab can be used,
                    // the fallback lambda opens the same URL with a plain ACTION_VIEW intent.
                    ctHelper.openUrl(
                        context as Activity,
                        ChromeCustomTabHelper.FallbackType.Custom,
                        ChromeCustomTabHelper.CustomTabBuilder(ArrayList(),
                            null, null, "http://docs.google.com/gview?embedded=true&url=" + Uri.encode(businessObject.url),
                            ContextCompat.getColor(context, R.color.pale_grey), false)) { url -> context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
                }
            }
        }
    }
}
