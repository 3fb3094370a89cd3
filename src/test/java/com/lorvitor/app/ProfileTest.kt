/*
 * Drives the member's profile, the tax screen and the outgoing links through AppDriver and deep
 * links, and checks the intents each screen starts. Screens are reached with memberHome,
 * discoverHome, or open with a deep link. Started intents are read one at a time through the
 * started helper, which takes them off the activity's queue; clearing the queue before a tap makes
 * sure the intent read is the one that tap started. Server availability is toggled with stopServer
 * and start.
 */
package com.lorvitor.app

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * J30, J31, J32: the member's profile, the tax screen, and the links leaving the app.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ProfileTest {

    /**
     * Resets AppDriver after each test, so a stopped server or a logged-in member does not carry
     * over.
     */
    @After
    fun tearDown() = AppDriver.reset()

    /**
     * Takes the next started intent off the activity's queue, so a second call returns a later
     * intent. It fails if nothing was started since the last call.
     */
    private fun started(activity: Activity): Intent = shadowOf(activity).nextStartedActivity

    @Test
    fun theProfileShowsTheMembersDataAndEditsItOnTheWebWithAWebToken() {
        // memberHome logs a member in. The profile must then show the name with its civility, the
        // matricule, section, rank and both fee amounts.
        AppDriver.memberHome()
        val profile = AppDriver.open("unsapnc://profile")
        assertTrue(AppDriver.texts(profile).toString(), AppDriver.texts(profile).containsAll(listOf("Mme Claire Martin", "1234567", "CC", "Chef de cabine", "18€", "216€")))
        // Drops the intents started while the profile opened, so the one taken next is the edit
        // link.
        shadowOf(profile).clearNextStartedActivities()
        AppDriver.tap(profile, "Modifier mes informations")
        // a web token of the server, not the member's token
        val edit = started(profile).dataString!!
        // The whole URL must match, ending in a 36-character token of hexadecimal digits and
        // hyphens.
        assertTrue(edit, Regex("https://www.aircrew-union.example/mon-compte/page___mes-informations-edit/token___[0-9a-f-]{36}").matches(edit))
        assertTrue(!edit.endsWith(UNSAPNCApplication.userLocal!!.token!!))
    }

    @Test
    fun theTaxScreenOpensTheNoticeAndTheMembersCalculator() {
        AppDriver.memberHome()
        val myActions = AppDriver.open("unsapnc://my_actions")
        AppDriver.tap(myActions, "Impôts")
        // The tax screen loads from the server, so the test waits after following it.
        val tax = AppDriver.followNext(myActions)!!.also { AppDriver.idle(1500) }
        assertEquals(CategoryImpotActivity::class.java, tax.javaClass)
        tax.findViewById<Button>(R.id.guidelineButton).performClick()
        // The guideline button opens the notice document. The calculator button opens a page
        // carrying the member's token as a query parameter.
        assertTrue(started(tax).dataString!!.endsWith("/files/document.pdf"))
        tax.findViewById<Button>(R.id.calculatorButton).performClick()
        assertTrue(started(tax).dataString!!.endsWith("/files/calculator.html?token=${UNSAPNCApplication.userLocal!!.token}"))
        // without the member's tax information, the calculator asks to log in and opens no link
        AppDriver.stopServer()
        // A fresh tax screen is launched while the server is stopped, so it cannot load the
        // member's tax information.
        val unreachable = AppDriver.launch(CategoryImpotActivity::class.java).also { AppDriver.idle(1500) }
        shadowOf(unreachable).clearNextStartedActivities()
        unreachable.findViewById<Button>(R.id.calculatorButton).performClick()
        AppDriver.idle(500)
        // The server is restarted before the checks. The visible connect button in the latest
        // dialog shows that the login prompt was raised.
        AppDriver.start()
        assertNull(shadowOf(unreachable).nextStartedActivity)
        assertEquals(android.view.View.VISIBLE, ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.impot_connect_button).visibility)
    }

    @Test
    fun aMemberInDiscoveryIsAskedToLogInBeforeTheTaxCalculator() {
        // In discover mode no member is logged in, so the calculator shows a dialog instead of a
        // link, and that dialog's connect button starts LoginActivity.
        AppDriver.discoverHome()
        val tax = AppDriver.launch(CategoryImpotActivity::class.java).also { AppDriver.idle(1500) }
        tax.findViewById<Button>(R.id.calculatorButton).performClick()
        AppDriver.idle(500)
        assertNull(shadowOf(tax).nextStartedActivity)
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.impot_connect_button).performClick()
        assertEquals(LoginActivity::class.java.name, started(tax).component!!.className)
    }

    @Test
    fun linksOpenTheirPagesAndSocialOnesAskFirst() {
        val home = AppDriver.discoverHome()
        // Each deep-link name is sent through the dispatcher, which must start a view intent on
        // its page. The link name is the assertion message, so a failure names the link.
        for ((link, url) in listOf("policy" to "https://www.aircrew-union.example/politique-de-confidentialite", "personaldata" to "https://www.aircrew-union.example/donnees-personnelles", "escales_application" to "market://details?id=com.celignes.escales")) {
            val dispatcher = AppDriver.launch(DeeplinkDispatcherActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("unsapnc://$link")))
            assertEquals(link, Uri.parse(url), started(dispatcher).data)
        }
        // Opens the side drawer without animation so its social entries can be tapped.
        home.findViewById<DrawerLayout>(R.id.drawerLayout).openDrawer(GravityCompat.START, false)
        AppDriver.idle(1000)
        shadowOf(home).clearNextStartedActivities()
        // A social link first shows a confirmation dialog and starts nothing until it is accepted.
        AppDriver.tap(home, "Twitter")
        assertNull(shadowOf(home).nextStartedActivity)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppDriver.idle(500)
        // The intent started on acceptance is fed back into the dispatcher, which then opens the
        // social page itself.
        val twitter = AppDriver.launch(DeeplinkDispatcherActivity::class.java, started(home))
        assertEquals(Uri.parse("https://twitter.com/union_pnc"), started(twitter).data)
    }
}
