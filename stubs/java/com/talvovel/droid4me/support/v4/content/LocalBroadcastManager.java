// Stand-in for the droid4me framework (not served anywhere): written from the app's call sites.
package com.talvovel.droid4me.support.v4.content;

import java.util.ArrayList;
import java.util.List;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

/**
 * An in-process broadcast bus: an intent reaches, on the UI thread, each receiver whose filter
 * matches its action and categories.
 */
public final class LocalBroadcastManager
{

  private static LocalBroadcastManager instance;

  public static synchronized LocalBroadcastManager getInstance(Context context)
  {
    if (instance == null)
    {
      // A null context is accepted here and handed to receivers as null, unlike the androidx
      // LocalBroadcastManager, which calls getApplicationContext on it and so throws on null.
      instance = new LocalBroadcastManager(context == null ? null : context.getApplicationContext());
    }
    return instance;
  }

  private final Context context;

  private final Handler handler = new Handler(Looper.getMainLooper());

  private final List<BroadcastReceiver> receivers = new ArrayList<>();

  private final List<IntentFilter> filters = new ArrayList<>();

  private LocalBroadcastManager(Context context)
  {
    this.context = context;
  }

  public synchronized void registerReceiver(BroadcastReceiver receiver, IntentFilter filter)
  {
    receivers.add(receiver);
    filters.add(filter);
  }

  public synchronized void unregisterReceiver(BroadcastReceiver receiver)
  {
    for (int index = receivers.size() - 1; index >= 0; index--)
    {
      if (receivers.get(index) == receiver)
      {
        receivers.remove(index);
        filters.remove(index);
      }
    }
  }

  /**
   * @return whether at least one receiver matches
   */
  public boolean sendBroadcast(final Intent intent)
  {
    final List<BroadcastReceiver> matching = new ArrayList<>();
    synchronized (this)
    {
      for (int index = 0; index < receivers.size(); index++)
      {
        if (filters.get(index).match(intent.getAction(), intent.getType(), intent.getScheme(), intent.getData(), intent.getCategories(), "LocalBroadcastManager") >= 0)
        {
          matching.add(receivers.get(index));
        }
      }
    }
    if (matching.isEmpty())
    {
      return false;
    }
    handler.post(new Runnable()
    {
      @Override
      public void run()
      {
        for (BroadcastReceiver receiver : matching)
        {
          // A receiver unregistered after the send but before this runs still gets the intent
          // here, unlike androidx, which skips it.
          receiver.onReceive(context, intent);
        }
      }
    });
    return true;
  }

}
