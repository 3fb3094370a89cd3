// Stand-in for Realm (its database is native-only and cannot run on the JVM): keeps the configuration, stores nothing.
package io.realm;

import android.content.Context;

public class Realm
{

  private static RealmConfiguration defaultConfiguration;

  /**
   * Does nothing in this stub, unlike Realm, whose init also sets a default configuration.
   */
  public static void init(Context context)
  {
  }

  public static void setDefaultConfiguration(RealmConfiguration configuration)
  {
    defaultConfiguration = configuration;
  }

  public static RealmConfiguration getDefaultConfiguration()
  {
    return defaultConfiguration;
  }

}
