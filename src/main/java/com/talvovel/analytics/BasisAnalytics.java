/*
 * Abstract analytics senders that also act as activity controller interceptors. onLifeCycleEvent
 * starts a screen on each resume and ends it on each pause, naming it after the class of the
 * fragment, or of the activity when there is no fragment. getEnabledEntity decides what is
 * reported: nothing for an activity annotated as disabled, and fragments only while
 * reportFragmentsByDefault is true. The extended sender adds user properties and timed jobs, left
 * to subclasses.
 */
package com.talvovel.analytics;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.talvovel.droid4me.analytics.AnalyticsLogger;
import com.talvovel.droid4me.analytics.AnalyticsSender;
import com.talvovel.droid4me.app.ActivityController;

/**
 * The bases of the analytics senders.
 */
public final class BasisAnalytics {

    /**
     * A sender which reports the screens as the activities and fragments resume, and events.
     */
    public static abstract class BasisAnalyticsSender<DictionaryType>
            implements AnalyticsSender<DictionaryType>, ActivityController.Interceptor {

        /**
         * Set by the constructor and by setEnabled; the base class does not read it, so subclasses
         * decide what it stops.
         */
        protected boolean isEnabled;

        /**
         * Whether a fragment is reported as a screen of its own.
         */
        protected boolean reportFragmentsByDefault = true;

        protected BasisAnalyticsSender(boolean isEnabled) {
            this.isEnabled = isEnabled;
        }

        /**
         * Only stores the flag.
         */
        public void setEnabled(Context context, boolean isEnabled) {
            this.isEnabled = isEnabled;
        }

        public abstract void logEvent(Context context, String eventName, DictionaryType event);

        public abstract void logError(Context context, String name, DictionaryType parameters);

        public abstract void onStartActivity(Activity activity, String nameOfEvent, DictionaryType event);

        public abstract void onEndActivity(Activity activity);

        /**
         * Other lifecycle events are ignored, and the screen is started with no event dictionary.
         */
        @Override
        public void onLifeCycleEvent(Activity activity, Object component, ActivityController.Interceptor.InterceptorEvent event) {
            if (getEnabledEntity(activity, component) == null) {
                return;
            }
            if (event == ActivityController.Interceptor.InterceptorEvent.onResume) {
                onStartActivity(activity, computeDefaultEntityName(activity, component), null);
            } else if (event == ActivityController.Interceptor.InterceptorEvent.onPause) {
                onEndActivity(activity);
            }
        }

        /**
         * @return the fragment, or the activity when there is no fragment, which is reported, or null when none is
         */
        protected Object getEnabledEntity(Activity activity, Object component) {
            // The annotation on the activity silences both the activity and all its fragments.
            if (activity.getClass().getAnnotation(AnalyticsLogger.AnalyticsDisabledLoggerAnnotation.class) != null) {
                return null;
            }
            // With reportFragmentsByDefault false, fragment events are dropped while the
            // activity's own events, with a null component, are still reported.
            if (component != null) {
                return reportFragmentsByDefault ? component : null;
            }
            return activity;
        }

        protected String computeDefaultEntityName(Activity activity, Object component) {
            // The simple class name, so two classes with the same name in different packages
            // report the same screen.
            return (component != null ? component : activity).getClass().getSimpleName();
        }
    }

    /**
     * A sender which also reports user properties and timed jobs.
     */
    public static abstract class BasisExtendedAnalyticsSender<DictionaryType>
            extends BasisAnalyticsSender<DictionaryType> {

        protected BasisExtendedAnalyticsSender(boolean isEnabled) {
            super(isEnabled);
        }

        public abstract void logUserProperties(Context context, @NonNull DictionaryType dictionary);

        public abstract void logEndJob(Context context, String jobName);

        public abstract void logStartJob(Context context, String jobName, DictionaryType event);

        public abstract void logJobEvent(Context context, String jobName, String nameOfSubJob, DictionaryType event);

        public abstract void logJobError(Context context, String jobName, String nameOfError, DictionaryType event);

        public abstract void enableDevelopmentLog(boolean isEnabled);
    }

    /**
     * Never instantiated, since it only holds the nested senders.
     */
    private BasisAnalytics() {
    }
}
