// Stand-in for Google Analytics of Play services (not served): a tracker which keeps its hits.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker
{

  public final String trackingId;

  public final List<Map<String, String>> hits = new ArrayList<>();

  private String screenName;

  Tracker(String trackingId)
  {
    this.trackingId = trackingId;
  }

  public void setScreenName(String screenName)
  {
    this.screenName = screenName;
  }

  /**
   * Only keeps the hit in memory, unlike Play services, which dispatches it.
   */
  public void send(Map<String, String> hit)
  {
    final Map<String, String> sent = new HashMap<>(hit);
    if (screenName != null)
    {
      sent.put("&cd", screenName);
    }
    hits.add(sent);
  }

}
