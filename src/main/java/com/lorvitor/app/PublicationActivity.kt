package com.lorvitor.app

import android.content.Intent
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.talvovel.droid4me.ext.app.ActivityAnnotations
import com.lorvitor.app.diffutil.UNSAPNCDiffUtilSmartRecyclerViewWrapper
import com.lorvitor.app.fragment.PublicationFragment
import com.lorvitor.app.widget.multilineCollapsingToolbar.CollapsingToolbarLayout
import java.util.ArrayList

@ActivityAnnotations.ActivityAnnotation(contentViewIdentifier = R.layout.activity_without_toolbar,
    actionBarTitleBehavior = ActivityAnnotations.ActionBarTitleBehavior.UseTitle,
    actionBarUpBehavior = ActivityAnnotations.ActionBarBehavior.ShowAsDrawer,
    toolbarIdentifier = R.id.toolbar,
    fragmentClass = PublicationFragment::class, fragmentContainerIdentifier = R.id.fragmentContainer)
class PublicationActivity : UNSAPNCActivity(), View.OnClickListener
{

  // Starts empty; nothing in this class fills or reads it.
  var wrappers: List<UNSAPNCDiffUtilSmartRecyclerViewWrapper<*>> = ArrayList()

  override fun onRetrieveDisplayObjects()
  {
    // Set the Toolbar to act as the ActionBar for this Activity window.
    // Make sure the toolbar exists in the activity and is not null
    setSupportActionBar(findViewById(R.id.toolbar))
  }

  override fun onFulfillDisplayObjects()
  {
    super.onFulfillDisplayObjects()

    findViewById<Toolbar>(R.id.toolbar).apply {
      // The activity itself handles the navigation tap, and onClick finishes it, so the back icon
      // closes the screen.
      setNavigationOnClickListener(this@PublicationActivity)
      setNavigationIcon(R.drawable.ic_back)

      // Title and link are read from the collapsing toolbar at tap time, so the share
      // reflects whatever the fragment has put there.
      findViewById<ImageButton>(R.id.shareButton).setOnClickListener {
        val title = this@PublicationActivity.findViewById<CollapsingToolbarLayout>(R.id.multicollapsingToolbarLayout).title
        val link = this@PublicationActivity.findViewById<CollapsingToolbarLayout>(R.id.multicollapsingToolbarLayout).findViewById<TextView>(R.id.linkUrl).text

        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.putExtra(Intent.EXTRA_TITLE, title.toString())
        intent.putExtra(Intent.EXTRA_TEXT, link.toString())
        intent.type = "text/plain"

        // A chooser is shown every time, so no default share target is remembered.
        startActivity(Intent.createChooser(intent, "Send : "))
      }
    }
  }

  override fun onClick(v: View?)
  {
    finish()
  }
}
