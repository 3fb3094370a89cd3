/*
 * Declares a screen hosting CategoryTabContainerFragment in a layout without toolbar; unlike its
 * sibling category screens, it asks for ShowAsUp instead of ShowAsDrawer as its up behavior.
 */
package com.lorvitor.app

import com.talvovel.droid4me.ext.app.ActivityAnnotations
import com.lorvitor.app.fragment.CategoryTabContainerFragment

@ActivityAnnotations.ActivityAnnotation(contentViewIdentifier = R.layout.activity_without_toolbar,
        fragmentContainerIdentifier = R.id.fragmentContainer,
        toolbarIdentifier = R.id.toolbar,
        fragmentClass = CategoryTabContainerFragment::class,
        actionBarUpBehavior = ActivityAnnotations.ActionBarBehavior.ShowAsUp,
        actionBarTitleBehavior = ActivityAnnotations.ActionBarTitleBehavior.UseTitle)
class CategoryTabActivity : UNSAPNCActivity()
