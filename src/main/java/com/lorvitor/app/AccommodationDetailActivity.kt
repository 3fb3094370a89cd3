/*
 * Declares a screen with no code of its own: its layout, fragment container, toolbar, hosted
 * AccommodationDetailFragment, drawer-style up button and title behavior come only from the
 * annotation values.
 */
package com.lorvitor.app

import com.talvovel.droid4me.ext.app.ActivityAnnotations
import com.lorvitor.app.fragment.AccommodationDetailFragment

@ActivityAnnotations.ActivityAnnotation(contentViewIdentifier = R.layout.accommodation_detail_activity,
    fragmentContainerIdentifier = R.id.fragmentContainer,
    toolbarIdentifier = R.id.toolbar,
    fragmentClass = AccommodationDetailFragment::class,
    actionBarUpBehavior = ActivityAnnotations.ActionBarBehavior.ShowAsDrawer,
    actionBarTitleBehavior = ActivityAnnotations.ActionBarTitleBehavior.UseTitle)
class AccommodationDetailActivity : UNSAPNCActivity() {

}
