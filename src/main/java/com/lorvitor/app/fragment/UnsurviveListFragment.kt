/*
 * Fills a category list whose content depends on the inherited onClickAction. Action categories
 * come from the home categories service, while publications and favorites come from the
 * publications web service, sorted newest first. Each source adds display wrappers to the shared
 * wrappers list during business-object retrieval. Publication and favorites lists also get a
 * spacing decoration. A grid layout asks the adapter for each row's span, and every resume after
 * the first triggers a refresh.
 */
package com.lorvitor.app.fragment

import android.os.Bundle
import android.preference.PreferenceManager
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvovel.droid4me.ext.app.ActivityAnnotations
import com.lorvitor.app.R
import com.lorvitor.app.UNSAPNCApplication
import com.lorvitor.app.app.UNSAPNCAnalyticsSender
import com.lorvitor.app.bo.OnClickAction.favorites
import com.lorvitor.app.bo.OnClickAction.my_actions
import com.lorvitor.app.bo.OnClickAction.my_daily
import com.lorvitor.app.bo.OnClickAction.publications
import com.lorvitor.app.diffutil.UNSAPNCDiffUtilSmartRecyclerAdapter
import com.lorvitor.app.widget.PublicationsSpaceDecoration
import com.lorvitor.app.wrappers.HomeWrappers
import com.lorvitor.app.ws.UNSAPNCServices
import com.lorvitor.app.ws.UNSAWebServiceCaller
import org.jetbrains.anko.bundleOf

@ActivityAnnotations.FragmentAnnotation(layoutIdentifier = R.layout.category_simple_list_fragment, surviveOnConfigurationChanged = false)
class UnsurviveListFragment : CategoryListFragment() {

	/**
	 * Lets onResume skip the refresh on the first resume, since the initial load already ran.
	 */
	private var isFirstTime = true

	override fun onRetrieveBusinessObjectsCustom() {
		when (onClickAction) {
			my_actions -> addCategoryWrappers(HomeWrappers.ColorSet(R.color.blood, R.color.white))
			my_daily -> addCategoryWrappers(HomeWrappers.ColorSet(R.color.home_item_grey, R.color.white))
			publications -> {
				// Sorted newest first, so each internalPosition is the display rank: with three
				// publications, the latest gets 0 and the oldest gets 2.
				UNSAWebServiceCaller.getPublications(true)?.sortedByDescending { it.publicationDate }?.forEachIndexed { index, publication ->
					publication.internalPosition = index
					wrappers.add(HomeWrappers.PublicationWrapper(publication, resources.getInteger(R.integer.publications_span_count)))
				}
			}
			favorites ->
			{
				// Without a token the favorites are read from the local preferences, otherwise from the server
				val token = (UNSAPNCApplication.userLocal
					?: UNSAPNCServices.getUser(true, LoginFragment.getImmatriculation(preferences)
						?: "", String()))?.token
				// The list is null when the server call returns null, and then the filter below
				// keeps no publication.
				val favoritesIds = if (token == null) PublicationFragment.getFavorites(PreferenceManager.getDefaultSharedPreferences(activity)).toList()
				else UNSAWebServiceCaller.getFavoris(token)?.map { it.publicationId }
				// A publication without an identifier is matched as an empty string, so it is kept
				// only if an empty id is in the favorites list.
				UNSAWebServiceCaller.getPublications(true)?.filter { favoritesIds?.contains(it.identifier?.toString() ?: "") ?: false }?.sortedByDescending { it.publicationDate }?.forEachIndexed { index, publication ->
					publication.internalPosition = index
					wrappers.add(HomeWrappers.PublicationWrapper(publication, resources.getInteger(R.integer.publications_span_count)))
				}
			}
			else -> {
			}
		}
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// Publications and favorites both show PublicationWrapper items, so both get the same
		// spacing decoration.
		if (onClickAction == publications)
			requireView().findViewById<RecyclerView>(R.id.recyclerView)?.addItemDecoration(PublicationsSpaceDecoration())
		if (onClickAction == favorites)
			requireView().findViewById<RecyclerView>(R.id.recyclerView)?.addItemDecoration(PublicationsSpaceDecoration())
	}

	override fun onResume() {
		super.onResume()
		// The first resume only clears the flag; later resumes, such as returning from another
		// screen, reload the list.
		if (!isFirstTime)
			onRefresh()
		isFirstTime = false
	}

	override fun getLayoutManager() = GridLayoutManager(context, GRIDLAYOUT_TOTAL_SPAN_COUNT).apply {
		spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
			override fun getSpanSize(position: Int): Int {
				// The adapter decides each row's span out of GRIDLAYOUT_TOTAL_SPAN_COUNT. If the
				// fragment's view has no recyclerView, the span falls back to 1.
				return requireView().findViewById<RecyclerView>(R.id.recyclerView)?.let { (it.adapter as UNSAPNCDiffUtilSmartRecyclerAdapter).getSpanSizeForPosition(position) }
						?: 1
			}
		}
	}

	private fun addCategoryWrappers(colorSet: HomeWrappers.ColorSet) {
		// Only the first home category whose action equals onClickAction is used; if none matches,
		// no wrapper is added.
		UNSAPNCServices.getHomeCategories(true)
			.firstOrNull { onClickAction == it.action }
			?.list
			?.forEach {
				// Every item shares the same colour set and is tagged with this fragment's
				// identity hash.
				wrappers.add(HomeWrappers.HomeCategoryItemWrapper(
					HomeWrappers.HomeCategoryItemWrapper.HomeCategoryItemContainer(it, colorSet, System.identityHashCode(this)),
					resources.getInteger(R.integer.category_span_count)
				))
			}
	}

	/**
	 * Reports the category title of the current action, or an empty string for any other action.
	 */
	override fun getAnalyticsExtraInfo() = bundleOf(UNSAPNCAnalyticsSender.FirebaseExtras.Category.toString() to
			when (onClickAction) {
				my_actions -> getString(R.string.title_my_actions)
				my_daily -> getString(R.string.title_my_daily)
				publications -> getString(R.string.title_publications)
				favorites -> getString(R.string.title_favoris)
				else -> ""
			})

}
