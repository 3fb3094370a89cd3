/*
 * Hosts ImageDisplayFragment in the toolbar layout, as set by the annotation, which also allows
 * rotation; once the base onCreate has run, it switches the window to full screen.
 */
package com.lorvitor.app

import android.os.Bundle
import android.view.WindowManager
import com.talvovel.droid4me.ext.app.ActivityAnnotations
import com.lorvitor.app.fragment.ImageDisplayFragment

/**
 * A full screen activity hosting an [ImageDisplayFragment].
 */

@ActivityAnnotations.ActivityAnnotation(
    fragmentContainerIdentifier = R.id.fragmentContainer,
    fragmentClass = ImageDisplayFragment::class,
    contentViewIdentifier = R.layout.toolbar,
    toolbarIdentifier = R.id.toolbar,
    actionBarUpBehavior = ActivityAnnotations.ActionBarBehavior.ShowAsDrawer,
    actionBarTitleBehavior = ActivityAnnotations.ActionBarTitleBehavior.UseIcon,
    canRotate = true
)
class ImageDisplayActivity : BasisCategoryActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Passing FLAG_FULLSCREEN as both value and mask sets only that flag and leaves the other
        // window flags as they were.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
    }

}
