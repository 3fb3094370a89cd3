// Stand-in for the droid4me framework (not served anywhere): written from the app's call sites.
package com.talvovel.droid4me.ext.app;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import androidx.fragment.app.Fragment;

public final class ActivityAnnotations
{

  public enum ActionBarBehavior
  {
    None, ShowAsUp, ShowAsDrawer
  }

  public enum ActionBarTitleBehavior
  {
    None, UseIcon, UseTitle
  }

  /**
   * What the activity aggregate sets up when the activity is created: the content view, the
   * toolbar as the action bar, and the fragment put in its container with the intent's extras.
   */
  @Retention(RetentionPolicy.RUNTIME)
  @Target(ElementType.TYPE)
  @Inherited
  public @interface ActivityAnnotation
  {

    int contentViewIdentifier();

    int fragmentContainerIdentifier() default -1;

    /**
     * {@link Fragment} itself means no fragment.
     */
    Class<? extends Fragment> fragmentClass() default Fragment.class;

    int toolbarIdentifier() default 0;

    ActionBarBehavior actionBarUpBehavior() default ActionBarBehavior.None;

    ActionBarTitleBehavior actionBarTitleBehavior() default ActionBarTitleBehavior.UseTitle;

    boolean canRotate() default false;

  }

  @Retention(RetentionPolicy.RUNTIME)
  @Target(ElementType.TYPE)
  @Inherited
  public @interface FragmentAnnotation
  {

    int layoutIdentifier();

    int fragmentTitleIdentifier() default -1;

    boolean surviveOnConfigurationChanged() default false;

  }

  private ActivityAnnotations()
  {
  }

}
