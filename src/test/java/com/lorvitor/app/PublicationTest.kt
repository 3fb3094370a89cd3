/*
 * Walks the publications list, a single publication, the login prompt for a protected one, and the
 * favourites of a logged-in member, all through AppDriver. Screens are reached by deep links with
 * open, or by following the activity a tap started. Waits with idle let server answers arrive
 * before texts are read. The favourite is checked twice: on the server through the web-service
 * caller with the member's token, and on the favourites screen.
 */
package com.lorvitor.app

import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * J13 to J17: the publications of the server stand-in, protected ones, and favourites.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PublicationTest {

    @After
    fun tearDown() = AppDriver.reset()



    @Test
    fun theListOpensAPublicationWithItsContentDocumentsAndOtherPublications() {
        AppDriver.visitorHome()
        val list = AppDriver.open("unsapnc://publications")
        // Only the three publication titles are kept from all the screen's texts, in the order the
        // list shows them.
        assertEquals(listOf("Sondage : vos plannings", "Élections professionnelles", "Accord d'entreprise signé"), AppDriver.texts(list).filter { it.startsWith("Sondage") || it.startsWith("Élections") || it.startsWith("Accord") })
        AppDriver.tap(list, "Accord d'entreprise signé")
        val publication = AppDriver.settle(AppDriver.followNext(list)!!, 500)
        AppDriver.idle(1500)
        val texts = AppDriver.texts(publication)
        assertEquals(PublicationActivity::class.java, publication.javaClass)
        // The publication screen shows its body, a documents section with its document, and a
        // related-reading section listing another publication.
        assertTrue(texts.toString(), texts.containsAll(listOf("Le nouvel accord est signé : repos et rémunération revus.", "Documents", "Texte de l'accord", "À lire aussi", "Élections professionnelles")))
    }

    @Test
    fun aProtectedPublicationAsksAVisitorToLogInFirst() {
        // A visitor tapping a protected publication gets a dialog. Accepting it opens
        // LoginActivity carrying that publication's identifier, 102, under the
        // publicationIdentifierExtra key.
        val home = AppDriver.visitorHome()
        AppDriver.tap(home, "Élections professionnelles")
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val login = AppDriver.followNext(home)!!
        assertEquals(LoginActivity::class.java, login.javaClass)
        assertEquals(102, login.intent.getIntExtra("publicationIdentifierExtra", 0))
    }

    @Test
    fun aMemberMarksAFavouriteThatTheFavouritesListShows() {
        val login = AppDriver.loginScreen()
        // The matricule is only typed here, not submitted, because the section has to be changed
        // before validating.
        login.findViewById<EditText>(R.id.matriculeEditText).setText("7654321")
        // the member's section is further on the carousel, which may start where a former run left it
        var next: android.app.Activity? = null
        // Allows up to three tries. Each try advances the section carousel, submits and waits.
        // followNext with a 500 ms wait gives null when nothing started, which moves on to the
        // next try.
        for (attempt in 1..3) {
            login.findViewById<View>(R.id.nextSection).performClick()
            AppDriver.idle(1500)
            login.findViewById<View>(R.id.validButton).performClick()
            AppDriver.idle(1500)
            next = AppDriver.followNext(login, 500) ?: continue
            break
        }
        // Fails here if no try reached the next screen.
        AppDriver.settle(next!!, 500)
        // The password step is opened as it would be from the menu, and the second member's
        // password is then submitted.
        val passwordScreen = AppDriver.launch(LoginActivity::class.java, Intent().putExtra("isFromMenuExtra", true)).also { AppDriver.idle(1500) }
        passwordScreen.findViewById<EditText>(R.id.passwordEditText).setText("secret2")
        passwordScreen.findViewById<View>(R.id.validButton).performClick()
        AppDriver.idle(1500)
        val publication = AppDriver.open("unsapnc://publication/101")
        publication.findViewById<View>(R.id.favButton).performClick()
        AppDriver.idle(1500)
        val token = UNSAPNCApplication.userLocal!!.token!!
        // The server's favourites for this member's token must be exactly publication 101.
        assertEquals(listOf("101"), AppDriver.server.let { com.lorvitor.app.ws.UNSAWebServiceCaller.getFavoris(token)!!.map { it.publicationId } })
        // The favourites screen lists the marked publication and leaves out one that was never
        // marked.
        val favourites = AppDriver.open("unsapnc://favorites")
        assertTrue(AppDriver.texts(favourites).toString(), AppDriver.texts(favourites).contains("Accord d'entreprise signé"))
        assertTrue(!AppDriver.texts(favourites).contains("Sondage : vos plannings"))
    }
}
