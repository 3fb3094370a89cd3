// Stand-in for Firebase Analytics (not served): it sends nothing, it logs and keeps what it receives.
package com.google.firebase.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics
{

  private static final String TAG = "FirebaseAnalytics";

  private static final FirebaseAnalytics instance = new FirebaseAnalytics();

  public static FirebaseAnalytics getInstance(Context context)
  {
    return instance;
  }

  /**
   * The events received, each as its name followed by its parameters.
   */
  public final List<String> events = Collections.synchronizedList(new ArrayList<String>());

  public final Map<String, String> userProperties = Collections.synchronizedMap(new LinkedHashMap<String, String>());

  public String currentScreen;

  public void logEvent(String name, Bundle parameters)
  {
    final String event = name + (parameters == null ? "" : " " + parameters);
    events.add(event);
    Log.i(TAG, "event " + event);
  }

  /**
   * The activity and the class override are ignored, unlike Firebase, which ties the screen to
   * that activity.
   */
  public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride)
  {
    currentScreen = screenName;
    Log.i(TAG, "screen " + screenName);
  }

  public void setUserProperty(String name, String value)
  {
    // Null is stored here, whereas Firebase removes the property.
    userProperties.put(name, value);
    Log.i(TAG, "user property " + name + "=" + value);
  }

}
