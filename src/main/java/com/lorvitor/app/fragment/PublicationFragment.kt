/*
 * Shows one publication, its PDFs and the other publications, and lets the user mark it as a
 * favorite. onRetrieveBusinessObjectsCustom fetches the data from the web service, fills wrappers
 * and then calls loadFavorite. onFulfillDisplayObjects fills the collapsing toolbar and wires the
 * favorite button. The observer registered in onViewCreated redraws the button icon whenever
 * isFavorite changes. Favorites go through the web service when the user has a token, and
 * otherwise into a string set in the default shared preferences.
 */
package com.lorvitor.app.fragment

import android.content.SharedPreferences
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData

import com.talvovel.droid4me.app.Smarted
import com.talvovel.droid4me.download.BitmapDownloader
import com.talvovel.droid4me.download.DownloadSpecs
import com.talvovel.droid4me.ext.app.ActivityAnnotations
import com.lorvitor.app.R
import com.lorvitor.app.UNSAPNCApplication
import com.lorvitor.app.bo.Pdf
import com.lorvitor.app.bo.Publication
import com.lorvitor.app.widget.multilineCollapsingToolbar.CollapsingToolbarLayout
import com.lorvitor.app.wrappers.PublicationWrappers
import com.lorvitor.app.ws.UNSAPNCServices
import com.lorvitor.app.ws.UNSAWebServiceCaller

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@ActivityAnnotations.FragmentAnnotation(fragmentTitleIdentifier = R.string.applicationName, layoutIdentifier = R.layout.publication_fragment)
class PublicationFragment() : AbstractRecyclerViewFragment()
{

   /**
    * Shared by loadFavorite, the favorite click handler and the observer; writers use postValue,
    * so they may run off the main thread.
    */
   val isFavorite = MutableLiveData<Boolean>()

   /**
    * Built in onRetrieveBusinessObjectsCustom, where only the PDF at index 0 gets isFirst true.
    */
   class PdfContainer(val pdf: Pdf, val isFirst: Boolean)
   {
   }

   // Attributes

   var publicationId = 0

   /**
    * Stays null when neither the direct fetch nor the lookup in the full list finds the
    * identifier, which leads to the error dialog.
    */
   var publication: Publication? = null

   /**
    * Every fetched publication whose identifier differs from publicationId, shown in the read-also
    * section.
    */
   private var otherPublications: List<Publication>? = null

   /**
    * With a user token, the web service decides and a null answer counts as false; without one,
    * the local preference set is checked for the identifier as a string. If the web call throws,
    * the favorite button is hidden on the UI thread.
    */
   private fun loadFavorite()
   {
      var userLocal = UNSAPNCApplication.userLocal
      if (userLocal == null)
      {
         // Fetches the user with the stored immatriculation, or an empty string when none is
         // stored.
         userLocal = UNSAPNCServices.getUser(true, LoginFragment.getImmatriculation(preferences) ?: "", "")
      }
      if (userLocal?.token == null)
      {
         val preferences = PreferenceManager.getDefaultSharedPreferences(activity)
         isFavorite.postValue(getFavorites(preferences).contains(publicationId.toString()))
      }
      else
      {
         try
         {
            isFavorite.postValue(UNSAWebServiceCaller.isFavorite(userLocal!!.token, publicationId) ?: false)
         }
         catch (ex: Exception)
         {
            // There is an error
            activity?.runOnUiThread { view?.findViewById<CollapsingToolbarLayout>(R.id.multicollapsingToolbarLayout)?.findViewById<Toolbar>(R.id
               .toolbar)?.findViewById<ImageButton>(R.id.favButton)?.visibility = View.GONE }
         }
      }
   }

   override fun onViewCreated(view: View, savedInstanceState: Bundle?)
   {
      super.onViewCreated(view, savedInstanceState)
      // The button stays visible for connected users and for discover mode; only other users lose
      // it here.
      if (!LoginFragment.isInDiscoverMode(preferences) && !LoginFragment.isConnected(preferences))
      {
         view?.findViewById<CollapsingToolbarLayout>(R.id.multicollapsingToolbarLayout)?.findViewById<Toolbar>(R.id
            .toolbar)?.findViewById<ImageButton>(R.id.favButton)?.visibility = View.GONE
      }

      // Must run here, since the observer uses viewLifecycleOwner, which only exists once the view
      // is created.
      setupObserver()
   }

   override fun onRetrieveBusinessObjectsCustom()
   {
      try
      {
         // The deeplink extra is read first, and 0 means absent; an argument of 42 makes
         // getPublication(42) the direct source.
         publicationId = arguments?.getInt(PublicationFragment.DEEPLINK_PUBLICATION_IDENTIFIER_EXTRA, 0) ?: 0
         if (publicationId != 0)
         {
            publication = UNSAWebServiceCaller.getPublication(publicationId)
         }
      }
      catch (exception: Exception)
      {
         // A failed direct fetch is not fatal, because the lookup in the full list below can still
         // find the publication.
         publication = null
      }

      try
      {

         val publications = UNSAWebServiceCaller.getPublications(true)
         // The regular extra is read only when no deeplink identifier was given, so the deeplink
         // wins when both are present.
         if (publicationId == 0)
         {
            // No deeplink identifier, fall back to the regular one
            publicationId = arguments?.getInt(PublicationFragment.PUBLICATION_IDENTIFIER_EXTRA, 0) ?: 0
         }
         if (publications != null && publications.isNotEmpty())
         {
            // The list is searched only when the direct fetch gave nothing.
            if (publication == null && publicationId != 0)
            {
               publication = publications.firstOrNull { it.identifier == publicationId }
            }
            // When publicationId is still 0, every fetched publication lands here.
            otherPublications = publications.filter { it.identifier != publicationId }

            if (publication != null)
            {
               // Wrappers are ordered as content first, then one wrapper per PDF in list order,
               // then the read-also list.
               wrappers.add(PublicationWrappers.PublicationContentWrapper(publication!!))
               publication?.pdfList?.apply {
                  for ((index, pdf) in this.withIndex())
                  {
                     wrappers.add(PublicationWrappers.PdfWrapper(PublicationFragment.PdfContainer(pdf, index == 0)))
                  }
               }
            }
         }
         if (otherPublications != null && otherPublications!!.isNotEmpty())
         {
            wrappers.add(PublicationWrappers.ReadAlsoWrapper(otherPublications!!))
         }
         // Covers both a missing identifier and one not found; the dialog's action finishes the
         // activity.
         if (publication == null)
         {
            context?.apply {
               UNSAPNCFragment.displayDialog(
                  this, R.string.publication_error, 0, R.string.publication_home_error, { activity?.finish() },
                  0, null, false, false
               )
            }
         }
         // Runs only after the wrappers are built; its result reaches the UI through isFavorite.
         loadFavorite()
      }
      catch (exception: Exception)
      {
         // Any exception from the list fetch or the wrapper building shows the same dialog as a
         // missing publication.
         context?.apply {
            UNSAPNCFragment.displayDialog(
               this, R.string.publication_error, 0, R.string.publication_home_error, { activity?.finish() },
               0, null, false, false
            )
         }
      }
   }

   override fun onFulfillDisplayObjects()
   {
      super.onFulfillDisplayObjects()
      // Inside this block, title, pictureUrl and url resolve to the publication's own properties.
      publication?.apply {
         view?.findViewById<CollapsingToolbarLayout>(R.id.multicollapsingToolbarLayout)?.title = title
         view?.findViewById<CollapsingToolbarLayout>(R.id.multicollapsingToolbarLayout)?.findViewById<TextView>(R.id
            .pictureUrl)?.text = pictureUrl
         view?.findViewById<CollapsingToolbarLayout>(R.id.multicollapsingToolbarLayout)?.findViewById<TextView>(R.id
            .linkUrl)?.text = url
         // The cast requires the host activity to implement Smarted, since its handler is passed
         // to the downloader.
         BitmapDownloader.getInstance().get(
            view?.findViewById<ImageView>(R.id.picture),
            pictureUrl,
            DownloadSpecs.TemporaryImageSpecs(R.drawable.temporary), (activity as Smarted<*>).handler,
            UNSAPNCApplication.CACHE_IMAGE_INSTRUCTIONS
         )
      }

      context?.apply {
         view?.findViewById<CollapsingToolbarLayout>(R.id.multicollapsingToolbarLayout)?.setExpandedTitleColor(ContextCompat.getColor(this, R.color.white))
         view?.findViewById<CollapsingToolbarLayout>(R.id.multicollapsingToolbarLayout)?.setCollapsedTitleTextColor(ContextCompat.getColor(this, R.color.white))
         // Resolves the user the same way loadFavorite does, so the click and the initial state
         // use the same storage.
         view?.findViewById<CollapsingToolbarLayout>(R.id.multicollapsingToolbarLayout)?.findViewById<Toolbar>(R.id.toolbar)?.findViewById<ImageButton>(R.id.favButton)?.setOnClickListener { view ->
            var userLocal = UNSAPNCApplication.userLocal
            if (userLocal == null)
            {
               userLocal = UNSAPNCServices.getUser(true, LoginFragment.getImmatriculation(preferences) ?: "", "")
            }
            val token = userLocal?.token
            // launch returns a non-null Job, so this branch is chosen by the token alone; the
            // toggle then runs on the IO dispatcher.
            if (token != null && GlobalScope.launch(context = Dispatchers.IO) {
                  isFavorite.postValue(
                     if (isFavorite.value == true)
                     {
                        // The new flag is false only when removal returns true. When current is
                        // true and removal returns null, true is posted and the icon stays active.
                        UNSAWebServiceCaller.removeFavorite(token, publicationId) != true
                     }
                     else
                     {
                        // The new flag is true only when addition returns true; false or null
                        // leaves it off.
                        UNSAWebServiceCaller.addFavorite(token, publicationId) == true
                     }
                  )
               } != null)
            {
               // Nothing to do there
            }
            else
            {
               // We stock the information locally
               var preferences = PreferenceManager.getDefaultSharedPreferences(activity)
               // Without a token the local set is toggled, and the new state is posted directly
               // without waiting for the write.
               if (getFavorites(preferences).contains(publicationId.toString()))
               {
                  preferences = PreferenceManager.getDefaultSharedPreferences(activity)
                  removeFavorite(preferences, publicationId.toString())
                  isFavorite.postValue(false)
               }
               else
               {
                  preferences = PreferenceManager.getDefaultSharedPreferences(activity)
                  addFavorite(preferences, publicationId.toString())
                  isFavorite.postValue(true)
               }
            }
         }
      }
   }

   override fun onRefresh()
   {
      // Cleared first, since onRetrieveBusinessObjectsCustom only appends and would otherwise
      // duplicate every row.
      wrappers.clear()
      onRefresh(false, false, false)
   }

   private fun setupObserver()
   {
      // Observing with the view as owner stops icon updates once the view is destroyed.
      isFavorite.observe(
         viewLifecycleOwner, {
            // true gives the red active icon; false and null both give the plain one.
            view?.findViewById<CollapsingToolbarLayout>(R.id.multicollapsingToolbarLayout)
               ?.findViewById<Toolbar>(R.id.toolbar)?.findViewById<ImageButton>(R.id.favButton)
               ?.setImageDrawable(
                  if (it == true) ContextCompat.getDrawable(requireContext(), R.drawable.ic_favorite_red_active)
                  else ContextCompat.getDrawable(requireContext(), R.drawable.ic_favorite)
               )
         }
      )
   }


   companion object
   {

      // Constants

      const val PUBLICATION_IDENTIFIER_EXTRA = "publicationIdentifierExtra"

      // Holds the identifiers of favorite publications as strings, used only when no user token is
      // available.
      private const val FAVORITES_PREFERENCE_KEY = "favoritesPreferenceKey"
      const val DEEPLINK_PUBLICATION_IDENTIFIER_EXTRA = "deeplinkPublicationIdentifierExtra"
      const val POLL_URL_EXTRA = "pollUrlExtra"

      // Class methods

      fun getFavorites(sharedPreferences: SharedPreferences): MutableSet<String>
      {
         // Falls back to an empty set when the key has never been written.
         return sharedPreferences.getStringSet(FAVORITES_PREFERENCE_KEY, mutableSetOf()) ?: mutableSetOf()
      }

      fun addFavorite(sharedPreferences: SharedPreferences, publicationId: String)
      {
         // A copy is stored, the set returned by the preferences must not be modified
         val set = getFavorites(sharedPreferences).toMutableSet()
         set.add(publicationId)
         // apply updates the in-memory preferences at once and writes to disk asynchronously.
         sharedPreferences.edit().putStringSet(FAVORITES_PREFERENCE_KEY, set).apply()
      }

      fun removeFavorite(sharedPreferences: SharedPreferences, publicationId: String)
      {
         // A copy is stored, the set returned by the preferences must not be modified
         val set = getFavorites(sharedPreferences).toMutableSet()
         // Removing an identifier that is absent leaves the set unchanged, but it is still written
         // back.
         set.remove(publicationId)
         sharedPreferences.edit().putStringSet(FAVORITES_PREFERENCE_KEY, set).apply()
      }

   }

}
