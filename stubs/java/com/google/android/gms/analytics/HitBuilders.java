// Stand-in for Google Analytics of Play services (not served): the hits, as maps of parameters.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders
{

  public static class HitBuilder<T extends HitBuilder<T>>
  {

    protected final Map<String, String> parameters = new HashMap<>();

    @SuppressWarnings("unchecked")
    public T setAll(Map<String, String> all)
    {
      parameters.putAll(all);
      return (T) this;
    }

    public Map<String, String> build()
    {
      return new HashMap<>(parameters);
    }

  }

  public static class EventBuilder
      extends HitBuilder<EventBuilder>
  {

    public EventBuilder(String category, String action)
    {
      parameters.put("&t", "event");
      if (category != null)
      {
        parameters.put("&ec", category);
      }
      parameters.put("&ea", action);
    }

  }

  public static class ExceptionBuilder
      extends HitBuilder<ExceptionBuilder>
  {

    public ExceptionBuilder()
    {
      parameters.put("&t", "exception");
    }

    public ExceptionBuilder setDescription(String description)
    {
      parameters.put("&exd", description);
      return this;
    }

  }

  public static class ScreenViewBuilder
      extends HitBuilder<ScreenViewBuilder>
  {

    public ScreenViewBuilder()
    {
      parameters.put("&t", "screenview");
    }

  }

}
