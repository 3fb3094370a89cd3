/*
 * Drives the operational directory and the contact form as a visitor. Browsing goes from root to
 * group to subcategory by tapping titles and taking the next started activity each time. Search is
 * typed into the root's SearchView, and the list is read after a wait. A tapped contact raises a
 * confirmation dialog whose positive button starts the dialer, which confirmCall checks and
 * returns. The contact form is reached from the drawer of the discover home and is checked field
 * by field before it starts the mail app.
 */
package com.lorvitor.app

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.textfield.TextInputLayout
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
 * J21, J22, J23: the operational directory of the server stand-in, its search, and the contact form.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DirectoryTest {

    @After
    fun tearDown() = AppDriver.reset()

    /** Confirms the call dialog and returns the dialer's intent. */
    private fun confirmCall(activity: Activity, message: String): Intent {
        // The latest dialog is the one the tap just raised; its text sits in the platform's
        // android.R.id.message view.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(message, dialog.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppDriver.idle(500)
        // nextStartedActivity takes the launch off Robolectric's queue, so each call reads a new
        // one.
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun browsingGroupsAndCategoriesLeadsToAContactCalledAfterTheDialog() {
        AppDriver.visitorHome()
        val root = AppDriver.open("unsapnc://operational_directory")
        assertEquals(listOf("Division PNC", "Escales"), AppDriver.texts(root))
        AppDriver.tap(root, "Division PNC")
        val group = AppDriver.next(root)
        assertEquals(listOf("Planning", "Long-courrier", "Moyen-courrier", "Médical", "Centre médical"), AppDriver.texts(group))
        AppDriver.tap(group, "Long-courrier")
        val subCategory = AppDriver.next(group)
        assertEquals(listOf("Bureau planning LC", "Permanence planning"), AppDriver.texts(subCategory))
        AppDriver.tap(subCategory, "Bureau planning LC")
        val dial = confirmCall(subCategory, "Appeler Bureau planning LC au 0199000101 ?")
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals(Uri.parse("tel:0199000101"), dial.data)
    }

    @Test
    fun theSearchStartsAtThreeLettersMatchesTitlesAndCallsAFoundContact() {
        AppDriver.visitorHome()
        val root = AppDriver.open("unsapnc://operational_directory")
        val search = root.findViewById<SearchView>(R.id.search)
        // Two letters are below the search threshold, so the list keeps the root groups.
        search.setQuery("pl", false)
        AppDriver.idle(1500)
        assertEquals(listOf("Division PNC", "Escales"), AppDriver.texts(root))
        // a category's title gives all its contacts, otherwise the contacts' titles are matched
        search.setQuery("MÉDICAL", false)
        AppDriver.idle(1500)
        assertEquals(listOf("Médical", "Centre médical", "Accueil médical", "0199000201"), AppDriver.texts(root))
        // A contact matched by title is listed under its region and country rows, followed by its
        // number.
        search.setQuery("francfort", false)
        AppDriver.idle(1500)
        assertEquals(listOf("Europe", "Allemagne", "Escale de Francfort", "+49199000301"), AppDriver.texts(root))
        AppDriver.tap(root, "Escale de Francfort")
        assertEquals(Uri.parse("tel:+49199000301"), confirmCall(root, "Appeler Escale de Francfort au +49199000301 ?").data)
        // A query with no match leaves a single no-result row.
        search.setQuery("zzzz", false)
        AppDriver.idle(1500)
        assertEquals(listOf("Aucun résultat"), AppDriver.texts(root))
    }

    @Test
    fun theContactFormChecksEachFieldThenWritesTheMail() {
        val home = AppDriver.discoverHome()
        // Opening the drawer without animation lets its rows be tapped after a short wait.
        home.findViewById<DrawerLayout>(R.id.drawerLayout).openDrawer(GravityCompat.START, false)
        AppDriver.idle(1000)
        AppDriver.tap(home, "Nous écrire")
        val contact = AppDriver.next(home)
        // Clears launches made while the form opened, so the later null check sees only what the
        // send tap starts.
        shadowOf(contact).clearNextStartedActivities()
        assertEquals("contact@example.org", contact.findViewById<EditText>(R.id.email).text.toString())
        contact.findViewById<EditText>(R.id.name).setText("Claire Martin")
        // The send button is found by its label, read from the view itself rather than written out
        // here.
        AppDriver.tap(contact, contact.findViewById<android.widget.TextView>(R.id.sendMail).text.toString())
        assertEquals("Veuillez remplir ce champ", contact.findViewById<TextInputLayout>(R.id.input_layout_phone).error)
        assertEquals("Veuillez remplir ce champ", contact.findViewById<TextInputLayout>(R.id.input_layout_myMessage).error)
        // The filled name carries no error, and no mail is started while the phone and message are
        // still empty.
        assertNull(contact.findViewById<TextInputLayout>(R.id.input_layout_name).error)
        assertNull(shadowOf(contact).nextStartedActivity)
        contact.findViewById<EditText>(R.id.phone).setText("06 00 00 00 01")
        contact.findViewById<EditText>(R.id.myMessage).setText("Bonjour")
        AppDriver.tap(contact, contact.findViewById<android.widget.TextView>(R.id.sendMail).text.toString())
        // With every field filled, the tap starts a SENDTO intent whose text puts the phone, then
        // the name, then the message on separate lines.
        val mail = shadowOf(contact).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals(listOf("contact@example.org"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
        assertEquals("Question d'un adhérent", mail.getStringExtra(Intent.EXTRA_SUBJECT))
        assertEquals("Téléphone : 06 00 00 00 01\nNom : Claire Martin\nBonjour", mail.getStringExtra(Intent.EXTRA_TEXT))
    }
}
