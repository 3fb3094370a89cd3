/*
 * Shows the splash layout and starts its Lottie animation, while the business-object step loads
 * nothing and only waits three seconds; MainActivity is named as the activity to open next.
 */
package com.lorvitor.app

import android.app.Activity
import com.airbnb.lottie.LottieAnimationView
import com.talvovel.droid4me.LifeCycle
import com.talvovel.droid4me.app.SmartSplashScreenActivity
import com.lorvitor.app.app.UNSAPNCActivityAggregate

/**
 * Splash screen which plays an animation for a while before opening [MainActivity].
 */
@LifeCycle.BusinessObjectsRetrievalAsynchronousPolicy
class UNSAPNCSplashscreenActivity : SmartSplashScreenActivity<UNSAPNCActivityAggregate, Void?>() {

  override fun onRetrieveBusinessObjectsCustom(): Void? {
    // Nothing is fetched: the call waits ANIMATION_TIME_IN_MILLISECONDS (3000 ms) and returns
    // null, the only value Void? allows.
    Thread.sleep(ANIMATION_TIME_IN_MILLISECONDS)
    return null
  }

  override fun onRetrieveDisplayObjectsCustom() {
    setContentView(R.layout.splashscreen_activity)

    // The lookup must follow setContentView, since R.id.animation exists only in the inflated
    // splash layout.
    val animationView = findViewById<LottieAnimationView>(R.id.animation)
    animationView.playAnimation()
  }

  override fun getNextActivity(): Class<out Activity> {
    return MainActivity::class.java
  }

  companion object {
    private const val ANIMATION_TIME_IN_MILLISECONDS = 3000L
  }
}
