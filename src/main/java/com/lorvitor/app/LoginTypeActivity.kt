/*
 * Declares an activity that shows the login_activity layout with its title in the action bar, no
 * up button, and LoginTypeFragment in fragmentContainer.
 */
package com.lorvitor.app

import com.talvovel.droid4me.ext.app.ActivityAnnotations
import com.lorvitor.app.fragment.LoginTypeFragment

@ActivityAnnotations.ActivityAnnotation(contentViewIdentifier = R.layout.login_activity,
  actionBarTitleBehavior = ActivityAnnotations.ActionBarTitleBehavior.UseTitle,
  actionBarUpBehavior = ActivityAnnotations.ActionBarBehavior.None,
  fragmentClass = LoginTypeFragment::class,
  fragmentContainerIdentifier = R.id.fragmentContainer)
class LoginTypeActivity : UNSAPNCActivity()
