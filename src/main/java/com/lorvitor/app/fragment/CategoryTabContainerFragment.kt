/*
 * Hosts a swipeable tab screen for one home category, picking the tab pages and styling the
 * collapsing toolbar from the category item passed in the arguments under "businessObject". The
 * base class drives the flow: it calls manageToolbar to set up the header, getFragmentType to get
 * the ordered tab list, and onPageSelected when the page changes. Two values decide the look and
 * the content. The inherited onClickAction chooses the tabs and the fallback header icon, while
 * the item's own action chooses the title colors. The options menu and the information handler
 * reuse the item cached in categoryItem.
 */
package com.lorvitor.app.fragment

import android.content.res.Configuration
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.ImageView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.google.android.material.tabs.TabLayout
import com.talvovel.droid4me.app.Smarted
import com.talvovel.droid4me.download.BitmapDownloader
import com.talvovel.droid4me.download.DownloadSpecs
import com.talvovel.droid4me.ext.app.ActivityAnnotations
import com.lorvitor.app.R
import com.lorvitor.app.UNSAPNCActivity
import com.lorvitor.app.UNSAPNCApplication
import com.lorvitor.app.bo.Company
import com.lorvitor.app.bo.HomeCategory
import com.lorvitor.app.bo.OnClickAction
import com.lorvitor.app.fragment.form.breaktime.BreakTimeFormsFragment
import com.lorvitor.app.fragment.form.compopeq.CompoPeqCCFragment
import com.lorvitor.app.fragment.form.compopeq.CompoPeqCCPFragment
import com.lorvitor.app.fragment.form.compopeq.CompoPeqHSTFragment
import com.lorvitor.app.fragment.form.lodging.AccomodationSearchFragment
import com.lorvitor.app.fragment.form.lunchcompensation.LunchCompensationFormsFragment
import com.lorvitor.app.fragment.form.minregulation.MinRegulationFormsFragment
import com.lorvitor.app.fragment.form.planifiedactivity.EditActivityFragment
import com.lorvitor.app.fragment.form.planifiedactivity.EditActivityWhiteDayFragment
import com.lorvitor.app.fragment.form.proratadayoff.ProrataDayOffFragment
import com.lorvitor.app.fragment.form.proratasleep.ProrataSleepLCFragment
import com.lorvitor.app.fragment.form.proratasleep.ProrataSleepMCFragment
import com.lorvitor.app.fragment.form.substitutionmail.SubstitutionMailFormsLCFragment
import com.lorvitor.app.fragment.form.substitutionmail.SubstitutionMailFormsMCFragment
import com.lorvitor.app.fragment.form.taf.TAFCCFormFragment
import com.lorvitor.app.fragment.form.taf.TAFCCPFormFragment
import com.lorvitor.app.fragment.form.taf.TAFHSTFormFragment
import com.lorvitor.app.fragment.form.tsv.TSVFormFragment
import com.lorvitor.app.fragment.form.tsvraddlc.TSVRADDLCFormFragment
import com.lorvitor.app.fragment.form.tsvreserve.TSVReserveLCFormFragment
import com.lorvitor.app.fragment.form.tsvreserve.TSVReserveMCFormFragment
import com.lorvitor.app.fragment.form.waitintgime.WaitingTimeFormsFragment
import com.lorvitor.app.widget.multilineCollapsingToolbar.CollapsingToolbarLayout
import com.lorvitor.app.ws.UNSAWebServiceCaller

import java.util.ArrayList
import java.util.HashMap

import org.jetbrains.anko.bundleOf

/**
 * surviveOnConfigurationChanged keeps this instance across rotations, which is why
 * onConfigurationChanged only has to redraw the tab strip instead of rebuilding the tabs.
 */
@ActivityAnnotations.FragmentAnnotation(layoutIdentifier = R.layout.category_tab_fragment, surviveOnConfigurationChanged = true)
class CategoryTabContainerFragment : AbstractSwipeTabContainerFragment() {

    /**
     * Cached from the arguments in onViewCreated and read again before opening the information
     * screen; null when the arguments lack a HomeCategoryItem, which hides the information menu
     * entry.
     */
    private var categoryItem: HomeCategory.HomeCategoryItem? = null

    override fun manageToolbar() {

        // Read straight from the arguments rather than from categoryItem, so this works no matter
        // when the base class calls manageToolbar relative to the caching in onViewCreated.
        val item = arguments?.getSerializable("businessObject") as? HomeCategory.HomeCategoryItem

        (requireActivity() as UNSAPNCActivity).setSupportActionBar(requireView().findViewById(R.id.toolbar))
        (requireActivity() as UNSAPNCActivity).also {
            // Title
            it.supportActionBar?.setDisplayShowTitleEnabled(false)
            // The up arrow shown here is the navigation icon that is tinted further down, either
            // with the toolbarSet title color or with white.
            it.supportActionBar?.setDisplayHomeAsUpEnabled(true)
            it.supportActionBar?.setDisplayShowHomeEnabled(true)
        }

        // Image
        if (item?.headerIcon.isNullOrEmpty().not()) {
            // Loads the header picture asynchronously with the temporary drawable as placeholder;
            // the cast means the hosting context must implement Smarted, or this throws
            // ClassCastException.
            BitmapDownloader.getInstance().get(
                requireView().findViewById<ImageView>(R.id.picture),
                item?.headerIcon,
                DownloadSpecs.TemporaryImageSpecs(R.drawable.temporary),
                (context as Smarted<*>).handler,
                UNSAPNCApplication.CACHE_IMAGE_INSTRUCTIONS
            )
        } else {
            // Builds the drawable name from the enum constant, so onClickAction tsv resolves
            // "ic_category_tsv". getIdentifier returns 0 when no drawable has that name.
            requireView().findViewById<ImageView>(R.id.picture).setImageResource(
                resources.getIdentifier(
                    "ic_category_${onClickAction.name}",
                    "drawable",
                    requireActivity().packageName
                )
            )
        }

        // Needed so that onCreateOptionsMenu and onOptionsItemSelected below are called for this
        // fragment at all.
        setHasOptionsMenu(true)

        // toolbarSet comes from the base class; when present it supplies the background, the title
        // text and the title and icon colors as color resource ids.
        if (toolbarSet != null) {
            // Each lookup is null-safe except the title assignment below, which throws if the
            // layout has no R.id.collapsing view.
            requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsing)?.setBackgroundColor(
                ContextCompat.getColor(requireActivity(), toolbarSet!!.backgroundColor)
            )
            requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsing)?.setCollapsedTitleTextColor(
                ContextCompat.getColor(requireActivity(), toolbarSet!!.titleColor)
            )
            requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsing)?.setExpandedTitleColor(
                ContextCompat.getColor(requireActivity(), toolbarSet!!.titleColor)
            )
            // SRC_ATOP keeps the icon's shape and replaces its pixels with the given color.
            requireView().findViewById<Toolbar>(R.id.toolbar)?.navigationIcon?.setColorFilter(
                ContextCompat.getColor(requireActivity(), toolbarSet!!.titleColor),
                PorterDuff.Mode.SRC_ATOP
            )

            // Only set when a toolbarSet exists; otherwise the title is left as the layout
            // provides it, and the action bar title is hidden above anyway.
            requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsing).title = toolbarSet!!.title
        }

        // TOOLBAR COLOR
        if (toolbarSet == null) {
            // Without a toolbarSet, the up arrow is tinted white.
            requireView().findViewById<Toolbar>(R.id.toolbar)?.navigationIcon?.setColorFilter(
                ContextCompat.getColor(requireActivity(), R.color.white),
                PorterDuff.Mode.SRC_ATOP
            )
        }

        // The item's action rather than the inherited onClickAction, so the header colors and the
        // tab set can in principle follow different values.
        val category =  item?.action


        // Runs after the toolbarSet block, so the title colors chosen here replace any toolbarSet
        // title colors in both branches.
        if (category == OnClickAction.calc_prorata_off_days || category == OnClickAction.calc_edit_planified_activity) {
            // For these two calculators the title takes the primary color of the current section;
            // if there is no section, the colors set earlier stay.
            val currentSection : Company? = UNSAWebServiceCaller.getCurrentSection()
            currentSection?.let {
                // An unparseable or null hex falls back to -1, which is 0xFFFFFFFF, opaque white,
                // the same as the else branch.
                requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsing).setExpandedTitleColor(it.primaryColorHex?.hexToColor() ?: -1)
                requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsing).setCollapsedTitleTextColor(it.primaryColorHex?.hexToColor() ?: -1)
            }
        }
        else {
            // Every other category gets white expanded and collapsed titles whatever toolbarSet
            // said.
            requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsing).setExpandedTitleColor(
                ContextCompat.getColor(requireActivity(), R.color.white)
            )
            requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsing).setCollapsedTitleTextColor(
                ContextCompat.getColor(requireActivity(), R.color.white)
            )
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        // Assigned before calling super so the item is already cached when the base class's
        // onViewCreated runs.
        categoryItem = arguments?.getSerializable("businessObject") as? HomeCategory.HomeCategoryItem
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onCreateOptionsMenu(
        menu: Menu,
        menuInflater: MenuInflater
    ) {

        // Populates the menu from R.menu.information, which must contain both R.id.information and
        // R.id.home or the findItem calls below throw on null.
        menuInflater.inflate(R.menu.information, menu)
        // Shows the information entry only when the item exists and hasInformation is true.
        menu.findItem(R.id.information).isVisible = categoryItem?.hasInformation ?: false
        // The home entry is always hidden on this screen.
        menu.findItem(R.id.home).isVisible = false

        super.onCreateOptionsMenu(menu, menuInflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        if (item.itemId == R.id.information) {
            // Re-reads the arguments so the information screen gets the current item even if
            // categoryItem has not been cached yet.
            categoryItem = arguments?.getSerializable("businessObject") as? HomeCategory.HomeCategoryItem
            openInformationDetailActivity(categoryItem)
        }
        // Returns the base result even for the information item, so the selection is not reported
        // as consumed here.
        return super.onOptionsItemSelected(item)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Forces the tab strip to redraw with the new configuration, since the fragment and its
        // tabs are kept rather than recreated.
        requireView().findViewById<TabLayout>(R.id.tabLayout).invalidate()
    }

    // -----------------------------------------------------------------------------------------
    // AbstractSwipeTabContainerFragment class
    // -----------------------------------------------------------------------------------------

    override fun getFragmentType(): MutableList<SwipeTabBusinessObjectContainer<*>> {
        // Tab order follows insertion order; an onClickAction not handled below yields an empty
        // list.
        val swipeTabsFragment = ArrayList<SwipeTabBusinessObjectContainer<*>>()

        when (onClickAction) {
            // Single-tab categories pass an empty title.
            OnClickAction.lodging -> {
                swipeTabsFragment.add(
                    SwipeTabBusinessObjectContainer(
                        AccomodationSearchFragment::class.java,
                        "", null, true
                    )
                )
            }

            // Both actions share the same long-haul and medium-haul tab pair.
            OnClickAction.prorata_sleep,
            OnClickAction.contact_rules -> {
                swipeTabsFragment.add(
                    SwipeTabBusinessObjectContainer(
                        ProrataSleepLCFragment::class.java,
                        getString(R.string.category_detail_long_haul), null, true
                    )
                )
                swipeTabsFragment.add(
                    SwipeTabBusinessObjectContainer(
                        ProrataSleepMCFragment::class.java,
                        getString(R.string.category_detail_medium_haul), null, true
                    )
                )
            }

            OnClickAction.tsv -> {
                swipeTabsFragment.add(
                    SwipeTabBusinessObjectContainer(
                        TSVFormFragment::class.java,
                        getString(R.string.category_tsv_step_1_and_2), null, true
                    )
                )
                // Same fragment class as the first tab; only the "isForSecondTabExtra" flag in its
                // arguments tells the second instance apart.
                swipeTabsFragment.add(
                    SwipeTabBusinessObjectContainer(
                        TSVFormFragment::class.java,
                        getString(R.string.category_tsv_step_3_and_4), bundleOf("isForSecondTabExtra" to true), true
                    )
                )
            }

            OnClickAction.tsv_reserve -> {
                swipeTabsFragment.add(
                    SwipeTabBusinessObjectContainer(
                        TSVReserveLCFormFragment::class.java,
                        getString(R.string.category_tsv_reserve_lc), null, true
                    )
                )
                swipeTabsFragment.add(
                    SwipeTabBusinessObjectContainer(
                        TSVReserveMCFormFragment::class.java,
                        getString(R.string.category_tsv_reserve_mc), null, true
                    )
                )
            }

            OnClickAction.tsv_radd_lc -> {
                swipeTabsFragment.add(
                    SwipeTabBusinessObjectContainer(
                        TSVRADDLCFormFragment::class.java,
                        "", null, true
                    )
                )
            }

            OnClickAction.on_board_pause_time -> {
                swipeTabsFragment.add(
                    SwipeTabBusinessObjectContainer(
                        BreakTimeFormsFragment::class.java,
                        getString(R.string.category_detail_compute), null, true
                    )
                )
                // Unlike the compute tab before it, this tab passes false as the last constructor
                // argument.
                swipeTabsFragment.add(
                    SwipeTabBusinessObjectContainer(
                        MinRegulationFormsFragment::class.java,
                        getString(R.string.category_detail_minimum_regulation), null, false
                    )
                )
            }

            OnClickAction.waiting_time -> {
                // One form class serves both tabs; the first gets "isForDisplayMonoSection" true,
                // and the second gets no arguments at all.
                swipeTabsFragment.add(
                    SwipeTabBusinessObjectContainer(
                        WaitingTimeFormsFragment::class.java,
                        getString(R.string.waiting_time_mono_section), bundleOf(
                            "isForDisplayMonoSection" to true),
                        true
                    )
                )
                swipeTabsFragment.add(
                    SwipeTabBusinessObjectContainer(
                        WaitingTimeFormsFragment::class.java,
                        getString(R.string.waiting_time_multi_section), null, false
                    )
                )
            }

            OnClickAction.lunch_compensation -> {
                swipeTabsFragment.add(
                    SwipeTabBusinessObjectContainer(
                        LunchCompensationFormsFragment::class.java,
                        "", null, true
                    )
                )
            }

            // Three crew-composition tabs; only the first passes true as the last argument.
            OnClickAction.peq_composition -> {
                swipeTabsFragment.add(
                    SwipeTabBusinessObjectContainer(
                        CompoPeqCCFragment::class.java,
                        getString(R.string.compo_peq_cc), null, true
                    )
                )
                swipeTabsFragment.add(
                    SwipeTabBusinessObjectContainer(
                        CompoPeqCCPFragment::class.java,
                        getString(R.string.compo_peq_ccp), null, false
                    )
                )
                swipeTabsFragment.add(
                    SwipeTabBusinessObjectContainer(
                        CompoPeqHSTFragment::class.java,
                        getString(R.string.compo_peq_hst), null, false
                    )
                )
            }

            // Reuses the crew-composition string resources for its three tab titles, paired with
            // the TAF form classes.
            OnClickAction.taf -> {
                swipeTabsFragment.add(
                    SwipeTabBusinessObjectContainer(
                        TAFCCFormFragment::class.java,
                        getString(R.string.compo_peq_cc), null, true
                    )
                )
                swipeTabsFragment.add(
                    SwipeTabBusinessObjectContainer(
                        TAFCCPFormFragment::class.java,
                        getString(R.string.compo_peq_ccp), null, false
                    )
                )
                swipeTabsFragment.add(
                    SwipeTabBusinessObjectContainer(
                        TAFHSTFormFragment::class.java,
                        getString(R.string.compo_peq_hst), null, false
                    )
                )
            }

            OnClickAction.calc_prorata_off_days -> {
                swipeTabsFragment.add(
                    SwipeTabBusinessObjectContainer(
                        ProrataDayOffFragment::class.java,
                        "", null, true
                    )
                )
            }

            // These two titles are literal strings rather than string resources, so they stay the
            // same in every locale.
            OnClickAction.calc_edit_planified_activity -> {
                swipeTabsFragment.add(
                    SwipeTabBusinessObjectContainer(
                        EditActivityFragment::class.java,
                        "Activité programmée", null, true
                    )
                )
                swipeTabsFragment.add(
                    SwipeTabBusinessObjectContainer(
                        EditActivityWhiteDayFragment::class.java,
                        "Jour blanc", null, false
                    )
                )
            }

            // Same long-haul and medium-haul titles as prorata_sleep, with the substitution-mail
            // form classes.
            OnClickAction.substitution_mail -> {
                swipeTabsFragment.add(
                    SwipeTabBusinessObjectContainer(
                        SubstitutionMailFormsLCFragment::class.java,
                        getString(R.string.category_detail_long_haul), null, true
                    )
                )
                swipeTabsFragment.add(
                    SwipeTabBusinessObjectContainer(
                        SubstitutionMailFormsMCFragment::class.java,
                        getString(R.string.category_detail_medium_haul), null, false
                    )
                )
            }

            else -> {
            }
        }
        // Built anew on each call, so changing what the tabs hold takes no shared state.
        return swipeTabsFragment
    }

    override fun onPageSelected(position: Int, stringStringHashMap: HashMap<String, String>) {

    }
}

/**
 * Returns null instead of throwing when the string is null or not a color that Color.parseColor
 * accepts, such as "#RRGGBB" or a named color.
 */
fun String?.hexToColor(): Int? {
    // Catches Exception as a whole, so any failure inside parseColor, including a null receiver,
    // yields null instead of being thrown.
    return try {
        // A "#RRGGBB" string gets full alpha, so "#FF0000" gives 0xFFFF0000, which is -65536; a
        // "#AARRGGBB" string keeps the alpha it states.
        Color.parseColor(this)
    } catch (e: Exception) {
        // Callers such as manageToolbar handle null with an Elvis fallback value.
        null
    }
}
