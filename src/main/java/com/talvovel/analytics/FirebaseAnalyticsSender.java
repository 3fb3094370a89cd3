/*
 * Sends analytics calls to Firebase Analytics with Bundle parameters. logEvent copies the bundle,
 * truncates overly long string values, replaces spaces in the event name with underscores and
 * sends the event; logError, logJobEvent, logJobError and onStartActivity all end up in logEvent.
 * Life-cycle callbacks send onResume to onStartActivity with a tag taken from an annotation, an
 * interface or a default name, and send onPause to onEndActivity, which logs nothing. Jobs are
 * timed through jobDuration, which holds a start timestamp per job name from logStartJob until
 * logEndJob. devModeEnabled only gates local log output, while isEnabled decides whether Firebase
 * is called.
 */
package com.talvovel.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.talvovel.droid4me.analytics.AnalyticsLogger;
import com.talvovel.droid4me.app.ActivityController;
import com.talvovel.droid4me.log.Logger;
import com.talvovel.droid4me.log.LoggerFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * An implementation of an {@link com.talvovel.droid4me.analytics.AnalyticsSender} using Firebase Analytics.
 */
public class FirebaseAnalyticsSender
        extends BasisAnalytics.BasisExtendedAnalyticsSender<Bundle> {

    protected static final Logger log = LoggerFactory.getInstance(FirebaseAnalyticsSender.class);

    /**
     * @param isEnabled <code>true</code> if the calls are sent to Firebase Analytics.
     */
    public FirebaseAnalyticsSender(boolean isEnabled) {
        super(isEnabled);
    }

    /**
     * Only resume and pause events are handled; every other interceptor event is ignored.
     */
    @Override
    public void onLifeCycleEvent(Activity activity, Object component, ActivityController.Interceptor.InterceptorEvent event) {
        if (event == ActivityController.Interceptor.InterceptorEvent.onResume) {
            onResume(activity, component);
        } else if (event == ActivityController.Interceptor.InterceptorEvent.onPause) {
            onPause(activity, component);
        }
    }

    @Override
    public void logEvent(Context context, String eventName, Bundle event) {
        // Stays null when no event bundle is given, so Firebase then receives a null parameter
        // bundle.
        Bundle bundle = null;
        if (event != null) {
            bundle = new Bundle();
            // Truncated values are written into this copy, so the caller's bundle keeps its
            // original strings.
            bundle.putAll(event);
            // we test each parameters to avoid sending one that is too long
            for (String key : event.keySet()) {
                Object value = event.get(key);
                if (value instanceof String) {
                    String stringValue = (String) value;
                    // Only string values longer than 100 characters are rewritten; for example, a
                    // 130-character value becomes its first 100 characters. Keys are never
                    // shortened.
                    if (stringValue.length() > MAX_CHARACTER_NUMBER_FOR_EVENT_PARAMETERS_VALUE) {
                        if (devModeEnabled) {
                            if (log.isWarnEnabled()) {
                                if (key.length() > MAX_CHARACTER_NUMBER_FOR_EVENT_PARAMETERS_NAME || stringValue.length() > MAX_CHARACTER_NUMBER_FOR_EVENT_PARAMETERS_VALUE) {
                                    log.warn("Parameter value or name for event '" + eventName + "' was too long so it has been truncated");
                                }
                            }
                        }
                        // we truncate the value
                        if (stringValue.length() > MAX_CHARACTER_NUMBER_FOR_EVENT_PARAMETERS_VALUE) {
                            stringValue = stringValue.substring(0, MAX_CHARACTER_NUMBER_FOR_EVENT_PARAMETERS_VALUE);
                        }
                        bundle.putString(key, stringValue);
                    }
                }
            }
        }
        if (devModeEnabled && log.isDebugEnabled()) {
            log.debug("Logging the event with tag '" + eventName + "' and bundle='" + bundle + "'");
        }
        if (isEnabled) {
            // The event name must be non-null here, since replace is called on it; for example,
            // "Open screen" is sent as "Open_screen".
            FirebaseAnalytics.getInstance(context).logEvent(eventName.replace(" ", "_"), bundle);
        }
    }

    @Override
    public void logError(Context context, String name, Bundle event) {
        // Errors are sent as ordinary events under the same name, with the same truncation and
        // renaming.
        logEvent(context, name, event);
    }

    @Override
    public void onStartActivity(Activity activity, String nameOfEvent, Bundle event) {
        if (devModeEnabled && log.isDebugEnabled()) {
            log.debug("Logging a session 'resume' with the tag '" + nameOfEvent + "' from the activity '" + activity.getClass().getName() + "' and with bundle='" + event + "'");
        }
        if (isEnabled) {
            String screenName = nameOfEvent != null ? nameOfEvent.replace(" ", "_") : null;
            // Passing null as the class override leaves the screen class to Firebase's default,
            // and the same underscored name is then logged as an event.
            FirebaseAnalytics.getInstance(activity).setCurrentScreen(activity, screenName, null);
            logEvent(activity, screenName, event);
        }
    }

    @Override
    public void onEndActivity(Activity activity) {
        // Nothing is logged when an activity ends
    }

    public void onResume(Activity activity, Object component) {
        // A null result means the component is not tracked, so nothing is logged for it.
        final Object enabledComponent = getEnabledEntity(activity, component);
        if (enabledComponent == null) {
            return;
        }
        final AnalyticsLogger.AnalyticsTagLoggerAnnotation analyticsTagLoggerAnnotation;
        // Picks the tag in this order: the annotation's tag, then the AnalyticsTagLogger
        // interface, then computeDefaultEntityName. The default name is computed from the original
        // component, not from enabledComponent.
        if ((analyticsTagLoggerAnnotation = enabledComponent.getClass().getAnnotation(AnalyticsLogger.AnalyticsTagLoggerAnnotation.class)) != null && analyticsTagLoggerAnnotation.tag() != null) {
            // An annotation is set on the component
            onStartActivity(activity, analyticsTagLoggerAnnotation.tag(), null);
        } else if (enabledComponent instanceof AnalyticsLogger.AnalyticsTagLogger) {
            // The component returns a tag to measure
            onStartActivity(activity, ((AnalyticsLogger.AnalyticsTagLogger) enabledComponent).getAnalyticsTag(), null);
        } else {
            // Let's use the default name
            onStartActivity(activity, computeDefaultEntityName(activity, component), null);
        }
    }

    public void onPause(Activity activity, Object component) {
        final Object enabledComponent = getEnabledEntity(activity, component);
        if (enabledComponent == null) {
            return;
        }
        // The component check runs first, but onEndActivity logs nothing in this class.
        onEndActivity(activity);
    }

    /**
     * name and value must be non-null because their lengths are read. A 30-character name is cut
     * to its first 24 characters, and a 50-character value is cut to its first 36.
     */
    public void logUserProperty(Context context, String name, String value) {
        String truncatedName = name;
        if (name.length() > MAX_CHARACTER_NUMBER_FOR_USER_ATTRIBUTES_NAME) {
            truncatedName = name.substring(0, MAX_CHARACTER_NUMBER_FOR_USER_ATTRIBUTES_NAME);
        }
        String truncatedValue = value;
        if (value.length() > MAX_CHARACTER_NUMBER_FOR_USER_ATTRIBUTES_VALUE) {
            truncatedValue = value.substring(0, MAX_CHARACTER_NUMBER_FOR_USER_ATTRIBUTES_VALUE);
        }
        if (devModeEnabled) {
            if (log.isWarnEnabled()) {
                // Compares the original, untruncated lengths, so the warning appears whenever
                // either part was cut.
                if (name.length() > MAX_CHARACTER_NUMBER_FOR_USER_ATTRIBUTES_NAME || value.length() > MAX_CHARACTER_NUMBER_FOR_USER_ATTRIBUTES_VALUE) {
                    log.warn("User property name or value was too long so it has been truncated");
                }
            }
        }
        if (devModeEnabled && log.isDebugEnabled()) {
            log.debug("Logging the user property with name='" + truncatedName + "' and value='" + truncatedValue + "'");
        }
        if (isEnabled) {
            FirebaseAnalytics.getInstance(context).setUserProperty(truncatedName, truncatedValue);
        }
    }

    @Override
    public void logUserProperties(Context context, @NonNull Bundle bundle) {
        for (String key : bundle.keySet()) {
            // Every value becomes a string through String.valueOf; for example, 42 becomes "42"
            // and a null value becomes "null". The result is then subject to the 36-character cut.
            logUserProperty(context, key, String.valueOf(bundle.get(key)));
        }
    }

    @Override
    public void logEndJob(Context context, String jobName) {
        if (devModeEnabled && log.isDebugEnabled()) {
            log.debug("Logging the job end with tag '" + jobName + "'");
        }
        // Ending a job that was never started, or was already ended, finds no entry and sends
        // nothing.
        Bundle properties = jobDuration.get(jobName);
        if (properties != null) {
            // Bundle.getLong returns a primitive long that is boxed here, so the branch below runs
            // whenever an entry exists; a missing key gives 0.
            Long jobStartTimestamp = properties.getLong("duration");
            if (jobStartTimestamp != null) {
                // Whole seconds by integer division: a start at 1000 ms and an end at 4500 ms give
                // 3. The start timestamp under "duration" is then replaced by this number.
                long jobDuration = (System.currentTimeMillis() - jobStartTimestamp) / 1000L;
                properties.putLong("duration", jobDuration);
                logEvent(context, jobName, properties);
            }
            // Removing the entry means a repeated logEndJob for the same name sends nothing.
            jobDuration.remove(jobName);
        }
    }

    @Override
    public void logStartJob(Context context, String jobName, Bundle event) {
        if (devModeEnabled && log.isDebugEnabled()) {
            log.debug("Logging the job start with tag '" + jobName + "' and with bundle='" + event + "'");
        }
        // Copies the caller's parameters and then writes the start time in milliseconds under
        // "duration", which overwrites any caller key of that name. Starting the same job name
        // again replaces the earlier start.
        Bundle map = new Bundle();
        if (event != null) {
            map.putAll(event);
        }
        map.putLong("duration", System.currentTimeMillis());
        jobDuration.put(jobName, map);
    }

    @Override
    public void logJobEvent(Context context, String jobName, String nameOfSubJob, Bundle event) {
        // The sub-job name is not used; the event is sent under the job name.
        logEvent(context, jobName, event);
    }

    @Override
    public void logJobError(Context context, String jobName, String nameOfError, Bundle event) {
        // The error name is not used; the error is sent as an event named after the job.
        logError(context, jobName, event);
    }

    @Override
    public void enableDevelopmentLog(boolean isEnabled) {
        devModeEnabled = isEnabled;
    }

    /**
     * Character limits applied by truncation in logUserProperty and logEvent; the event parameter
     * name limit only appears in the warning condition.
     */
    protected static final int MAX_CHARACTER_NUMBER_FOR_USER_ATTRIBUTES_NAME = 24;

    protected static final int MAX_CHARACTER_NUMBER_FOR_USER_ATTRIBUTES_VALUE = 36;

    protected static final int MAX_CHARACTER_NUMBER_FOR_EVENT_PARAMETERS_NAME = 40;

    protected static final int MAX_CHARACTER_NUMBER_FOR_EVENT_PARAMETERS_VALUE = 100;

    /**
     * Pending jobs keyed by job name; each bundle holds the caller's parameters plus the start
     * time under "duration" until logEndJob replaces it with the elapsed seconds.
     */
    protected final Map<String, Bundle> jobDuration = new HashMap<>();

    protected boolean devModeEnabled;
}
