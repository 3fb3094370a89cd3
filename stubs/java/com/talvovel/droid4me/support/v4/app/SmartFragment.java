// Stand-in for the droid4me framework (not served anywhere): written from the app's call sites.
package com.talvovel.droid4me.support.v4.app;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.talvovel.droid4me.app.ActivityController;
import com.talvovel.droid4me.app.ActivityController.Interceptor.InterceptorEvent;
import com.talvovel.droid4me.app.LifeCycleDriver;
import com.talvovel.droid4me.app.Smartable;

/**
 * A fragment driven by the framework: given its aggregate by the interceptor when it is created,
 * then led through the life cycle phases each time its view is created.
 */
public abstract class SmartFragment<AggregateClass>
    extends Fragment
    implements Smartable<AggregateClass>
{

  private final LifeCycleDriver driver = new LifeCycleDriver(this, false);

  private AggregateClass aggregate;

  /**
   * The view whose display objects have been retrieved.
   */
  private View displayedView;

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    driver.onEvent(getActivity(), InterceptorEvent.onCreate);
    driver.registerBroadcastListener(requireContext());
  }

  @Override
  public void onStart()
  {
    super.onStart();
    driver.onEvent(getActivity(), InterceptorEvent.onStart);
    if (getView() != null && getView() != displayedView)
    {
      displayedView = getView();
      driver.onDisplayObjectsCreated();
      try
      {
        onRetrieveDisplayObjects();
      }
      catch (Throwable throwable)
      {
        ActivityController.getInstance().handleException(getActivity(), this, throwable);
        return;
      }
      refreshBusinessObjectsAndDisplay(true, null, false);
    }
  }

  @Override
  public void onResume()
  {
    super.onResume();
    driver.onEvent(getActivity(), InterceptorEvent.onResume);
  }

  @Override
  public void onPause()
  {
    driver.onEvent(getActivity(), InterceptorEvent.onPause);
    super.onPause();
  }

  @Override
  public void onStop()
  {
    driver.onEvent(getActivity(), InterceptorEvent.onStop);
    super.onStop();
  }

  @Override
  public void onDestroyView()
  {
    displayedView = null;
    driver.onDestroy();
    super.onDestroyView();
  }

  @Override
  public void onDestroy()
  {
    driver.unregisterBroadcastListener(requireContext());
    driver.onEvent(getActivity(), InterceptorEvent.onDestroy);
    super.onDestroy();
  }

  @Override
  public void refreshBusinessObjectsAndDisplay(boolean retrieveBusinessObjects, Runnable onOver, boolean immediately)
  {
    if (getActivity() != null)
    {
      driver.refresh(getActivity(), retrieveBusinessObjects, onOver);
    }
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
    return PreferenceManager.getDefaultSharedPreferences(requireContext());
  }

}
