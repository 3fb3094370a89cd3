// Stand-in for the droid4me framework (not served anywhere): written from the app's call sites.
package com.talvovel.droid4me.ext.app;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talvovel.droid4me.LifeCycle.BusinessObjectUnavailableException;
import com.talvovel.droid4me.app.ActivityController;
import com.talvovel.droid4me.app.Smartable;

/**
 * Shows the loading view of a fragment which carries {@link LoadingAndErrorAnnotation} while its
 * business objects are retrieved, and its error-and-retry view when they are unavailable.
 */
public abstract class LoadingAndErrorInterceptor
    implements ActivityController.Interceptor
{

  @Retention(RetentionPolicy.RUNTIME)
  @Target(ElementType.TYPE)
  @Inherited
  public @interface LoadingAndErrorAnnotation
  {

  }

  public interface ErrorAndRetryManager
  {

    void showError(Activity activity, Throwable throwable, boolean fromGuiThread, Runnable onCompletion);

    void hide();

  }

  public interface ErrorAndRetryManagerProvider
  {

    ErrorAndRetryManager getErrorAndRetryManager(View view);

    View getLoadingView(View view);

    View getProgressBar(View view);

    TextView getTextView(View view);

    CharSequence getErrorText(Context context);

    View getErrorAndRetryView(View view);

    View getLoadingAndRetryView(View view);

    CharSequence getLoadingText(Context context);

  }

  public interface LoadingErrorAndRetryAggregateProvider
  {

    LoadingErrorAndRetryAggregate getLoadingErrorAndRetryAggregate();

    BusinessObjectsUnavailableExceptionKeeper getBusinessUnavailableExceptionKeeper();

  }

  public interface BusinessObjectUnavailableReporter
  {

    void reportBusinessObjectUnavailableException(Smartable<?> smartable, BusinessObjectUnavailableException exception);

  }

  /**
   * The loading and error state of one component.
   */
  public static final class LoadingErrorAndRetryAggregate
  {

    private boolean doNotDisplayLoadingViewNextTime;

    private Activity activity;

    private Smartable<?> smartable;

    private View loadingView;

    private ErrorAndRetryManager errorAndRetryManager;

    private BusinessObjectUnavailableException exception;

    /**
     * @return the unavailability shown now, or {@code null}
     */
    public BusinessObjectUnavailableException getException()
    {
      return exception;
    }

    public void doNotDisplayLoadingViewNextTime()
    {
      doNotDisplayLoadingViewNextTime = true;
    }

    void onLoadingStarted(Activity activity, Smartable<?> smartable, View root, ErrorAndRetryManagerProvider provider)
    {
      this.activity = activity;
      this.smartable = smartable;
      exception = null;
      final View loadingAndRetryView = provider.getLoadingAndRetryView(root);
      if (loadingAndRetryView != null)
      {
        loadingView = provider.getLoadingView(loadingAndRetryView);
        if (errorAndRetryManager == null)
        {
          errorAndRetryManager = provider.getErrorAndRetryManager(loadingAndRetryView);
        }
        errorAndRetryManager.hide();
      }
      if (loadingView != null)
      {
        loadingView.setVisibility(doNotDisplayLoadingViewNextTime ? View.GONE : View.VISIBLE);
      }
      doNotDisplayLoadingViewNextTime = false;
    }

    void onLoadingDone()
    {
      if (loadingView != null)
      {
        loadingView.setVisibility(View.GONE);
      }
      if (errorAndRetryManager != null)
      {
        errorAndRetryManager.hide();
      }
    }

    /**
     * Shows the error of the component last loaded, whose retry refreshes it.
     */
    public void reportBusinessObjectUnavailableException(BusinessObjectUnavailableException exception)
    {
      if (activity != null && smartable != null)
      {
        showBusinessObjectUnavailableException(activity, smartable, exception);
      }
    }

    public void showBusinessObjectUnavailableException(Activity activity, final Smartable<?> smartable, BusinessObjectUnavailableException exception)
    {
      this.exception = exception;
      if (loadingView != null)
      {
        loadingView.setVisibility(View.GONE);
      }
      if (errorAndRetryManager != null)
      {
        errorAndRetryManager.showError(activity, exception, true, new Runnable()
        {
          @Override
          public void run()
          {
            smartable.refreshBusinessObjectsAndDisplay(true, null, true);
          }
        });
      }
    }

  }

  /**
   * Keeps the business object unavailability of a component across its re-creation.
   */
  public static final class BusinessObjectsUnavailableExceptionKeeper
  {

    private static final String EXCEPTION_KEY = "com.talvovel.droid4me.businessObjectsUnavailableException";

    private BusinessObjectUnavailableException exception;

    public void setException(BusinessObjectUnavailableException exception)
    {
      this.exception = exception;
    }

    public void checkException()
        throws BusinessObjectUnavailableException
    {
      if (exception != null)
      {
        final BusinessObjectUnavailableException kept = exception;
        exception = null;
        throw kept;
      }
    }

    public void onSaveInstanceState(Bundle outState)
    {
      if (exception != null)
      {
        outState.putSerializable(EXCEPTION_KEY, exception);
      }
    }

    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
      exception = (BusinessObjectUnavailableException) savedInstanceState.getSerializable(EXCEPTION_KEY);
    }

  }

  protected abstract ErrorAndRetryManagerProvider getErrorAndRetryAttributesProvider();

  private ErrorAndRetryManagerProvider provider;

  @Override
  public void onLifeCycleEvent(Activity activity, Object component, InterceptorEvent event)
  {
    if (!(component instanceof Fragment) || !(component instanceof Smartable) || !component.getClass().isAnnotationPresent(LoadingAndErrorAnnotation.class))
    {
      return;
    }
    final Object aggregate = ((Smartable<?>) component).getAggregate();
    if (!(aggregate instanceof LoadingErrorAndRetryAggregateProvider))
    {
      return;
    }
    final LoadingErrorAndRetryAggregate loadingErrorAndRetryAggregate = ((LoadingErrorAndRetryAggregateProvider) aggregate).getLoadingErrorAndRetryAggregate();
    final View root = ((Fragment) component).getView();
    if (loadingErrorAndRetryAggregate == null || root == null)
    {
      return;
    }
    if (event == InterceptorEvent.onRetrieveBusinessObjectsStarted)
    {
      if (provider == null)
      {
        provider = getErrorAndRetryAttributesProvider();
      }
      loadingErrorAndRetryAggregate.onLoadingStarted(activity, (Smartable<?>) component, root, provider);
    }
    else if (event == InterceptorEvent.onFulfillAndSynchronizeDisplayObjectsDone)
    {
      loadingErrorAndRetryAggregate.onLoadingDone();
    }
  }

}
