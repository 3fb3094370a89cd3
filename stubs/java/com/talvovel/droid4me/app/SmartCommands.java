// Stand-in for the droid4me framework (not served anywhere): written from the app's call sites.
package com.talvovel.droid4me.app;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.app.Activity;
import android.app.Dialog;

/**
 * Runs commands on a worker thread; a guarded command hands its failure to the exception handler.
 */
public final class SmartCommands
{

  /**
   * A failure of a guarded command, with the text to show to the user.
   */
  public static class GuardedException
      extends Exception
  {

    public final String displayMessage;

    public GuardedException(String message, Throwable cause, String displayMessage)
    {
      super(message, cause);
      this.displayMessage = displayMessage;
    }

  }

  public static abstract class GuardedCommand<ContextClass extends Activity>
      implements Runnable
  {

    private final ContextClass context;

    protected GuardedCommand(ContextClass context)
    {
      this.context = context;
    }

    protected final ContextClass getContext()
    {
      return context;
    }

    protected abstract void runGuarded()
        throws Exception;

    /**
     * @return the throwable to hand to the exception handler, or {@code null} when it has been handled
     */
    public Throwable onThrowable(Throwable throwable)
    {
      return throwable;
    }

    @Override
    public final void run()
    {
      try
      {
        runGuarded();
      }
      catch (Throwable throwable)
      {
        final Throwable toHandle = onThrowable(throwable);
        if (toHandle != null)
        {
          ActivityController.getInstance().handleException(context, null, toHandle);
        }
      }
    }

  }

  /**
   * A guarded command which dismisses its dialog when it is over; its failure is shown with the
   * text of the given resource.
   */
  public static abstract class DialogGuardedCommand
      extends GuardedCommand<Activity>
  {

    private final String warningMessage;

    private final int displayMessageResourceId;

    private final Dialog dialog;

    public DialogGuardedCommand(Activity activity, String warningMessage, int displayMessageResourceId, Dialog dialog)
    {
      super(activity);
      this.warningMessage = warningMessage;
      this.displayMessageResourceId = displayMessageResourceId;
      this.dialog = dialog;
    }

    protected abstract void runGuardedDialog()
        throws Exception;

    @Override
    protected final void runGuarded()
        throws Exception
    {
      try
      {
        runGuardedDialog();
      }
      catch (Exception exception)
      {
        throw new GuardedException(warningMessage, exception, getContext() == null ? warningMessage : getContext().getString(displayMessageResourceId));
      }
      finally
      {
        if (getContext() != null)
        {
          getContext().runOnUiThread(new Runnable()
          {
            @Override
            public void run()
            {
              if (dialog.isShowing())
              {
                dialog.dismiss();
              }
            }
          });
        }
      }
    }

  }

  private static final ExecutorService executor = Executors.newCachedThreadPool();

  public static void execute(Runnable runnable)
  {
    executor.execute(runnable);
  }

  public static void execute(GuardedCommand<?> guardedCommand)
  {
    executor.execute(guardedCommand);
  }

  private SmartCommands()
  {
  }

}
