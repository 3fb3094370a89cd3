/*
 * Shows one category screen as a list of wrappers, picked by onClickAction.
 * onRetrieveBusinessObjectsCustom loads the directory from the web service, or from a bundled
 * asset if that fails, then fills wrappers according to the action's display type.
 * onFulfillDisplayObjects then appends the operational directory entries and turns on search where
 * the action asks for it. manageToolbar picks either a collapsing picture header or the plain
 * toolbar. The wrappers list, directory and the two information flags are shared state.
 * informationShown is read in onViewCreated and used by the toolbar, menu and filtering code.
 */
package com.lorvitor.app.fragment

import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fasterxml.jackson.databind.ObjectMapper
import com.google.android.material.appbar.AppBarLayout
import com.talvovel.droid4me.LifeCycle
import com.talvovel.droid4me.app.Smarted
import com.talvovel.droid4me.cache.Values
import com.talvovel.droid4me.download.BitmapDownloader
import com.talvovel.droid4me.download.DownloadSpecs
import com.talvovel.droid4me.ext.app.ActivityAnnotations
import com.talvovel.droid4me.ext.json.jackson.JacksonExceptions
import com.talvovel.droid4me.support.v4.content.LocalBroadcastManager
import com.lorvitor.app.R
import com.lorvitor.app.UNSAPNCActivity
import com.lorvitor.app.UNSAPNCApplication
import com.lorvitor.app.bo.BelongsTo
import com.lorvitor.app.bo.CategoryInformation
import com.lorvitor.app.bo.Directory
import com.lorvitor.app.bo.DisplayCategoryType
import com.lorvitor.app.bo.Group
import com.lorvitor.app.bo.HomeCategory
import com.lorvitor.app.bo.OnClickAction
import com.lorvitor.app.bo.SubCategory
import com.lorvitor.app.diffutil.UNSAPNCDiffUtilSmartRecyclerAdapter
import com.lorvitor.app.widget.multilineCollapsingToolbar.CollapsingToolbarLayout
import com.lorvitor.app.wrappers.CategoryInformationWrappers
import com.lorvitor.app.wrappers.DailyWrappers
import com.lorvitor.app.wrappers.JokerDaysWrappers
import com.lorvitor.app.wrappers.LawHelpWrappers
import com.lorvitor.app.wrappers.OperationalDirectoryWrappers
import com.lorvitor.app.wrappers.TechnicalSheetWrappers
import com.lorvitor.app.ws.UNSAPNCServices
import com.lorvitor.app.ws.UNSAWebServiceCaller
import java.io.IOException
import java.io.InputStream
import java.nio.charset.Charset
import java.util.Timer
import java.util.TimerTask
import kotlin.math.abs
import kotlin.math.absoluteValue

@ActivityAnnotations.FragmentAnnotation(layoutIdentifier = R.layout.category_simple_list_fragment, surviveOnConfigurationChanged = true)
open class CategoryListFragment : AbstractRecyclerViewFragment() {

    companion object {
        const val CATEGORY_IDS = "categoryIds"
        const val BUSINESS_OBJECT = "businessObject"
        /**
         * Total grid span; the adapter's per-position span is taken out of 12, so a span of 4
         * gives three items per row and a span of 6 gives two.
         */
        const val GRIDLAYOUT_TOTAL_SPAN_COUNT = 12
        const val TITLE = "title"
        const val INFORMATION_SHOWN = "informationShown"
        /**
         * Debounce delay for directory search; a query runs only once typing has paused this long.
         */
        private const val DELAY_IN_MILLISECONDS: Long = 500
    }

    /**
     * Filled during retrieval; stays null only when both the web service and the bundled asset
     * fail, in which case the directory wrappers and search add nothing.
     */
    var directory: Directory? = null
    /**
     * Taken from the INFORMATION_SHOWN argument, false when absent; children are listed only when
     * their hasInformation equals this flag.
     */
    private var informationShown: Boolean = false
    /**
     * Decides whether the information menu item may be shown; computed in onViewCreated.
     */
    private var hasRawInformation: Boolean = false

    override fun manageToolbar() {

        // getIdentifier returns 0 when no drawable named "ic_category_" plus the action name
        // exists; that 0 is tested below to decide whether a header picture is available.
        val drawableResourceId = resources.getIdentifier("ic_category_" + onClickAction.name, "drawable", requireActivity().packageName)

        val hcItem: HomeCategory.HomeCategoryItem? = arguments?.getSerializable(BUSINESS_OBJECT) as? HomeCategory.HomeCategoryItem
        val title: String? = hcItem?.title ?: UNSAPNCFragment.getTitleOrNull(requireActivity(), onClickAction)


        // The collapsing header is used only when there is a picture to show in it
        if (!informationShown && ((drawableResourceId != 0) || (!hcItem?.headerIcon.isNullOrBlank()))) {
            // A non-blank remote header icon takes precedence over the local drawable; the
            // download shows R.drawable.temporary until the image arrives.
            if (hcItem?.headerIcon != null && !hcItem.headerIcon!!.isBlank()) {
                BitmapDownloader.getInstance()
                    .get(requireView().findViewById<ImageView>(R.id.picture),
                        hcItem.headerIcon, DownloadSpecs.TemporaryImageSpecs(R.drawable.temporary),
                        (context as Smarted<*>).handler, UNSAPNCApplication.CACHE_IMAGE_INSTRUCTIONS)
            } else {
                requireView().findViewById<ImageView>(R.id.picture).setImageResource(drawableResourceId)
            }
            requireView().findViewById<AppBarLayout>(R.id.appBarLayout)
                .addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
                    val maxScroll = appBarLayout.totalScrollRange.absoluteValue
                    // Fades the picture as the header collapses: with a scroll range of 300 and an
                    // offset of -150, alpha is (300 - 150) / 300 = 0.5; fully expanded gives 1 and
                    // fully collapsed gives 0.
                    val percentage = (maxScroll.toFloat() - (abs(verticalOffset)).toFloat()) / maxScroll
                    requireView().findViewById<ImageView>(R.id.picture)
                        .setAlpha(percentage)
                })

            // The collapsing layout may be missing from the inflated layout, so its title is set
            // only when it is found.
            if (requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsing) != null) {
                requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsing).title = title
            }
            // The header carries its own toolbar, so the plain toolbar is hidden to avoid showing
            // two bars.
            requireView().findViewById<Toolbar>(R.id.normalToolbar).visibility = View.GONE

            (requireActivity() as UNSAPNCActivity).setSupportActionBar(requireView().findViewById<Toolbar>(R.id.toolbar))
            (requireActivity() as UNSAPNCActivity).supportActionBar?.let {
                // The action bar's own title is turned off because the title is drawn by the
                // collapsing layout here and by toolbar_title in the other branch.
                it.setDisplayShowTitleEnabled(false)
                it.setDisplayHomeAsUpEnabled(true)
                it.setDisplayShowHomeEnabled(true)
            }

            // Applies the toolbarSet colours to the header background, both title states and the
            // back arrow; without a toolbarSet the defaults stay, apart from the white arrow set
            // below.
            toolbarSet?.let{
                requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsing)?.setBackgroundColor(ContextCompat.getColor(requireActivity(), it.backgroundColor))
                requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsing)?.setCollapsedTitleTextColor(ContextCompat.getColor(requireActivity(), it.titleColor))
                requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsing)?.setExpandedTitleColor(ContextCompat.getColor(requireActivity(), it.titleColor))
                requireView().findViewById<Toolbar>(R.id.toolbar)?.navigationIcon?.setColorFilter(ContextCompat.getColor(requireActivity(), it.titleColor), PorterDuff.Mode.SRC_ATOP)
            }

        } else {
            // No picture, or information is already shown: the whole app bar is hidden and the
            // plain toolbar becomes the action bar.
            requireView().findViewById<AppBarLayout>(R.id.appBarLayout).setVisibility(View.GONE)

            (requireActivity() as UNSAPNCActivity).setSupportActionBar(requireView().findViewById<Toolbar>(R.id.normalToolbar))
            (requireActivity() as UNSAPNCActivity).supportActionBar?.let {
                it.setDisplayShowTitleEnabled(false)
                it.setDisplayHomeAsUpEnabled(true)
                it.setDisplayShowHomeEnabled(true)
            }

            toolbarSet?.let {
                requireView().findViewById<Toolbar>(R.id.normalToolbar).findViewById<TextView>(R.id.toolbar_title).text = it.title
                requireView().findViewById<Toolbar>(R.id.normalToolbar).findViewById<TextView>(R.id.toolbar_title).setTextColor(ContextCompat.getColor(requireActivity(), it.titleColor))
                requireView().findViewById<Toolbar>(R.id.normalToolbar).navigationIcon?.setColorFilter(ContextCompat.getColor(requireActivity(), it.titleColor), PorterDuff.Mode.SRC_ATOP)
                // The background takes a drawable resolved from backgroundColor, whereas the
                // header branch sets a plain colour from the same field.
                requireView().findViewById<Toolbar>(R.id.normalToolbar).background = ContextCompat.getDrawable(requireActivity(), it.backgroundColor)
            }
        }

        // Without a toolbarSet the header toolbar's arrow is tinted white; the safe calls let this
        // run in the plain-toolbar branch too.
        if(toolbarSet==null){
            requireView().findViewById<Toolbar>(R.id.toolbar)?.navigationIcon?.setColorFilter(ContextCompat.getColor(requireActivity(), R.color.white), PorterDuff.Mode.SRC_ATOP)
        }

        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this fragment.
        setHasOptionsMenu(true)
    }

    /**
     * Maps one item's content type to a single wrapper appended to wrappers; a null or unlisted
     * type adds nothing.
     */
    private fun buildWrapperFromAction(type: CategoryInformation.InformationContentType?, categoryItem: HomeCategory.HomeCategoryItem) {
        when (type) {
            null -> {
                return
            }
            CategoryInformation.InformationContentType.text -> wrappers.add(

                    CategoryInformationWrappers.CategoryInformationWrapper(
                        CategoryInformationWrappers.CategoryInformationItemContainer(
                            categoryItem,
                            toolbarSet
                        )
                    )

            )
            CategoryInformation.InformationContentType.image -> wrappers.add(

                    DailyWrappers.ImageWrapper(
                        DailyWrappers.ImageWrapper.ImageItemContainer(
                            categoryItem,
                            categoryItem.title,
                            toolbarSet
                        )
                    )

            )
            // Action items also get the informationShown flag, so the list item knows which of the
            // two views it belongs to.
            CategoryInformation.InformationContentType.action -> wrappers.add(

                    DailyWrappers.DailyListItemWrapper(
                        DailyWrappers.DailyListItemContainer(
                            getDrawable(requireActivity(), categoryItem.action),
                            categoryItem.title,
                            categoryItem.action,
                            categoryItem,
                            informationShown
                        )
                    )

            )
            else -> return
        }
    }

    /**
     * Both items still fall through to super, whose result is returned; home sends the local
     * "goHomeAction" broadcast rather than navigating itself.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.information) {
            val businessObject = arguments?.getSerializable(BUSINESS_OBJECT) as? HomeCategory.HomeCategoryItem
            openInformationDetailActivity(businessObject)
        } else if (item.itemId == R.id.home) {
            LocalBroadcastManager.getInstance(requireActivity()).sendBroadcast(Intent("goHomeAction"))
        }
        return super.onOptionsItemSelected(item)
    }

    @Throws(LifeCycle.BusinessObjectUnavailableException::class)
    override fun onRetrieveBusinessObjectsCustom() {

        try {
            // The flag is true for every action except operational_directory.
            directory = UNSAWebServiceCaller.getDirectory(onClickAction != OnClickAction.operational_directory)
        } catch (ex: Exception) {
            // Falls back on the directory bundled with the application
            try {

                // Fallback reads the whole asset in one read, with a buffer sized by available(),
                // and parses it as UTF-8 JSON with Jackson.
                val inputStream: InputStream? = this.activity?.assets?.open("local_directory.json")
                val size: Int = inputStream?.available() ?: 0
                val buffer = ByteArray(size)
                inputStream?.read(buffer)
                inputStream?.close()
                val json = String(buffer, Charset.forName("UTF-8"))
                directory = ObjectMapper().readValue(json, Directory::class.java)
            } catch (ex: Exception) {
                // Toasts must be shown from the UI thread, so the error is posted there; directory
                // stays null and loading goes on.
                requireActivity().runOnUiThread {
                    val toast = Toast.makeText(requireActivity(), R.string.directory_error, Toast.LENGTH_SHORT)
                    toast.show()
                }
            }
        }


        // Any failure while building wrappers is rethrown as BusinessObjectUnavailableException; a
        // directory failure above does not reach this point.
        try {
            // Display types outside the five handled ones add no wrappers here; the operational
            // directory list is built later in onFulfillDisplayObjects.
            val type: DisplayCategoryType? = onClickAction.displayCategoryType()
            when (type) {
                DisplayCategoryType.Help -> addHelpWrappers()
                DisplayCategoryType.FromAction -> buildWrapperFromAction()
                DisplayCategoryType.JokerDays -> jokerDays()
                DisplayCategoryType.TechnicalSheet -> technicalSheet()
                DisplayCategoryType.Documents -> documents()
                else -> {
                }
            }
        } catch (ex: Exception) {
            throw LifeCycle.BusinessObjectUnavailableException(ex)
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Set before super.onViewCreated so the flag already holds its argument value when the
        // superclass's work runs.
        informationShown = arguments?.getBoolean(INFORMATION_SHOWN)
            ?: false

        super.onViewCreated(view, savedInstanceState)

        val businessObject = arguments?.getSerializable(BUSINESS_OBJECT) as? HomeCategory.HomeCategoryItem
        if (businessObject != null) {
            // Information can be offered only for an item that has some and on a screen not
            // already showing information; with no business object, only the joker_day screen
            // qualifies.
            hasRawInformation = businessObject.hasInformation && !informationShown
        } else {
            hasRawInformation = (onClickAction == OnClickAction.joker_day) && !informationShown
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, menuInflater: MenuInflater) {
        val businessObject = arguments?.getSerializable(BUSINESS_OBJECT) as? HomeCategory.HomeCategoryItem
        val hasIcon = businessObject?.headerIcon?.isNotEmpty() ?: false
        menuInflater.inflate(R.menu.information, menu)
        // Information needs a header icon and home needs none, so the two items are never visible
        // together.
        menu.findItem(R.id.information).isVisible = hasRawInformation && hasIcon
        menu.findItem(R.id.home).isVisible = onClickAction.hasHomeIcon() && !(hasIcon)

        // Screens belonging to myAction use the white home icon.
        if (onClickAction.belongsTo() == BelongsTo.myAction) {
            menu.findItem(R.id.home).setIcon(R.drawable.ic_home_white)
        }

        super.onCreateOptionsMenu(menu, menuInflater)
    }

    override fun onFulfillDisplayObjects() {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).requestFocus()
        if (onClickAction.isSearchScreen()) {
            enableSearch()
        }
        // Operational directory wrappers are appended here, after the directory has been loaded,
        // and before super.onFulfillDisplayObjects runs.
        getOperationalWrappers()
        super.onFulfillDisplayObjects()
    }

    override fun onRefresh() {
        // Cleared first so that reloading does not append a second copy of every wrapper.
        wrappers.clear()
        onRefresh(false, false, false)
    }

    override fun getLayoutManager(): LinearLayoutManager {
        // Only these three actions use the 12-span grid; every other screen keeps the superclass
        // layout manager.
        return if (OnClickAction.my_actions == onClickAction || OnClickAction.my_daily == onClickAction || OnClickAction.publications == onClickAction) {
            GridLayoutManager(context, GRIDLAYOUT_TOTAL_SPAN_COUNT).apply {
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        // The adapter is looked up on each call, so spans always follow the
                        // adapter's current item at that position.
                        return (requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter as UNSAPNCDiffUtilSmartRecyclerAdapter).getSpanSizeForPosition(position)
                    }
                }
            }
        } else {
            super.getLayoutManager()
        }
    }

    /**
     * Help screens show a fixed text wrapper followed by a mail wrapper.
     */
    private fun addHelpWrappers() {
        wrappers.add(LawHelpWrappers.LawHelpTextWrapper())
        wrappers.add(LawHelpWrappers.LawHelpMailWrapper())
    }

    private fun buildWrapperFromAction() {
        val businessObject = arguments?.getSerializable(BUSINESS_OBJECT) as? HomeCategory.HomeCategoryItem
        businessObject?.let { item ->
            if (item.isLeaf) {
                if (item.type != CategoryInformation.InformationContentType.action) {
                    buildWrapperFromAction(item.type, item)
                }
            } else {
                item.list
                    .filter { it.hasInformation == informationShown }
                    .forEach { it -> buildWrapperFromAction(item.type, it) }
            }
        }
    }

    @Throws(Values.CacheException::class)
    private fun jokerDays() {
        // Nothing is added when the service returns null.
        UNSAPNCServices.getJokerDays()?.also { arrayOfLongs ->
            wrappers.add(JokerDaysWrappers.JokerDaysWrapper(arrayOfLongs))
        }
    }

    @Throws(Values.CacheException::class)
    private fun technicalSheet() {
        // Uses the locally held user if there is one, otherwise fetches the user with the
        // immatriculation stored in preferences; without a token no sheets are listed.
        val user = UNSAPNCApplication.userLocal
            ?: UNSAPNCServices.getUser(true, LoginFragment.getImmatriculation(preferences) ?: "", "")

        (user?.token)?.also { token ->
            UNSAPNCServices.getTechnicalSheetPDF(token)?.sortedBy { it.name }?.forEach { technicalSheetPdf ->
                wrappers.add(TechnicalSheetWrappers.TechnicalSheetItemWrapper(technicalSheetPdf))
            }
        }
    }

    @Throws(JacksonExceptions.JacksonParsingException::class, IOException::class)
    private fun documents() {
        // The CATEGORY_IDS string is passed unchanged to the service; documents reuse the
        // technical sheet wrapper and are sorted by name.
        arguments?.let {
            if (it.containsKey(CATEGORY_IDS)) {
                val catIds = it.getString(CATEGORY_IDS)

                catIds?.let { cids ->
                    UNSAWebServiceCaller.getDocuments(cids)?.sortedBy { doc -> doc.name }?.forEach { pdf ->
                        wrappers.add(TechnicalSheetWrappers.TechnicalSheetItemWrapper(pdf))
                    }
                }

            }
        }
    }

    /**
     * Pull-to-refresh is offered only on the publications and favorites screens.
     */
    override fun isSwipeToRefreshEnabled(): Boolean = onClickAction in listOf(OnClickAction.publications, OnClickAction.favorites)

    /**
     * Shared by onFulfillDisplayObjects and the search reset paths, so clearing a search rebuilds
     * exactly the list first shown.
     */
    private fun getOperationalWrappers() {
        when (onClickAction) {
            OnClickAction.operational_directory -> addOperationalDirectoryWrappers()
            OnClickAction.operational_directory_category -> addOperationalDirectoryCategoryWrappers()
            OnClickAction.operational_directory_sub_category -> addOperationalDirectorySubCategoryWrappers()
            else -> {
            }
        }
    }

    private fun addOperationalDirectoryWrappers() {
        directory?.groups?.forEach {
            wrappers.add(OperationalDirectoryWrappers.OperationalDirectoryItemWrapper(it))
        }
    }

    /**
     * Each category wrapper is followed at once by its subcategory wrappers, giving category A,
     * A's subcategories, category B, and so on.
     */
    private fun addOperationalDirectoryCategoryWrappers() {
        val group = arguments?.getSerializable(BUSINESS_OBJECT) as? Group
        group?.categories?.forEach {
            wrappers.add(OperationalDirectoryWrappers.OperationalDirectoryCategoryWrapper(it))
            it.subCategories.forEach {
                wrappers.add(OperationalDirectoryWrappers.OperationalDirectorySubCategoryWrapper(it))
            }
        }
    }

    private fun addOperationalDirectorySubCategoryWrappers() {
        val subCategory = arguments?.getSerializable(BUSINESS_OBJECT) as? SubCategory

        // Lists the contacts of the subcategory passed in BUSINESS_OBJECT; nothing is shown if
        // that argument is not a SubCategory.
        subCategory?.contacts?.forEach {
            wrappers.add(OperationalDirectoryWrappers.OperationalDirectoryNameWrapper(it))
        }
    }

    private fun enableSearch() {
        // Closing the search view drops the results and restores the unfiltered operational list.
        requireView().findViewById<SearchView>(R.id.search).setOnCloseListener {
            wrappers.clear()
            getOperationalWrappers()
            setWrapperForDiff()
            return@setOnCloseListener true
        }

        requireView()
            .findViewById<CardView>(R.id.operational_directory_search_input).visibility = View.VISIBLE
        requireView().findViewById<SearchView>(R.id.search).setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                // Kept on the listener so each keystroke can cancel the pending search; a
                // cancelled Timer cannot schedule again, so a new one is created per query.
                var timer = Timer()

                override fun onQueryTextChange(search: String): Boolean {
                    // Debounces the search while the user is typing
                    timer.cancel()
                    // Typing "abc" schedules a search 500 ms after the last change, while "ab"
                    // restores the full list at once.
                    if (search.length >= 3) {
                        timer = Timer()
                        timer.schedule(object : TimerTask() {
                            override fun run() {
                                // TimerTask runs on the timer's own thread, so list changes are
                                // posted to the UI thread; if the fragment has no activity, the
                                // update is skipped.
                                activity?.runOnUiThread(Runnable {
                                    wrappers.clear()
                                    // An empty result shows the no-result wrapper; a null result
                                    // leaves the list empty.
                                    directory?.searchTerm(search)?.let {
                                        if (it.isNotEmpty()) {
                                            it.forEach {
                                                wrappers.add(OperationalDirectoryWrappers.OperationalDirectorySearchResultWrapper(it))
                                            }
                                        } else {
                                            wrappers.add(OperationalDirectoryWrappers.OperationalDirectorySearchNoResultWrapper())
                                        }
                                    }
                                    setWrapperForDiff()
                                })
                            }
                        }, DELAY_IN_MILLISECONDS)
                    } else if (search.length < 3) {
                        // The pending search was already cancelled above, so a stale result cannot
                        // overwrite this restored list.
                        wrappers.clear()
                        getOperationalWrappers()
                        setWrapperForDiff()
                    }

                    // Returning false leaves the SearchView's default handling in place for both
                    // callbacks.
                    return false
                }

                override fun onQueryTextSubmit(query: String): Boolean {
                    return false
                }
            })
    }
}
