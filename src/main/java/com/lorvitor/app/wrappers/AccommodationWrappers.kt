/*
 * Binds accommodation data into three kinds of recycler rows: a search result, a detail header and
 * a detail rating line. Each wrapper pairs its business object with a view type ordinal and a
 * layout, and creates its attributes holder in extractNewViewAttributes. The library then calls
 * the holder's bind hook, which fills the row's views. A result row opens the detail screen with
 * the accommodation stored under ACCOMMODATION_EXTRA. The rating rows show a score by checking the
 * first radio buttons of a container.
 */
package com.lorvitor.app.wrappers

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatRadioButton

import com.talvovel.droid4me.app.Smarted
import com.talvovel.droid4me.download.BitmapDownloader
import com.talvovel.droid4me.download.DownloadSpecs
import com.talvovel.recyclerview.attributes.SmartRecyclerAttributes
import com.lorvitor.app.AccommodationDetailActivity
import com.lorvitor.app.R
import com.lorvitor.app.UNSAPNCApplication
import com.lorvitor.app.bo.Accommodation
import com.lorvitor.app.diffutil.UNSAPNCDiffUtilSmartRecyclerViewWrapper

import org.jetbrains.anko.bundleOf

/**
 * Groups the wrappers related to the accommodation items.
 *
 */
class AccommodationWrappers
{

  // Holds the key under which a result row's click puts the accommodation into the intent extras.
  companion object
  {

    /**
     * The extra tag for the accommodation extra.
     */
    const val ACCOMMODATION_EXTRA = "AccomodationExtra"
  }

  /**
   * The wrapper that is used in the accommodation result list.
   */
  class AccomodationResultWrapper(businessObject: Accommodation)
    : UNSAPNCDiffUtilSmartRecyclerViewWrapper<Accommodation>(businessObject, WrapperType.AccomodationSearchResult.ordinal, R.layout.accommodation_result_item)
  {

    /**
     * Rebuilds the whole result row on every bind: texts, picture, click target and stars.
     */
    class AccomodationResultAttributes(view: View)
      : SmartRecyclerAttributes<Accommodation>(view)
    {

      override fun onBusinessObjectUpdated(businessObject: Accommodation, refresh: Boolean)
      {
        super.onBusinessObjectUpdated(businessObject, refresh)
        itemView.findViewById<TextView>(R.id.iataCode).text = businessObject.iata_code
        itemView.findViewById<TextView>(R.id.name).text = businessObject.name
        itemView.findViewById<TextView>(R.id.address).text = businessObject.address
        // The picture loads asynchronously, with the temporary drawable shown meanwhile. The
        // context must be a Smarted to supply the handler, or the cast throws.
        BitmapDownloader.getInstance().get(itemView.findViewById<ImageView>(R.id.accommodationPicture), businessObject.imageUrl, DownloadSpecs.TemporaryImageSpecs(R.drawable.temporary), (context as Smarted<*>).handler, UNSAPNCApplication.CACHE_IMAGE_INSTRUCTIONS)
        // The listener is set again on each bind, so a recycled row opens the accommodation it now
        // shows and not an earlier one.
        itemView.setOnClickListener {
          val intent = Intent(context, AccommodationDetailActivity::class.java)
          // The accommodation travels in the bundle, so its type must be one the anko bundleOf
          // accepts.
          intent.putExtras(bundleOf(ACCOMMODATION_EXTRA to businessObject))
          context.startActivity(intent)
        }
        if (businessObject.average_rating == null)
        {
          // There is no accommodation rating, hence we remove the corresponding container
          itemView.findViewById<LinearLayout>(R.id.resultRatingContainer).visibility = View.GONE
        }
        else
        {
          // The container is made visible again because a recycled row may have been hidden for an
          // unrated accommodation.
          itemView.findViewById<LinearLayout>(R.id.resultRatingContainer).visibility = View.VISIBLE
          this.setRating(businessObject.average_rating)
        }
      }

      /**
       * Checks children 0 to rating-1 and unchecks the rest. With 5 stars and a rating of 3,
       * indexes 0 to 2 are checked and 3 to 4 are unchecked. Every child must be an
       * AppCompatRadioButton, and the rating must not exceed the child count, or the cast fails.
       */
      private fun setRating(rating: Int)
      {
        // A rating of 0 skips this loop, so the loop below unchecks every star.
        if (rating > 0)
        {
          for (index in 0 until rating)
          {
            val ratingSelected = itemView.findViewById<LinearLayout>(R.id.resultRatingContainer).getChildAt(index) as AppCompatRadioButton
            ratingSelected.isChecked = true
          }
        }
        // The stars above the rating are unchecked, as a recycled row may show a higher one.
        for (index in rating until itemView.findViewById<LinearLayout>(R.id.resultRatingContainer).childCount)
        {
          val ratingToUncheck = itemView.findViewById<LinearLayout>(R.id.resultRatingContainer).getChildAt(index) as AppCompatRadioButton
          ratingToUncheck.isChecked = false
        }
      }

    }

    /**
     * The result row's id is the accommodation's hebergement_id widened to Long.
     */
    override fun getId(): Long
    {
      return this.businessObject.hebergement_id.toLong()
    }

    /**
     * Called for each newly inflated row view, so each view gets its own holder.
     */
    override fun extractNewViewAttributes(context: Context?, view: View, businessObjectClass: Accommodation): Any
    {
      return AccomodationResultAttributes(view)
    }

    override fun getDiffUtilHashCode(): Long
    {
      return this.getId(businessObject)
    }
  }

  /**
   * The wrapper that is used in the accommodations items.
   */
  class AccommodationDetailHeaderWrapper(businessObject: Accommodation)
    : UNSAPNCDiffUtilSmartRecyclerViewWrapper<Accommodation>(businessObject, WrapperType.AccommodationHeader.ordinal, R.layout.accommodation_detail_information_item)
  {

    /**
     * Fills the detail header and hides each text field that ends up empty.
     */
    class AccomodationDetailHeaderAttributes(view: View)
      : SmartRecyclerAttributes<Accommodation>(view)
    {

      override fun update(businessObject: Accommodation, refresh: Boolean)
      {
        super.update(businessObject, refresh)
        itemView.findViewById<TextView>(R.id.code).text = businessObject.iata_code
        itemView.findViewById<TextView>(R.id.accomodationName).text = businessObject.name
        itemView.findViewById<TextView>(R.id.accomodationAddress).text = businessObject.address
        // We redirect the user to its default application for that as soon as the address field is tapped
        itemView.findViewById<TextView>(R.id.accomodationAddress).setOnClickListener {
          val intent = Intent(Intent.ACTION_VIEW)
          val hebergementLocation = "0,0"
          // The geo URI carries the encoded address as the q parameter, so a maps app searches for
          // it. Encoding stops spaces, commas or ampersands in the address from breaking the URI.
          intent.data = Uri.parse("geo:" + hebergementLocation + "?q=" + Uri.encode(businessObject.address))
          // Without this check, startActivity would throw ActivityNotFoundException when no
          // installed app handles geo URIs.
          if (intent.resolveActivity(context.packageManager) != null)
          {
            context.startActivity(intent)
          }
        }
        itemView.findViewById<TextView>(R.id.service).text = businessObject.informations
        if (businessObject.content != null)
        {
          // From API 24 the HTML is parsed with the legacy mode flag. Older versions only have the
          // one-argument overload.
          itemView.findViewById<TextView>(R.id.content).text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(businessObject.content, Html.FROM_HTML_MODE_LEGACY) else Html.fromHtml(businessObject.content)
        }
        // Visibility is decided after all texts are set, so fields with empty text collapse.
        itemView.findViewById<TextView>(R.id.code).manageVisibility()
        itemView.findViewById<TextView>(R.id.accomodationName).manageVisibility()
        itemView.findViewById<TextView>(R.id.accomodationAddress).manageVisibility()
        itemView.findViewById<TextView>(R.id.service).manageVisibility()
        itemView.findViewById<TextView>(R.id.content).manageVisibility()
      }

      /**
       * Sets GONE for empty text and VISIBLE otherwise, so a recycled view can also reappear.
       */
      private fun TextView.manageVisibility()
      {
        this.visibility =
          when
          {
            this.text.isEmpty() -> View.GONE
            else -> View.VISIBLE
          }
      }

    }

    /**
     * The header is a single row, so a constant id of 0 is used.
     */
    override fun getId(): Long
    {
      // We don't need and id for that type of wrapper
      return 0
    }

    override fun extractNewViewAttributes(context: Context?, view: View, businessObjectClass: Accommodation?): Any
    {
      return AccomodationDetailHeaderAttributes(view)
    }

    override fun getDiffUtilHashCode(): Long
    {
      // We don't need and id for that type of wrapper
      return 0
    }

  }

  /**
   * The wrapper that is used in the accommodations items.
   */
  class AccommodationDetailRatingWrapper(businessObject: AccommodationDetailRatingWrapper.AccomodationDetailRatingItemContainer)
    : UNSAPNCDiffUtilSmartRecyclerViewWrapper<AccommodationDetailRatingWrapper.AccomodationDetailRatingItemContainer>(businessObject, WrapperType.AccommodationRatingService.ordinal, R.layout.accommodation_detail_rating_item)
  {

    /**
     * An abstraction of the business object that the wrapper will use.
     */
    class AccomodationDetailRatingItemContainer(val rating: Int?, val serviceName: String)

    /**
     * Shows the stars and the service name when a rating exists. Otherwise it hides the stars and
     * puts the no-rating string in the name field.
     */
    class AccomodationDetailRatingAttributes(view: View)
      : SmartRecyclerAttributes<AccomodationDetailRatingItemContainer>(view)
    {

      override fun update(businessObject: AccomodationDetailRatingItemContainer, refresh: Boolean)
      {
        super.update(businessObject, refresh)
        if (businessObject.rating != null)
        {
          itemView.findViewById<LinearLayout>(R.id.ratingContainer).visibility = View.VISIBLE
          this.setRating(businessObject.rating)
          itemView.findViewById<TextView>(R.id.serviceName).text = businessObject.serviceName
        }
        else
        {
          itemView.findViewById<LinearLayout>(R.id.ratingContainer).visibility = View.GONE
          itemView.findViewById<TextView>(R.id.serviceName).text = context.getString(R.string.accomodations_no_rating)
        }
      }

      /**
       * Same check-then-uncheck scheme as the result row. A rating of 2 with 5 children checks
       * indexes 0 and 1 and unchecks 2 to 4.
       */
      private fun setRating(rating: Int)
      {
        if (rating > 0)
        {
          for (index in 0 until rating)
          {
            val ratingSelected = itemView.findViewById<LinearLayout>(R.id.ratingContainer).getChildAt(index) as AppCompatRadioButton
            ratingSelected.isChecked = true
          }
        }
        // The stars above the rating are unchecked, as a recycled row may show a higher one.
        for (index in rating until itemView.findViewById<LinearLayout>(R.id.ratingContainer).childCount)
        {
          val ratingToUncheck = itemView.findViewById<LinearLayout>(R.id.ratingContainer).getChildAt(index) as AppCompatRadioButton
          ratingToUncheck.isChecked = false
        }
      }

    }

    override fun getId(): Long
    {
      // We don't need and id for that type of wrapper
      return 0
    }

    /**
     * Creates one holder per inflated rating view.
     */
    override fun extractNewViewAttributes(context: Context?, view: View, businessObjectClass: AccomodationDetailRatingItemContainer?): Any
    {
      return AccomodationDetailRatingAttributes(view)
    }

    override fun getDiffUtilHashCode(): Long
    {
      // We don't need and id for that type of wrapper
      return 0
    }

  }

}
