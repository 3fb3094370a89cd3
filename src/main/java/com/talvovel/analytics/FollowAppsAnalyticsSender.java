/*
 * Forwards analytics calls to the FollowAnalytics library through its static API. Bundle
 * parameters are flattened into string maps by getEventParametersFromBundle, and a call without
 * usable parameters uses the overload that takes only the name. Errors go to
 * FollowAnalytics.logError, activity starts are sent as plain events, and the activity-end and
 * life-cycle callbacks record nothing. User properties are sent to typed attribute setters
 * according to each value's type. Jobs are timed through jobDuration: logStartJob stores a start
 * time, and logEndJob sends the elapsed seconds as a string parameter.
 */
package com.talvovel.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.followanalytics.FollowAnalytics;
import com.talvovel.droid4me.app.ActivityController;
import com.talvovel.droid4me.log.Logger;
import com.talvovel.droid4me.log.LoggerFactory;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An implementation of an {@link com.talvovel.droid4me.analytics.AnalyticsSender} using Follow Analytics to gather and analyze metrics.
 */
public class FollowAppsAnalyticsSender
        extends BasisAnalytics.BasisExtendedAnalyticsSender<Bundle> {

    protected static final Logger log = LoggerFactory.getInstance(FollowAppsAnalyticsSender.class);

    public FollowAppsAnalyticsSender(boolean isEnabled) {
        super(isEnabled);
    }

    @Override
    public void logEvent(Context context, String nameOfEvent, @Nullable Bundle event) {
        if (devModeEnabled && log.isDebugEnabled()) {
            log.debug("Logging the event with tag '" + nameOfEvent + "' and bundle='" + event + "'");
        }
        if (isEnabled) {
            final Map<String, String> eventParameters = getEventParametersFromBundle(event);
            // A null or empty bundle gives a null map, and a bundle whose values are all null
            // gives an empty map; both cases send the name alone.
            if (eventParameters != null && eventParameters.size() > 0) {
                FollowAnalytics.logEvent(nameOfEvent, eventParameters);
            } else {
                FollowAnalytics.logEvent(nameOfEvent);
            }
        }
    }

    @Override
    public void logError(Context context, String name, @Nullable Bundle event) {
        if (devModeEnabled && log.isDebugEnabled()) {
            log.debug("Logging the error with tag '" + name + "' and bundle='" + event + "'");
        }
        if (isEnabled) {
            final Map<String, String> errorParameters = getEventParametersFromBundle(event);
            // Same parameter handling as logEvent, but the error channel of the library is used.
            if (errorParameters != null && errorParameters.size() > 0) {
                FollowAnalytics.logError(name, errorParameters);
            } else {
                FollowAnalytics.logError(name);
            }
        }
    }

    @Override
    public void onStartActivity(Activity activity, String nameOfEvent, Bundle event) {
        if (devModeEnabled && log.isDebugEnabled()) {
            log.debug("Logging a session 'resume' with the tag '" + nameOfEvent + "' from the activity '" + activity.getClass().getName() + "' and with bundle='" + event + "'");
        }
        if (isEnabled) {
            // Sends the same event as logEvent; the difference is the debug message, which names
            // the calling activity.
            Map<String, String> eventParameters = getEventParametersFromBundle(event);
            if (eventParameters != null && eventParameters.size() > 0) {
                FollowAnalytics.logEvent(nameOfEvent, eventParameters);
            } else {
                FollowAnalytics.logEvent(nameOfEvent);
            }
        }
    }

    @Override
    public void onEndActivity(Activity activity) {
        // Nothing is logged when an activity ends
    }

    /**
     * Resume and pause are not turned into screen events here, so screens are only recorded
     * through explicit onStartActivity calls.
     */
    @Override
    public void onLifeCycleEvent(Activity activity, Object component, ActivityController.Interceptor.InterceptorEvent event) {
        // Life cycle events are not tracked
    }

    @Override
    public final void logUserProperties(Context context, @NonNull Bundle map) {
        if (devModeEnabled && log.isDebugEnabled()) {
            log.debug("Logging userProperties changes with bundle='" + map + "'");
        }
        if (isEnabled) {
            for (String key : map.keySet()) {
                Object value = map.get(key);
                // The order of these checks matters: Double and Long are tested before the general
                // Number, so they keep their full values. Integer, Float and Short values go
                // through intValue, so 2.7f is stored as 2.
                if (value instanceof Date) {
                    FollowAnalytics.UserAttributes.setDate(key, (Date) value);
                } else if (value instanceof Boolean) {
                    FollowAnalytics.UserAttributes.setBoolean(key, (Boolean) value);
                } else if (value instanceof Double) {
                    FollowAnalytics.UserAttributes.setNumber(key, (Double) value);
                } else if (value instanceof Long) {
                    FollowAnalytics.UserAttributes.setNumber(key, (Long) value);
                } else if (value instanceof Number) {
                    // Let's say it's an Int; a Float or a Short is taken as its int value
                    FollowAnalytics.UserAttributes.setNumber(key, ((Number) value).intValue());
                } else if (value instanceof List || value instanceof Object[]) {
                    // Each list or array element is added to the attribute set as a string; for
                    // example, ["a", 1] adds "a" and "1", and null elements add "null".
                    Object[] values = value instanceof List ? ((List<?>) value).toArray() : (Object[]) value;
                    for (Object element : values) {
                        FollowAnalytics.UserAttributes.addToSet(key, String.valueOf(element));
                    }
                } else {
                    // Strings and any other type are stored through String.valueOf, so a null
                    // value is stored as the text "null".
                    FollowAnalytics.UserAttributes.setString(key, String.valueOf(value));
                }
            }
        }
    }

    @Override
    public void enableDevelopmentLog(boolean isEnabled) {
        devModeEnabled = isEnabled;
    }

    @Override
    public final void logEndJob(Context context, String jobName) {
        if (devModeEnabled && log.isDebugEnabled()) {
            log.debug("Logging the job end with tag '" + jobName + "'");
        }
        // Ending a job that was never started, or that was already ended, finds no entry and logs
        // no event.
        Bundle bundle = jobDuration.get(jobName);
        if (bundle != null) {
            Long jobStartTimestamp = bundle.getLong("duration");
            if (jobStartTimestamp != null) {
                // Fractional seconds: 1500 ms elapsed gives 1.5, which replaces the long start
                // time under "duration" with the string "1.5".
                float jobDuration = (System.currentTimeMillis() - jobStartTimestamp) / 1000.0f;
                bundle.putString("duration", String.valueOf(jobDuration));
                logEvent(context, jobName, bundle);
            }
            // Removing the entry means a repeated logEndJob for the same name sends nothing.
            jobDuration.remove(jobName);
        }
    }

    @Override
    public final void logStartJob(Context context, String jobName, Bundle event) {
        if (devModeEnabled && log.isDebugEnabled()) {
            log.debug("Logging the job start with tag '" + jobName + "' and with bundle='" + event + "'");
        }
        // Copies the caller's parameters and then writes the start time under "duration", which
        // overwrites any caller key of that name; starting the same name again replaces the
        // earlier start.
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
        // The error name is not used; the error is reported under the job name.
        logError(context, jobName, event);
    }

    /**
     * Get the event parameters from a {@link Bundle} object, transformed into a map to be compatible with FollowAnalytics.
     *
     * @param event the bundle that contain event parameters
     * @return the bundle transformed into a map, or null if the <code>event</code> param is null or empty
     */
    protected Map<String, String> getEventParametersFromBundle(@Nullable Bundle event) {
        Map<String, String> map = null;
        if (event != null && event.size() > 0) {
            map = new HashMap<>();
            // Each value is converted with String.valueOf, so 3 becomes "3"; entries with null
            // values are skipped, which can leave the map empty but non-null.
            for (String key : event.keySet()) {
                Object value = event.get(key);
                if (value != null) {
                    map.put(key, String.valueOf(value));
                }
            }
        }
        return map;
    }

    /**
     * Only controls the debug output to the local logger; it does not affect what reaches
     * FollowAnalytics.
     */
    protected boolean devModeEnabled;

    /**
     * Pending jobs keyed by job name, each holding the caller's parameters plus a start time in
     * milliseconds under "duration".
     */
    protected final Map<String, Bundle> jobDuration = new HashMap<>();
}
