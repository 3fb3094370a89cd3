// Stand-in for the droid4me framework (not served anywhere): written from the app's call sites.
package com.talvovel.droid4me.cache;

public class Values
{

  /**
   * A value which could be read neither from its source nor from the cache.
   */
  public static class CacheException
      extends Exception
  {

    public CacheException(String message, Throwable cause)
    {
      super(message, cause);
    }

  }

}
