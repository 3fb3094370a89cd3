/*
 * Wrappers for the rows of the publication screen, each bound to its wrapper type ordinal and its
 * layout. For each, getId names the row and getDiffUtilHashCode tells whether its content changed,
 * which the diff-based adapter uses to rebind only changed rows. Each wrapper creates its
 * attributes class once per view and then calls update on each bind. The read-also row nests a
 * horizontal list with its own adapter, filled with home publication wrappers.
 */
package com.lorvitor.app.wrappers

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talvovel.customtab.helper.android.ChromeCustomTabHelper
import com.talvovel.recyclerview.attributes.SmartRecyclerAttributes
import com.lorvitor.app.R
import com.lorvitor.app.bo.Publication
import com.lorvitor.app.diffutil.UNSAPNCDiffUtilSmartRecyclerAdapter
import com.lorvitor.app.diffutil.UNSAPNCDiffUtilSmartRecyclerViewWrapper
import com.lorvitor.app.fragment.PublicationFragment

import java.util.ArrayList

/**
 * Holds the wrappers of the publication screen: its content, its PDFs and the other publications.
 */
abstract class PublicationWrappers {

    /**
     * The body of the publication, its HTML shown as text, and its tags.
     */
    class PublicationContentWrapper(businessObject: Publication) : UNSAPNCDiffUtilSmartRecyclerViewWrapper<Publication>(
        businessObject, WrapperType.PublicationContent.ordinal, R.layout.publication_content_item, 12) {

        /**
         * The publication's identifier, so the row keeps its id when the same publication is shown
         * again.
         */
        override fun getId(): Long {
            return businessObject.identifier.toLong()
        }

        /**
         * A data class hash covers only the constructor properties, so a change in the accent-free
         * copies or the position does not count as a change of content.
         */
        override fun getDiffUtilHashCode(): Long {
            return businessObject.hashCode().toLong()
        }

        override fun extractNewViewAttributes(context: Context, view: View, businessObjectClass: Publication): Any {
            return PublicationContentAttributes(view)
        }

        private class PublicationContentAttributes(itemView: View) : SmartRecyclerAttributes<Publication>(itemView) {

            override fun update(businessObject: Publication, isSelected: Boolean) {
                // Tags with no name are dropped, and the rest are separated by two spaces.
                itemView.findViewById<TextView>(R.id.publicationTags).text = businessObject.tags.mapNotNull { it.name }.joinToString("  ")
                // The content is HTML and is turned into styled text in compact mode.
                itemView.findViewById<TextView>(R.id.publicationContent).text = HtmlCompat.fromHtml(businessObject.content, HtmlCompat.FROM_HTML_MODE_COMPACT)
            }
        }
    }

    /**
     * A PDF of the publication, the first one under a header; it opens like a technical sheet.
     */
    class PdfWrapper(businessObject: PublicationFragment.PdfContainer) : UNSAPNCDiffUtilSmartRecyclerViewWrapper<PublicationFragment.PdfContainer>(
        businessObject, WrapperType.PublicationPdf.ordinal, R.layout.publication_pdf_item, 12) {

        /**
         * Built from the container by the overload that takes it.
         */
        override fun getId(): Long {
            return getId(businessObject)
        }

        /**
         * Only the PDF is hashed, so a change of the isFirst flag alone does not mark the row as
         * changed.
         */
        override fun getDiffUtilHashCode(): Long {
            return businessObject.pdf.hashCode().toLong()
        }

        override fun extractNewViewAttributes(context: Context, view: View, businessObjectClass: PublicationFragment.PdfContainer): Any {
            return PdfAttributes(view)
        }

        private class PdfAttributes(itemView: View) : SmartRecyclerAttributes<PublicationFragment.PdfContainer>(itemView) {

            override fun update(businessObject: PublicationFragment.PdfContainer, isSelected: Boolean) {
                // Only the first PDF shows the header, so the list of PDFs has one title above it.
                itemView.findViewById<TextView>(R.id.pdfHeader).visibility = if (businessObject.isFirst) View.VISIBLE else View.GONE
                itemView.findViewById<TextView>(R.id.pdfName).text = businessObject.pdf.name
                // The listener is set again on each bind, so it always uses the PDF that is bound
                // now.
                itemView.setOnClickListener {
                    // The PDF's URL is encoded as a query parameter of an online viewer page,
                    // opened in a custom tab; the fallback opens the page with an ACTION_VIEW
                    // intent. The context is cast to an Activity, so these attributes need an
                    // Activity context.
                    ChromeCustomTabHelper.getInstance().openUrl(
                        context as Activity,
                        ChromeCustomTabHelper.FallbackType.Custom,
                        ChromeCustomTabHelper.CustomTabBuilder(ArrayList(),
                            null, null, "http://docs.google.com/gview?embedded=true&url=" + Uri.encode(businessObject.pdf.url),
                            ContextCompat.getColor(context, R.color.pale_grey), false)) { url -> context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
                }
            }
        }
    }

    /**
     * The other publications, in a horizontal list whose items open like those of the home.
     */
    class ReadAlsoWrapper(businessObject: List<Publication>) : UNSAPNCDiffUtilSmartRecyclerViewWrapper<List<Publication>>(
        businessObject, WrapperType.ReadAlso.ordinal, R.layout.publication_read_also_item, 12) {

        override fun getId(): Long {
            // A constant, since the screen holds a single read-also row.
            return WrapperType.ReadAlso.ordinal.toLong()
        }

        override fun getDiffUtilHashCode(): Long {
            // The hash of the list changes when a publication is added, removed, reordered or
            // changes its constructor properties.
            return businessObject.hashCode().toLong()
        }

        override fun extractNewViewAttributes(context: Context, view: View, businessObjectClass: List<Publication>): Any {
            return ReadAlsoAttributes(view, context)
        }

        private class ReadAlsoAttributes(itemView: View, context: Context) : SmartRecyclerAttributes<List<Publication>>(itemView) {

            /**
             * Created once per view, so the nested list keeps its adapter across rebinds and only
             * receives new wrappers.
             */
            private val smartRecyclerAdapter = UNSAPNCDiffUtilSmartRecyclerAdapter(context)

            init {
                // Stable ids are set before the adapter is attached to the list.
                smartRecyclerAdapter.setHasStableIds(true)
                val recyclerView = itemView.findViewById<RecyclerView>(R.id.readAlsoList)
                recyclerView.layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
                recyclerView.adapter = smartRecyclerAdapter
            }

            override fun update(businessObject: List<Publication>, isSelected: Boolean) {
                // Each publication becomes a home publication wrapper with the read-also item type
                // and layout, and the adapter diffs the new wrappers against those it shows.
                smartRecyclerAdapter.setWrappersForDiffUtil(businessObject.map {
                    HomeWrappers.PublicationWrapper(it, 12, WrapperType.ReadAlsoItem.ordinal, R.layout.publication_read_also_publication_item)
                })
            }
        }
    }
}
