// Stand-in for the droid4me framework (not served anywhere): written from the app's call sites.
package com.talvovel.droid4me.download;

import java.io.IOException;
import java.io.InputStream;

public class BasisDownloadInstructions
{

  /**
   * Downloads the stream of a URL, for instructions which want to do it themselves.
   */
  public interface InputStreamDownloadInstructor
  {

    InputStream download(String url)
        throws IOException;

  }

}
