/*
 * Its annotation alone sets the layout without a toolbar, the fragment container and
 * UnsurviveListFragment, showing the title and a drawer toggle.
 */
package com.lorvitor.app

import com.talvovel.droid4me.ext.app.ActivityAnnotations
import com.lorvitor.app.fragment.UnsurviveListFragment

@ActivityAnnotations.ActivityAnnotation(contentViewIdentifier = R.layout.activity_without_toolbar,
    fragmentContainerIdentifier = R.id.fragmentContainer,
    fragmentClass = UnsurviveListFragment::class,
    actionBarTitleBehavior = ActivityAnnotations.ActionBarTitleBehavior.UseTitle,
    // The toolbar navigation icon triggers the drawer menu
    actionBarUpBehavior = ActivityAnnotations.ActionBarBehavior.ShowAsDrawer,
    toolbarIdentifier = R.id.toolbar)
class UnsurvivedListActivity : UNSAPNCActivity() {

  /**
   * This empty override without a super call keeps the UNSAPNCActivity display step from running
   * for this screen.
   */
  override fun onRetrieveDisplayObjects() {
    // Intentionally does nothing
  }

}
