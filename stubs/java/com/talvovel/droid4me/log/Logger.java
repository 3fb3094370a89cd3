// Stand-in for the droid4me framework (not served anywhere): written from the app's call sites.
package com.talvovel.droid4me.log;

public interface Logger
{

  boolean isDebugEnabled();

  void debug(String message);

  boolean isWarnEnabled();

  void warn(String message);

  void warn(String message, Throwable throwable);

  boolean isErrorEnabled();

  void error(String message, Throwable throwable);

}
