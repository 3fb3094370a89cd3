// Stand-in for the droid4me framework (not served anywhere): written from the app's call sites.
package com.talvovel.droid4me;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The four phases of a component: display objects retrieved, business objects retrieved (on a
 * worker thread under {@link BusinessObjectsRetrievalAsynchronousPolicy}), then display objects
 * fulfilled (once) and synchronized (every refresh) on the UI thread.
 */
public interface LifeCycle
{

  @Retention(RetentionPolicy.RUNTIME)
  @Target(ElementType.TYPE)
  @Inherited
  @interface BusinessObjectsRetrievalAsynchronousPolicy
  {

  }

  class BusinessObjectUnavailableException
      extends Exception
  {

    public BusinessObjectUnavailableException(String message)
    {
      super(message);
    }

    public BusinessObjectUnavailableException(Throwable cause)
    {
      super(cause);
    }

  }

  void onRetrieveDisplayObjects();

  void onRetrieveBusinessObjects()
      throws BusinessObjectUnavailableException;

  void onFulfillDisplayObjects();

  void onSynchronizeDisplayObjects();

  void refreshBusinessObjectsAndDisplay(boolean retrieveBusinessObjects, Runnable onOver, boolean immediately);

}
