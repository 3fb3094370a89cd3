// Stand-in for the droid4me framework (not served anywhere): written from the app's call sites.
package com.talvovel.droid4me.ext.app;

import android.app.Activity;

import com.talvovel.droid4me.app.ActivityController;
import com.talvovel.droid4me.app.Smartable;
import com.talvovel.droid4me.support.v4.app.SmartFragment;
import com.talvovel.droid4me.support.v7.app.SmartAppCompatActivity;

/**
 * Gives each activity and fragment its aggregate when it is created.
 */
public abstract class ActivityInterceptor<ActivityAggregateClass extends ActivityAggregate<?>, FragmentAggregateClass extends FragmentAggregate<?, ?>>
    implements ActivityController.Interceptor
{

  protected abstract ActivityAggregateClass instantiateActivityAggregate(Activity activity, Smartable<ActivityAggregateClass> smartable,
      ActivityAnnotations.ActivityAnnotation activityAnnotation);

  protected abstract FragmentAggregateClass instantiateFragmentAggregate(Smartable<FragmentAggregateClass> smartable,
      ActivityAnnotations.FragmentAnnotation fragmentAnnotation);

  @Override
  @SuppressWarnings("unchecked")
  public void onLifeCycleEvent(Activity activity, Object component, InterceptorEvent event)
  {
    if (event != InterceptorEvent.onCreate)
    {
      return;
    }
    if (component == null && activity instanceof SmartAppCompatActivity)
    {
      final SmartAppCompatActivity<ActivityAggregateClass> smartActivity = (SmartAppCompatActivity<ActivityAggregateClass>) activity;
      final ActivityAggregateClass aggregate = instantiateActivityAggregate(activity, smartActivity, activity.getClass().getAnnotation(ActivityAnnotations.ActivityAnnotation.class));
      smartActivity.setAggregate(aggregate);
      aggregate.onCreate();
    }
    else if (component instanceof SmartFragment)
    {
      final SmartFragment<FragmentAggregateClass> smartFragment = (SmartFragment<FragmentAggregateClass>) component;
      final FragmentAggregateClass aggregate = instantiateFragmentAggregate(smartFragment, component.getClass().getAnnotation(ActivityAnnotations.FragmentAnnotation.class));
      smartFragment.setAggregate(aggregate);
      aggregate.onCreate(activity);
    }
  }

}
