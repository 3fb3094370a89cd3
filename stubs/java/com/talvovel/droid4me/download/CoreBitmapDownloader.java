// Stand-in for the droid4me framework (not served anywhere): written from the app's call sites.
package com.talvovel.droid4me.download;

public class CoreBitmapDownloader
{

  public static boolean IS_DEBUG_TRACE = false;

  public static boolean IS_DUMP_TRACE = false;

}
