// Stand-in for the droid4me framework (not served anywhere): written from the app's call sites.
package com.talvovel.droid4me.bo;

import java.io.InputStream;
import java.util.Date;

public final class Business
{

  /**
   * A stream with the date it was stored.
   */
  public static class InputAtom
  {

    public final Date timestamp;

    public final InputStream inputStream;

    public InputAtom(Date timestamp, InputStream inputStream)
    {
      this.timestamp = timestamp;
      this.inputStream = inputStream;
    }

  }

  private Business()
  {
  }

}
