// Stand-in for the droid4me framework (not served anywhere): written from the app's call sites.
package com.talvovel.droid4me.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Follows the network state, tells the services when it changes, and the activity that resumes.
 */
public abstract class ConnectivityListener
    implements ActivityController.Interceptor
{

  private final ConnectivityManager connectivityManager;

  private boolean hasConnectivity;

  public ConnectivityListener(Context context)
  {
    connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    hasConnectivity = readConnectivity();
    context.registerReceiver(new BroadcastReceiver()
    {
      @Override
      public void onReceive(Context context, Intent intent)
      {
        onConnectivityChanged();
      }
    }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
  }

  public boolean hasConnectivity()
  {
    return hasConnectivity;
  }

  @Override
  public void onLifeCycleEvent(Activity activity, Object component, InterceptorEvent event)
  {
    if (event == InterceptorEvent.onResume && component == null)
    {
      onConnectivityChanged();
      if (activity instanceof Smarted)
      {
        updateActivity((Smarted<?>) activity);
      }
    }
  }

  protected abstract void notifyServices(boolean hasConnectivity);

  protected abstract void updateActivity(Smarted<?> smartedActivity);

  private void onConnectivityChanged()
  {
    final boolean newConnectivity = readConnectivity();
    if (newConnectivity != hasConnectivity)
    {
      hasConnectivity = newConnectivity;
      notifyServices(hasConnectivity);
    }
  }

  private boolean readConnectivity()
  {
    final NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
    return networkInfo != null && networkInfo.isConnected();
  }

}
