/*
 * Declares a screen whose only content is ImpotFragment in a layout without toolbar; container,
 * toolbar id, drawer-style up and title behavior come from the annotation values.
 */
package com.lorvitor.app

import com.talvovel.droid4me.ext.app.ActivityAnnotations
import com.lorvitor.app.fragment.ImpotFragment

@ActivityAnnotations.ActivityAnnotation(contentViewIdentifier = R.layout.activity_without_toolbar,
    fragmentContainerIdentifier = R.id.fragmentContainer,
    toolbarIdentifier = R.id.toolbar,
    fragmentClass = ImpotFragment::class,
    actionBarUpBehavior = ActivityAnnotations.ActionBarBehavior.ShowAsDrawer,
    actionBarTitleBehavior = ActivityAnnotations.ActionBarTitleBehavior.UseTitle)
class CategoryImpotActivity : UNSAPNCActivity() {

}
