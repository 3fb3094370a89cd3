package com.lorvitor.app

import android.content.Intent
import android.net.Uri
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * J47, J48: a member's search of stopover hotels on the server stand-in, and a hotel's detail.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AccommodationTest {

    /**
     * Destroys this test's activities and forgets the stored member, so the next test logs in
     * again from a new installation.
     */
    @After
    fun tearDown() = AppDriver.reset()

    /**
     * Logs in as the member of section "1", opens the my_actions link and taps "Hébergements"; the
     * screen that this starts is returned once it has settled.
     */
    private fun search(): android.app.Activity {
        AppDriver.memberHome()
        val myActions = AppDriver.open("unsapnc://my_actions")
        AppDriver.tap(myActions, "Hébergements")
        return AppDriver.next(myActions)
    }

    /**
     * Picks the stopover, searches, waits for the answer and taps the hotel; the !! fails the test
     * if no activity was started.
     */
    private fun detail(stopover: String, hotel: String): android.app.Activity {
        val search = search()
        AppDriver.pick(search, "Escale", stopover)
        AppDriver.tap(search, "Rechercher")
        AppDriver.idle(1500)
        AppDriver.tap(search, hotel)
        return AppDriver.followNext(search)!!.also { AppDriver.idle(1500) }
    }

    /** Binds the row that shows [shown] to the item of the row that shows [other], as the list does with a recycled row. */
    private fun rebind(activity: android.app.Activity, shown: String, other: String): View {
        // findViewsWithText matches on contained text, ignoring case; first() throws if nothing
        // matches, and listRow climbs to the direct child of the RecyclerView.
        fun row(text: String) = AppDriver.listRow(ArrayList<View>().also { activity.window.decorView.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.first())
        // The returned row keeps its view but now shows the item at the other row's adapter
        // position.
        return row(shown).also { AppDriver.rebind(it, row(other)) }
    }

    /**
     * Casts every child of the container to CompoundButton, so a child of any other type throws.
     */
    private fun checkedStars(row: View, container: Int) = row.findViewById<ViewGroup>(container).let { stars -> (0 until stars.childCount).count { (stars.getChildAt(it) as CompoundButton).isChecked } }

    @Test
    fun aStopoverWithHotelsListsThemAndOneWithoutSaysSo() {
        val search = search()
        // With no stopover picked, the search answers with a dialog instead of a list.
        AppDriver.tap(search, "Rechercher")
        assertEquals("Choisissez un code IATA", AppDriver.dialogMessage())
        AppDriver.pick(search, "Escale", "CDG")
        AppDriver.tap(search, "Rechercher")
        assertEquals("Aucun hébergement pour cette escale", AppDriver.dialogMessage())
        AppDriver.pick(search, "Escale", "JFK")
        AppDriver.tap(search, "Rechercher")
        AppDriver.idle(1500)
        val texts = AppDriver.texts(search)
        // The texts are given as the message, so a failure shows what was on screen.
        assertTrue(texts.toString(), texts.containsAll(listOf("Hôtel Liberty", "1 Airport Road, New York", "Hôtel Hudson", "22 Queens Blvd, New York")))
        // the row of the hotel rated 4, recycled for the one rated 3
        assertEquals(3, checkedStars(rebind(search, "Hôtel Liberty", "Hôtel Hudson"), R.id.resultRatingContainer))
    }

    @Test
    fun aHotelShowsItsRatingsAndContentAndItsAddressOnAMap() {
        val detail = detail("JFK", "Hôtel Liberty")
        assertEquals(AccommodationDetailActivity::class.java, detail.javaClass)
        assertTrue(AppDriver.texts(detail).containsAll(listOf("JFK", "Navette toutes les 20 minutes", "Chambres calmes, salle de sport.")))
        // the stars of the general note, breakfast, surroundings, pool and fitness
        val stars = mutableListOf<Int>()
        // Depth-first walk: the counts come out in the layout order of the rating containers.
        fun visit(view: View) {
            if (view.id == R.id.ratingContainer) stars.add((0 until (view as ViewGroup).childCount).count { (view.getChildAt(it) as CompoundButton).isChecked })
            if (view is ViewGroup) (0 until view.childCount).forEach { visit(view.getChildAt(it)) }
        }
        visit(detail.window.decorView)
        assertEquals(listOf(4, 3, 4, 5), stars)
        // The row of "Piscine et fitness", bound to the breakfast item, must show that item's 3
        // stars.
        assertEquals(3, checkedStars(rebind(detail, "Piscine et fitness", "Petit déjeuner"), R.id.ratingContainer))
        // the host has a maps app
        val geo = Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=1%20Airport%20Road%2C%20New%20York"))
        // Registers a resolver for this exact geo intent on Robolectric's package manager, so the
        // intent resolves.
        shadowOf(detail.packageManager).addResolveInfoForIntent(geo, ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "maps"; name = "Maps" } })
        AppDriver.tap(detail, "1 Airport Road, New York")
        // Only the URI is compared; the address is URL-encoded in the query.
        assertEquals(geo.data, shadowOf(detail).nextStartedActivity.data)
    }

    @Test
    fun aHotelWithoutAGeneralNoteSaysSoAndItsRecycledRowShowsStarsAgain() {
        val detail = detail("NRT", "Hôtel Narita Sky")
        assertTrue(AppDriver.texts(detail).toString(), AppDriver.texts(detail).contains("Pas encore de note"))
        // The row showing "Pas encore de note" is bound to the breakfast item.
        val row = rebind(detail, "Pas encore de note", "Petit déjeuner")
        // Binding a rated item must show the stars container again, with the item's 3 stars.
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.ratingContainer).visibility)
        assertEquals(3, checkedStars(row, R.id.ratingContainer))
    }
}
