/*
 * Shows the tax screen: a collapsing toolbar, a guideline button that opens the notice URL, and a
 * calculator button that opens the calculator URL with the user's token appended. Tax information
 * is fetched in onRetrieveBusinessObjects only for authenticated users. Both click handlers read
 * it and fall back to a dialog while it is null. Two checks are kept apart:
 * UNSAPNCServices.isConnected gates both buttons, whereas the login state read from preferences
 * styles the calculator button and decides whether it opens the URL.
 */
package com.lorvitor.app.fragment

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.preference.PreferenceManager
import com.talvovel.droid4me.LifeCycle
import com.talvovel.droid4me.ext.app.ActivityAnnotations.FragmentAnnotation
import com.lorvitor.app.R
import com.lorvitor.app.UNSAPNCActivity
import com.lorvitor.app.UNSAPNCApplication
import com.lorvitor.app.bo.User
import com.lorvitor.app.bo.forms.tax.TaxInformation
import com.lorvitor.app.widget.multilineCollapsingToolbar.CollapsingToolbarLayout
import com.lorvitor.app.ws.UNSAPNCServices

@FragmentAnnotation(layoutIdentifier = R.layout.impot_fragment)
class ImpotFragment : UNSAPNCFragment() {

  companion object {
    const val LOAD_CALCULATOR = "LoadCalculator"
  }

  /**
   * Stays null for unauthenticated users or until retrieval succeeds; both button handlers test
   * it.
   */
  var taxInformation: TaxInformation? = null

  override fun manageToolbar() {
    (requireActivity() as UNSAPNCActivity).setSupportActionBar(requireView().findViewById<Toolbar>(R.id.toolbar))
    (requireActivity() as UNSAPNCActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)
    requireView().findViewById<ImageView>(R.id.picture).setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.ic_impot_white, null))
    // Tints the up arrow white over the toolbar; the safe calls skip this when the toolbar or its
    // icon is missing.
    requireView().findViewById<Toolbar>(R.id.toolbar)?.navigationIcon?.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.WHITE, BlendModeCompat.SRC_ATOP))
    requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsing).setTitle(getString(R.string.title_impot))
  }

  @Throws(LifeCycle.BusinessObjectUnavailableException::class)
  override fun onRetrieveBusinessObjects() {
    super.onRetrieveBusinessObjects()
    if (isAuthenticated()) {
      // Skipped for unauthenticated users, which leaves taxInformation null so the guideline
      // button shows a dialog instead of opening the notice.
      this.taxInformation = UNSAPNCServices.getTaxInformation(false, LoginFragment.getImmatriculation(preferences))
    }
  }

  override fun onFulfillDisplayObjects() {
    super.onFulfillDisplayObjects()
    setUpView()
  }


  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    requireView().findViewById<Button>(R.id.guidelineButton).setOnClickListener {

      if (!UNSAPNCServices.isConnected()) {
        context?.let {
          showOfflineDialog(it)
        }
        return@setOnClickListener
      } else if (taxInformation == null) {
        context?.let {
          showDialog(it, true)
        }
      } else {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(taxInformation?.urlNotice)))
      }
    }

    requireView().findViewById<Button>(R.id.calculatorButton).setOnClickListener {
      if (!UNSAPNCServices.isConnected()) {
        context?.let {
          showOfflineDialog(it)
        }
        return@setOnClickListener
      }

      val connected = isConnected()
      // The calculator needs both the stored login state and tax information. For a URL U and
      // token T it opens U?token=T, and a null token gives U?token= with nothing after it.
      if (connected && taxInformation != null) {
        startActivity(
          Intent(
            Intent.ACTION_VIEW,
            Uri.parse(
              StringBuilder()
                .append(taxInformation?.urlCalculator)
                .append("?token=")
                .append(getUser()?.token.orEmpty())
                .toString()
            )
          )
        )
      } else {
        context?.let {
          showDialog(it, true)
        }
      }
    }
  }

  private fun isAuthenticated(): Boolean {
    // Preferences are re-read on each call, so the result follows the latest saved login state.
    val preferences = PreferenceManager.getDefaultSharedPreferences(context)
    return LoginFragment.isAuthenticated(preferences)
  }

  private fun isConnected(): Boolean {
    val preferences = PreferenceManager.getDefaultSharedPreferences(context)
    return LoginFragment.isConnected(preferences)
  }

  private fun getUser(): User? {
    val result = UNSAPNCApplication.userLocal
    // Uses the cached user, else asks the service with the stored immatriculation, or with an
    // empty string when none is stored.
    return if (result == null) UNSAPNCServices.getUser(true, LoginFragment.getImmatriculation(preferences).orEmpty(), "") else result
  }

  private fun setUpView() {
    val connected = isConnected()
    // Blue background when logged in and dark gray otherwise, matching whether a calculator tap
    // opens the URL or shows a dialog.
    if (connected) {
      context?.let {
        ContextCompat.getDrawable(it, R.drawable.bt_blue)?.let { drawable ->
          requireView().findViewById<Button>(R.id.calculatorButton).background = drawable
        }
      }
    } else if (!connected) {
      context?.let {
        ContextCompat.getDrawable(it, R.drawable.bt_gray_dark)?.let { drawable ->
          requireView().findViewById<Button>(R.id.calculatorButton).background = drawable
        }
      }
    }
  }

  override fun onResume() {
    // Restyles the button on every resume, so a login made on another screen shows up when the
    // user comes back.
    setUpView()
    super.onResume()
  }
}
