/*
 * Hosts UserInformationFragment only through its annotation: the user information layout, its
 * container and toolbar, an icon instead of a title and an up arrow, with nothing added to
 * UNSAPNCActivity.
 */
package com.lorvitor.app

import com.talvovel.droid4me.ext.app.ActivityAnnotations
import com.lorvitor.app.fragment.UserInformationFragment

@ActivityAnnotations.ActivityAnnotation(contentViewIdentifier = R.layout.user_information_activity,
        fragmentContainerIdentifier = R.id.fragmentContainer,
        fragmentClass = UserInformationFragment::class,
        actionBarTitleBehavior = ActivityAnnotations.ActionBarTitleBehavior.UseIcon,
        actionBarUpBehavior = ActivityAnnotations.ActionBarBehavior.ShowAsUp,
        toolbarIdentifier = R.id.toolbar)
class UserInformationActivity : UNSAPNCActivity()
