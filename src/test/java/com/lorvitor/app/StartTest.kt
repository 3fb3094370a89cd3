/*
 * Follows the app from the launcher to the home as a visitor and in discover mode, and checks what
 * the app sets up on its first start. Each test starts from AppDriver.launcher and moves on by
 * clicking a button and following the activity it started, with idle waits for server answers. The
 * last test stops the server before launching, to reach the error-and-retry view, then restarts it
 * before pressing retry.
 */
package com.lorvitor.app

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.FirebaseMessaging
import io.realm.Realm
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * J1, J2, J5, J9, J51: from the launcher to the home, as a visitor and in discover mode, and the
 * error-and-retry view when the server is away.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {

    /**
     * Resets AppDriver after each test, which also brings back a server stopped by the last test.
     */
    @After
    fun tearDown() = AppDriver.reset()


    @Test
    fun firstRunGoesFromTheSplashToTheLoginChoice() {
        // On a first run the launcher passes through the splash and lands on the login choice,
        // which offers both the member and the visitor entry.
        val loginType = AppDriver.launcher()
        assertEquals(LoginTypeActivity::class.java, loginType.javaClass)
        assertTrue(AppDriver.texts(loginType).containsAll(listOf("Je suis adhérent", "Je suis visiteur")))
        // what the application set up on its way
        val context: Context = RuntimeEnvironment.getApplication()
        assertTrue(FirebaseMessaging.getInstance().topics.contains("android"))
        assertTrue((context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).getNotificationChannel("UNSA PNC") != null)
        assertEquals("unsa_static_c.realm", Realm.getDefaultConfiguration().assetFile)
        // A single launch has been counted as one session.
        assertEquals("1", FirebaseAnalytics.getInstance(context).userProperties["SessionCount"])
    }

    @Test
    fun aVisitorSeesThePublicationsOfTheServer() {
        val loginType = AppDriver.launcher()
        loginType.findViewById<Button>(R.id.visitorButton).performClick()
        val home = AppDriver.followNext(loginType)!!
        // The home loads publications from the server, so the test waits before reading its texts.
        AppDriver.idle(2000)
        val texts = AppDriver.texts(home)
        assertEquals(MainActivity::class.java, home.javaClass)
        assertTrue(texts.toString(), texts.containsAll(listOf("Publications", "Accord d'entreprise signé", "Élections professionnelles", "Sondage : vos plannings")))
        // newest first, and no category for a visitor
        assertTrue(texts.indexOf("Sondage : vos plannings") < texts.indexOf("Accord d'entreprise signé"))
        assertFalse(texts.contains("Mes actions"))
    }

    @Test
    fun discoverModeShowsTheHomeCategories() {
        val loginType = AppDriver.launcher()
        // The member button leads to the login screen, whose discover button skips the matricule
        // and opens the home with its categories.
        loginType.findViewById<Button>(R.id.pncButton).performClick()
        val login = AppDriver.followNext(loginType)!!
        AppDriver.idle(2000)
        login.findViewById<View>(R.id.discoverAppButton).performClick()
        val home = AppDriver.followNext(login)!!
        AppDriver.idle(2000)
        val texts = AppDriver.texts(home)
        assertTrue(texts.toString(), texts.containsAll(listOf("Mes actions", "Calcul TSV", "Mon quotidien", "Jours joker", "Publications")))
    }

    @Test
    fun anUnreachableServerShowsTheErrorAndRetryReloads() {
        // The server is stopped before the launcher, so the publications list fails on its first
        // load.
        AppDriver.stopServer()
        val loginType = AppDriver.launcher()
        loginType.findViewById<Button>(R.id.visitorButton).performClick()
        AppDriver.followNext(loginType)
        val list = AppDriver.settle(AppDriver.launch(DeeplinkDispatcherActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("unsapnc://publications"))))
        AppDriver.idle(2000)
        val errorAndRetry = list.findViewById<View>(R.id.errorAndRetry)
        assertEquals(View.VISIBLE, errorAndRetry.visibility)
        // The error view is shown with the no-connection message.
        assertEquals("Pas de connexion internet", list.findViewById<TextView>(R.id.errorText).text.toString())
        // Restarting the server and pressing retry must hide the error view and fill the list.
        AppDriver.start()
        list.findViewById<Button>(R.id.retry).performClick()
        AppDriver.idle(2000)
        assertEquals(View.GONE, errorAndRetry.visibility)
        assertTrue(AppDriver.texts(list).contains("Accord d'entreprise signé"))
    }
}
