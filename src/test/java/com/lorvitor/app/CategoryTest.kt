/*
 * Checks, as a visitor, the category screens reached from my_daily and other links of the app's
 * scheme. It covers which activity each link opens, the rows they list, the HTML loaded into an
 * information page, the full-screen picture, the joker-day list, the mail link of the legal help
 * and the fallback screen. dailyItem opens my_daily, taps an item and returns the activity that
 * tap started; the text and picture tests then inspect that activity.
 */
package com.lorvitor.app

import android.text.Spanned
import android.text.style.URLSpan
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * J18, J19, J20, J27, J28, J52: the category grids, their information pages, a picture in full
 * screen, the joker days, the legal help and the dummy screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CategoryTest {

    @After
    fun tearDown() = AppDriver.reset()

    private fun dailyItem(title: String): android.app.Activity {
        AppDriver.visitorHome()
        val daily = AppDriver.open("unsapnc://my_daily")
        AppDriver.tap(daily, title)
        return AppDriver.next(daily)
    }

    @Test
    fun myDailyLifeShowsItsItemsAndAGroupListsItsChildren() {
        AppDriver.visitorHome()
        val daily = AppDriver.open("unsapnc://my_daily")
        assertEquals(UnsurvivedListActivity::class.java, daily.javaClass)
        assertEquals(listOf("Jours joker", "Aide juridique", "Paludisme", "Photo de l'équipage", "Conseils de voyage"), AppDriver.texts(daily))
        AppDriver.tap(daily, "Conseils de voyage")
        val group = AppDriver.next(daily)
        assertEquals(listOf("Vaccins"), AppDriver.texts(group))
        AppDriver.tap(group, "Vaccins")
        // The child row starts its screen through a generic-text link, so the test compares its
        // intent's data rather than its class.
        val child = AppDriver.followNext(group)!!
        assertEquals("unsapnc://generic_text/vaccines", child.intent.dataString)
    }

    @Test
    fun aTextItemShowsItsContentInTheHtmlTemplate() {
        val page = dailyItem("Paludisme")
        assertEquals(CategoryActivity::class.java, page.javaClass)
        val webView = page.findViewById<WebView>(R.id.informationWebView)
        // The page is built with loadDataWithBaseURL, so the shadow's last data is the filled
        // template: the content must appear in it and the placeholder must be gone.
        val html = shadowOf(webView).lastLoadDataWithBaseURL.data
        assertTrue(html, html.contains("<p>Prenez votre traitement avant le départ.</p>"))
        assertTrue(html, !html.contains("##CONTENT##"))
    }

    @Test
    fun aTappedPictureOpensInFullScreen() {
        val page = dailyItem("Photo de l'équipage")
        page.findViewById<ImageView>(R.id.imageInformation).performClick()
        AppDriver.idle(1000)
        // The full-screen activity loads its picture after it starts, hence the longer wait before
        // its drawable is checked.
        val full = AppDriver.followNext(page)!!.also { AppDriver.idle(1500) }
        assertEquals(ImageDisplayActivity::class.java, full.javaClass)
        assertTrue(full.intent.getStringExtra("imageToDisplayUrlExtra")!!.endsWith("/files/picture.png"))
        assertNotNull(full.findViewById<ImageView>(R.id.imageInformation).drawable)
    }

    @Test
    fun theJokerDaysOfTheServerAreListedAsFrenchDates() {
        AppDriver.visitorHome()
        val jokerDays = AppDriver.open("unsapnc://joker_day")
        assertTrue(AppDriver.texts(jokerDays).toString(), AppDriver.texts(jokerDays).containsAll(listOf("01 janvier 2026", "01 février 2026", "01 mars 2026")))
        assertEquals(View.GONE, jokerDays.findViewById<View>(R.id.separator).visibility)
        // the list binds its row again, as on a refresh
        AppDriver.rebind(AppDriver.listRow(jokerDays.findViewById(R.id.dateContainer)))
        // Binding the row again must still leave one view per date, three in all, rather than
        // adding to the old ones.
        assertEquals(3, jokerDays.findViewById<ViewGroup>(R.id.dateContainer).childCount)
    }

    @Test
    fun theLegalHelpLinksItsMailAddress() {
        AppDriver.visitorHome()
        val help = AppDriver.open("unsapnc://law_help")
        val mail = help.findViewById<TextView>(R.id.helpMailLabelItem)
        // The mail label holds its link as a URLSpan over the text; single() also fails when there
        // is none or more than one.
        val links = (mail.text as Spanned).getSpans(0, mail.text.length, URLSpan::class.java)
        assertEquals("mailto:juridique@example.org", links.single().url)
    }

    @Test
    fun aSubCategoryWithoutDataFallsBackOnTheDummyScreen() {
        AppDriver.visitorHome()
        assertEquals(DummyActivity::class.java, AppDriver.open("unsapnc://operational_directory_sub_category").javaClass)
    }
}
