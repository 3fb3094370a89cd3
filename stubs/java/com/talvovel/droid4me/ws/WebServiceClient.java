// Stand-in for the droid4me framework (not served anywhere): written from the app's call sites.
package com.talvovel.droid4me.ws;

public interface WebServiceClient
{

  /**
   * A web service call that failed, with the HTTP status code when the server answered.
   */
  class CallException
      extends Exception
  {

    private final int statusCode;

    public CallException(String message, int statusCode)
    {
      super(message);
      this.statusCode = statusCode;
    }

    public CallException(Throwable cause)
    {
      super(cause);
      this.statusCode = -1;
    }

    public int getStatusCode()
    {
      return statusCode;
    }

  }

}
