// Stand-in for Fabric (shut down, not served): starts the kits it is given, which send nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric
{

  public static abstract class Kit
  {

  }

  /**
   * Starts no kits in this stub, unlike Fabric, which initializes each kit given.
   */
  public static void with(Context context, Kit... kits)
  {
  }

}
