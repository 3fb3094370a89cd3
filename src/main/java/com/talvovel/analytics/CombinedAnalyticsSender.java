/*
 * Fans each analytics call out to every sender in analyticsSenderList, in list order, so that one
 * object can drive several analytics backends at once. Each method loops over the list and passes
 * its arguments through unchanged, without adding, filtering or converting data. When the list is
 * empty, no call reaches any backend. The list is the only state, and it is filled by subclasses
 * or by other code in the package.
 */
package com.talvovel.analytics;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public abstract class CombinedAnalyticsSender<DictionaryType>
        extends BasisAnalytics.BasisAnalyticsSender<DictionaryType> {

    /**
     * The reference is final but the contents can change; the element order sets the order in
     * which backends receive each call. An exception thrown by one sender ends the loop, so the
     * senders after it in the list are not called.
     */
    protected final List<BasisAnalytics.BasisExtendedAnalyticsSender
            <DictionaryType>> analyticsSenderList = new ArrayList<>();

    /**
     * The flag goes to the base class only; each sender in the list keeps its own enabled flag.
     */
    public CombinedAnalyticsSender(boolean isEnabled) {
        super(isEnabled);
    }

    @Override
    public void logEvent(Context context, String eventName,
                         DictionaryType event) {
        for (BasisAnalytics.BasisExtendedAnalyticsSender<DictionaryType> analyticsSender : analyticsSenderList) {
            analyticsSender.logEvent(context, eventName, event);
        }
    }

    @Override
    public void logError(Context context, String name,
                         DictionaryType parameters) {
        for (BasisAnalytics.BasisExtendedAnalyticsSender<DictionaryType> analyticsSender : analyticsSenderList) {
            analyticsSender.logError(context, name, parameters);
        }
    }

    @Override
    public void onStartActivity(Activity activity, String nameOfEvent,
                                DictionaryType event) {
        for (BasisAnalytics.BasisExtendedAnalyticsSender<DictionaryType> analyticsSender : analyticsSenderList) {
            analyticsSender.onStartActivity(activity, nameOfEvent, event);
        }
    }

    @Override
    public void onEndActivity(Activity activity) {
        for (BasisAnalytics.BasisExtendedAnalyticsSender<DictionaryType> analyticsSender : analyticsSenderList) {
            analyticsSender.onEndActivity(activity);
        }
    }

    /**
     * The same map instance is handed to every sender, so a sender that changes it affects the
     * senders called after it.
     */
    public void logUserProperties(Context context, @NonNull DictionaryType map) {
        for (BasisAnalytics.BasisExtendedAnalyticsSender<DictionaryType> analyticsSender : analyticsSenderList) {
            analyticsSender.logUserProperties(context, map);
        }
    }

    /**
     * Job start and end are forwarded as separate calls; the senders in this document keep their
     * start times per job name, so each sender must receive logStartJob before logEndJob to report
     * a duration.
     */
    public void logEndJob(Context applicationContext, String jobName) {
        for (BasisAnalytics.BasisExtendedAnalyticsSender<DictionaryType> analyticsSender : analyticsSenderList) {
            analyticsSender.logEndJob(applicationContext, jobName);
        }
    }

    public void logStartJob(Context applicationContext, String jobName,
                            DictionaryType event) {
        for (BasisAnalytics.BasisExtendedAnalyticsSender<DictionaryType> analyticsSender : analyticsSenderList) {
            analyticsSender.logStartJob(applicationContext, jobName, event);
        }
    }

    public void logJobEvent(Context applicationContext, String jobName,
                            String subJobName, DictionaryType event) {
        for (BasisAnalytics.BasisExtendedAnalyticsSender<DictionaryType> analyticsSender : analyticsSenderList) {
            analyticsSender.logJobEvent(applicationContext, jobName, subJobName, event);
        }
    }

    public void logJobError(Context applicationContext, String jobName,
                            String nameOfError,
                            DictionaryType parameters) {
        for (BasisAnalytics.BasisExtendedAnalyticsSender<DictionaryType> analyticsSender : analyticsSenderList) {
            analyticsSender.logJobError(applicationContext, jobName, nameOfError, parameters);
        }
    }

    /**
     * Only the senders in the list receive the new flag, and each of them decides on its own
     * whether to call its backend.
     */
    @Override
    public void setEnabled(Context context, boolean isEnabled) {
        for (BasisAnalytics.BasisExtendedAnalyticsSender<DictionaryType> analyticsSender : analyticsSenderList) {
            analyticsSender.setEnabled(context, isEnabled);
        }
    }

    /**
     * Maps onto enableDevelopmentLog on each sender, which controls the extra local logging.
     */
    public void enableDevMode(boolean isDevelopmentLogEnabled) {
        for (BasisAnalytics.BasisExtendedAnalyticsSender<DictionaryType> analyticsSender : analyticsSenderList) {
            analyticsSender.enableDevelopmentLog(isDevelopmentLogEnabled);
        }
    }
}
