/*
 * Turns incoming Firebase data messages into system notifications and manages the app's topic
 * subscriptions. For each message, the image download starts at once on an IO coroutine while the
 * notification text, sound and tap intent are set up on the calling thread. A Main-thread
 * coroutine then waits for the image, adds it when present and posts the notification under a
 * time-based id. The companion subscribes the device to a base topic plus a per-section topic
 * built from the stored section id, and its unsubscribe call drops only the section topic.
 */
package com.lorvitor.app.push

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.talvovel.droid4me.log.Logger
import com.talvovel.droid4me.log.LoggerFactory
import com.lorvitor.app.DeeplinkDispatcherActivity
import com.lorvitor.app.R
import com.lorvitor.app.UNSAPNCApplication
import com.lorvitor.app.bo.OnClickAction
import com.lorvitor.app.fragment.LoginFragment
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * Notification usage and rendering
 */
class UNSAPNCFirebaseMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        this.sendNotification(
            remoteMessage
        )
    }

    @OptIn(DelicateCoroutinesApi::class)
    private fun sendNotification(message: RemoteMessage) {
        // Started before the builder is filled so the download overlaps that work; the result is
        // awaited later inside the coroutine, not here.
        val bitmap: Deferred<Bitmap?> = this.getBitmapFromUrlAsync(message.data[IMAGE_URL])
        // A missing deeplink falls back to the home action name, but the extra added below carries
        // the raw value, which may be null.
        val deeplinkData = message.data["deeplink"] ?: OnClickAction.home.name
        val intent = DeeplinkDispatcherActivity.getDeeplink(deeplinkData)
            ?.putExtra("deeplink", message.data["deeplink"])
        // FLAG_ONE_SHOT lets the intent fire once, and FLAG_IMMUTABLE prevents the receiving side
        // from changing it; Android 12 and later require a mutability flag.
        val pendingIntent = PendingIntent.getActivity(
            this,
            0,
            intent,
            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
        )
        // The application name string doubles as the notification channel id.
        val channelId = this.getString(R.string.applicationName)
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationManager = this.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // On ne précharge pas l'image maintenant, car la notification est peut être appelé avant son chargement
        val notificationBuilder: NotificationCompat.Builder =
            NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.app_icon)
                .setContentTitle(message.data[TITLE])
                .setContentText(message.data[BODY])
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)

        // Runs on Main so that the builder is updated and the notification posted only after the
        // image task finishes; a null image leaves a plain text notification.
        GlobalScope.launch(Dispatchers.Main) {
            val notificationImage = bitmap.await() // On charge maintenant l'image, peu importe si cela prend du temps
            notificationImage?.let {
                notificationBuilder
                    .setStyle(
                        NotificationCompat.BigPictureStyle()
                            .bigPicture(it)
                            .bigLargeIcon(null)
                    )
                    .setLargeIcon(it)
            }
            notificationManager.notify(this@UNSAPNCFirebaseMessagingService.createID(), notificationBuilder.build())
        }
    }

    /**
     * Packs day, hour, minute and second into digits, e.g. the 31st at 23:59:59 gives 31235959,
     * which always stays below Int.MAX_VALUE.
     */
    internal fun createID(): Int {
        val now = Date()
        return SimpleDateFormat("ddHHmmss", Locale.FRANCE).format(now).toInt()
    }

    @OptIn(DelicateCoroutinesApi::class)
    private fun getBitmapFromUrlAsync(imageUrl: String?): Deferred<Bitmap?> {
        return GlobalScope.async(Dispatchers.IO) {
            try {
                // A null or blank URL, a connection error or any other exception all yield null,
                // so a failed image never stops the notification.
                if (!imageUrl.isNullOrBlank()) {
                    val url = URL(imageUrl)
                    val connection = url.openConnection() as HttpURLConnection
                    connection.doInput = true
                    connection.connect()
                    val input: InputStream = connection.inputStream
                    // use closes the stream, and finally disconnects even when decoding throws;
                    // decodeStream itself returns null for data it cannot decode.
                    try { input.use { BitmapFactory.decodeStream(it) } } finally { connection.disconnect() }
                } else {
                    null
                }
            } catch (e: Exception) {
                null
            }
        }
    }

    /**
     * A new token re-applies the topic subscriptions; the token itself is neither logged nor
     * stored.
     */
    override fun onNewToken(token: String) {
        subscribeToTopics()
        if (log.isDebugEnabled) log.debug("Refreshed Firebase token")
    }

    companion object {

        /**
         * Base topic; the section topic is this name plus an underscore and the section id, e.g.
         * "android_12".
         */
        private const val FIREBASE_TOPIC: String = "android"
        const val TITLE: String = "title"
        const val BODY: String = "body"
        const val IMAGE_URL: String = "image_url"
        val log: Logger = LoggerFactory.getInstance(UNSAPNCFirebaseMessagingService::class.java)

        fun subscribeToTopics() {
            FirebaseMessaging.getInstance().subscribeToTopic(FIREBASE_TOPIC)
            // Subscribe to section
            val sectionId = LoginFragment.getCurrentSectionId(UNSAPNCApplication.sharedPreferences)
            // A null or empty stored id means no section topic is joined, only the base topic.
            if (sectionId != null && sectionId.isNotEmpty()) {
                FirebaseMessaging.getInstance().subscribeToTopic("${FIREBASE_TOPIC}_$sectionId")
            }
        }


        /**
         * Leaves the base topic subscribed, so general broadcasts keep arriving after this call.
         */
        fun unsubscribeToTopics() {
            // Unsubscribe from section
            val sectionId = LoginFragment.getCurrentSectionId(UNSAPNCApplication.sharedPreferences)
            if (sectionId != null && sectionId.isNotEmpty()) {
                FirebaseMessaging.getInstance().unsubscribeFromTopic("${FIREBASE_TOPIC}_$sectionId")
            }
        }
    }
}
