// Stand-in for FollowAnalytics (not served): it sends nothing, it keeps the events and the user attributes.
package com.followanalytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FollowAnalytics
{

  public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

  public static void logEvent(String name)
  {
    events.add(name);
  }

  public static void logEvent(String name, Map<String, String> parameters)
  {
    events.add(name + " " + parameters);
  }

  public static void logError(String name)
  {
    events.add("error " + name);
  }

  public static void logError(String name, Map<String, String> parameters)
  {
    events.add("error " + name + " " + parameters);
  }

  public static class UserAttributes
  {

    public static final Map<String, Object> attributes = Collections.synchronizedMap(new LinkedHashMap<String, Object>());

    public static void setDate(String key, Date value)
    {
      attributes.put(key, value);
    }

    public static void setBoolean(String key, Boolean value)
    {
      attributes.put(key, value);
    }

    public static void setNumber(String key, Number value)
    {
      attributes.put(key, value);
    }

    public static void setString(String key, String value)
    {
      attributes.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public static void addToSet(String key, String value)
    {
      Object set = attributes.get(key);
      if (set instanceof Set == false)
      {
        set = new LinkedHashSet<String>();
        attributes.put(key, set);
      }
      ((Set<String>) set).add(value);
    }

  }

}
