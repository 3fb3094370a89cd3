/*
 * Drives a search toolbar that is revealed and hidden with a circular animation, and debounces
 * typed queries. The constructor sets the hint, makes the close button and the toolbar navigation
 * hide the search, and registers this object as the query listener. The host forwards menu
 * selection and back presses to onOptionsItemSelected and onBackPressed. Pull-to-refresh stays
 * disabled while the search is open.
 */
package com.lorvitor.app

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.TargetApi
import android.os.Build
import android.view.View
import android.view.ViewAnimationUtils
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.lorvitor.app.fragment.OnSearchViewListener
import java.util.Timer
import java.util.TimerTask

class SearchRevealUtil(private val searchtoolbar: Toolbar, private val searchView: SearchView, private val onSearchViewListener: OnSearchViewListener, val swipeRefresh: SwipeRefreshLayout) : SearchView.OnQueryTextListener
{

  companion object
  {
    private const val ANIMATION_DURATION_IN_MILLISECONDS = 500L
    private const val SEARCH_DELAY_IN_MILLISECONDS = 500L
  }

  // Replaced on every text change, because a cancelled Timer cannot schedule further tasks.
  private var timer: Timer = Timer()

  init
  {
    with(searchView)
    {
      // Set the hint text.
      queryHint = context.getString(R.string.search_hint)

      // set the search close button listener
      setOnCloseListener {
        hideSearchView()
        true
      }
    }

    searchtoolbar.setNavigationOnClickListener {
      hideAndClear()
    }

    searchView.setOnQueryTextListener(this)

  }

  override fun onQueryTextChange(newText: String): Boolean
  {
    timer.cancel()
    timer = Timer()
    // Only text left unchanged for 500 ms is delivered: typing "a" then "ab" within 500 ms cancels
    // the "a" task, so only "ab" reaches the listener.
    timer.schedule(object : TimerTask()
    {
      override fun run()
      {
        // Runs on the Timer's background thread rather than the UI thread, so the listener must
        // switch threads before touching views.
        onSearchViewListener.onQueryTextChange(newText)
      }
    }, SEARCH_DELAY_IN_MILLISECONDS)
    return false
  }

  override fun onQueryTextSubmit(query: String): Boolean
  {
    return false
  }

  fun onOptionsItemSelected(): Boolean
  {
    showSearchView()
    return true
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  private fun showSearchView()
  {

    swipeRefresh.isEnabled = false

    // Get the final radius for the clipping circle
    val width = searchtoolbar.width // get the center for the clipping circle
    val cy = searchtoolbar.height / 2
    // The circle is centred on the right edge at mid-height, so the radius must reach the far left
    // corner. For a 1080 by 112 px toolbar, hypot(1080, 56) ≈ 1081.5.
    val finalRadius = Math.hypot(width.toDouble(), cy.toDouble()).toFloat()

    val animator: Animator = ViewAnimationUtils.createCircularReveal(searchtoolbar, width, cy, 0f, finalRadius)
    // Made visible after the animator is created but before it starts, so the whole reveal is
    // drawn.
    searchtoolbar.visibility = View.VISIBLE
    searchView.isIconified = false

    animator.duration = ANIMATION_DURATION_IN_MILLISECONDS
    animator.start()
  }

  private fun hideSearchView()
  {

    swipeRefresh.isEnabled = true

    val width = searchtoolbar.width
    val cy = searchView.height / 2

    val initialRadius = Math.hypot(width.toDouble(), cy.toDouble()).toFloat()
    val animator: Animator = ViewAnimationUtils.createCircularReveal(searchtoolbar, width, cy, initialRadius, 0F)
    animator.addListener(object : AnimatorListenerAdapter()
    {
      override fun onAnimationEnd(animation: Animator)
      {
        super.onAnimationEnd(animation)

        // Hidden only once the shrinking circle finishes; hiding it earlier would cut the
        // animation short.
        searchtoolbar.visibility = View.INVISIBLE
      }
    })
    animator.duration = ANIMATION_DURATION_IN_MILLISECONDS
    animator.start()
  }

  // Returns true when the back press was used to close a visible search, and false to let the host
  // handle it.
  fun onBackPressed(): Boolean
  {
    // Close search view if it is visible.
    if (searchView.isShown)
    {
      hideAndClear()
      return true
    }
    return false
  }

  private fun hideAndClear()
  {
    hideSearchView()
    // Changing the text fires onQueryTextChange, so the listener gets an empty query after the
    // delay.
    searchView.setQuery("", false)
  }
}
