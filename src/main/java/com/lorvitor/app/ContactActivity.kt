/*
 * Declares a screen hosting ContactFragment; as a BasisCategoryActivity, its toolbar takes the
 * title and colors of any ToolbarSet passed in the launching intent.
 */
package com.lorvitor.app

import com.talvovel.droid4me.ext.app.ActivityAnnotations
import com.lorvitor.app.fragment.ContactFragment

@ActivityAnnotations.ActivityAnnotation(contentViewIdentifier = R.layout.toolbar,
        fragmentContainerIdentifier = R.id.fragmentContainer,
        toolbarIdentifier = R.id.toolbar,
        fragmentClass = ContactFragment::class,
        actionBarUpBehavior = ActivityAnnotations.ActionBarBehavior.ShowAsDrawer,
        actionBarTitleBehavior = ActivityAnnotations.ActionBarTitleBehavior.UseTitle)
class ContactActivity : BasisCategoryActivity()
