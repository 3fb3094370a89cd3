// Stand-in for the droid4me framework (not served anywhere): written from the app's call sites.
package com.talvovel.droid4me.ext.app;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ActivityInfo;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.talvovel.droid4me.app.Smartable;

/**
 * Applies the activity's {@link ActivityAnnotations.ActivityAnnotation} when it is created.
 */
public abstract class ActivityAggregate<SmartApplicationClass extends Application>
{

  protected final Activity activity;

  protected final Smartable<?> smartable;

  protected final ActivityAnnotations.ActivityAnnotation activityAnnotation;

  public ActivityAggregate(Activity activity, Smartable<?> smartable, ActivityAnnotations.ActivityAnnotation activityAnnotation)
  {
    this.activity = activity;
    this.smartable = smartable;
    this.activityAnnotation = activityAnnotation;
  }

  @SuppressWarnings("unchecked")
  public SmartApplicationClass getApplication()
  {
    return (SmartApplicationClass) activity.getApplication();
  }

  protected abstract Object getActionBar(Activity activity);

  protected void onCreate()
  {
    if (activityAnnotation == null)
    {
      return;
    }
    if (activityAnnotation.canRotate() == false)
    {
      activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    activity.setContentView(activityAnnotation.contentViewIdentifier());
    if (activityAnnotation.toolbarIdentifier() != 0 && activity instanceof AppCompatActivity)
    {
      final Toolbar toolbar = activity.findViewById(activityAnnotation.toolbarIdentifier());
      if (toolbar != null)
      {
        ((AppCompatActivity) activity).setSupportActionBar(toolbar);
      }
    }
    final Object actionBarObject = getActionBar(activity);
    if (actionBarObject instanceof ActionBar)
    {
      final ActionBar actionBar = (ActionBar) actionBarObject;
      actionBar.setDisplayHomeAsUpEnabled(activityAnnotation.actionBarUpBehavior() != ActivityAnnotations.ActionBarBehavior.None);
      actionBar.setDisplayShowTitleEnabled(activityAnnotation.actionBarTitleBehavior() == ActivityAnnotations.ActionBarTitleBehavior.UseTitle);
      actionBar.setDisplayUseLogoEnabled(activityAnnotation.actionBarTitleBehavior() == ActivityAnnotations.ActionBarTitleBehavior.UseIcon);
    }
    if (activityAnnotation.fragmentClass() != Fragment.class && activityAnnotation.fragmentContainerIdentifier() != -1 && activity instanceof FragmentActivity)
    {
      final FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
      if (fragmentManager.findFragmentById(activityAnnotation.fragmentContainerIdentifier()) == null)
      {
        final Fragment fragment;
        try
        {
          fragment = activityAnnotation.fragmentClass().newInstance();
        }
        catch (Exception exception)
        {
          throw new IllegalStateException("Cannot instantiate the fragment " + activityAnnotation.fragmentClass().getName(), exception);
        }
        fragment.setArguments(activity.getIntent().getExtras());
        fragmentManager.beginTransaction().add(activityAnnotation.fragmentContainerIdentifier(), fragment).commitNow();
      }
    }
  }

}
