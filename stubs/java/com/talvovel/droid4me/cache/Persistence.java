// Stand-in for the droid4me framework (not served anywhere): written from the app's call sites.
package com.talvovel.droid4me.cache;

import com.talvovel.droid4me.bo.Business;

/**
 * Streams stored under their URI. The application configures the instances through the static
 * arrays, one entry per instance, before the first {@link #getInstance(int)}.
 */
public abstract class Persistence
{

  public static String[] CACHE_DIRECTORY_PATHS = new String[] { null };

  public static int INSTANCES_COUNT = 1;

  public static String IMPLEMENTATION_FQN;

  private static Persistence[] instances;

  public static synchronized Persistence getInstance(int position)
  {
    if (instances == null)
    {
      instances = new Persistence[INSTANCES_COUNT];
    }
    if (instances[position] == null)
    {
      try
      {
        instances[position] = (Persistence) Class.forName(IMPLEMENTATION_FQN).getConstructor(String.class, int.class).newInstance(
            CACHE_DIRECTORY_PATHS[position], position);
      }
      catch (Exception exception)
      {
        throw new IllegalStateException("Cannot create the persistence instance " + position, exception);
      }
    }
    return instances[position];
  }

  protected final String storageDirectoryPath;

  protected final int instanceIndex;

  protected Persistence(String storageDirectoryPath, int instanceIndex)
  {
    this.storageDirectoryPath = storageDirectoryPath;
    this.instanceIndex = instanceIndex;
  }

  /**
   * @return the stream stored under the URI, or {@code null}
   */
  public abstract Business.InputAtom extractInputStream(String uri);

  /**
   * Stores the stream under the URI.
   *
   * @return a fresh stream on what has been stored, or {@code null} if it could not be stored
   */
  public abstract Business.InputAtom flushInputStream(String uri, Business.InputAtom inputAtom);

}
