/*
 * Checks what the app reports, using the events, user properties and current screen recorded on
 * the FirebaseAnalytics instance, and exercises the FollowAnalytics and Google Analytics senders
 * directly. The Firebase test goes through real screens and switches the application's shared
 * sender off and back on. The other two build their own sender, log typed values, then disable it
 * and check that nothing more is recorded.
 */
package com.lorvitor.app

import android.os.Bundle
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import org.robolectric.RuntimeEnvironment
import com.followanalytics.FollowAnalytics
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.firebase.analytics.FirebaseAnalytics
import com.talvovel.analytics.FollowAppsAnalyticsSender
import com.talvovel.analytics.GoogleAnalyticsAnalytics
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.util.Date

/**
 * J53: the screens, clicks and user properties that the app reports, and the two vendored senders
 * that it does not use itself.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AnalyticsTest {

    @After
    fun tearDown() = AppDriver.reset()

    /**
     * The instance whose events, user properties and current screen the test reads.
     */
    private val firebase = FirebaseAnalytics.getInstance(null)

    @Test
    fun screensClicksAndUserPropertiesReachFirebaseUntilTheSenderIsDisabled() {
        // Clears events left by earlier steps, so only this run's events are checked.
        firebase.events.clear()
        val home = AppDriver.discoverHome()
        assertEquals("false", firebase.userProperties["login"])
        assertEquals("Homepage", firebase.currentScreen)
        AppDriver.tap(home, "Paludisme")
        // Opens the drawer without animation, then waits so its menu is laid out before the tap.
        home.findViewById<DrawerLayout>(R.id.drawerLayout).openDrawer(GravityCompat.START, false)
        AppDriver.idle(1000)
        // The search is limited to the menu fragment, so only the menu item is tapped and no other
        // view with the same text.
        AppDriver.tap(home, "Publications", home.findViewById(R.id.menuFragment))
        AppDriver.open("unsapnc://my_daily")
        assertEquals("SelectMydailylife", firebase.currentScreen)
        // Each recorded event is its name, a space, then its parameters; only the names are kept.
        val events = firebase.events.map { it.substringBefore(" ") }
        assertTrue(events.toString(), events.containsAll(listOf("SelectDailylifeCategory", "MenuPosts")))
        assertTrue(firebase.events.toString(), firebase.events.any { it.startsWith("SelectDailylifeCategory") && it.contains("Category=Paludisme") })
        firebase.events.clear()
        // The sender is shared by the application, so it is turned back on at the end for later
        // tests.
        UNSAPNCApplication.unsapncAnalyticsSender.isEnabled = false
        UNSAPNCApplication.unsapncAnalyticsSender.onClick(home, com.lorvitor.app.bo.OnClickAction.research)
        assertEquals(emptyList<String>(), firebase.events)
        UNSAPNCApplication.unsapncAnalyticsSender.isEnabled = true
    }

    @Test
    fun followAnalyticsGetsTypedAttributesAndJobDurationsInSeconds() {
        val context = RuntimeEnvironment.getApplication()
        val sender = FollowAppsAnalyticsSender(true)
        // One value of each type, to check how each is converted: the Date and Boolean stay as
        // they are, the Float 7f arrives as the Int 7 and the list as a set.
        sender.logUserProperties(context, Bundle().apply {
            putSerializable("since", Date(0))
            putBoolean("member", true)
            putInt("flights", 12)
            putFloat("hours", 7f)
            putStringArrayList("bases", arrayListOf("CDG", "ORY"))
            putString("section", "1")
        })
        assertEquals(Date(0), FollowAnalytics.UserAttributes.attributes["since"])
        assertEquals(true, FollowAnalytics.UserAttributes.attributes["member"])
        assertEquals(12, FollowAnalytics.UserAttributes.attributes["flights"])
        assertEquals(7, FollowAnalytics.UserAttributes.attributes["hours"])
        assertEquals(setOf("CDG", "ORY"), FollowAnalytics.UserAttributes.attributes["bases"])
        assertEquals("1", FollowAnalytics.UserAttributes.attributes["section"])
        // The 300 ms sleep between start and end must show as a duration in seconds, parsed from
        // the text of the last event between "duration=" and "}".
        sender.logStartJob(context, "sync", null)
        Thread.sleep(300)
        sender.logEndJob(context, "sync")
        val duration = FollowAnalytics.events.last().substringAfter("duration=").substringBefore("}").toFloat()
        // The upper bound of 5 s leaves room for a slow machine.
        assertTrue("$duration", duration in 0.3f..5f)
        sender.setEnabled(context, false)
        sender.logEvent(context, "ignored", null)
        assertTrue(FollowAnalytics.events.none { it.startsWith("ignored") })
    }

    @Test
    fun googleAnalyticsSendsAnErrorTwiceAndNothingOnceDisabled() {
        val context = RuntimeEnvironment.getApplication()
        val sender = GoogleAnalyticsAnalytics.GoogleAnalyticsSender(true, "UA-0")
        sender.logError(context, "timeout", mapOf("screen" to "home"))
        // The tracker is private, read by reflection; its hits list is kept, so the later size
        // check also sees any hit added after disabling.
        val hits = (sender.javaClass.getDeclaredField("tracker").apply { isAccessible = true }.get(sender) as com.google.android.gms.analytics.Tracker).hits
        // One error gives two hits, an exception and an "error" event, each carrying the extra
        // "screen" parameter.
        assertEquals(listOf(mapOf("&t" to "exception", "&exd" to "timeout", "screen" to "home"), mapOf("&t" to "event", "&ec" to "error", "&ea" to "timeout", "screen" to "home")), hits)
        sender.setEnabled(context, false)
        // Disabling sets both the app opt-out and dry run on the shared GoogleAnalytics instance.
        assertTrue(GoogleAnalytics.getInstance(context).appOptOut && GoogleAnalytics.getInstance(context).dryRun)
        sender.logEvent(context, "ignored", null)
        assertEquals(2, hits.size)
    }
}
