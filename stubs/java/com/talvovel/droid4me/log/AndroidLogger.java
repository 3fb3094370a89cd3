// Stand-in for the droid4me framework (not served anywhere): written from the app's call sites.
package com.talvovel.droid4me.log;

import android.util.Log;

/**
 * Writes to logcat under the class's simple name, from {@link LoggerFactory#logLevel} up.
 */
public class AndroidLogger
    implements Logger
{

  private final String tag;

  public AndroidLogger(Class<?> theClass)
  {
    tag = theClass.getSimpleName();
  }

  @Override
  public boolean isDebugEnabled()
  {
    return LoggerFactory.logLevel <= Log.DEBUG;
  }

  @Override
  public void debug(String message)
  {
    if (isDebugEnabled())
    {
      Log.d(tag, message);
    }
  }

  @Override
  public boolean isWarnEnabled()
  {
    return LoggerFactory.logLevel <= Log.WARN;
  }

  @Override
  public void warn(String message)
  {
    if (isWarnEnabled())
    {
      Log.w(tag, message);
    }
  }

  @Override
  public void warn(String message, Throwable throwable)
  {
    if (isWarnEnabled())
    {
      Log.w(tag, message, throwable);
    }
  }

  @Override
  public boolean isErrorEnabled()
  {
    return LoggerFactory.logLevel <= Log.ERROR;
  }

  @Override
  public void error(String message, Throwable throwable)
  {
    if (isErrorEnabled())
    {
      Log.e(tag, message, throwable);
    }
  }

}
