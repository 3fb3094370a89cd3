// Stand-in for Google Analytics of Play services (not served): its trackers keep the hits, nothing is sent.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics
{

  private static final GoogleAnalytics instance = new GoogleAnalytics();

  public static GoogleAnalytics getInstance(Context context)
  {
    return instance;
  }

  public boolean appOptOut;

  public boolean dryRun;

  public void setAppOptOut(boolean appOptOut)
  {
    this.appOptOut = appOptOut;
  }

  public void setDryRun(boolean dryRun)
  {
    this.dryRun = dryRun;
  }

  public Tracker newTracker(String trackingId)
  {
    return new Tracker(trackingId);
  }

}
