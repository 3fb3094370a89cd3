/*
 * Sets up a RecyclerView list screen with a diff-based adapter and an optional swipe-to-refresh
 * control, and shows the wrappers list that subclasses fill with their business objects.
 * onViewCreated builds the layout manager and adapter and restores the saved scroll position.
 * onRetrieveBusinessObjects runs the subclass hook. onFulfillDisplayObjects pushes wrappers into
 * the adapter, enables refresh, adds spacing chosen by onClickAction.belongsTo(), applies padding
 * and scrolls. A pull-to-refresh goes through onRefresh, which reloads and pushes the wrappers
 * again in its completion callback, so wrappers, layoutManager, smartRecyclerAdapter and
 * firstVisiblePosition are state shared across these lifecycle steps.
 */
package com.lorvitor.app.fragment

import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.annotation.CallSuper
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.talvovel.droid4me.LifeCycle
import com.lorvitor.app.R
import com.lorvitor.app.UNSAPNCApplication
import com.lorvitor.app.bo.BelongsTo
import com.lorvitor.app.bo.OnClickAction
import com.lorvitor.app.diffutil.UNSAPNCDiffUtilSmartRecyclerAdapter
import com.lorvitor.app.diffutil.UNSAPNCDiffUtilSmartRecyclerViewWrapper

/**
 * To handle RecyclerView list template
 */
abstract class AbstractRecyclerViewFragment : UNSAPNCFragment(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * Written only by onRefresh from its argument and protected so subclasses can read it while
     * retrieving; it stays false until the first refresh, and the swipe gesture resets it to
     * false.
     */
    protected var fromCache: Boolean = false
    /**
     * Recorded by onRefresh alongside fromCache each time a refresh starts.
     */
    private var fromRetentionOnly = false
    /**
     * Assigned in onViewCreated; any method that touches it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var layoutManager: RecyclerView.LayoutManager
    /**
     * Created anew for each view in onViewCreated, so every method using it needs the view to
     * exist.
     */
    private lateinit var smartRecyclerAdapter: UNSAPNCDiffUtilSmartRecyclerAdapter

    /**
     * Filled by subclasses and handed to the adapter in onFulfillDisplayObjects, in the onRefresh
     * completion callback and in setWrapperForDiff.
     */
    var wrappers: MutableList<UNSAPNCDiffUtilSmartRecyclerViewWrapper<*>> = ArrayList()

    /**
     * -1 means no scroll; onViewCreated replaces it with the saved value or 0, so a fresh screen
     * still scrolls to item 0 on display.
     */
    var firstVisiblePosition = -1

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Called once per view; the return type is LinearLayoutManager, so an overriding
        // GridLayoutManager still passes the cast in onSaveInstanceState.
        layoutManager = getLayoutManager()
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        // Declares that adapter changes do not alter the RecyclerView's own size, so item updates
        // do not force a layout of its parent.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        // The cast expects the default animator; turning off change animations stops the
        // cross-fade on items the diff reports as changed.
        val itemAnimator = requireView().findViewById<RecyclerView>(R.id.recyclerView).itemAnimator as SimpleItemAnimator
        itemAnimator.supportsChangeAnimations = false

        //construct new adapter
        smartRecyclerAdapter = UNSAPNCDiffUtilSmartRecyclerAdapter(requireActivity())
        // getBusinessObjectFromWrapper looks wrappers up by item id, so ids have to stay stable
        // for a given item.
        smartRecyclerAdapter.setHasStableIds(true)
        // System.identityHashCode of this fragment gives each fragment instance its own category
        // string for the adapter.
        smartRecyclerAdapter.setIntentFilterCategory(Integer.toString(System.identityHashCode(this)))
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = smartRecyclerAdapter
        // Kept off until onFulfillDisplayObjects, so no pull can start before data is shown; the
        // safe call allows layouts without swipeRefresh.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)?.isEnabled = false

        // With no saved state this gives 0; a saved -1, from an empty list, is restored as -1 and
        // skips the scroll in onFulfillDisplayObjects.
        firstVisiblePosition = savedInstanceState?.getInt(RECYCLERVIEW_FIRST_VISIBLE_POSITION) ?: 0
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The position is read only at save time rather than tracked on every scroll.
        firstVisiblePosition =
            (layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        outState.putInt(RECYCLERVIEW_FIRST_VISIBLE_POSITION, firstVisiblePosition)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Offsets are read from resources inside getItemOffsets, so invalidating makes them
        // recompute with the new configuration's dimensions.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).invalidateItemDecorations()
    }

    /**
     * Subclasses retrieve their business objects here
     */
    @Throws(LifeCycle.BusinessObjectUnavailableException::class)
    abstract fun onRetrieveBusinessObjectsCustom()

    /**
     * Final, so subclasses cannot skip the parent retrieval; they supply their work through
     * onRetrieveBusinessObjectsCustom, which runs after it.
     */
    @CallSuper
    @Throws(LifeCycle.BusinessObjectUnavailableException::class)
    final override fun onRetrieveBusinessObjects() {
        super.onRetrieveBusinessObjects()
        onRetrieveBusinessObjectsCustom()
    }

    @CallSuper
    override fun onFulfillDisplayObjects() {
        super.onFulfillDisplayObjects()
        // Pushes the current wrappers every time the display is fulfilled, including after a
        // reload.
        smartRecyclerAdapter.setWrappersForDiffUtil(wrappers)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
            ?.isEnabled = isSwipeToRefreshEnabled()
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)?.setOnRefreshListener(this)
        // Screens whose action is publications get no spacing decoration at all.
        if (onClickAction !== OnClickAction.publications) {
            computeItemDecoration()
        }
        // Padding and decoration are settled before scrolling so the restored position lands on
        // the final layout.
        handleRecyclerViewPadding()
        if (firstVisiblePosition > -1) {
            layoutManager.scrollToPosition(firstVisiblePosition)
        }
    }

    /**
     * Offsets are computed lazily per child; RecyclerView clears outRect to zero before each call,
     * so any side not set here stays 0.
     */
    private fun computeItemDecoration() {
        requireView().findViewById<RecyclerView>(R.id.recyclerView)
            .addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State,
                ) {
                    // Views being removed report -1 and get no offsets.
                    val position = parent.getChildAdapterPosition(view)
                    if (position > -1) {
                        when (onClickAction.belongsTo()) {
                            // Menu items get formSidePadding on left, top and right, with no
                            // bottom gap, so spacing comes from the next item's top.
                            BelongsTo.menu -> {
                                outRect.left = resources
                                    .getDimension(R.dimen.formSidePadding)
                                    .toInt()
                                outRect.top = resources
                                    .getDimension(R.dimen.formSidePadding)
                                    .toInt()
                                outRect.right = resources
                                    .getDimension(R.dimen.formSidePadding)
                                    .toInt()
                            }
                            // For five items, position 0 gets top topPaddingList, position 4 gets
                            // bottom topPaddingList, and positions 1 to 3 get 0 above and below,
                            // with side padding on all.
                            BelongsTo.myAction, BelongsTo.myDaily -> {
                                outRect.left = resources
                                    .getDimension(R.dimen.formSidePadding)
                                    .toInt()
                                outRect.top = getBottom(position)
                                outRect.right = resources
                                    .getDimension(R.dimen.formSidePadding)
                                    .toInt()
                                outRect.bottom = if (position == state.itemCount - 1) {
                                    resources.getDimension(R.dimen.topPaddingList).toInt()
                                } else {
                                    resources.getDimension(R.dimen.dimen0dip).toInt()
                                }
                            }
                            BelongsTo.categoryGrid -> {
                                if (parent.layoutManager is GridLayoutManager) {
                                    val manager = parent.layoutManager as GridLayoutManager?
                                    val spanCount =
                                        (manager!!.spanCount / manager.spanSizeLookup.getSpanSize(
                                            position
                                        ))
                                    // Smartphones are laid out as two columns: remainder 0 is the
                                    // left column with dimen40dip outside and dimen10dip inside,
                                    // remainder 1 is mirrored, and positions 0 and 1 get the
                                    // larger top.
                                    if (UNSAPNCApplication.applicationConstants
                                            .isSmartphone
                                    ) {
                                        if (position % spanCount == 0) {
                                            outRect.left =
                                                resources.getDimension(R.dimen.dimen40dip).toInt()
                                            outRect.right =
                                                resources.getDimension(R.dimen.dimen10dip).toInt()
                                        } else if (position % spanCount == 1) {
                                            outRect.left =
                                                resources.getDimension(R.dimen.dimen10dip).toInt()
                                            outRect.right =
                                                resources.getDimension(R.dimen.dimen40dip).toInt()
                                        }
                                        if (position == 0 || position == 1) {
                                            outRect.top =
                                                resources.getDimension(R.dimen.dimen20dip).toInt()
                                        } else {
                                            outRect.top =
                                                resources.getDimension(R.dimen.dimen13dip).toInt()
                                        }
                                        outRect.bottom =
                                            resources.getDimension(R.dimen.dimen13dip).toInt()
                                    } else if (spanCount == 3) {
                                        if (position % spanCount == 0) {
                                            outRect.left =
                                                resources.getDimension(R.dimen.dimen0dip).toInt()
                                            outRect.right =
                                                resources.getDimension(R.dimen.dimen20dip).toInt()
                                        } else if (position % spanCount == 1) {
                                            outRect.left =
                                                resources.getDimension(R.dimen.dimen10dip).toInt()
                                            outRect.right =
                                                resources.getDimension(R.dimen.dimen10dip).toInt()
                                        } else if (position % spanCount == 2) {
                                            outRect.left =
                                                resources.getDimension(R.dimen.dimen20dip).toInt()
                                            outRect.right =
                                                resources.getDimension(R.dimen.dimen0dip).toInt()
                                        }
                                        outRect.top =
                                            resources.getDimension(R.dimen.dizzzmen9dip).toInt()
                                        outRect.bottom =
                                            resources.getDimension(R.dimen.dizzzmen9dip).toInt()
                                    } else if (spanCount == 4) {
                                        if (position % spanCount == 0) {
                                            outRect.left =
                                                resources.getDimension(R.dimen.dimen0dip).toInt()
                                            outRect.right =
                                                resources.getDimension(R.dimen.dimen10dip).toInt()
                                        } else if (position % spanCount == 1) {
                                            outRect.left =
                                                resources.getDimension(R.dimen.dimen10dip).toInt()
                                            outRect.right =
                                                resources.getDimension(R.dimen.dimen10dip).toInt()
                                        } else if (position % spanCount == 2) {
                                            outRect.left =
                                                resources.getDimension(R.dimen.dimen10dip).toInt()
                                            outRect.right =
                                                resources.getDimension(R.dimen.dimen10dip).toInt()
                                        } else if (position % spanCount == 3) {
                                            outRect.left =
                                                resources.getDimension(R.dimen.dimen10dip).toInt()
                                            outRect.right =
                                                resources.getDimension(R.dimen.dimen10dip).toInt()
                                        }
                                        if (position < spanCount) {
                                            outRect.top =
                                                resources.getDimension(R.dimen.dimen20dip).toInt()
                                        } else {
                                            outRect.top =
                                                resources.getDimension(R.dimen.dimen20dip).toInt()
                                            outRect.bottom =
                                                resources.getDimension(R.dimen.dimen20dip).toInt()
                                        }
                                    }
                                }
                            }
                            BelongsTo.accommodation, BelongsTo.menuList -> {
                                // View types are compared with WrapperType ordinals, so the
                                // adapter must report each wrapper's ordinal as its view type; a
                                // null type passes every inequality and reaches the return below
                                // with no offsets.
                                val itemViewType = if (parent.adapter != null) parent.adapter!!
                                    .getItemViewType(position) else null
                                if (itemViewType == null || itemViewType != UNSAPNCDiffUtilSmartRecyclerViewWrapper.WrapperType.AccommodationHeader.ordinal) {
                                    if (itemViewType == null || itemViewType != UNSAPNCDiffUtilSmartRecyclerViewWrapper.WrapperType.AccommodationRatingService.ordinal) {
                                        if (itemViewType == null || itemViewType != UNSAPNCDiffUtilSmartRecyclerViewWrapper.WrapperType.AccomodationSearchResult.ordinal) {
                                            // Any view type other than the five handled here gets
                                            // no offsets.
                                            if ((itemViewType == null || itemViewType != UNSAPNCDiffUtilSmartRecyclerViewWrapper.WrapperType.DailyList.ordinal) && (itemViewType == null || itemViewType != UNSAPNCDiffUtilSmartRecyclerViewWrapper.WrapperType.TechnicalSheet.ordinal)) {
                                                return
                                            }
                                            // DailyList and TechnicalSheet rows get the same
                                            // spacing as the myAction and myDaily lists.
                                            outRect.left = resources
                                                .getDimension(R.dimen.formSidePadding)
                                                .toInt()
                                            outRect.top = getBottom(position)
                                            outRect.right = resources
                                                .getDimension(R.dimen.formSidePadding)
                                                .toInt()
                                            outRect.bottom = if (position == state.itemCount - 1) {
                                                resources.getDimension(R.dimen.topPaddingList).toInt()
                                            } else {
                                                resources.getDimension(R.dimen.dimen0dip).toInt()
                                            }
                                        } else {
                                            // Search results get dimen20dip above the first row
                                            // and dimen5dip above every later one.
                                            if (position == 0) {
                                                outRect.top =
                                                    resources.getDimension(R.dimen.dimen20dip)
                                                        .toInt()
                                            } else {
                                                outRect.top =
                                                    resources.getDimension(R.dimen.dimen5dip)
                                                        .toInt()
                                            }
                                        }
                                    } else {
                                        // Rating-service rows, like headers below, get only a
                                        // dimen30dip bottom gap.
                                        outRect.bottom =
                                            resources.getDimension(R.dimen.dimen30dip).toInt()
                                    }
                                } else {
                                    outRect.bottom =
                                        resources.getDimension(R.dimen.dimen30dip).toInt()
                                }
                            }
                            else -> {
                            }
                        }
                    }
                }
            })
    }

    /**
     * Used as the top offset: topPaddingList for position 0, dimen0dip for any other.
     */
    private fun getBottom(position: Int): Int {
        return if (position == 0) {
            resources.getDimension(R.dimen.topPaddingList)
                .toInt()
        } else {
            resources.getDimension(R.dimen.dimen0dip)
                .toInt()
        }
    }


    /**
     * Applies the category grid padding to the RecyclerView and refreshes its item decorations
     */
    private fun handleRecyclerViewPadding() {
        // Only category grids change the RecyclerView's padding; other screens keep the padding
        // from the layout.
        when (onClickAction.belongsTo()) {
            BelongsTo.categoryGrid -> {
                requireView().findViewById<RecyclerView>(R.id.recyclerView).setPadding(
                    resources.getDimension(R.dimen.categoryMarginLeftRight).toInt(),
                    resources.getDimension(R.dimen.categoryMarginTopBottom).toInt(),
                    resources.getDimension(R.dimen.categoryMarginLeftRight).toInt(),
                    resources.getDimension(R.dimen.categoryMarginTopBottom).toInt()
                )
            }
            else -> {
            }
        }
        // Forces every offset to be recomputed after the padding and the new decoration.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).invalidateItemDecorations()
    }

    override fun onRefresh() {
        // The swipe gesture refreshes without retention-only or cache mode and scrolls back to the
        // first item once done.
        this.onRefresh(false, false, true)
    }

    /**
     * Overrides must return a LinearLayoutManager or subclass; the categoryGrid offsets apply only
     * when it is a GridLayoutManager.
     */
    open fun getLayoutManager(): LinearLayoutManager {
        return LinearLayoutManager(context)
    }

    protected fun onRefresh(
        fromRetentionOnly: Boolean,
        fromCache: Boolean,
        scrollToFirstPosition: Boolean,
    ) {
        // The swipe indicator shows the reload's progress, so the loading view is skipped for this
        // next load.
        aggregate.loadingErrorAndRetryAggregate.doNotDisplayLoadingViewNextTime()
        this.fromCache = fromCache
        this.fromRetentionOnly = fromRetentionOnly
        // Turned on here and turned off in the completion callback passed below, after the new
        // wrappers are pushed.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)?.isRefreshing = true
        this.refreshBusinessObjectsAndDisplay(true, {
            smartRecyclerAdapter.setWrappersForDiffUtil(wrappers)
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)?.isRefreshing = false
            if (scrollToFirstPosition) {
                layoutManager.scrollToPosition(0)
            }
        }, true)
    }

    /**
     * Maps position to stable item id, then id to wrapper, and returns that wrapper's business
     * object.
     */
    fun getBusinessObjectFromWrapper(position: Int): Any {
        return smartRecyclerAdapter.getItemWrapper(smartRecyclerAdapter.getItemId(position))
            .businessObject
    }

    /**
     * Lets subclasses push wrappers they changed outside the display lifecycle.
     */
    protected fun setWrapperForDiff() {
        smartRecyclerAdapter.setWrappersForDiffUtil(wrappers)
    }

    /**
     * Read in onFulfillDisplayObjects; returning false keeps the pull gesture off.
     */
    open fun isSwipeToRefreshEnabled(): Boolean = true

    companion object {
        /**
         * Bundle key for the first visible position written in onSaveInstanceState and read in
         * onViewCreated.
         */
        const val RECYCLERVIEW_FIRST_VISIBLE_POSITION = "recyclerviewFirstVisiblePosition"
    }
}
