/*
 * Opens links of the app's scheme as a visitor and checks the list screen, a publication, and the
 * dialog shown for a link no screen handles. It then feeds a push message straight to the
 * messaging service and checks the notification posted. The tap intent is read out of the
 * notification's PendingIntent, so no tap is simulated.
 */
package com.lorvitor.app

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import com.google.firebase.messaging.RemoteMessage
import com.lorvitor.app.push.UNSAPNCFirebaseMessagingService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * J49, J50: the links of the app's scheme, and a push message as the system hands it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DeeplinkTest {

    @After
    fun tearDown() = AppDriver.reset()



    @Test
    fun linksOpenTheirScreensAndAnUnknownOneIsReportedUnavailable() {
        AppDriver.visitorHome()
        val actions = AppDriver.open("unsapnc://my_actions")
        assertEquals(UnsurvivedListActivity::class.java, actions.javaClass)
        assertTrue(AppDriver.texts(actions).toString(), AppDriver.texts(actions).containsAll(listOf("Calcul TSV", "Calcul TAF", "Hébergements")))
        val publication = AppDriver.open("unsapnc://publication/103")
        assertTrue(AppDriver.texts(publication).contains("Donnez votre avis sur les plannings d'hiver."))
        // The unknown link goes straight into the dispatcher as a view intent, and the dispatcher
        // answers with a dialog rather than a screen.
        AppDriver.launch(DeeplinkDispatcherActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("unsapnc://nowhere")))
        AppDriver.idle(500)
        val dialog = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        assertEquals("Contenu indisponible", shadowOf(dialog).message.toString())
    }

    @Test
    fun aPushMessageIsNotifiedAndItsTapOpensItsLink() {
        AppDriver.start()
        val service = Robolectric.buildService(UNSAPNCFirebaseMessagingService::class.java).create().get()
        // The message carries only a data map: its deeplink is a path without a scheme, and its
        // image is served by AppDriver's server.
        service.onMessageReceived(RemoteMessage(mapOf("title" to "Nouvel accord", "body" to "Lisez le texte signé", "deeplink" to "publication/101", "image_url" to AppDriver.server.baseUrl + "files/picture.png")))
        AppDriver.idle(1500)
        val notification = shadowOf(service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.single()
        assertEquals("Nouvel accord", notification.extras.getString("android.title"))
        assertEquals("Lisez le texte signé", notification.extras.getString("android.text"))
        assertEquals("UNSA PNC", notification.channelId)
        // savedIntent is the intent the PendingIntent wraps; the deeplink's path comes back with
        // the app's scheme added.
        val tapped = shadowOf(notification.contentIntent).savedIntent
        assertEquals(Intent.ACTION_VIEW, tapped.action)
        assertEquals(Uri.parse("unsapnc://publication/101"), tapped.data)
    }
}
