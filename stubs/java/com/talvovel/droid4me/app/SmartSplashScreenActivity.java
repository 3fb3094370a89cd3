// Stand-in for the droid4me framework (not served anywhere): written from the app's call sites.
package com.talvovel.droid4me.app;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import android.app.Activity;
import android.content.Intent;

import com.talvovel.droid4me.support.v7.app.SmartAppCompatActivity;

/**
 * Does its work once per process, remembers when, then opens the intent that was redirected to it,
 * or else its next activity.
 */
public abstract class SmartSplashScreenActivity<AggregateClass, BusinessObjectClass>
    extends SmartAppCompatActivity<AggregateClass>
{

  private static final Map<Class<?>, Date> initializations = new HashMap<>();

  /**
   * @return when the splash screen of this class has done its work, or {@code null} if it has not yet
   */
  public static synchronized Date isInitialized(Class<? extends Activity> splashScreenClass)
  {
    return initializations.get(splashScreenClass);
  }

  private static synchronized void markAsInitialized(Class<? extends Activity> splashScreenClass)
  {
    initializations.put(splashScreenClass, new Date());
  }

  protected abstract BusinessObjectClass onRetrieveBusinessObjectsCustom()
      throws Exception;

  protected abstract void onRetrieveDisplayObjectsCustom();

  protected abstract Class<? extends Activity> getNextActivity();

  @Override
  public final void onRetrieveDisplayObjects()
  {
    onRetrieveDisplayObjectsCustom();
  }

  @Override
  public final void onRetrieveBusinessObjects()
      throws BusinessObjectUnavailableException
  {
    if (isInitialized(getClass()) == null)
    {
      try
      {
        onRetrieveBusinessObjectsCustom();
      }
      catch (Exception exception)
      {
        throw new BusinessObjectUnavailableException(exception);
      }
      markAsInitialized(getClass());
    }
  }

  @Override
  public void onFulfillDisplayObjects()
  {
  }

  @Override
  public void onSynchronizeDisplayObjects()
  {
    if (isFinishing())
    {
      return;
    }
    final Intent callingIntent = getIntent().getParcelableExtra(CALLING_INTENT_EXTRA);
    startActivity(callingIntent != null ? callingIntent : new Intent(this, getNextActivity()));
    finish();
  }

}
