// Stand-in for the droid4me framework (not served anywhere): written from the app's call sites.
package com.talvovel.droid4me.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

import com.talvovel.droid4me.LifeCycle.BusinessObjectUnavailableException;

public final class ExceptionHandlers
{

  public static abstract class AbstractExceptionHandler
      implements ActivityController.ExceptionHandler
  {

    public enum ConnectivityUIExperience
    {
      Toast, Dialog, DialogRetry
    }

    protected final SmartApplication.I18N i18n;

    protected final ActivityController.IssueAnalyzer issueAnalyzer;

    public AbstractExceptionHandler(SmartApplication.I18N i18n, ActivityController.IssueAnalyzer issueAnalyzer)
    {
      this.i18n = i18n;
      this.issueAnalyzer = issueAnalyzer;
    }

    /**
     * A connectivity problem first, then an unavailable business object, then the other causes,
     * then the fallback.
     */
    @Override
    public boolean onActivityException(Activity activity, Object component, Throwable throwable)
    {
      if (ActivityController.IssueAnalyzer.isAConnectivityProblem(throwable))
      {
        return handleConnectivityProblemInCause(activity, component != null ? component : activity, throwable, ConnectivityUIExperience.DialogRetry);
      }
      final Throwable cause = ActivityController.IssueAnalyzer.searchForCause(throwable, BusinessObjectUnavailableException.class);
      if (cause != null)
      {
        return onBusinessObjectAvailableExceptionFallback(activity, component, (BusinessObjectUnavailableException) cause);
      }
      if (handleOtherCauses(activity, component, throwable))
      {
        return true;
      }
      return onActivityExceptionFallback(activity, component, throwable);
    }

    @Override
    public boolean onContextException(boolean isRecoverable, Context context, Throwable throwable)
    {
      return onContextExceptionFallback(isRecoverable, context, throwable);
    }

    @Override
    public boolean onException(boolean isRecoverable, Throwable throwable)
    {
      return onExceptionFallback(isRecoverable, throwable);
    }

    @Override
    public void reportIssueIfNecessary(boolean isRecoverable, Throwable throwable)
    {
      if (issueAnalyzer != null)
      {
        issueAnalyzer.handleIssue(throwable);
      }
    }

    protected boolean handleOtherCauses(Activity activity, Object component, Throwable throwable)
    {
      return false;
    }

    protected boolean handleConnectivityProblemInCause(Activity activity, Object component, Throwable throwable,
        ConnectivityUIExperience connectivityUIExperience)
    {
      showDialog(activity, connectivityUIExperience == ConnectivityUIExperience.Toast ? null : i18n.connectivityProblemRetry, i18n.connectivityProblem);
      return true;
    }

    protected boolean onBusinessObjectAvailableExceptionFallback(Activity activity, Object component,
        BusinessObjectUnavailableException exception)
    {
      showDialog(activity, i18n.problem, i18n.unavailableItem);
      return true;
    }

    protected boolean onActivityExceptionFallback(Activity activity, Object component, Throwable throwable)
    {
      showDialog(activity, i18n.problem, i18n.unhandledProblem);
      return true;
    }

    protected boolean onContextExceptionFallback(boolean isRecoverable, Context context, Throwable throwable)
    {
      Smartable.log.error("A problem occurred", throwable);
      return true;
    }

    protected boolean onExceptionFallback(boolean isRecoverable, Throwable throwable)
    {
      Smartable.log.error("A problem occurred", throwable);
      return true;
    }

    /**
     * A dialog with the message, or a toast when there is no title.
     */
    protected final void showDialog(final Activity activity, final CharSequence title, final CharSequence message)
    {
      activity.runOnUiThread(new Runnable()
      {
        @Override
        public void run()
        {
          if (activity.isFinishing())
          {
            return;
          }
          if (title == null)
          {
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
          }
          else
          {
            new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton(i18n.dialogButton_unhandledProblem, null).show();
          }
        }
      });
    }

  }

  public static class DefaultExceptionHandler
      extends AbstractExceptionHandler
  {

    public DefaultExceptionHandler(SmartApplication.I18N i18n, ActivityController.IssueAnalyzer issueAnalyzer)
    {
      super(i18n, issueAnalyzer);
    }

  }

  private ExceptionHandlers()
  {
  }

}
