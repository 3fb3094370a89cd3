/*
 * Binds two kinds of recycler rows: a titled row with an optional icon that opens a deeplink when
 * tapped, and a row that shows a downloaded image and opens it full screen when tapped. Each
 * wrapper is built with its data holder, a row type taken from the ordinal of a WrapperType
 * constant, and a layout. extractNewViewAttributes then creates the attributes object that wraps
 * the row view. That object reads the holder's fields into the views and sets or clears the click
 * listener on every binding.
 */
package com.lorvitor.app.wrappers

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talvovel.droid4me.app.Smarted
import com.talvovel.droid4me.download.BitmapDownloader
import com.talvovel.droid4me.download.DownloadSpecs
import com.talvovel.recyclerview.attributes.SmartRecyclerAttributes
import com.lorvitor.app.BasisCategoryActivity
import com.lorvitor.app.DeeplinkDispatcherActivity
import com.lorvitor.app.ImageDisplayActivity
import com.lorvitor.app.R
import com.lorvitor.app.UNSAPNCApplication
import com.lorvitor.app.bo.HomeCategory
import com.lorvitor.app.bo.OnClickAction
import com.lorvitor.app.diffutil.UNSAPNCDiffUtilSmartRecyclerViewWrapper
import org.jetbrains.anko.internals.AnkoInternals

abstract class DailyWrappers {

    /**
     * Data for one daily row. An iconResourceId of 0 means there is no local icon, so item.iconUrl
     * is tried instead. The action and item.slug choose the deeplink, while item, title and
     * fromInformation travel as intent extras.
     */
    class DailyListItemContainer(val iconResourceId: Int, val title: String, val action: OnClickAction, val item: HomeCategory.HomeCategoryItem, val fromInformation: Boolean)

    class DailyListItemWrapper(businessObject: DailyListItemContainer) : UNSAPNCDiffUtilSmartRecyclerViewWrapper<DailyListItemContainer>(businessObject, UNSAPNCDiffUtilSmartRecyclerViewWrapper.WrapperType.DailyList.ordinal, R.layout.daily_list_item) {

        override fun getId(): Long
            = getId(businessObject)
        override fun getDiffUtilHashCode() = 0L

        override fun extractNewViewAttributes(context: Context, view: View, businessObjectClass: DailyListItemContainer): Any {
            return DailyListItemAttributes(view)
        }

        private class DailyListItemAttributes(view: View) : SmartRecyclerAttributes<DailyListItemContainer>(view) {

            /**
             * Every view is set again on each binding, because a recycled view still holds the
             * icon, visibility and listener of the row it showed before.
             */
            override fun update(businessObject: DailyListItemContainer, isSelected: Boolean) {
                itemView.findViewById<TextView>(R.id.title).text = businessObject.title
                // The icon source is chosen in this order: a local resource when its id is
                // non-zero, which is never a valid Android resource id; otherwise a URL that is
                // neither null nor blank; otherwise no icon.
                if (businessObject.iconResourceId != 0) {
                    itemView.findViewById<ImageView>(R.id.icon).setImageResource(businessObject.iconResourceId)
                    itemView.findViewById<ImageView>(R.id.icon).visibility = View.VISIBLE
                } else if (!businessObject.item.iconUrl.isNullOrBlank()) {
                    // The context is cast to Smarted to reach its handler, so a view whose context
                    // does not implement Smarted throws ClassCastException here.
                    BitmapDownloader.getInstance().get(itemView.findViewById<ImageView>(R.id.icon), businessObject.item.iconUrl, DownloadSpecs.TemporaryImageSpecs(R.drawable.temporary), (context as Smarted<*>).handler, UNSAPNCApplication.CACHE_IMAGE_INSTRUCTIONS)
                    itemView.findViewById<ImageView>(R.id.icon).visibility = View.VISIBLE
                } else {
                    // Setting the bitmap to null drops the earlier row's image from the recycled
                    // view, not only its visibility.
                    itemView.findViewById<ImageView>(R.id.icon).setImageBitmap(null)
                    itemView.findViewById<ImageView>(R.id.icon).visibility = View.GONE
                }
                itemView.setOnClickListener {
                    // The first matching case builds the deeplink, so a generic action wins over
                    // an information one. For example, a generic action named foo with slug bar
                    // gives foo/bar. Any information action gives the name of
                    // OnClickAction.information, and all other actions use their name alone.
                    context.startActivity(DeeplinkDispatcherActivity.getDeeplink(when {
                        businessObject.action.isGeneric() -> "${businessObject.action.name}/${businessObject.item.slug}"
                        businessObject.action.isInformation() -> OnClickAction.information.name
                        else -> businessObject.action.name
                    })?.putExtra("businessObject", businessObject.item)?.putExtra("title", businessObject.title)?.putExtra("informationShown", businessObject.fromInformation))
                }
            }
        }
    }

    class ImageWrapper(businessObject: ImageItemContainer) : UNSAPNCDiffUtilSmartRecyclerViewWrapper<ImageWrapper.ImageItemContainer>(businessObject, UNSAPNCDiffUtilSmartRecyclerViewWrapper.WrapperType.Image.ordinal, R.layout.image_item) {

        override fun getId(): Long
            = getId(businessObject)
        override fun getDiffUtilHashCode() = 0L

        class ImageItemContainer(val categoryInformation: HomeCategory.HomeCategoryItem, val title: String, val toolbarSet: BasisCategoryActivity.ToolbarSet?)

        override fun extractNewViewAttributes(context: Context?, view: View, businessObjectClass: ImageItemContainer): Any {
            return ImageAttributes(view)
        }

        private class ImageAttributes(view: View) : SmartRecyclerAttributes<ImageItemContainer>(view) {

            override fun onBusinessObjectUpdated(businessObject: ImageItemContainer, isSelected: Boolean) {
                super.onBusinessObjectUpdated(businessObject, isSelected)
                // Without content there is no image to load, and the image and click listener of a
                // previous binding are cleared.
                businessObject.categoryInformation.content?.let { imageURL ->
                    BitmapDownloader.getInstance().get(itemView.findViewById<ImageView>(R.id.imageInformation), imageURL, DownloadSpecs.TemporaryImageSpecs(R.drawable.temporary), (context as Smarted<*>).handler, UNSAPNCApplication.CACHE_IMAGE_INSTRUCTIONS)
                    itemView.findViewById<ImageView>(R.id.imageInformation).setOnClickListener {
                        // The activity starts 500 ms after the tap, posted on the view's own
                        // handler. The captured imageURL and toolbarSet, which may be null, become
                        // the extras imageToDisplayUrlExtra and toolbarSetExtra.
                        itemView.handler.postDelayed({context.startActivity(AnkoInternals.createIntent(context, ImageDisplayActivity::class.java, arrayOf("imageToDisplayUrlExtra" to imageURL, "toolbarSetExtra" to businessObject.toolbarSet)))}, 500)
                    }
                } ?: itemView.findViewById<ImageView>(R.id.imageInformation).apply { setImageDrawable(null); setOnClickListener(null) }
            }

            private fun getFinalMesure(newMesure: Int?) = if (newMesure != null) {
                (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, newMesure.toFloat(), context.resources.displayMetrics)).toInt()
            } else 0
        }
    }
}
