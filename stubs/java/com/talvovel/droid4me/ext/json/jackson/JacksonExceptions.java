// Stand-in for the droid4me framework (not served anywhere): written from the app's call sites.
package com.talvovel.droid4me.ext.json.jackson;

public final class JacksonExceptions
{

  public static class JacksonParsingException
      extends Exception
  {

    public JacksonParsingException(Throwable cause)
    {
      super(cause);
    }

  }

  private JacksonExceptions()
  {
  }

}
