/*
 * Declares through its annotation alone a screen with the main_activity layout, fragment container
 * and toolbar but no fragment class; DeeplinkDispatcherActivity opens it when a sub-category link
 * lacks its data.
 */
package com.lorvitor.app

import com.talvovel.droid4me.ext.app.ActivityAnnotations

@ActivityAnnotations.ActivityAnnotation(
    actionBarUpBehavior = ActivityAnnotations.ActionBarBehavior.ShowAsDrawer,
    actionBarTitleBehavior = ActivityAnnotations.ActionBarTitleBehavior.UseTitle,
    contentViewIdentifier = R.layout.main_activity,
    fragmentContainerIdentifier = R.id.fragmentContainer,
    toolbarIdentifier = R.id.toolbar
)
class DummyActivity : UNSAPNCActivity() {

    override fun onRetrieveDisplayObjects() {
    }

}
