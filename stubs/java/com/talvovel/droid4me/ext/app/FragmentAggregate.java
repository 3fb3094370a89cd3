// Stand-in for the droid4me framework (not served anywhere): written from the app's call sites.
package com.talvovel.droid4me.ext.app;

import android.app.Activity;
import android.app.Application;

import androidx.fragment.app.Fragment;

import com.talvovel.droid4me.app.Smartable;

/**
 * Applies the fragment's {@link ActivityAnnotations.FragmentAnnotation} when it is created.
 */
public abstract class FragmentAggregate<SmartApplicationClass extends Application, SmartActivityClass extends Activity>
{

  /**
   * A fragment which may consume the back key before its activity.
   */
  public interface OnBackPressedListener
  {

    boolean onBackPressed();

  }

  protected final Smartable<?> smartable;

  private final ActivityAnnotations.FragmentAnnotation fragmentAnnotation;

  public FragmentAggregate(Smartable<?> smartable, ActivityAnnotations.FragmentAnnotation fragmentAnnotation)
  {
    this.smartable = smartable;
    this.fragmentAnnotation = fragmentAnnotation;
  }

  public ActivityAnnotations.FragmentAnnotation getFragmentAnnotation()
  {
    return fragmentAnnotation;
  }

  @SuppressWarnings("deprecation")
  protected void onCreate(Activity activity)
  {
    if (fragmentAnnotation == null || !(smartable instanceof Fragment))
    {
      return;
    }
    if (fragmentAnnotation.fragmentTitleIdentifier() != -1 && activity != null)
    {
      activity.setTitle(fragmentAnnotation.fragmentTitleIdentifier());
    }
    if (fragmentAnnotation.surviveOnConfigurationChanged())
    {
      ((Fragment) smartable).setRetainInstance(true);
    }
  }

}
