// Stand-in for the droid4me framework (not served anywhere): written from the app's call sites.
package com.talvovel.droid4me.app;

import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.UnknownHostException;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.talvovel.droid4me.log.Logger;
import com.talvovel.droid4me.log.LoggerFactory;

/**
 * The application-wide hub: the redirector asked before each activity starts, the interceptor
 * told of every life cycle event, and the exception handler that every failure is routed to.
 */
public final class ActivityController
{

  /**
   * Tells whether an activity should give way to another one, returning that one's intent.
   */
  public interface Redirector
  {

    Intent getRedirection(Activity activity);

  }

  public interface Interceptor
  {

    enum InterceptorEvent
    {
      onCreate, onStart, onResume, onPause, onStop, onDestroy, onRetrieveBusinessObjectsStarted, onFulfillAndSynchronizeDisplayObjectsDone
    }

    /**
     * @param component the fragment the event is about, or {@code null} when it is about the activity
     */
    void onLifeCycleEvent(Activity activity, Object component, InterceptorEvent event);

  }

  public interface ExceptionHandler
  {

    boolean onActivityException(Activity activity, Object component, Throwable throwable);

    boolean onContextException(boolean isRecoverable, Context context, Throwable throwable);

    boolean onException(boolean isRecoverable, Throwable throwable);

    void reportIssueIfNecessary(boolean isRecoverable, Throwable throwable);

  }

  public static abstract class IssueAnalyzer
  {

    public static class DefaultIssueAnalyzer
        extends IssueAnalyzer
    {

      private static final Logger log = LoggerFactory.getInstance(DefaultIssueAnalyzer.class);

      public DefaultIssueAnalyzer(Context context)
      {
      }

      @Override
      public boolean handleIssue(Throwable throwable)
      {
        log.error("An issue occurred", throwable);
        return true;
      }

    }

    /**
     * @return the first throwable of the cause chain which is an instance of one of the classes, or {@code null}
     */
    public static Throwable searchForCause(Throwable throwable, Class<?>... classes)
    {
      Throwable current = throwable;
      while (current != null)
      {
        for (Class<?> theClass : classes)
        {
          if (theClass.isInstance(current))
          {
            return current;
          }
        }
        if (current.getCause() == current)
        {
          break;
        }
        current = current.getCause();
      }
      return null;
    }

    public static boolean isAConnectivityProblem(Throwable throwable)
    {
      return searchForCause(throwable, UnknownHostException.class, SocketException.class, InterruptedIOException.class) != null;
    }

    public abstract boolean handleIssue(Throwable throwable);

  }

  private static final ActivityController instance = new ActivityController();

  public static ActivityController getInstance()
  {
    return instance;
  }

  private Redirector redirector;

  private Interceptor interceptor;

  private ExceptionHandler exceptionHandler;

  private ActivityController()
  {
  }

  void register(Redirector redirector, Interceptor interceptor, ExceptionHandler exceptionHandler)
  {
    this.redirector = redirector;
    this.interceptor = interceptor;
    this.exceptionHandler = exceptionHandler;
  }

  public ExceptionHandler getExceptionHandler()
  {
    return exceptionHandler;
  }

  /**
   * @return the intent to start instead of the activity, which then finishes, or {@code null}
   */
  public Intent needsRedirection(Activity activity)
  {
    return redirector == null ? null : redirector.getRedirection(activity);
  }

  public void onLifeCycleEvent(Activity activity, Object component, Interceptor.InterceptorEvent event)
  {
    if (interceptor != null)
    {
      interceptor.onLifeCycleEvent(activity, component, event);
    }
  }

  /**
   * Routes a failure of a component to the exception handler, and logs it when none handles it.
   */
  public boolean handleException(Activity activity, Object component, Throwable throwable)
  {
    if (exceptionHandler != null && (activity != null ? exceptionHandler.onActivityException(activity, component, throwable) : exceptionHandler.onException(true, throwable)))
    {
      return true;
    }
    Smartable.log.error("Unhandled exception", throwable);
    return false;
  }

}
