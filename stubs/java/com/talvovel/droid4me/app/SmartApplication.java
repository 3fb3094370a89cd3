// Stand-in for the droid4me framework (not served anywhere): written from the app's call sites.
package com.talvovel.droid4me.app;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;

import com.talvovel.droid4me.log.Logger;
import com.talvovel.droid4me.log.LoggerFactory;

/**
 * Sets up the log level, the exception handlers, the redirector and the interceptor of the
 * {@link ActivityController}, then lets the application do its own set-up.
 */
public abstract class SmartApplication
    extends Application
{

  /**
   * The texts the default exception handler shows.
   */
  public static final class I18N
  {

    public final CharSequence problem;

    public final CharSequence unavailableItem;

    public final CharSequence unavailableService;

    public final CharSequence connectivityProblem;

    public final CharSequence connectivityProblemRetry;

    public final CharSequence unhandledProblem;

    public final String applicationName;

    public final CharSequence dialogButton_unhandledProblem;

    public final String progressDialogMessage_unhandledProblem;

    public I18N(CharSequence problem, CharSequence unavailableItem, CharSequence unavailableService, CharSequence connectivityProblem,
        CharSequence connectivityProblemRetry, CharSequence unhandledProblem, String applicationName, CharSequence dialogButton_unhandledProblem,
        String progressDialogMessage_unhandledProblem)
    {
      this.problem = problem;
      this.unavailableItem = unavailableItem;
      this.unavailableService = unavailableService;
      this.connectivityProblem = connectivityProblem;
      this.connectivityProblemRetry = connectivityProblemRetry;
      this.unhandledProblem = unhandledProblem;
      this.applicationName = applicationName;
      this.dialogButton_unhandledProblem = dialogButton_unhandledProblem;
      this.progressDialogMessage_unhandledProblem = progressDialogMessage_unhandledProblem;
    }

  }

  protected static final Logger log = LoggerFactory.getInstance(SmartApplication.class);

  private static boolean onCreatedDone;

  public static boolean isOnCreatedDone()
  {
    return onCreatedDone;
  }

  private final Handler handler = new Handler(Looper.getMainLooper());

  private SharedPreferences preferences;

  @Override
  public void onCreate()
  {
    super.onCreate();
    LoggerFactory.logLevel = getLogLevel();
    preferences = PreferenceManager.getDefaultSharedPreferences(this);
    onSetupExceptionHandlers();
    onCreateCustom();
    ActivityController.getInstance().register(getActivityRedirector(), getInterceptor(), getExceptionHandler());
    onCreatedDone = true;
  }

  public SharedPreferences getPreferences()
  {
    return preferences;
  }

  public Handler getHandler()
  {
    return handler;
  }

  protected int getLogLevel()
  {
    return Log.WARN;
  }

  protected abstract I18N getI18N();

  protected void onCreateCustom()
  {
  }

  protected void onSetupExceptionHandlers()
  {
  }

  protected ActivityController.ExceptionHandler getExceptionHandler()
  {
    return new ExceptionHandlers.DefaultExceptionHandler(getI18N(), new ActivityController.IssueAnalyzer.DefaultIssueAnalyzer(this));
  }

  protected ActivityController.Redirector getActivityRedirector()
  {
    return null;
  }

  protected ActivityController.Interceptor getInterceptor()
  {
    return null;
  }

}
