// Stand-in for Crashlytics (shut down, not served): the reported exceptions are only logged.
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Fabric;

/**
 * Only logs at warning level, unlike Crashlytics, which records a non-fatal report.
 */
public class Crashlytics
    extends Fabric.Kit
{

  public static void logException(Throwable throwable)
  {
    Log.w("Crashlytics", "Reported exception", throwable);
  }

}
