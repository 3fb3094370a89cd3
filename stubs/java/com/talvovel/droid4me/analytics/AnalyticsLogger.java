// Stand-in for the droid4me framework (not served anywhere): written from the app's call sites.
package com.talvovel.droid4me.analytics;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public interface AnalyticsLogger
{

  /**
   * An activity that carries it is not reported.
   */
  @Retention(RetentionPolicy.RUNTIME)
  @Target(ElementType.TYPE)
  @interface AnalyticsDisabledLoggerAnnotation
  {

  }

  /**
   * The tag under which a component is reported.
   */
  @Retention(RetentionPolicy.RUNTIME)
  @Target(ElementType.TYPE)
  @interface AnalyticsTagLoggerAnnotation
  {

    String tag();

  }

  interface AnalyticsTagLogger
  {

    String getAnalyticsTag();

  }

}
