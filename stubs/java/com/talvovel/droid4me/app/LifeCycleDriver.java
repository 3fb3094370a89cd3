// Stand-in for the droid4me framework (not served anywhere): written from the app's call sites.
package com.talvovel.droid4me.app;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.talvovel.droid4me.LifeCycle;
import com.talvovel.droid4me.app.ActivityController.Interceptor.InterceptorEvent;
import com.talvovel.droid4me.support.v4.content.LocalBroadcastManager;

/**
 * Runs the life cycle of an activity or a fragment: the business objects are retrieved (on a
 * worker thread when the component asks for it), then the display objects are fulfilled the first
 * time and synchronized every time on the UI thread; every failure goes to the exception handler.
 */
public final class LifeCycleDriver
{

  private static final ExecutorService executor = Executors.newCachedThreadPool();

  private static final Handler uiHandler = new Handler(Looper.getMainLooper());

  public static Handler getUiHandler()
  {
    return uiHandler;
  }

  private final Smartable<?> smartable;

  /**
   * {@code null} for an activity, the fragment otherwise.
   */
  private final Object component;

  private boolean fulfilled;

  private boolean alive = true;

  private BroadcastReceiver broadcastReceiver;

  public LifeCycleDriver(Smartable<?> smartable, boolean isActivity)
  {
    this.smartable = smartable;
    this.component = isActivity ? null : smartable;
  }

  /**
   * The display objects must be fulfilled again, for instance after a fragment's view is created again.
   */
  public void onDisplayObjectsCreated()
  {
    fulfilled = false;
    alive = true;
  }

  public void onDestroy()
  {
    alive = false;
  }

  public void registerBroadcastListener(Context context)
  {
    if (smartable instanceof AppPublics.BroadcastListenerProvider && broadcastReceiver == null)
    {
      final AppPublics.BroadcastListener listener = ((AppPublics.BroadcastListenerProvider) smartable).getBroadcastListener();
      if (listener != null && listener.getIntentFilter() != null)
      {
        broadcastReceiver = new BroadcastReceiver()
        {
          @Override
          public void onReceive(Context context, Intent intent)
          {
            listener.onReceive(intent);
          }
        };
        LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiver, listener.getIntentFilter());
      }
    }
  }

  public void unregisterBroadcastListener(Context context)
  {
    if (broadcastReceiver != null)
    {
      LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver);
      broadcastReceiver = null;
    }
  }

  public void onEvent(Activity activity, InterceptorEvent event)
  {
    ActivityController.getInstance().onLifeCycleEvent(activity, component, event);
  }

  /**
   * Must be called on the UI thread.
   */
  public void refresh(final Activity activity, final boolean retrieveBusinessObjects, final Runnable onOver)
  {
    onEvent(activity, InterceptorEvent.onRetrieveBusinessObjectsStarted);
    sendLoadingIntent(activity, true);
    final Runnable retrieval = new Runnable()
    {
      @Override
      public void run()
      {
        try
        {
          if (retrieveBusinessObjects)
          {
            smartable.onRetrieveBusinessObjects();
          }
        }
        catch (final Throwable throwable)
        {
          // Whatever prevented the retrieval makes the business objects unavailable
          final Throwable unavailability = throwable instanceof LifeCycle.BusinessObjectUnavailableException ? throwable : new LifeCycle.BusinessObjectUnavailableException(throwable);
          uiHandler.post(new Runnable()
          {
            @Override
            public void run()
            {
              sendLoadingIntent(activity, false);
              ActivityController.getInstance().handleException(activity, component != null ? component : activity, unavailability);
            }
          });
          return;
        }
        final Runnable display = new Runnable()
        {
          @Override
          public void run()
          {
            if (!alive)
            {
              return;
            }
            try
            {
              if (!fulfilled)
              {
                fulfilled = true;
                smartable.onFulfillDisplayObjects();
              }
              smartable.onSynchronizeDisplayObjects();
              onEvent(activity, InterceptorEvent.onFulfillAndSynchronizeDisplayObjectsDone);
              sendLoadingIntent(activity, false);
              if (onOver != null)
              {
                onOver.run();
              }
            }
            catch (Throwable throwable)
            {
              ActivityController.getInstance().handleException(activity, component != null ? component : activity, throwable);
            }
          }
        };
        if (Looper.myLooper() == Looper.getMainLooper())
        {
          display.run();
        }
        else
        {
          uiHandler.post(display);
        }
      }
    };
    if (smartable.getClass().isAnnotationPresent(LifeCycle.BusinessObjectsRetrievalAsynchronousPolicy.class))
    {
      executor.execute(retrieval);
    }
    else
    {
      retrieval.run();
    }
  }

  private void sendLoadingIntent(Activity activity, boolean loading)
  {
    if (smartable.getClass().isAnnotationPresent(AppPublics.SendLoadingIntentAnnotation.class))
    {
      LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(AppPublics.UI_LOAD_ACTION).putExtra(AppPublics.UI_LOAD_ACTION_LOADING, loading));
    }
  }

}
