/*
 * Shows one accommodation, passed in the fragment arguments, as a detail list under a collapsing
 * header. onViewCreated reads the accommodation, fades the toolbar title as the app bar collapses
 * and installs the toolbar as the action bar. onRetrieveBusinessObjectsCustom turns the
 * accommodation into list wrappers, a header followed by rating rows. onFulfillDisplayObjects
 * fills the toolbar title and requests the header picture. Both of those later methods read the
 * accommodation, so it must have been set from the arguments first.
 */
package com.lorvitor.app.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.google.android.material.appbar.AppBarLayout
import com.talvovel.droid4me.app.Smarted
import com.talvovel.droid4me.download.BitmapDownloader
import com.talvovel.droid4me.download.DownloadSpecs
import com.talvovel.droid4me.ext.app.ActivityAnnotations
import com.lorvitor.app.R
import com.lorvitor.app.UNSAPNCActivity
import com.lorvitor.app.UNSAPNCApplication
import com.lorvitor.app.bo.Accommodation
import com.lorvitor.app.bo.OnClickAction
import com.lorvitor.app.wrappers.AccommodationWrappers
import com.lorvitor.app.wrappers.AccommodationWrappers.AccommodationDetailRatingWrapper

import kotlin.math.abs

/**
 * Binds the layout inflated for this fragment and the string resource used as its title.
 */
@ActivityAnnotations.FragmentAnnotation(
    layoutIdentifier = R.layout.accommodation_detail_fragment, fragmentTitleIdentifier = R.string.applicationName
)
class AccommodationDetailFragment : AbstractRecyclerViewFragment() {

    /**
     * Filled only from the "AccomodationExtra" argument. Without arguments it stays unset, and the
     * later methods throw when they read it.
     */
    private lateinit var accommodation: Accommodation

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        onClickAction = OnClickAction.lodging

        //Set up the arguments
        if (arguments != null) {
            accommodation = arguments?.get("AccomodationExtra") as Accommodation
        }

        requireView().findViewById<AppBarLayout>(R.id.appBarLayout).addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, offset ->
            val totalScrollRange = abs(appBarLayout.totalScrollRange)
            // pct runs from 0 when fully expanded to 1 when fully collapsed. For example,
            // totalScrollRange 300 and offset -150 give 1 - 150/300 = 0.5, so the toolbar title is
            // half visible.
            val pct = 1 - (totalScrollRange - abs(offset)).toFloat() / totalScrollRange

            requireView().findViewById<TextView>(R.id.toolbarTextView).alpha = pct
        })


        val toolBar = requireView().findViewById<Toolbar>(R.id.toolbar)
        (requireActivity() as UNSAPNCActivity).setSupportActionBar(toolBar)

        (requireActivity() as UNSAPNCActivity).supportActionBar?.let {
            // The action bar's own title is hidden, because toolbarTextView shows the
            // accommodation name. Only the up arrow is displayed.
            it.setDisplayShowTitleEnabled(false)
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowHomeEnabled(false)
        }

    }


    public override fun onRetrieveBusinessObjectsCustom() {
        //Header wrapper
        wrappers.add(AccommodationWrappers.AccommodationDetailHeaderWrapper(accommodation))

        //Content

        //General evaluation
        var accommoAverageRating: Int? = accommodation.average_rating
        // The general rating row is always added, even when average_rating is null. The breakfast,
        // environment and pool rows below are added only when their note is non-null.
        wrappers.add(
            AccommodationWrappers.AccommodationDetailRatingWrapper(
                AccommodationDetailRatingWrapper.AccomodationDetailRatingItemContainer(
                    accommoAverageRating, getString(R.string.lodging_detail_general)
                )
            )
        )

        //Breakfast note
        var accommoBreakfastNote: Number? = accommodation.breakfast_note
        if (accommoBreakfastNote != null) {
            // toInt truncates, so a note of 3.7 becomes a rating of 3. The same variable is reused
            // for each of the following rows.
            accommoAverageRating = accommoBreakfastNote.toInt()
            wrappers.add(
                AccommodationWrappers.AccommodationDetailRatingWrapper(
                    AccommodationDetailRatingWrapper.AccomodationDetailRatingItemContainer(
                        accommoAverageRating, getString(R.string.lodging_detail_breakfirst)
                    )
                )
            )
        }

        //Environment note
        var accommoEnvironmentNote: Number? = accommodation.environment_note
        if (accommoEnvironmentNote != null) {
            accommoAverageRating = accommoEnvironmentNote.toInt()
            wrappers.add(
                AccommodationWrappers.AccommodationDetailRatingWrapper(
                    AccommodationDetailRatingWrapper.AccomodationDetailRatingItemContainer(
                        accommoAverageRating, getString(R.string.lodging_detail_arround)
                    )
                )
            )
        }

        //Swimming pool and fitness note
        var accommoSwimmingFitNote: Number? = accommodation.swimmingpool_fitness_note
        if (accommoSwimmingFitNote != null) {
            accommoAverageRating = accommoSwimmingFitNote.toInt()
            wrappers.add(
                AccommodationWrappers.AccommodationDetailRatingWrapper(
                    AccommodationDetailRatingWrapper.AccomodationDetailRatingItemContainer(
                        accommoAverageRating, getString(R.string.lodging_detail_pool)
                    )
                )
            )
        }
    }


    override fun onFulfillDisplayObjects() {
        // The inherited display step runs before the header name and picture are set.
        super.onFulfillDisplayObjects()

        //Fetch the accommodation picture
        requireView().findViewById<TextView>(R.id.toolbarTextView).text = accommodation.name

        // R.drawable.temporary is given as the temporary image. The hosting context must implement
        // Smarted, because its handler is obtained by a cast.
        BitmapDownloader.getInstance().get(
            requireView().findViewById<ImageView>(R.id.accommodationPicture),
            accommodation.imageUrl,
            DownloadSpecs.TemporaryImageSpecs(R.drawable.temporary),
            (context as Smarted<*>).handler,
            UNSAPNCApplication.CACHE_IMAGE_INSTRUCTIONS
        )

    }


    /**
     * Returning false turns off swipe to refresh for this list.
     */
    override fun isSwipeToRefreshEnabled(): Boolean {
        return false
    }

}
