/*
 * Exercises the consent library's views and configuration on a bare activity with an AppCompat
 * theme, under a plain Application. The deck test builds cards by hand and drives selection,
 * movement and dismissal. The vendor-row test sets the parsed JSON on the Selnemex instance for
 * its colours and swaps Coil's image loader so the favicon is served from memory. The
 * configuration test checks the parsed values and how setting them changes the instance's colours.
 * tearDown clears the instance's configuration after each test.
 */
package eu.selnemex.sdk

import android.app.Activity
import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import coil.Coil
import coil.ImageLoader
import com.lorvitor.app.AppDriver
import com.google.gson.Gson
import eu.selnemex.sdk.extension.Font
import eu.selnemex.sdk.model.Client
import eu.selnemex.sdk.model.Configuration
import eu.selnemex.sdk.model.Cookie
import eu.selnemex.sdk.view.CardView
import eu.selnemex.sdk.view.CookieVendorView
import eu.selnemex.sdk.view.DeckView
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.ByteArrayOutputStream

/** J54–J56: the consent library's deck of cards, its vendor row and its configuration. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ConsentViewsTest {

    /**
     * A new activity is built for each test instance. The AppCompat theme lets the library's
     * AppCompat widgets, such as SwitchCompat, be created on it.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        .apply { setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light) }

    /**
     * A configuration shared by the tests. It has client colours, a font family with no matching
     * resource and a null family, an overlay style, and one cookie with three steps. Two of those
     * steps have a vendor each: the first vendor has all its texts, the second only a name and a
     * domain.
     */
    private val json = """{"publishedAt": "2026-12-01T10:00:00Z",
        "client": {"colors": {"main": "#E2001A", "title": "#102030", "text": "#405060", "toggle_off": "#A0A0A0",
                              "paintTransform": {"hue": 10, "sat": 20, "bri": 30}},
                   "fonts": {"title": {"family": "nosuch"}, "text": {"family": null}},
                   "overlayStyle": {"backdropStyle": "radial", "backdropOpacity": 0.5}},
        "cookies": [{"projectId": "p1", "identifier": "c1", "name": "Cookies", "steps": [
            {"name": "welcome", "layout": "welcome"},
            {"name": "measure", "layout": "category", "vendors": [{"name": "stats", "domain": "stats.example", "title": "<b>Stats</b>",
              "shortDescription": "Counts visits", "longDescription": "Counts visits to each page, anonymously"}]},
            {"name": "ads", "layout": "category", "vendors": [{"name": "ads", "domain": "ads.example"}]}]}]}"""

    @After
    fun tearDown() {
        // Clears the configuration set on Selnemex so the next test starts from the library's
        // defaults.
        Selnemex.instance(activity).configuration = null
    }

    /**
     * Collects this view and all its descendants of the given type, depth first with each parent
     * before its children, so the results follow layout order. The destructuring and first() calls
     * below rely on that order.
     */
    private fun <T : View> View.all(type: Class<T>): List<T> =
        (if (type.isInstance(this)) listOf(type.cast(this)!!) else emptyList()) +
            ((this as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { group.getChildAt(it).all(type) } } ?: emptyList())

    @Test
    fun deckSelectsItsFirstCardMovesBetweenCardsWithinItsEndsAndDismisses() {
        val deck = DeckView(activity)
        activity.setContentView(deck)
        val cards = (1..3).map { n -> CardView(activity).apply { addView(TextView(activity).apply { text = "Card $n" }) } }
        deck.cards = cards
        var dismissed = false
        deck.dismissHandler = { dismissed = true }
        AppDriver.idle(500)

        // Setting the cards selects the first one, links each card back to the deck, and marks
        // only that card selected.
        assertSame(cards[0], deck.selectedCard)
        assertTrue(cards.all { it.deckView === deck })
        assertEquals(listOf(true, false, false), cards.map { it.isSelected })
        // the first card is drawn on top, and the cards behind it peek out below by 10 dp each
        assertSame(cards[0], deck.getChildAt(2))
        // The bottom margins fall by a constant step from the front card to the back one.
        val margins = cards.map { (it.layoutParams as ConstraintLayout.LayoutParams).bottomMargin }
        assertEquals(margins[1] - margins[2], margins[0] - margins[1])
        assertTrue(margins[0] > margins[1])

        // Movement stops at both ends. Previous on the first card stays there, and a third next
        // from the first card stays on the last one.
        deck.showPreviousCard()
        assertSame(cards[0], deck.selectedCard)
        deck.showNextCard()
        deck.showNextCard()
        deck.showNextCard()
        AppDriver.idle(500)
        assertSame(cards[2], deck.selectedCard)
        assertEquals(listOf(false, false, true), cards.map { it.isSelected })
        // Only the selected card is shown and sized to its content; the first card is left at
        // height 0.
        assertEquals(listOf(View.INVISIBLE, View.INVISIBLE, View.VISIBLE), cards.map { it.visibility })
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, cards[2].layoutParams.height)
        assertEquals(0, cards[0].layoutParams.height)

        // Going back from the last card selects the middle one while the last stays visible and
        // the first stays hidden.
        deck.showPreviousCard()
        AppDriver.idle(500)
        assertSame(cards[1], deck.selectedCard)
        assertEquals(listOf(View.INVISIBLE, View.VISIBLE, View.VISIBLE), cards.map { it.visibility })

        // Dismiss calls the handler. Clearing the cards unlinks every card from the deck and
        // leaves no selection.
        deck.dismiss()
        assertTrue(dismissed)
        deck.cards = emptyList()
        assertTrue(cards.all { it.deckView == null })
        assertNull(deck.selectedCard)
    }

    @Test
    fun vendorRowLoadsTheFaviconShowsTheTextsSwapsTheDescriptionsAndCarriesTheConsent() {
        Selnemex.instance(activity).configuration = Gson().fromJson(json, Configuration::class.java)
        // A 16×16 PNG built in memory is the body of every image answer.
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        val fetched = mutableListOf<String>()
        // Coil's loader is replaced by one whose OkHttp interceptor records each requested URL and
        // answers with the PNG, so the request is answered in the process.
        Coil.setImageLoader(ImageLoader.Builder(activity).okHttpClient(OkHttpClient.Builder().addInterceptor { chain ->
            fetched += chain.request().url().toString()
            Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(MediaType.get("image/png"), png)).build()
        }.build()).build())

        val row = CookieVendorView(activity)
        activity.setContentView(row)
        // The row gets the first vendor of the first cookie, which is the one with all its texts.
        row.vendor = Gson().fromJson(json, Configuration::class.java).cookies[0].getAllVendors()[0]
        val image = row.all(ImageView::class.java).first()
        // Polls up to 50 times, 100 ms each, until the favicon has been set on the image.
        for (i in 1..50) if (image.drawable == null) AppDriver.idle(100)

        // Exactly one request is made, to the favicon service URL built from the vendor's domain.
        assertEquals(listOf("https://www.google.com/s2/favicons?domain=stats.example"), fetched)
        assertNotNull(image.drawable)
        // The switch is also a TextView, so it is filtered out, leaving the title, short and long
        // descriptions in layout order.
        val (title, short, long) = row.all(TextView::class.java).filter { it !is SwitchCompat }
        // The title's markup is rendered, leaving plain text in the configuration's title colour.
        // The short text uses the text colour, and the long description starts hidden.
        assertEquals("Stats", title.text.toString())
        assertEquals(Color.parseColor("#102030"), title.currentTextColor)
        assertEquals(Color.parseColor("#405060"), short.currentTextColor)
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.GONE), listOf(title, short, long).map { it.visibility })

        // Tapping the short description swaps in the long one, and tapping the long one swaps
        // back.
        short.performClick()
        AppDriver.idle(500)
        assertEquals("Counts visits to each page, anonymously", long.text.toString())
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(short, long).map { it.visibility })
        long.performClick()
        AppDriver.idle(500)
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(short, long).map { it.visibility })

        val switch = row.all(SwitchCompat::class.java).single()
        // Consent set in code is read back, and a tap on the switch then turns it off.
        row.setUserConsent(true, animated = true)
        assertTrue(row.userConsent)
        switch.performClick()
        assertEquals(false, row.userConsent)
    }

    @Test
    fun configurationIsReadFromJsonWithItsColoursAndFontsAndThemesTheViews() {
        val configuration = Gson().fromJson(json, Configuration::class.java)
        val colors = configuration.client.colors

        // Hex strings are read as colour ints. A colour absent from the JSON, such as secondary,
        // stays null.
        assertEquals(listOf(Color.parseColor("#E2001A"), Color.parseColor("#A0A0A0")), listOf(colors.main, colors.toggleOff))
        assertNull(colors.secondary)
        assertEquals(Client.Colors.PaintTransform(10, 20, 30), colors.paintTransform)
        // The backdrop style string maps to its enum value and the opacity to a float.
        assertEquals(Client.OverlayStyle(Client.OverlayStyle.BackdropStyle.radial, 0.5f), configuration.client.overlayStyle)
        assertEquals(listOf(Cookie.Step.Layout.welcome, Cookie.Step.Layout.category, Cookie.Step.Layout.category),
            configuration.cookies[0].steps.map { it.layout })
        // getAllVendors gathers the vendors of every step in step order; the welcome step has
        // none.
        assertEquals(listOf("stats", "ads"), configuration.cookies[0].getAllVendors().map { it.name })
        // no font resource "nosuch-medium": the system font for the weight
        assertEquals(Font.default(Font.Weight.medium), configuration.client.fonts!!.title.fontProvider(activity, Font.Weight.medium))

        val selnemex = Selnemex.instance(activity)
        // Before a configuration is set, the main colour falls back to blue. Setting one switches
        // the main and title colours to its values.
        assertEquals(Color.BLUE, selnemex.mainColor)
        selnemex.configuration = configuration
        assertEquals(Color.parseColor("#E2001A"), selnemex.mainColor)
        assertEquals(Color.parseColor("#102030"), selnemex.titleColor)
    }
}
