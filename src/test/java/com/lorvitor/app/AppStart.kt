package com.lorvitor.app

import android.app.Activity
import android.content.Intent
import android.net.Uri
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The start of the app: `mvn -B test -Dtest=AppStart`, with `-Ddeeplink=unsapnc://...` to open a
 * link as the system would. Prints each screen's activity and texts, and saves it under target/screens/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        val deeplink = System.getProperty("deeplink")
        // A missing or empty property starts the launcher.
        var activity: Activity? = if (deeplink.isNullOrEmpty()) {
            AppDriver.launch(UNSAPNCSplashscreenActivity::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER))
        } else {
            AppDriver.launch(DeeplinkDispatcherActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(deeplink)))
        }
        var index = 1
        // At most 10 screens; stops earlier on a screen that starts nothing.
        while (activity != null && index <= 10) {
            AppDriver.idle()
            println("== screen $index: ${activity.javaClass.simpleName}${if (activity.isFinishing) " (finishing)" else ""}")
            AppDriver.texts(activity).forEach { println("   $it") }
            println("   -> " + AppDriver.screenshot(activity, "$index-${activity.javaClass.simpleName}").path)
            activity = AppDriver.followNext(activity)
            index++
        }
    }
}
