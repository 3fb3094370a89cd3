/*
 * Checks the home in discover mode: its search over publications and items, its emergency buttons,
 * and the drawer menu as shown before login. Each test starts from AppDriver.discoverHome. Search
 * checks type into the SearchView and wait for the list to refresh, and button checks read the
 * next activity the home started.
 */
package com.lorvitor.app

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * J10, J11, J12: the home's search, its emergency buttons, and the drawer menu.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HomeTest {

    @After
    fun tearDown() = AppDriver.reset()

    /** The home in discover mode of a member of section "1". */

    @Test
    fun searchingFiltersPublicationsAndItemsThenClearingRestoresThem() {
        val home = AppDriver.discoverHome()
        val searchView = home.findViewById<SearchView>(R.id.searchView)
        // An upper-case query still finds the matching publication, while a publication and an
        // item that don't match drop out.
        searchView.setQuery("ACCORD", false)
        AppDriver.idle(1500)
        var texts = AppDriver.texts(home)
        assertTrue(texts.toString(), texts.contains("Accord d'entreprise signé"))
        assertFalse(texts.contains("Élections professionnelles"))
        assertFalse(texts.contains("Calcul TSV"))
        searchView.setQuery("paludisme", false)
        AppDriver.idle(1500)
        texts = AppDriver.texts(home)
        assertTrue(texts.toString(), texts.contains("Paludisme"))
        searchView.setQuery("zzz", false)
        AppDriver.idle(1500)
        assertTrue(AppDriver.texts(home).contains("Aucun résultat"))
        // An empty query brings back both the publications and the items.
        searchView.setQuery("", false)
        AppDriver.idle(1500)
        assertTrue(AppDriver.texts(home).containsAll(listOf("Calcul TSV", "Élections professionnelles")))
        // back, with the emergency menu closed, builds the same rows again
        val rows = home.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount
        home.onBackPressed()
        AppDriver.idle(500)
        assertEquals(rows, home.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
    }

    @Test
    fun theEmergencyButtonsOfSectionOneDialTheirNumbers() {
        val home = AppDriver.discoverHome()
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.menu_fab).visibility)
        // The permanence button dials at once with no dialog, while CIRP below first asks for
        // confirmation.
        home.findViewById<View>(R.id.permanence).performClick()
        assertEquals(Uri.parse("tel:+33199000001"), shadowOf(home).nextStartedActivity.data)
        home.findViewById<View>(R.id.CIRP).performClick()
        AppDriver.idle(500)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppDriver.idle(500)
        // The CIRP number is dialled only after the positive button, as an ACTION_DIAL intent.
        val dial = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals(Uri.parse("tel:+33199000003"), dial.data)
    }

    @Test
    fun theDrawerMenuLeavesOutMembersItemsBeforeTheLoginAndOpensItsLinks() {
        val home = AppDriver.discoverHome()
        home.findViewById<DrawerLayout>(R.id.drawerLayout).openDrawer(GravityCompat.START, false)
        AppDriver.idle(1000)
        val texts = AppDriver.texts(home)
        assertTrue(texts.toString(), texts.containsAll(listOf("Le syndicat", "Nous écrire", "Informations", "Politique de confidentialité", "v2.9.1 (56)")))
        // Entries reserved for members are absent before login.
        assertFalse(texts.contains("Mes favoris"))
        assertFalse(texts.contains("Documents syndicaux"))
        // Several views can hold this text, so the separator title is picked by its id before its
        // colour is checked.
        val informations = ArrayList<View>().also { home.window.decorView.findViewsWithText(it, "Informations", View.FIND_VIEWS_WITH_TEXT) }.first { it.id == R.id.separatorTitle } as TextView
        assertEquals(Color.parseColor("#7B2D26"), informations.currentTextColor)
        AppDriver.tap(home, "Nous écrire")
        // The contact entry starts the contact link of the app's scheme rather than naming a
        // screen class.
        assertEquals(Uri.parse("unsapnc://contact"), shadowOf(home).nextStartedActivity.data)
    }
}
