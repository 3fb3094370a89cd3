/*
 * Offers a choice between continuing as a visitor and signing in. The visitor path stores a flag
 * in shared preferences and restarts into the main screen, while the sign-in path opens the login
 * screen on top of this one. The companion functions write and read that flag for other screens.
 */
package com.lorvitor.app.fragment

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.widget.Button
import com.talvovel.droid4me.ext.app.ActivityAnnotations.FragmentAnnotation
import com.lorvitor.app.LoginActivity
import com.lorvitor.app.MainActivity
import com.lorvitor.app.R
import org.jetbrains.anko.intentFor

/**
 * The [Fragment], allowing the user to log in, or no.
 */
@FragmentAnnotation(fragmentTitleIdentifier = R.string.applicationName, layoutIdentifier = R.layout.login_type_fragment, surviveOnConfigurationChanged = true)
class LoginTypeFragment : UNSAPNCFragment(), View.OnClickListener {

  companion object {

    const val VISITORS_MODE_PREFERENCE_KEY = "visitorsModePreferenceKkey"

    fun enableVisitorsMode(preferences: SharedPreferences) {
      // apply writes to disk asynchronously, but the in-memory value is visible to
      // isInVisitorsMode right away.
      preferences.edit().putBoolean(VISITORS_MODE_PREFERENCE_KEY, true).apply()
    }

    fun isInVisitorsMode(preferences: SharedPreferences): Boolean {
      // Defaults to false, so users who never tapped the visitor button are not in visitors mode.
      return preferences.getBoolean(VISITORS_MODE_PREFERENCE_KEY, false)
    }

  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    requireView().findViewById<Button>(R.id.visitorButton).setOnClickListener(this)
    requireView().findViewById<Button>(R.id.pncButton).setOnClickListener(this)
  }

  override fun onClick(view: View) {
    when (view) {
      requireView().findViewById<Button>(R.id.visitorButton) -> {
        enableVisitorsMode(preferences)
        val mainActivityIntent = requireActivity().intentFor<MainActivity>()
        // NEW_TASK together with CLEAR_TASK wipes the existing task, so pressing back from the
        // main screen cannot return here.
        mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(mainActivityIntent)
      }
      requireView().findViewById<Button>(R.id.pncButton) -> {
        val loginActivityIntent = requireActivity().intentFor<LoginActivity>()
        startActivity(loginActivityIntent)
      }
    }
  }
}
