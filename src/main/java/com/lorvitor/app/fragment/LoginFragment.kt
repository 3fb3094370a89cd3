/*
 * Drives a two-step sign-in screen: the member first picks a company in a looping logo carousel
 * and enters a registration number, then, once that number is stored, enters a password. The
 * companion object holds the login state in preferences: saved number, chosen section, connected
 * flag and discover flag. Static entry points such as goToPublicationOrConnect and disconnectUser
 * use that state without a fragment instance. onRetrieveBusinessObjects picks the step from the
 * stored number and loads the companies, onFulfillDisplayObjects fills the carousel and lays out
 * that step, and the validate button reaches connectUser through validForm after a short delay.
 * connectUser calls the web services inside a guarded command, writes preferences and then starts
 * the next screen on the UI thread, while its onThrowable maps failures to messages.
 */
package com.lorvitor.app.fragment

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.AutoTransition
import androidx.transition.Scene
import androidx.transition.Transition
import androidx.transition.TransitionManager
import com.google.android.material.snackbar.Snackbar
import com.talvovel.customtab.helper.android.ChromeCustomTabHelper
import com.talvovel.customtab.helper.android.ChromeCustomTabHelper.CustomTabBuilder
import com.talvovel.customtab.helper.android.ChromeCustomTabHelper.FallbackType
import com.talvovel.droid4me.LifeCycle
import com.talvovel.droid4me.app.ActivityController
import com.talvovel.droid4me.app.SmartCommands
import com.talvovel.droid4me.app.Smartable
import com.talvovel.droid4me.app.Smarted
import com.talvovel.droid4me.cache.Values
import com.talvovel.droid4me.download.BitmapDownloader
import com.talvovel.droid4me.download.DownloadSpecs.TemporaryAndNoImageSpecs
import com.talvovel.droid4me.ext.app.ActivityAnnotations
import com.talvovel.droid4me.support.v4.content.LocalBroadcastManager
import com.talvovel.droid4me.ws.WebServiceClient
import com.lorvitor.app.LoginActivity
import com.lorvitor.app.MainActivity
import com.lorvitor.app.PublicationActivity
import com.lorvitor.app.R
import com.lorvitor.app.UNSAPNCApplication
import com.lorvitor.app.bo.Company
import com.lorvitor.app.bo.Publication
import com.lorvitor.app.push.UNSAPNCFirebaseMessagingService
import com.lorvitor.app.ws.UNSAPNCServices
import com.lorvitor.app.ws.UNSAWebServiceCaller
import kotlinx.android.synthetic.main.login_user_fragment.*
import org.jetbrains.anko.indeterminateProgressDialog
import org.jetbrains.anko.intentFor

/**
 * Also acts as the click listener for every button wired in onViewCreated; onClick dispatches by
 * comparing the clicked view with each of them in turn.
 */
@ActivityAnnotations.FragmentAnnotation(fragmentTitleIdentifier = R.string.applicationName, layoutIdentifier = R.layout.login_user_fragment, surviveOnConfigurationChanged = true)
class LoginFragment : UNSAPNCFragment(), View.OnClickListener
{

  // Which step the screen shows. It is set from the stored registration number in
  // onRetrieveBusinessObjects and again by updatePasswordDisplay, and it selects both the branch
  // taken in connectUser and the 401 message chosen in onThrowable.
  enum class LoginKind
  {
    /**
     * L'utilisateur n'a pas entré de matricule
     */
    enter_matricule, /**
     * L'utilisateur a entré son matricule et on le recherche
     */
    enter_password
  }

  // Keys and helpers are static so they can be called with only a SharedPreferences and a Context.
  // Each write goes through apply(), which updates the in-memory values at once and persists them
  // in the background.
  companion object
  {

    // Intent extra read in onViewCreated; when true and the password step is shown, the discover
    // button is hidden. goToPublicationOrConnect sets it when sending the member to LoginActivity.
    const val FROM_MENU_EXTRA = "isFromMenuExtra"
    private val DISCOVER_MODE_PREFERENCE_KEY = "discoversModePreferenceKkey"
    private val IMMATRICULATION_PREFERENCE_KEY = "immatriculationPreferenceKey"
    private val CURRENT_SECTION_ID_PREFERENCE_KEY = "currentSectionIdPreferenceKkey"
    private val IS_CONNECTED_PREFERENCE_KEY = "isConnectedPreferenceKkey"
    private val LAST_SECTION_DISPLAYED_PREFERENCE_KEY = "lastSectionDisplayedPreferenceKkey"


    // Stores the company the carousel last settled on; connectUser later reads it as the section
    // to check the registration number against.
    fun setLastSectionNumberDisplayed(preferences: SharedPreferences, sectionId: String)
    {
      preferences.edit().putString(LAST_SECTION_DISPLAYED_PREFERENCE_KEY, sectionId).apply()
    }

    // Null until the carousel or onFulfillDisplayObjects has stored a section.
    fun getLastSectionIdDisplayed(preferences: SharedPreferences): String?
    {
      return preferences.getString(LAST_SECTION_DISPLAYED_PREFERENCE_KEY, null)
    }

    // Logs the member out. The stored number is read first and passed to removeUser, because the
    // key is deleted just after; a missing number is passed as an empty string. All login keys are
    // then removed, including two keys whose names are written inline, the analytics login
    // property is set to false, and MainActivity is started in a fresh task that clears the
    // current one.
    fun disconnectUser(preferences: SharedPreferences, context: Context)
    {
      UNSAPNCServices.removeUser(preferences.getString(IMMATRICULATION_PREFERENCE_KEY, ""))
      UNSAPNCFirebaseMessagingService.unsubscribeToTopics()
      preferences.edit().remove(IMMATRICULATION_PREFERENCE_KEY).apply()
      preferences.edit().remove(CURRENT_SECTION_ID_PREFERENCE_KEY).apply()
      preferences.edit().remove(IS_CONNECTED_PREFERENCE_KEY).apply()
      preferences.edit().remove(DISCOVER_MODE_PREFERENCE_KEY).apply()
      preferences.edit().remove("isEmergencyPopupAlreadyDisplayPreference").apply()
      preferences.edit().remove("visitorsModePreferenceKkey").apply()

      UNSAPNCApplication.unsapncAnalyticsSender.logUserProperties(context, bundleOf("login" to false.toString()))
      val intent = Intent(context, MainActivity::class.java)
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
      context.startActivity(intent)
    }

    /**
     * Sauvegarde l'immatriculation de l'adhérent nouvellement connecté
     *
     * @param preferences     les pré-références à utiliser
     * @param registrationNumber L'Immatriculation de l'adhérent nouvellement connecté
     */
    fun saveRegistrationNumber(preferences: SharedPreferences, registrationNumber: String)
    {
      preferences.edit().putString(IMMATRICULATION_PREFERENCE_KEY, registrationNumber).apply()
    }

    // Also subscribes to push topics; the section id is written before that call, and apply makes
    // the new value visible in memory right away.
    fun saveCurrentSectionId(preferences: SharedPreferences, sectionId: String)
    {
      preferences.edit().putString(CURRENT_SECTION_ID_PREFERENCE_KEY, sectionId).apply()
      UNSAPNCFirebaseMessagingService.subscribeToTopics()
    }

    fun getCurrentSectionId(preferences: SharedPreferences): String?
    {
      return preferences.getString(CURRENT_SECTION_ID_PREFERENCE_KEY, null)
    }

    // Marks the password step as passed. This flag differs from isAuthenticated, which only needs
    // a registration number stored by the first step.
    fun setUserConnected(preferences: SharedPreferences, context: Context)
    {
      preferences.edit().putBoolean(IS_CONNECTED_PREFERENCE_KEY, true).apply()
      UNSAPNCApplication.unsapncAnalyticsSender.logUserProperties(context, bundleOf("login" to true.toString()))
    }

    /**
     * Indique si l'utilisateur est connecté ou non
     */
    fun isConnected(preferences: SharedPreferences): Boolean
    {
      return preferences.getBoolean(IS_CONNECTED_PREFERENCE_KEY, false)
    }

    fun getImmatriculation(preferences: SharedPreferences): String?
    {
      return preferences.getString(IMMATRICULATION_PREFERENCE_KEY, null)
    }

    /**
     * Permet de savoir si l'utilisateur a déjà saisi son matricule et le mot de passe
     *
     * @return true si l'utilisateur est authentifié, false sinon.
     */
    fun isAuthenticated(preferences: SharedPreferences): Boolean
    {
      // True after the first step alone: connectUser saves the number as soon as
      // doesMatriculeExists succeeds, before any password is checked.
      return getImmatriculation(preferences) != null
    }

    // Set both by the discover button and after a successful first step, so a member who has only
    // entered the number reaches MainActivity in discover mode.
    fun enableDiscoverMode(preferences: SharedPreferences)
    {
      preferences.edit().putBoolean(DISCOVER_MODE_PREFERENCE_KEY, true).apply()
    }


    /**
     * @return true si le mode je découvre est actif
     */
    fun isInDiscoverMode(preferences: SharedPreferences): Boolean
    {
      return preferences.getBoolean(DISCOVER_MODE_PREFERENCE_KEY, false)
    }


    /**
     * Lance une publication protégé ou affiche un PUP
     *
     * @param context le contexte applicatif
     * @param article l'article a afficher
     */
    fun goToPublicationOrConnect(context: Context, article: Publication)
    {
      // Four outcomes, checked in order. If the member is connected and the publication needs a
      // password, it opens. If not connected and a password is needed, a dialog offers login and
      // passes the publication id and poll url as extras. If no password is needed, it opens.
      // Identifier 0 is treated as no publication and gets a not-authorized dialog. For example,
      // identifier 12 with passwordRequired null falls to the third case, since null == true is
      // false.
      val preferences = PreferenceManager.getDefaultSharedPreferences(context)
      val isUserConnected = isConnected(preferences)
      if (isUserConnected && article.identifier != 0 && article.passwordRequired == true)
      {
        goToPublicationOrPoll(article, context)
      }
      else if (article.identifier != 0 && article.passwordRequired == true)
      {
        displayDialog(context, R.string.login_connect, 0, 0, {
          context.startActivity(context.intentFor<LoginActivity>(FROM_MENU_EXTRA to true, "publicationIdentifierExtra" to article.identifier, "pollUrlExtra" to article.pollUrl))
        }, R.string.cancel, null, false, false)
      }
      else if (article.identifier != 0)
      {
        goToPublicationOrPoll(article, context)
      }
      else
      {
        displayDialog(context, R.string.publication_not_authorized, R.string.publication_not_authorized_title, 0, {
          context.startActivity(context.intentFor<LoginActivity>(FROM_MENU_EXTRA to true))
        }, R.string.cancel, null, false, false)
      }
    }

    // Articles open in PublicationActivity by identifier; polls open their url in a custom tab,
    // with an ACTION_VIEW intent on the uri as fallback. The poll branch casts context to
    // Activity, so callers must pass an Activity there.
    private fun goToPublicationOrPoll(article: Publication, context: Context)
    {

      when (article.type)
      {
        Publication.Type.article ->
        {
          context.startActivity(Intent(context, PublicationActivity::class.java).putExtra("publicationIdentifierExtra", article.identifier))
        }
        Publication.Type.poll ->
        {
          ChromeCustomTabHelper.getInstance().openUrl(context as Activity, FallbackType.Custom, CustomTabBuilder(ArrayList(), null, null, article.pollUrl, ContextCompat.getColor(context, R.color.colorPrimary), false)) { uri ->
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)))
          }

        }
      }

    }
  }

  // Makes the carousel stop on one logo at a time; attached in onViewCreated and also queried by
  // the next and previous buttons for the current page.
  private val snapHelper = PagerSnapHelper()
  // Public and mutable; it is read inside connectUser's command and inside that command's error
  // handler.
  var loginKind = LoginKind.enter_matricule
  // Companies loaded in onRetrieveBusinessObjects. Indexes here equal adapter positions minus one,
  // because the adapter adds a copy at each end when there are two or more companies.
  private var sections: List<Company> = emptyList()

  private var isFromMenuExtra: Boolean = false;

  // Keeps the loop going: when scrolling settles on one of the two end copies, it jumps without
  // animation to the real item and records that company. With 3 companies the adapter has 5
  // positions: stopping at 0 jumps to 3 and selects index 2, stopping at 4 jumps to 1 and selects
  // index 0, and stopping at 2 selects index 1.
  private val carouselOnScrollListener = object : RecyclerView.OnScrollListener()
  {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int)
    {
      super.onScrollStateChanged(recyclerView, newState)
      if (newState == RecyclerView.SCROLL_STATE_IDLE && recyclerView.layoutManager is LinearLayoutManager)
      {
        android.util.Log.d("AutoScrollingRV", "First item position = ${(recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() - 1}")
        val itemCount = recyclerView.adapter?.itemCount ?: 0
        if (itemCount <= 1)
        {
          // Pas de scrolling si 0 ou 1 element
          return
        }
        // May be NO_POSITION (-1) when no item is fully visible; the else branch then asks for
        // index -2, which getOrNull turns into no change.
        val currentPosition = (recyclerView.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
        when (currentPosition)
        {
          0 ->
          {
            android.util.Log.d("AutoScrollingRV", "Current position is 0, moving to ${itemCount - 1} when item count is $itemCount")
            // Nous allons dupliquer le premier element en tete et le
            // dernier en queue, de cette facon
            // nous pourrons faire defiler infiniment les elements
            // vers la droite (le dernier vers le premier)
            changeSection(itemCount - 3)
            // On est tombe sur le dernier element "premier"
            recyclerView.scrollToPosition(itemCount - 2)
          }
          itemCount - 1 ->
          {
            android.util.Log.d("AutoScrollingRV", "Current position is ${itemCount - 1}, moving to 1 when item count is $itemCount")
            // On est tombe sur premier element "dernier"
            recyclerView.scrollToPosition(1)
            changeSection(0)
          }
          else ->
          {
            android.util.Log.d("AutoScrollingRV", "Curren position is ${currentPosition}")
            changeSection(currentPosition - 1)
          }
        }
      }
    }

    // Ignores out-of-range indexes; otherwise it stores the company as the last displayed section
    // and switches the number hint for it.
    private fun changeSection(index: Int)
    {
      val currentSection = sections.getOrNull(index)
      if (currentSection != null)
      {
        android.util.Log.d("AutoScrollingRV", "Current company set $currentSection")
        setLastSectionNumberDisplayed(preferences, currentSection.identifier)
        changeRegistrationNumberHint(currentSection.identifier)
      }
    }
  }

  override fun onClick(view: View)
  {
    if (view == validButton)
    {
      validForm()
    }

    else if (view === discoverAppButton)
    {
      // The discover button enables discover mode and restarts MainActivity in a new, cleared
      // task, leaving the login flow.
      enableDiscoverMode(preferences)
      val intent = Intent(requireActivity(), MainActivity::class.java)
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
      startActivity(intent)
    }
    else if (view === forgotPassword)
    {
      recoverPassword()
    }
    else if (view === signUpButton)
    {
      // Sign-up opens a fixed web form in a custom tab, with an ACTION_VIEW intent as fallback.
      ChromeCustomTabHelper.getInstance().openUrl(activity, FallbackType.Custom, CustomTabBuilder(ArrayList(), null, null, "https://www.crew-union.example/formulaire-adhesion", ContextCompat.getColor(requireActivity(), R.color.colorPrimary), false)) { uri ->
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)))
      }
    }
    else if (view === nextSection)
    {
      // The snap helper's target for zero velocity is taken as the current page. Next always
      // scrolls one further, which may land on the trailing copy that the scroll listener then
      // redirects.
      sectionCarousel.smoothScrollToPosition(snapHelper.findTargetSnapPosition(sectionCarousel.layoutManager, 0, 0) + 1)
    }
    else if (view === previousSection)
    {
      // Previous only scrolls when the current page is above 0, so it never asks for a negative
      // position.
      val previous = snapHelper.findTargetSnapPosition(sectionCarousel.layoutManager, 0, 0)
      if (previous > 0)
      {
        sectionCarousel.smoothScrollToPosition(previous - 1)
      }
    }
  }

  // Can be called off the UI thread because it posts there; nothing is shown if the fragment has
  // no view by then.
  fun displaySnackBarMessage(text: Int)
  {
    // we delegate the call to the UI thread
    requireActivity().runOnUiThread {
      view?.let {
        val snack = Snackbar.make(it, getString(text), Snackbar.LENGTH_LONG)
        snack.show()
      }
    }
  }


  // Despite its name it shows a Snackbar tinted with the primary color, posted to the UI thread
  // like displaySnackBarMessage.
  fun displayToast(text: String)
  {
    // we delegate the call to the UI thread
    requireActivity().runOnUiThread {
      view?.let {
        val snack = Snackbar.make(it, text, Snackbar.LENGTH_LONG)
        snack.show()
        val sbView = snack.view
        sbView.setBackgroundColor(ContextCompat.getColor(it.context, R.color.colorPrimary))
        snack.show()
      }
    }
  }

  // Runs one login step inside a DialogGuardedCommand, with a non-cancelable progress dialog
  // handed to it. articleIdentifier 0 means there is no publication to open after login, and an
  // empty pollUrl means the target is an article rather than a poll. The number step checks the
  // number against the last displayed section; the password step fetches the user, marks the
  // member connected and then opens the target.
  private fun connectUser(articleIdentifier: Int, pollUrl: String)
  {
    val dialog = requireActivity().indeterminateProgressDialog(getString(R.string.login_dialog_waiting_message))
    dialog.setCancelable(false)
    dialog.show()
    SmartCommands.execute(object : SmartCommands.DialogGuardedCommand(activity, "Error occurs while performing authentication by immatriculation", R.string.problem, dialog)
    {
      @Throws(Values.CacheException::class)
      override fun runGuardedDialog()
      {
        if (loginKind == LoginKind.enter_matricule)
        {
          // Spaces are removed, so "12 34 5" becomes "12345"; text containing "+8" becomes empty
          // and is reported like an empty number.
          val matricule = matriculeEditText.text.toString().let { mat -> if (mat.contains("+8")) "" else mat.replace(" ", "") }
          val lastSectionIdDisplayed = getLastSectionIdDisplayed(preferences) ?: ""
          // Both the number and a carousel section are required; if either is empty, the
          // empty-number message is shown.
          if (matricule.isNotEmpty() && lastSectionIdDisplayed.isNotEmpty())
          {

            if (UNSAPNCServices.doesMatriculeExists(matricule, lastSectionIdDisplayed))
            {
              // Only the number and section are saved here, which is what isAuthenticated checks;
              // the member is not marked connected until the password step.
              saveRegistrationNumber(preferences, matricule)
              saveCurrentSectionId(preferences, lastSectionIdDisplayed)
              requireActivity().runOnUiThread {
                enableDiscoverMode(preferences)
                val intent = Intent(requireActivity(), MainActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(intent)
              }
            }
          }
          else
          {
            requireActivity().runOnUiThread { displayToast(getString(R.string.login_error_empty_matricule)) }
          }
        }
        else
        //mode ou l'utilisateur a entré le password
        {
          // An empty password shows a message and returns without calling any service.
          val password = passwordEditText.text.toString()
          if (password.isEmpty())
          {
            displayToast(getString(R.string.login_error_empty_password))
          }
          else
          {
            // The returned user is not kept. A failing call throws out of runGuardedDialog into
            // onThrowable, so the connected flag and broadcast below are only reached when it
            // returns.
            UNSAPNCServices.getUser(false, getImmatriculation(preferences) ?: "", password)
            // informe le menu principal que le user s'est connecté.

            // The connected flag is written before the broadcast, so its listeners read it set.
            setUserConnected(preferences, context)
            LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("updateUserStatusAction"))

            // Null when there is no activity or intent. With articleIdentifier 0 and a null value,
            // neither branch below starts an activity and the screen only finishes.
            val loadCalculator = activity?.intent?.getBooleanExtra("LoadCalculator", false)
            // Calculator data are fetched only when no publication is targeted and the calling
            // intent asked for it, e.g. articleIdentifier 0 with LoadCalculator true.
            val opensCalculator = articleIdentifier == 0 && loadCalculator == true
            // For the calculator, this repeats the user request in order to read the token. Both
            // requests run here, before the UI-thread block.
            val user = if (opensCalculator) UNSAPNCServices.getUser(false, getImmatriculation(preferences) ?: "", password) else null
            val taxInformation = if (opensCalculator) UNSAPNCServices.getTaxInformation(true, getImmatriculation(preferences)) else null
            requireActivity().runOnUiThread {
              if (articleIdentifier == 0)
              {
                if (loadCalculator == true)
                {
                  // The calculator url gets the user's token appended as a query parameter.
                  startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(taxInformation?.urlCalculator + "?token=" + user?.token)))
                } else if (loadCalculator == false)
                {
                  val intent = Intent(requireActivity(), MainActivity::class.java)
                  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                  intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                  startActivity(intent)
                }
              }
              else
              {
                // A publication without a poll url opens as an article; otherwise the poll url
                // opens in a custom tab.
                if (pollUrl.isEmpty())
                {
                  startActivity(Intent(context, PublicationActivity::class.java).putExtra("publicationIdentifierExtra", articleIdentifier))
                }
                else
                {
                  ChromeCustomTabHelper.getInstance().openUrl(activity, FallbackType.Custom, CustomTabBuilder(ArrayList(), null, null, pollUrl, ContextCompat.getColor(context, R.color.colorPrimary), false)) { uri ->
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)))
                  }
                }
              }
              // on ferme la page
              activity?.finish()
            }
          }
        }
      }

      // searchForCause looks for a CallException among the causes. A 401 gives a message that
      // depends on the current step, a connectivity problem gets its own message, and anything
      // else is reported before a generic message.
      override fun onThrowable(handledThrowable: Throwable): Throwable?
      {
        val serviceCallException = ActivityController.IssueAnalyzer.searchForCause(handledThrowable, WebServiceClient.CallException::class.java)
        val log = Smartable.log
        if (log.isWarnEnabled)
        {
          log.warn("A problem occurs while the user trying to connect ", handledThrowable)
        }
        if (serviceCallException is WebServiceClient.CallException && serviceCallException.statusCode == 401)
        {
          when (loginKind)
          {
            LoginKind.enter_matricule ->
            {
              displayToast(getString(R.string.login_error_matricule))
            }
            // utilisateur saisie sont password
            LoginKind.enter_password ->
            {
              displayToast(getString(R.string.login_error_generic))
            }
          }
        } else if (ActivityController.IssueAnalyzer.isAConnectivityProblem(handledThrowable))
        {
          displayToast(getString(R.string.connectivityProblem))
        } else
        {
          // on reporte l'erreur
          ActivityController.getInstance().exceptionHandler.reportIssueIfNecessary(true, handledThrowable)
          displayToast(getString(R.string.login_error_title))
        }

        // on renvoie null pour ne pas lever l'erreur
        return null
      }
    })
  }

  // Wires every button to onClick and pairs the snap helper and scroll listener with the carousel.
  // The keyboard's done action submits like the validate button, and the listener returns false,
  // leaving the action unconsumed.
  override fun onViewCreated(view: View, savedInstanceState: Bundle?)
  {
    validButton.setOnClickListener(this)
    discoverAppButton.setOnClickListener(this)
    forgotPassword.setOnClickListener(this)
    signUpButton.setOnClickListener(this)
    nextSection.setOnClickListener(this)
    previousSection.setOnClickListener(this)
    snapHelper.attachToRecyclerView(sectionCarousel)
    sectionCarousel.addOnScrollListener(carouselOnScrollListener)
    matriculeEditText.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
      if (actionId == EditorInfo.IME_ACTION_DONE)
      {
        validForm()
      }
      false
    })

    val activity = this@LoginFragment.activity

    // Defaults to false when the fragment has no activity or the extra is absent.
    this.isFromMenuExtra = activity?.intent?.getBooleanExtra(FROM_MENU_EXTRA, false) ?: false;
  }

  // Only the identifier "1" gets the first hint; any other id, including null, gets the other one.
  private fun changeRegistrationNumberHint(identifier: String?)
  {
    if (identifier == "1")
    {
      matriculeEditText.hint = getString(R.string.login_hint_immatriculation)
    }
    else
    {
      matriculeEditText.hint = getString(R.string.login_hint_immatriculation_other)
    }
  }

  // Chooses the step from whether a registration number is stored, then loads companies with a
  // flag that is true on the password step; the !! makes a null list raise an exception here.
  @Throws(LifeCycle.BusinessObjectUnavailableException::class)
  override fun onRetrieveBusinessObjects()
  {
    super.onRetrieveBusinessObjects()
    val preferences = getPreferences()
    this.loginKind = if (getImmatriculation(preferences).isNullOrEmpty()) LoginKind.enter_matricule else LoginKind.enter_password
    sections = UNSAWebServiceCaller.getCompanies((loginKind == LoginKind.enter_password))!!
  }

  // Positions are shifted by one for the leading copy, so a stored section at index 2 scrolls to
  // position 3. When nothing is stored, the first company is saved and position 1 is shown. A
  // stored id missing from the list gives indexOfFirst -1, hence position 0, which holds the copy
  // of the last company.
  override fun onFulfillDisplayObjects()
  {
    super.onFulfillDisplayObjects()
    sectionCarousel.adapter = CompanyAdapter(requireContext(), sections)
    getLastSectionIdDisplayed(getPreferences())?.let { lastSection ->
      sectionCarousel.scrollToPosition(sections.indexOfFirst { it.identifier == lastSection } + 1)
    } ?: run {
      setLastSectionNumberDisplayed(getPreferences(), sections.first().identifier)
      sectionCarousel.scrollToPosition(1)
    }

    changeRegistrationNumberHint(getLastSectionIdDisplayed(getPreferences()))
    // The password step hides the company picker, pre-fills the stored number and animates into
    // the password layout.
    if (loginKind == LoginKind.enter_password)
    {
      sectionGroup.visibility = View.GONE
      matriculeEditText.setText(getImmatriculation(getPreferences()))
      updatePasswordDisplay(true)

      // si on vient du menu ( pas de l'onboarding)
      if (isFromMenuExtra) {
        discoverAppButton.visibility = View.GONE
      }
      updateHeaderLogo()
    }
    else
    {
      updatePasswordDisplay(false)
    }
  }

  // Looks up the company saved by saveCurrentSectionId. When no company matches, a null url goes
  // to the downloader together with the temporary and no-image drawables. The context must
  // implement Smarted to supply its handler.
  private fun updateHeaderLogo() {
    val currentSectionId = getCurrentSectionId(PreferenceManager.getDefaultSharedPreferences(activity))
    val currentSection = sections.firstOrNull() { it.identifier == currentSectionId }
    val specs = TemporaryAndNoImageSpecs(R.drawable.temporary, R.drawable.ic_logo_unsa)
    BitmapDownloader.getInstance().get(logo, currentSection?.logoWhiteUrl, specs, (context as Smarted<*>).handler, UNSAPNCApplication.CACHE_IMAGE_INSTRUCTIONS)
  }

  // Does nothing when no number is stored, so it only acts once the first step has been passed.
  private fun recoverPassword()
  {
    val immatriculation: String? = getImmatriculation(preferences)
    if (immatriculation != null)
    {
      // show progress dialog
      val progressDialog = ProgressDialog(
        context
      )
      progressDialog.setMessage(getString(R.string.login_dialog_recover_waiting_message))
      progressDialog.setIndeterminate(true)
      progressDialog.show()
      SmartCommands.execute(object : SmartCommands.DialogGuardedCommand(activity, "Error occurs while performing the password recovering", R.string.problem, progressDialog)
      {
        @Throws(Values.CacheException::class)
        override fun runGuardedDialog()
        {
          UNSAPNCServices.recoverPassword(immatriculation)
          // Success is reported through a Snackbar posted to the UI thread.
          displaySnackBarMessage(R.string.login_recover_sucess_message)
        }

        // Unlike the handler in connectUser, this one returns the throwable instead of null.
        override fun onThrowable(handledThrowable: Throwable): Throwable?
        {
          // Only a CallException carries a status code; any other failure counts as connectivity.
          if ((handledThrowable as? WebServiceClient.CallException)?.statusCode == 401)
          {
            displaySnackBarMessage(R.string.login_recover_unknonw_user)
          }
          else
          {
            displaySnackBarMessage(R.string.connectivityProblem)
          }
          return handledThrowable
        }
      })
    }
  }

  // Hides the keyboard, then waits 200 ms before reading the publication id and poll url from the
  // fragment arguments (defaults 0 and empty) and calling connectUser.
  private fun validForm()
  {
    hideKeyboard()
    // because of the keyboard anumation
    handler.postDelayed(Runnable {
      val articleIdentifier = arguments?.getInt("publicationIdentifierExtra", 0) ?: 0
      val pollUrl = arguments?.getString("pollUrlExtra", "") ?: ""
      connectUser(articleIdentifier, pollUrl)
    }, 200)
  }

  // true animates to the password layout and false to the number layout; each branch applies a
  // ConstraintSet cloned from its own layout and sets loginKind to match.
  private fun updatePasswordDisplay(authenticated: Boolean)
  {
    authenticated.let {
      if (authenticated)
      {
        // on supprime le texte du haut...
        val constraintSet = ConstraintSet()
        constraintSet.clone(activity, R.layout.constrainset_display_password_entry)

        // on modifie le logo
        logo.setImageResource(R.drawable.ic_logo_unsa)

        // When the transition ends, the button is relabelled and the sign-up choice appears. When
        // it starts, one shared animation fades six views in over 3 seconds, and the start of that
        // animation clears and hides the header text.
        val transition = AutoTransition()
        transition.addListener(object : Transition.TransitionListener {
          override fun onTransitionEnd(transition: Transition) {
            validButton.setText(getString(R.string.login_connect))
            or.visibility = View.VISIBLE
            signUpButton.visibility = View.VISIBLE
          }

          override fun onTransitionResume(transition: Transition) {
          }

          override fun onTransitionPause(transition: Transition) {
          }

          override fun onTransitionCancel(transition: Transition) {
          }

          override fun onTransitionStart(transition: Transition) {
            val anim = AlphaAnimation(0.0f, 1.0f)
            anim.duration = 3000
            headerText.startAnimation(anim)
            discoverAppButton.startAnimation(anim)
            passwordHeader.startAnimation(anim)
            passwordEditText.startAnimation(anim)
            forgotPassword.startAnimation(anim)
            logo.startAnimation(anim)
            anim.setAnimationListener(object : Animation.AnimationListener {
              override fun onAnimationRepeat(animation: Animation) {
              }

              override fun onAnimationEnd(animation: Animation) {
              }

              override fun onAnimationStart(animation: Animation) {
                headerText.text = ""
                headerText.visibility = View.GONE
              }
            })
          }
        })

        // go with a Scene of the same container starts the transition, so the constraints applied
        // on the next line are animated by it.
        TransitionManager.go(Scene(constaintContainer), transition)

        constraintSet.applyTo(constaintContainer)
        this.loginKind = LoginKind.enter_password
      }
      else
      {
        val constraintSet = ConstraintSet()
        constraintSet.clone(activity, R.layout.constrainset_display_matricule_entry)
        // beginDelayedTransition has to come before applyTo so that the constraint change is
        // animated.
        TransitionManager.beginDelayedTransition(constaintContainer)
        constraintSet.applyTo(constaintContainer)
        validButton.setText(getString(R.string.login_valider))
        this.loginKind = LoginKind.enter_matricule
      }
    }
  }

  // Uses the validate button's window token, so that view must be attached.
  private fun hideKeyboard()
  {
    val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(validButton.windowToken, 0)

  }


  // Shows one logo per page. With n > 1 companies it has n + 2 items: a copy of the last company
  // before the first, and a copy of the first after the last.
  class CompanyAdapter(private val context: Context, private val companies: List<Company>) : RecyclerView.Adapter<CompanyAdapter.VH>()
  {
    class VH(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)

    override fun onBindViewHolder(vh: VH, position: Int)
    {
      // To create the illusion that the images are moving infinitely
      // we duplicate the first and last items (in our case images)
      // so that when we scroll to the end of our collection
      // we can then scroll to to the real first item or the real last item
      // which make the illusion that the images are moving circularly
      // without a onScrollingEnd.
      var currentPosition: Int
      /**
       * With 3 companies, positions 0 to 4 map to indexes 2, 0, 1, 2, 0; with a single company the
       * position is used as is.
       */
      if (companies.size > 1) {
        currentPosition = when (position) {
          0 -> companies.lastIndex
          companies.size + 1 -> 0
          else -> position - 1
        }
      } else {
        currentPosition = position
      }
      val company: Company = companies.get(currentPosition)
      BitmapDownloader.getInstance().get(vh.imageView, company.logoUrl, TemporaryAndNoImageSpecs(android.R.color.transparent, android.R.color.transparent), (context as Smarted<*>).handler, UNSAPNCApplication.CACHE_IMAGE_INSTRUCTIONS)
    }

    // 2 includes duplicate first and last items. That is, if we have n companies
    // we will have [["Empty", "n", "1"], ["n", "1", "2"], ..., ["n-1", "n", "1"], ["n", "1", "empty"]]
    // And that's what we use to create the illusion of a circular scroll
    override fun getItemCount(): Int = if (companies.size > 1) companies.size + 2 else companies.size


    /**
     * Each page is a plain ImageView that fills the carousel, built in code without a layout file.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH
    {
      val image = ImageView(parent.context)
      image.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT)
      return VH(image)
    }

  }
}
