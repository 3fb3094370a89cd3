// Stand-in for the droid4me framework (not served anywhere): written from the app's call sites.
package com.talvovel.droid4me.log;

import android.util.Log;

public class LoggerFactory
{

  /**
   * The lowest {@link Log} level that is written; the application sets it from its own level.
   */
  public static int logLevel = Log.WARN;

  public static Logger getInstance(Class<?> theClass)
  {
    return new AndroidLogger(theClass);
  }

}
