/*
 * Declares an activity built on BasisCategoryActivity that inflates the toolbar layout, shows its
 * title with a drawer-style up button, and hosts PdfFragment in fragmentContainer.
 */
package com.lorvitor.app

import com.talvovel.droid4me.ext.app.ActivityAnnotations
import com.lorvitor.app.fragment.PdfFragment

@ActivityAnnotations.ActivityAnnotation(contentViewIdentifier = R.layout.toolbar,
    actionBarTitleBehavior = ActivityAnnotations.ActionBarTitleBehavior.UseTitle,
    actionBarUpBehavior = ActivityAnnotations.ActionBarBehavior.ShowAsDrawer,
    toolbarIdentifier = R.id.toolbar, fragmentClass = PdfFragment::class,
    fragmentContainerIdentifier = R.id.fragmentContainer)
class PdfActivity : BasisCategoryActivity()
