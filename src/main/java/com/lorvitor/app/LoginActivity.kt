/*
 * Declares the login screen only through its annotation: LoginFragment inside login_activity's
 * container, with a toolbar and the ShowAsUp action bar behaviour.
 */
package com.lorvitor.app

import com.talvovel.droid4me.ext.app.ActivityAnnotations
import com.lorvitor.app.fragment.LoginFragment

@ActivityAnnotations.ActivityAnnotation(
    fragmentContainerIdentifier = R.id.fragmentContainer,
    fragmentClass = LoginFragment::class,
    contentViewIdentifier = R.layout.login_activity,
    toolbarIdentifier = R.id.toolbar,
    actionBarUpBehavior = ActivityAnnotations.ActionBarBehavior.ShowAsUp
)
class LoginActivity : UNSAPNCActivity()
