// Stand-in for the droid4me framework (not served anywhere): written from the app's call sites.
package com.talvovel.droid4me.download;

/**
 * The downloader instances, configured by the application before the first {@link #getInstance()}.
 */
public class BitmapDownloader
    extends BasisBitmapDownloader
{

  public static int INSTANCES_COUNT = 1;

  public static long[] HIGH_LEVEL_MEMORY_WATER_MARK_IN_BYTES = new long[] { 3 * 1024 * 1024 };

  public static long[] LOW_LEVEL_MEMORY_WATER_MARK_IN_BYTES = new long[] { 1024 * 1024 };

  private static BitmapDownloader[] instances;

  public static BitmapDownloader getInstance()
  {
    return getInstance(0);
  }

  public static synchronized BitmapDownloader getInstance(int index)
  {
    if (instances == null)
    {
      instances = new BitmapDownloader[INSTANCES_COUNT];
    }
    if (instances[index] == null)
    {
      instances[index] = new BitmapDownloader(HIGH_LEVEL_MEMORY_WATER_MARK_IN_BYTES[index]);
    }
    return instances[index];
  }

  private BitmapDownloader(long highLevelMemoryWaterMarkInBytes)
  {
    super(highLevelMemoryWaterMarkInBytes);
  }

}
