/*
 * Checks how a connected member's documents reach the outside viewer, and how a bundled PDF guide
 * is shown in the app's own web page. menuItem opens the drawer, taps an entry and returns the
 * activity it started, if any, after letting it settle. viewer takes the next launch, requires a
 * view intent and returns its address. Entries that open the viewer straight from the menu leave
 * their launch on the home activity, so those tests clear and read the home's queue.
 */
package com.lorvitor.app

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * J24, J25, J26, J29: a member's technical sheets, documents and attestation from the server
 * stand-in, and the bundled PDF guides.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DocumentTest {

    @After
    fun tearDown() = AppDriver.reset()

    private fun viewer(activity: Activity): Uri {
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        return intent.data!!
    }

    /**
     * The result is nullable; callers that expect a screen add !!, and the others ignore it.
     */
    private fun menuItem(home: Activity, title: String): Activity? {
        home.findViewById<DrawerLayout>(R.id.drawerLayout).openDrawer(GravityCompat.START, false)
        AppDriver.idle(1000)
        AppDriver.tap(home, title)
        return AppDriver.followNext(home)?.let { AppDriver.settle(it, 500) }.also { AppDriver.idle(1500) }
    }

    @Test
    fun theTechnicalSheetsOfAMemberAreSortedAndOpenInTheViewer() {
        val home = AppDriver.memberHome()
        val sheets = menuItem(home, "Fiches techniques")!!
        assertEquals(listOf("Fiche sécurité A320", "Fiche sécurité B777"), AppDriver.texts(sheets))
        // Clears the launches made while the list opened, so viewer reads the launch from the
        // sheet's tap.
        shadowOf(sheets).clearNextStartedActivities()
        AppDriver.tap(sheets, "Fiche sécurité B777")
        // the sheet's own address keeps its query in the viewer's
        val url = viewer(sheets)
        assertTrue(url.toString(), url.toString().startsWith("http://docs.google.com/gview?embedded=true&url="))
        // getQueryParameter decodes the wrapped address, and the local server's port varies, hence
        // the pattern.
        assertTrue(url.toString(), Regex("http://127.0.0.1:[0-9]+/files/document.pdf\\?page=2&lang=fr").matches(url.getQueryParameter("url")!!))
    }

    @Test
    fun theDocumentsOfTheMenuCategoriesAndASingleDocumentOpenInTheViewer() {
        val home = AppDriver.memberHome()
        val documents = menuItem(home, "Documents syndicaux")!!
        assertEquals(listOf("Accord collectif PNC", "Grille des salaires", "Guide des congés"), AppDriver.texts(documents))
        shadowOf(home).clearNextStartedActivities()
        menuItem(home, "Statuts du syndicat")
        // The document's address is encoded inside the viewer address, so it is decoded before its
        // ending is checked.
        assertTrue(Uri.decode(viewer(home).toString()).endsWith("/files/document.pdf"))
    }

    @Test
    fun theAttestationOpensAfterTheMemberSaysYes() {
        val home = AppDriver.memberHome()
        menuItem(home, "Attestation d'adhésion")
        // The menu tap only raised the dialog, so anything launched so far is cleared before the
        // yes button is pressed.
        shadowOf(home).clearNextStartedActivities()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Ouvrir le PDF", dialog.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppDriver.idle(1500)
        assertTrue(Uri.decode(viewer(home).toString()).endsWith("/files/document.pdf"))
    }

    @Test
    fun aGuideIsHandedToTheViewerPageOnceItIsLoaded() {
        AppDriver.visitorHome()
        val guide = AppDriver.open("unsapnc://pdf_d_holidays")
        assertEquals(PdfActivity::class.java, guide.javaClass)
        val webView = guide.findViewById<WebView>(R.id.pdfView)
        val page = shadowOf(webView).lastLoadedUrl
        // The web view loads a local HTML page; that file must define showPdf, the function called
        // once loading ends.
        assertTrue(page, java.io.File(Uri.parse(page).path!!).readText().contains("showPdf"))
        // the web engine's part: the page starts and finishes loading
        val client = shadowOf(webView).webViewClient
        client.onPageStarted(webView, page, null)
        client.onPageFinished(webView, page)
        // The expected call passes the whole asset as one Base64 string, with NO_WRAP keeping out
        // line breaks, together with page 1.
        val expected = android.util.Base64.encodeToString(guide.assets.open("pdf/d_holidays.pdf").readBytes(), android.util.Base64.NO_WRAP)
        assertEquals("showPdf('$expected', 1);", shadowOf(webView).lastEvaluatedJavascript)
    }
}
