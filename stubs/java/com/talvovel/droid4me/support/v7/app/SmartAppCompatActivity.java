// Stand-in for the droid4me framework (not served anywhere): written from the app's call sites.
package com.talvovel.droid4me.support.v7.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.talvovel.droid4me.app.ActivityController;
import com.talvovel.droid4me.app.ActivityController.Interceptor.InterceptorEvent;
import com.talvovel.droid4me.app.LifeCycleDriver;
import com.talvovel.droid4me.app.Smartable;
import com.talvovel.droid4me.ext.app.ActivityAnnotations;
import com.talvovel.droid4me.ext.app.FragmentAggregate;

/**
 * An activity driven by the framework: asked to the redirector first, given its aggregate by the
 * interceptor, then led through the life cycle phases.
 */
public abstract class SmartAppCompatActivity<AggregateClass>
    extends AppCompatActivity
    implements Smartable<AggregateClass>
{

  /**
   * The extra of a redirection intent which holds the intent that was redirected.
   */
  public static final String CALLING_INTENT_EXTRA = "com.talvovel.droid4me.callingIntent";

  private final LifeCycleDriver driver = new LifeCycleDriver(this, true);

  private AggregateClass aggregate;

  private boolean redirected;

  private boolean businessObjectsToRetrieve = true;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    final Intent redirection = ActivityController.getInstance().needsRedirection(this);
    if (redirection != null)
    {
      redirected = true;
      redirection.putExtra(CALLING_INTENT_EXTRA, getIntent());
      startActivity(redirection);
      finish();
      return;
    }
    driver.onEvent(this, InterceptorEvent.onCreate);
    driver.registerBroadcastListener(this);
    try
    {
      onRetrieveDisplayObjects();
    }
    catch (Throwable throwable)
    {
      ActivityController.getInstance().handleException(this, this, throwable);
    }
  }

  @Override
  protected void onStart()
  {
    super.onStart();
    if (!redirected)
    {
      driver.onEvent(this, InterceptorEvent.onStart);
    }
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    if (redirected)
    {
      return;
    }
    driver.onEvent(this, InterceptorEvent.onResume);
    if (businessObjectsToRetrieve)
    {
      businessObjectsToRetrieve = false;
      refreshBusinessObjectsAndDisplay(true, null, false);
    }
  }

  @Override
  protected void onPause()
  {
    if (!redirected)
    {
      driver.onEvent(this, InterceptorEvent.onPause);
    }
    super.onPause();
  }

  @Override
  protected void onStop()
  {
    if (!redirected)
    {
      driver.onEvent(this, InterceptorEvent.onStop);
    }
    super.onStop();
  }

  @Override
  protected void onDestroy()
  {
    driver.onDestroy();
    driver.unregisterBroadcastListener(this);
    if (!redirected)
    {
      driver.onEvent(this, InterceptorEvent.onDestroy);
    }
    super.onDestroy();
  }

  /**
   * A fragment which listens to the back key may consume it first.
   */
  @Override
  public void onBackPressed()
  {
    for (Fragment fragment : getSupportFragmentManager().getFragments())
    {
      if (fragment instanceof FragmentAggregate.OnBackPressedListener && fragment.isVisible() && ((FragmentAggregate.OnBackPressedListener) fragment).onBackPressed())
      {
        return;
      }
    }
    super.onBackPressed();
  }

  /**
   * The up button goes back when the activity shows it as up.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    final ActivityAnnotations.ActivityAnnotation annotation = getClass().getAnnotation(ActivityAnnotations.ActivityAnnotation.class);
    if (item.getItemId() == android.R.id.home && annotation != null && annotation.actionBarUpBehavior() == ActivityAnnotations.ActionBarBehavior.ShowAsUp)
    {
      onBackPressed();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void refreshBusinessObjectsAndDisplay(boolean retrieveBusinessObjects, Runnable onOver, boolean immediately)
  {
    driver.refresh(this, retrieveBusinessObjects, onOver);
  }

  @Override
  public AggregateClass getAggregate()
  {
    return aggregate;
  }

  public void setAggregate(AggregateClass aggregate)
  {
    this.aggregate = aggregate;
  }

  @Override
  public Handler getHandler()
  {
    return LifeCycleDriver.getUiHandler();
  }

  @Override
  public SharedPreferences getPreferences()
  {
    return PreferenceManager.getDefaultSharedPreferences(this);
  }

}
