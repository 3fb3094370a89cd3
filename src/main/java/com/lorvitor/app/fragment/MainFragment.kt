/*
 * Builds the home screen list from home categories, a subscription or adhesion block and
 * publications, and lets the user filter that list with a search query.
 * onRetrieveBusinessObjectsCustom fetches data into the homeCategories and articles fields and
 * fills the shared wrappers list. computeWrapper later rebuilds wrappers from those fields, or
 * from filtered copies of them, and passes them to the diffing adapter, so every rebuild must
 * clear wrappers first. A broadcast listener handles three actions: open an attestation PDF, open
 * a document by identifier, and remove the subscription block at the top. For connected or
 * discover-mode users it also sets up the search toolbar and a floating menu of emergency call
 * shortcuts.
 */
package com.lorvitor.app.fragment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.ProgressDialog
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.preference.PreferenceManager
import android.text.TextUtils
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.animation.OvershootInterpolator

import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.clans.fab.FloatingActionButton
import com.github.clans.fab.FloatingActionMenu
import com.talvovel.customtab.helper.android.ChromeCustomTabHelper
import com.talvovel.droid4me.LifeCycle
import com.talvovel.droid4me.app.AppPublics
import com.talvovel.droid4me.app.SmartCommands
import com.talvovel.droid4me.app.Smartable
import com.talvovel.droid4me.ext.app.ActivityAnnotations
import com.talvovel.recyclerview.adapter.SmartRecyclerAdapter
import com.lorvitor.app.R
import com.lorvitor.app.SearchRevealUtil
import com.lorvitor.app.UNSAPNCApplication
import com.lorvitor.app.bo.HomeCategory
import com.lorvitor.app.bo.OnClickAction
import com.lorvitor.app.bo.Publication
import com.lorvitor.app.diffutil.UNSAPNCDiffUtilSmartRecyclerAdapter
import com.lorvitor.app.widget.HomePublicationSpaceDecoration
import com.lorvitor.app.wrappers.HomeWrappers.AdhesionWrapper
import com.lorvitor.app.wrappers.HomeWrappers.ColorSet
import com.lorvitor.app.wrappers.HomeWrappers.EmptySearchWrapper
import com.lorvitor.app.wrappers.HomeWrappers.HomeCategoryTitleWrapper
import com.lorvitor.app.wrappers.HomeWrappers.HomeCategoryTitleWrapper.HomeCategoryTitleContainer
import com.lorvitor.app.wrappers.HomeWrappers.HomeCategoryWrapper
import com.lorvitor.app.wrappers.HomeWrappers.HomeCategoryWrapper.HomeCategoryContainer
import com.lorvitor.app.wrappers.HomeWrappers.PublicationWrapper
import com.lorvitor.app.wrappers.HomeWrappers.SubscriptionWrapper
import com.lorvitor.app.ws.UNSAPNCServices
import com.lorvitor.app.ws.UNSAWebServiceCaller

import org.apache.commons.lang3.StringUtils

@ActivityAnnotations.FragmentAnnotation(
        fragmentTitleIdentifier = R.string.drawerToolbarTitle,
        layoutIdentifier = R.layout.main_fragment,
        surviveOnConfigurationChanged = false)
/**
 * Combines a recycler-view fragment with click handling for the floating menu and mask, plus
 * search callbacks that drive filtering of the home list.
 */
class MainFragment : AbstractRecyclerViewFragment(), View.OnClickListener, OnSearchViewListener {

    companion object {
        /**
         * Broadcast action names that getBroadcastListener registers;
         * OPEN_DOCUMENT_ACTION_DOC_IDENTIFIER is the extra key that carries the document
         * identifier.
         */
        const val OPEN_PDF_ACTION = "openPdfAction"
        const val REMOVE_SUBSCRIPTION_BLOCK_ACTION = "removeSubscriptionBlockAction"
        const val OPEN_DOCUMENT_ACTION = "openDocumentAction"
        const val OPEN_DOCUMENT_ACTION_DOC_IDENTIFIER = "openDocumentActionDocIdentifier"

        /**
         * Shared-preferences key holding how many times the subscription check has run while the
         * user was not connected.
         */
        const val SESSION_COUNT_SUBSCRIPTION_PREFERENCE_KEY = "sessionCountSubscriptionPreferenceKey"

        const val IS_EMERGENCY_POPUP_ALREADY_DISPLAY_PREFERENCE = "isEmergencyPopupAlreadyDisplayPreference"
    }

    /**
     * Set only in onViewCreated when the user is connected or in discover mode and the activity is
     * attached; it stays null otherwise, so callers check it first.
     */
    private var searchRevealUtil: SearchRevealUtil? = null

    /**
     * Last publication list fetched from the web service, kept unfiltered so a search can be
     * cleared back to the full list.
     */
    private var articles: List<Publication>? = null

    /**
     * Last fetched categories, also kept unfiltered; it starts empty so computeWrapper works
     * before any fetch.
     */
    private var homeCategories: List<HomeCategory> = ArrayList()

    override fun getBroadcastListener(): AppPublics.BroadcastListener {
        return object : AppPublics.BroadcastListener {
            /**
             * The filter lists exactly the three actions that onReceive branches on; an action not
             * added here never reaches onReceive.
             */
            override fun getIntentFilter(): IntentFilter {
                val intentFilter = IntentFilter()
                intentFilter.addAction(OPEN_PDF_ACTION)
                intentFilter.addAction(OPEN_DOCUMENT_ACTION)
                intentFilter.addAction(REMOVE_SUBSCRIPTION_BLOCK_ACTION)
                return intentFilter
            }

            override fun onReceive(intent: Intent) {
                if (OPEN_PDF_ACTION == intent.action) {
                    // The PDF flow only starts once the user confirms the dialog; choosing no
                    // passes a null callback, so nothing happens.
                    displayDialog(requireActivity(), R.string.text_open_pdf, 0, R.string.yes, {
                        val progressDialog = ProgressDialog(context)
                        progressDialog.setMessage(getString(R.string.open_pdf_dialog_waiting_message))
                        progressDialog.isIndeterminate = true
                        progressDialog.show()

                        // DialogGuardedCommand gets the progress dialog and an error message, so
                        // failures inside runGuardedDialog are reported through the activity
                        // instead of being thrown to the caller.
                        SmartCommands.execute(object : SmartCommands.DialogGuardedCommand(requireActivity(), "Error occurs while opening attestation PDF", R.string.problem, progressDialog) {
                            override fun runGuardedDialog() {
                                // The locally cached user is used when present; otherwise the user
                                // is fetched again with the stored registration number, or with an
                                // empty string when none is stored.
                                var user = UNSAPNCApplication.userLocal
                                if (user == null) {
                                    val immatriculation = LoginFragment.getImmatriculation(preferences)
                                    user = if (immatriculation != null) UNSAPNCServices.getUser(true, immatriculation, "")
                                            else UNSAPNCServices.getUser(true, "", "")
                                }
                                // Any null along the path (user, token or PDF) silently ends the
                                // flow, and the attestation URL is only opened when every step
                                // succeeded.
                                if (user != null) {
                                    val token = user.token
                                    if (token != null) {
                                        val pdf = UNSAPNCServices.getPdf(token)
                                        if (pdf != null) {
                                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(pdf.url)))
                                        }
                                    }
                                }
                            }
                        })
                    }, R.string.no, null)
                } else if (REMOVE_SUBSCRIPTION_BLOCK_ACTION == intent.action) {
                    // Relies on the subscription block sitting at index 0, where
                    // computeSubscription inserts it with add(0, ...); the adapter is then told
                    // that one item was removed at that position.
                    val recyclerView: RecyclerView = requireView().findViewById(R.id.recyclerView)
                    val adapter: SmartRecyclerAdapter = recyclerView.adapter as SmartRecyclerAdapter
                    adapter.removeItem(0)
                    adapter.notifyItemRangeRemoved(0, 1)
                } else if (OPEN_DOCUMENT_ACTION == intent.action) {
                    // A broadcast without the identifier extra does nothing, not even show the
                    // progress dialog.
                    val docIdentifier = intent.getStringExtra(OPEN_DOCUMENT_ACTION_DOC_IDENTIFIER)
                    if (docIdentifier != null) {
                        val progressDialog = ProgressDialog(context)
                        progressDialog.setMessage(getString(R.string.open_document_dialog_waiting_message))
                        progressDialog.isIndeterminate = true
                        progressDialog.show()

                        SmartCommands.execute(object : SmartCommands.DialogGuardedCommand(requireActivity(), "Error occurs while opening document", R.string.problem, progressDialog) {
                            override fun runGuardedDialog() {
                                val document = UNSAWebServiceCaller.getDocument(docIdentifier)
                                if (document != null) {
                                    // The document URL is percent-encoded and embedded as a query
                                    // parameter of an online viewer URL. The fallback lambda opens
                                    // that same URL with a plain ACTION_VIEW intent when a custom
                                    // tab cannot be used.
                                    ChromeCustomTabHelper.getInstance().openUrl(context, ChromeCustomTabHelper.FallbackType.Custom, ChromeCustomTabHelper.CustomTabBuilder(ArrayList(), null, null, "http://docs.google.com/gview?embedded=true&url=" + Uri.encode(document.url), ContextCompat.getColor(context, R.color.pale_grey), true), {
                                        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it)))
                                    })
                                }
                            }
                        })
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Marks this screen as the home screen for the analytics click action that the base class
        // uses.
        onClickAction = OnClickAction.home
        // Adds the spacing decoration once per view creation; adding it again on the same
        // RecyclerView would stack the spacing.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(HomePublicationSpaceDecoration())

        // The name is a flag, not a user object: it is true for connected users and also for
        // discover mode.
        val user = LoginFragment.isConnected(preferences) || LoginFragment.isInDiscoverMode(preferences)
        if (user) {
            // initFABMenu decides on its own whether the menu stays visible; the else branch below
            // always hides it.
            initFABMenu()

            val activity = activity
            if (activity != null) {
                val toolbar: Toolbar = activity.findViewById(R.id.searchtoolbar)
                val searchView: SearchView = activity.findViewById(R.id.searchView)
                searchRevealUtil = SearchRevealUtil(toolbar, searchView, this, requireView().findViewById(R.id.swipeRefresh))
            }

            this.setHasOptionsMenu(true)

            // Both branches install the icon animation, even when the menu is hidden, so the
            // menu_fab view must exist in every layout.
            createCustomAnimation()
        } else {
            requireView().findViewById<FloatingActionMenu>(R.id.menu_fab).visibility = View.GONE
            this.setHasOptionsMenu(true)

            createCustomAnimation()
        }
    }

    /**
     * Returns a GridLayoutManager, which is a subclass of LinearLayoutManager, so it satisfies the
     * declared return type.
     */
    override fun getLayoutManager(): LinearLayoutManager {
        val layoutManager = GridLayoutManager(context, CategoryListFragment.GRIDLAYOUT_TOTAL_SPAN_COUNT)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // The adapter is looked up on every call rather than captured, so the lookup works
                // after the adapter is replaced. It requires the view to exist and the adapter to
                // be a UNSAPNCDiffUtilSmartRecyclerAdapter.
                val recyclerView: RecyclerView = requireView().findViewById(R.id.recyclerView)
                val adapter: UNSAPNCDiffUtilSmartRecyclerAdapter = recyclerView.adapter as UNSAPNCDiffUtilSmartRecyclerAdapter
                return adapter.getSpanSizeForPosition(position)
            }
        }
        return layoutManager
    }

    /**
     * Runs in the background through SmartCommands and disconnects the user only when the service
     * explicitly answers false. A null answer or an exception leaves the session untouched.
     */
    private fun validateUser(immatriculation: String) {
        SmartCommands.execute {
            try
            {
                val isUserExist = UNSAPNCServices.getMatriculeExistsStatus(immatriculation)

                if(isUserExist == false)
                    LoginFragment.disconnectUser(PreferenceManager.getDefaultSharedPreferences(activity), requireContext())

            }
            catch (e: Exception)
            {
                // failures of this check are ignored
            }
        }
    }

    /**
     * Compares the clicked view by reference against each view looked up by id; the mask only
     * closes the menu, while each button triggers its own call or message action.
     */
    override fun onClick(view: View?) {
        val mask: View = requireView().findViewById(R.id.mask)
        val menuFab: FloatingActionMenu = requireView().findViewById(R.id.menu_fab)

        when (view) {
            mask -> {
                menuFab.close(true)
            }
            requireView().findViewById<FloatingActionButton>(R.id.whatsappCCO) -> {
                whatsAppCCO()
            }
            requireView().findViewById<FloatingActionButton>(R.id.worldAssistance) -> {
                worldAssistance()
            }
            requireView().findViewById<FloatingActionButton>(R.id.CIRP) -> {
                cirp()
            }
            requireView().findViewById<FloatingActionButton>(R.id.urgenceCCO) -> {
                emergencyCCO()
            }
            requireView().findViewById<FloatingActionButton>(R.id.permanence) -> {
                permanence()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, menuInflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater)

        // The search menu is inflated only for connected or discover-mode users, which matches the
        // only case in which searchRevealUtil is created.
        val isDiscoverOrIsConnected = LoginFragment.isInDiscoverMode(this.preferences) || LoginFragment.isConnected(this.preferences)
        if (!isDiscoverOrIsConnected) {
            return
        }

        menuInflater.inflate(R.menu.search, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Selecting search opens the search bar when it exists, and it records a research click
        // for analytics only while the fragment still has a context.
        return if (item.itemId == R.id.action_search) {
            if (searchRevealUtil != null) {
                searchRevealUtil!!.onOptionsItemSelected()
            }
            val context = context
            if (context != null) {
                UNSAPNCApplication.unsapncAnalyticsSender.onClick(context, OnClickAction.research)
            }
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    @Throws(LifeCycle.BusinessObjectUnavailableException::class)
    override fun onRetrieveBusinessObjectsCustom() {
        // Clears first because the compute methods below only append to wrappers, with one insert
        // at index 0.
        wrappers.clear()

        // home categories
        try {
            // Categories and the subscription check run in discover mode or when connected.
            // computeSubscription adds nothing for connected users, so only discover mode can get
            // the subscription or adhesion block.
            if (!LoginFragment.isInDiscoverMode(this.preferences)) {
                if (LoginFragment.isConnected(this.preferences)) {
                    homeCategories = UNSAPNCServices.getHomeCategories(false)
                    computeCategoryAndAction(homeCategories)
                    computeSubscription()
                }
            } else {
                homeCategories = UNSAPNCServices.getHomeCategories(false)
                computeCategoryAndAction(homeCategories)
                computeSubscription()
            }

            // home publications
            articles = UNSAWebServiceCaller.getPublications(fromCache)
            computeAndDisplayPublication(articles)
        } catch (exception: Exception) {
            Smartable.log.debug("Exception $exception")
            // Any failure is logged and rethrown as BusinessObjectUnavailableException, which the
            // lifecycle framework handles as missing data.
            throw LifeCycle.BusinessObjectUnavailableException(exception)
        }
    }

    override fun onRefresh() {
        // Clears the wrappers before the base class refresh, so the next retrieval starts from an
        // empty list.
        wrappers.clear()
        onRefresh(false, false, false)
    }

    override fun onBackPressed(): Boolean {
        val onBackButtonHandled: Boolean
        // A first back press closes an open floating menu and is reported as handled, without
        // touching the search state.
        if (requireView().findViewById<FloatingActionMenu>(R.id.menu_fab).isOpened) {
            requireView().findViewById<FloatingActionMenu>(R.id.menu_fab).close(true)
            onBackButtonHandled = true
        } else {
            // Otherwise the back press goes to the search bar. The full list is rebuilt in every
            // case, which drops any active filter even when back was not handled.
            onBackButtonHandled = searchRevealUtil != null && searchRevealUtil!!.onBackPressed()
            wrappers.clear()
            computeWrapper(articles, homeCategories)
        }
        return onBackButtonHandled
    }

    override fun destroyIfHomeIsClicked(): Boolean {
        return false
    }

    /**
     * Matching ignores case and accents. For example, the query "Régime" becomes "regime" and
     * matches a publication whose titleWithoutAccent is "Régime général" after lowercasing. An
     * empty query restores the full, unfiltered lists.
     */
    override fun onQueryTextChange(newText: String): Boolean {
        // Posted to the UI thread because wrappers and the adapter are changed here.
        requireActivity().runOnUiThread {
            wrappers.clear()
            val articlesFiltered: List<Publication>?
            val categoriesFiltered: List<HomeCategory>
            if (TextUtils.isEmpty(newText)) {
                computeWrapper(articles, homeCategories)
            } else {
                // Publication
                articlesFiltered = articles?.filter{
                    // Publications are matched on their precomputed accent-free title and content,
                    // which computeAndDisplayPublication fills in the first time it sees each one.
                    it.titleWithoutAccent.lowercase().contains(stripAccent(newText).lowercase()) || it.contentWithoutAccent.lowercase().contains(stripAccent(newText).lowercase())
                }?.toList()

                // Category
                categoriesFiltered = homeCategories.map {
                    // Category items match on their accent-stripped title or on a keyword that is
                    // lowercased but not accent-stripped. An item with a null keyword can only
                    // match through its title.
                    val items = it.list.filter { item ->
                        stripAccent(item.title).lowercase().contains(stripAccent(newText).lowercase()) || item.keyword?.lowercase()?.contains(stripAccent(newText).lowercase()) == true
                    }
                    // Uses a copy with the filtered list, so homeCategories keeps every item for
                    // later searches. A category left with no items is skipped by
                    // computeCategoryAndAction.
                    it.copy(list = items)
                }.toList()
                computeWrapper(articlesFiltered, categoriesFiltered)
            }
        }

        return true
    }

    /**
     * Categories are added before publications, so publications always follow categories in the
     * list. A search that leaves nothing shows one EmptySearchWrapper; the list then scrolls back
     * to the top and is handed to the adapter for diffing.
     */
    private fun computeWrapper(articles: List<Publication>?, homeCategories: List<HomeCategory>) {
        computeCategoryAndAction(homeCategories)
        computeAndDisplayPublication(articles)
        if (wrappers.isEmpty()) {
            wrappers.add(EmptySearchWrapper())
        }
        val layoutManager: RecyclerView.LayoutManager? = requireView().findViewById<RecyclerView?>(R.id.recyclerView).layoutManager
        layoutManager?.scrollToPosition(0)
        setWrapperForDiff()
    }

    private fun computeCategoryAndAction(homeCategories: List<HomeCategory>) {
        // load the user when it is not available locally
        val currentUser = UNSAPNCApplication.userLocal
        if (currentUser == null) {
            // Fetches the user when none is cached locally; the return value is not kept here.
            UNSAPNCServices.getUser(true, LoginFragment.getImmatriculation(UNSAPNCApplication.sharedPreferences) ?: "", "")
        } // populate home category

        for (homeCategory in homeCategories) {
            val homeCategoryItems = homeCategory.list
            // A category with no items adds nothing at all, not even its title, which is how a
            // search hides categories without matches.
            if (!homeCategoryItems.isEmpty()) {
                run {
                    // Categories whose action is my_actions get the white and dark slate blue
                    // colour pair; all others get dusk and white cream.
                    val colorSet = if (OnClickAction.my_actions == homeCategory.action) ColorSet(R.color.white, R.color.dark_slate_blue) else ColorSet(R.color.dusk, R.color.white_cream)
                    val identifier = homeCategory.identifier
                    val title = homeCategory.title
                    if (identifier != null && title != null) {
                            // The title row is added only when both identifier and title are
                            // present. The identifier must convert with toInt, and the action must
                            // be non-null here or the call throws.
                            wrappers.add(HomeCategoryTitleWrapper(HomeCategoryTitleContainer(identifier.toInt(), homeCategory.action!!,
                                    title, colorSet)))
                    }
                    // Each item records its category's action as its rootAction, for use when the
                    // item is clicked.
                    homeCategoryItems.forEach { it.rootAction = homeCategory.action }
                    // The container carries the identity hash of this fragment instance alongside
                    // the category and colours.
                    wrappers.add(HomeCategoryWrapper(HomeCategoryContainer(homeCategory, colorSet, System.identityHashCode(this))))
                }

            }
        }
    }

    private fun computeSubscription() {
        // offer a subscription to users who are not connected
        if (!LoginFragment.isConnected(this.preferences)) {
            // get current session count
            val sessionCountSubscription = preferences.getInt(SESSION_COUNT_SUBSCRIPTION_PREFERENCE_KEY, 0) + 1

            // save it
            preferences.edit().putInt(SESSION_COUNT_SUBSCRIPTION_PREFERENCE_KEY, sessionCountSubscription).commit()

            // show it on the first, fifth and tenth sessions
            if (sessionCountSubscription == 1 || sessionCountSubscription == 5 || sessionCountSubscription == 10) {
                wrappers.add(0, SubscriptionWrapper())
            } else {
                wrappers.add(AdhesionWrapper())
            }
        }
    }

    /**
     * Delegates to commons-lang StringUtils.stripAccents, which removes diacritics, so "é" becomes
     * "e".
     */
    private fun stripAccent(text: String): String {
        return StringUtils.stripAccents(text)
    }

    private fun permanence() {
        performCalling("+33199000001")
    }

    private fun emergencyCCO() {
        val ccoText = getString(R.string.cco_text)
        performCallingWithDialog("+33199000002", ccoText)
    }

    private fun cirp() {
        val cirpText = getString(R.string.cirp_text)
        performCallingWithDialog("+33199000003", cirpText)
    }

    private fun worldAssistance() {
        val worldAssistanceText = getString(R.string.world_assistance_text)
        performCallingWithDialog("+33199000004", worldAssistanceText)
    }

    private fun whatsAppCCO() {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("whatsapp://send?phone=+33199000005")))
    }

    private fun performCalling(phoneNumber: String) {
        // ACTION_DIAL only opens the dialer with the number filled in, so no call-phone permission
        // is needed.
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNumber"))
        startActivity(intent)
    }

    private fun initFABMenu() {
        val sectionId = LoginFragment.getCurrentSectionId(preferences)
        val company = if (sectionId != null) {
            UNSAWebServiceCaller.getCompanyOnlyFromCachedValue(sectionId)
        } else {
            null
        }
        // The menu is shown only on smartphones, and only when a company is found for the current
        // section with its emergency button flag set. Without a section id, the company stays null
        // and the menu is hidden.
        if (UNSAPNCApplication.applicationConstants.isSmartphone && company != null && company.showDisplayEmergencyButton) {
            requireView().findViewById<FloatingActionMenu>(R.id.menu_fab).visibility = View.VISIBLE
            requireView().findViewById<FloatingActionButton>(R.id.worldAssistance).setOnClickListener(this)
            requireView().findViewById<FloatingActionButton>(R.id.CIRP).setOnClickListener(this)
            requireView().findViewById<FloatingActionButton>(R.id.urgenceCCO).setOnClickListener(this)
            requireView().findViewById<FloatingActionButton>(R.id.permanence).setOnClickListener(this)
            requireView().findViewById<FloatingActionButton>(R.id.whatsappCCO).setOnClickListener(this)
            requireView().findViewById<View>(R.id.mask).setOnClickListener(this)
            // The messaging button is shown only when isWhatsAppInstalled finds the package on the
            // device.
            requireView().findViewById<FloatingActionButton>(R.id.whatsappCCO).visibility = if (isWhatsAppInstalled) View.VISIBLE else View.GONE
            // The mask appears whenever the menu opens and hides when it closes, so a tap outside
            // the menu lands on the mask and closes it.
            requireView().findViewById<FloatingActionMenu>(R.id.menu_fab).setOnMenuToggleListener { isOpen -> requireView().findViewById<View>(R.id.mask).visibility = if (isOpen) View.VISIBLE else View.GONE }
        } else {
            requireView().findViewById<FloatingActionMenu>(R.id.menu_fab).visibility = View.GONE
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent, which is turned into
     * false. A fragment with no activity also gives false.
     */
    private val isWhatsAppInstalled: Boolean get() {
            val packageManager = activity?.packageManager
            return if (packageManager != null) {
                try {
                    packageManager.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES)
                    true
                } catch (e: PackageManager.NameNotFoundException) {
                    false
                }
            } else {
                false
            }
        }

    private fun createCustomAnimation() {
        val set = AnimatorSet()
        // Shrinks the menu icon to 20 percent over 50 ms, then grows it back over 150 ms.
        val scaleXAnimatorClose: ObjectAnimator = ObjectAnimator.ofFloat(requireView().findViewById<FloatingActionMenu>(R.id.menu_fab).menuIconView, "scaleX", 1.0f, 0.2f)
        val scaleYAnimatorClose: ObjectAnimator = ObjectAnimator.ofFloat(requireView().findViewById<FloatingActionMenu>(R.id.menu_fab).menuIconView, "scaleY", 1.0f, 0.2f)
        val scaleXAnimatorOpen: ObjectAnimator = ObjectAnimator.ofFloat(requireView().findViewById<FloatingActionMenu>(R.id.menu_fab).menuIconView, "scaleX", 0.2f, 1.0f)
        val scaleYAnimatorOpen: ObjectAnimator = ObjectAnimator.ofFloat(requireView().findViewById<FloatingActionMenu>(R.id.menu_fab).menuIconView, "scaleY", 0.2f, 1.0f)
        scaleXAnimatorClose.duration = 50
        scaleYAnimatorClose.duration = 50
        scaleXAnimatorOpen.duration = 150
        scaleYAnimatorOpen.duration = 150
        scaleXAnimatorOpen.addListener( object : AnimatorListenerAdapter() {
            // The icon image is swapped at the start of the growing phase, while the icon is
            // smallest. The choice depends on whether the menu reports itself as opened at that
            // moment.
            override fun onAnimationStart(animation: Animator) {
                requireView().findViewById<FloatingActionMenu>(R.id.menu_fab).menuIconView.setImageResource(if (requireView().findViewById<FloatingActionMenu>(R.id.menu_fab).isOpened) R.drawable.ic_fab_emergency else R.drawable.ic_fab_close)
            }
        })
        set.play(scaleXAnimatorClose).with(scaleYAnimatorClose)
        // Both axes scale together in each phase, and the growing phase starts only after the
        // shrinking one ends. The overshoot interpolator with tension 2 makes the icon briefly
        // grow past full size.
        set.play(scaleXAnimatorOpen).with(scaleYAnimatorOpen).after(scaleXAnimatorClose)
        set.interpolator = OvershootInterpolator(2f)
        requireView().findViewById<FloatingActionMenu>(R.id.menu_fab).setIconToggleAnimatorSet(set)
    }

    override fun onResume() {
        super.onResume()
        // Each time the fragment resumes, a connected user's stored registration number is checked
        // again in the background; with no stored number, nothing is checked.
        if (LoginFragment.isConnected(preferences)) {
            LoginFragment.getImmatriculation(preferences)?.let { validateUser(it) }
        }
    }

    private fun computeAndDisplayPublication(articles: List<Publication>?) {
        // A null or empty list adds nothing, not even the title row.
        if (articles != null && articles.isNotEmpty()) {
            // populate actualities
            wrappers.add(HomeCategoryTitleWrapper(HomeCategoryTitleContainer(0, OnClickAction.publications, resources.getString(R.string.home_publications_title), ColorSet(R.color.dusk, R.color.white_cream))))

            // Sorts newest first by swapping the arguments to compareValues, which ranks null
            // below any value, so publications with a null date come last. sortedWith returns a
            // new list, so articles keeps its order, but each publication's internalPosition is
            // set to its sorted index, for example 0 for the newest.
            articles.sortedWith { publication1, publication2 -> compareValues(publication2.publicationDate, publication1.publicationDate) }.forEachIndexed { index, publication ->
                publication.internalPosition = index
                //In case it has not yet been filled we strip it
                if (publication.contentWithoutAccent.isEmpty()) {
                    // The accent-free text is computed only once per publication; after that, a
                    // non-empty contentWithoutAccent skips the work. A publication with empty
                    // content is stripped again on every rebuild.
                    publication.contentWithoutAccent = stripAccent(publication.content)
                    publication.titleWithoutAccent = stripAccent(publication.title)
                }
                // Every publication uses the same span size, read from an integer resource, which
                // getLayoutManager uses through the adapter's span lookup.
                wrappers.add(PublicationWrapper(businessOject = publication, spanSize = requireActivity().resources.getInteger(R.integer.home_publications_span_count)))
            }
        }
    }
}
