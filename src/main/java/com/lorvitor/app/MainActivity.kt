/*
 * Hosts MainFragment under a toolbar with a navigation drawer. When display objects are retrieved,
 * the toolbar becomes the action bar, and a drawer toggle that reports drawer openings to
 * analytics is attached. An optional deeplink extra is then forwarded to another activity, and the
 * toolbar image is set to the cached company logo or a default logo. onPostCreate later syncs the
 * toggle and blanks the toolbar title.
 */
package com.lorvitor.app

import android.app.Activity
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import androidx.annotation.StringRes
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import com.talvovel.droid4me.download.BitmapDownloader
import com.talvovel.droid4me.download.DownloadSpecs
import com.talvovel.droid4me.ext.app.ActivityAnnotations
import com.lorvitor.app.bo.OnClickAction
import com.lorvitor.app.fragment.LoginFragment
import com.lorvitor.app.fragment.MainFragment
import com.lorvitor.app.ws.UNSAWebServiceCaller

@ActivityAnnotations.ActivityAnnotation(contentViewIdentifier = R.layout.main_activity,
  actionBarTitleBehavior = ActivityAnnotations.ActionBarTitleBehavior.UseIcon,
  actionBarUpBehavior = ActivityAnnotations.ActionBarBehavior.ShowAsDrawer,
  toolbarIdentifier = R.id.toolbar, fragmentClass = MainFragment::class,
  fragmentContainerIdentifier = R.id.fragmentContainer)
class MainActivity : UNSAPNCActivity()
{

  private class CustomActionBarDrawerToggle : ActionBarDrawerToggle
  {

    constructor(activity: Activity, drawerLayout: DrawerLayout, toolbar: Toolbar, @StringRes openDrawerContentDescRes: Int,
        @StringRes closeDrawerContentDescRes: Int) : super(activity, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes)
    {

    }

    override fun onDrawerOpened(drawerView: View)
    {
      super.onDrawerOpened(drawerView)
      // Runs after the base toggle handles the opening, so each time the drawer opens fully, one
      // OnClickAction.menu event is sent.
      UNSAPNCApplication.unsapncAnalyticsSender.onClick(drawerView.context, OnClickAction.menu)
    }
  }

  companion object
  {
    // Intent extra key; if the extra is present, its string is turned by
    // DeeplinkDispatcherActivity.getDeeplink into the Intent that is started.
    const val DEEPLINK_EXTRA = "deeplink"
  }

  /**
   * Assigned only in onRetrieveDisplayObjects; onOptionsItemSelected and onPostCreate read it, so
   * they must run after that assignment, since reading an unset lateinit property throws.
   */
  private lateinit var drawerToggle: ActionBarDrawerToggle

  override fun onOptionsItemSelected(item: MenuItem): Boolean
  {
    // Pass the event to ActionBarDrawerToggle, if it returns
    // true, then it has handled the app icon touch event
    return when (drawerToggle.onOptionsItemSelected(item))
    {
      true -> true
      else -> super.onOptionsItemSelected(item)
    }
  }

  override fun onRetrieveDisplayObjects()
  {
    // Set the Toolbar to act as the ActionBar for this Activity window.
    // Make sure the toolbar exists in the activity and is not null
    setSupportActionBar(findViewById(R.id.toolbar));

    // Setup drawer view
    drawerToggle = CustomActionBarDrawerToggle(this, findViewById(R.id.drawerLayout), findViewById(R.id.toolbar), R.string.drawerToolbarTitle, R.string.drawerToolbarTitle)
    // The toggle receives onDrawerOpened and other drawer callbacks only once it is registered as
    // a listener here.
    findViewById<DrawerLayout>(R.id.drawerLayout).addDrawerListener(drawerToggle)

    if (intent.hasExtra(DEEPLINK_EXTRA))
    {
      val deeplink = intent.getStringExtra(DEEPLINK_EXTRA)
      startActivity(deeplink?.let { DeeplinkDispatcherActivity.getDeeplink(it) })
    }

    // The default ic_logo_unsa logo is used in two cases: the preferences hold no current section
    // id, or the section id has no company in the web service cache. Only a cached company leads
    // to its logoUrl being loaded.
    LoginFragment.getCurrentSectionId(getPreferences())?.also {
      val company = UNSAWebServiceCaller.getCompanyOnlyFromCachedValue(it)

      company?.also {
        BitmapDownloader.getInstance().get(findViewById<Toolbar>(R.id.toolbar).findViewById<ImageView>(R.id.titleImageView), it.logoUrl,
            DownloadSpecs.TemporaryImageSpecs(R.drawable.temporary), handler, UNSAPNCApplication.CACHE_IMAGE_INSTRUCTIONS)

      } ?: run {
        findViewById<Toolbar>(R.id.toolbar).findViewById<ImageView>(R.id.titleImageView).setImageResource(R.drawable.ic_logo_unsa)
      }
    } ?: run {
      findViewById<Toolbar>(R.id.toolbar).findViewById<ImageView>(R.id.titleImageView).setImageResource(R.drawable.ic_logo_unsa)
    }
  }

  override fun onPostCreate(savedInstanceState: Bundle?)
  {
    super.onPostCreate(savedInstanceState)
    // Sync the toggle state after onRestoreInstanceState has occurred.
    drawerToggle.syncState()

    // With the title emptied, the titleImageView logo is the only heading left in the toolbar.
    findViewById<Toolbar>(R.id.toolbar).title = ""
  }
}
