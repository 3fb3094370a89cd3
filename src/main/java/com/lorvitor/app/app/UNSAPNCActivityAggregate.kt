/*
 * Builds the per-activity aggregate that the droid4me loading-and-error interceptor queries. It
 * hands back one loading/error/retry aggregate and one exception keeper that live as long as the
 * aggregate. It resolves the action bar from the support activity. A nested manager swaps an error
 * panel's message and retry handler on the UI thread.
 */
package com.lorvitor.app.app

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import com.talvovel.droid4me.app.ActivityController
import com.talvovel.droid4me.app.Smartable
import com.talvovel.droid4me.ext.app.ActivityAggregate
import com.talvovel.droid4me.ext.app.ActivityAnnotations
import com.talvovel.droid4me.ext.app.LoadingAndErrorInterceptor
import com.talvovel.droid4me.support.v7.app.SmartAppCompatActivity
import com.lorvitor.app.R
import com.lorvitor.app.UNSAPNCApplication

class UNSAPNCActivityAggregate(activity: Activity, smartable: Smartable<*>, activityAnnotation: ActivityAnnotations.ActivityAnnotation?)
  : ActivityAggregate<UNSAPNCApplication>(activity, smartable, activityAnnotation), LoadingAndErrorInterceptor.LoadingErrorAndRetryAggregateProvider {

	/**
	 * This cast throws ClassCastException if the activity's application is not a
	 * UNSAPNCApplication.
	 */
	override fun getApplication(): UNSAPNCApplication {
		return activity.application as UNSAPNCApplication
	}

	/**
	 * This is created once per aggregate, so every call to the getter returns the same instance
	 * for this activity.
	 */
	private val loadingErrorAndRetryAggregate = LoadingAndErrorInterceptor.LoadingErrorAndRetryAggregate()

	private val businessObjectsUnavailableExceptionKeeper = LoadingAndErrorInterceptor.BusinessObjectsUnavailableExceptionKeeper()

	override fun getLoadingErrorAndRetryAggregate(): LoadingAndErrorInterceptor.LoadingErrorAndRetryAggregate? {
		return loadingErrorAndRetryAggregate
	}

	override fun getBusinessUnavailableExceptionKeeper(): LoadingAndErrorInterceptor.BusinessObjectsUnavailableExceptionKeeper? {
		return businessObjectsUnavailableExceptionKeeper
	}

	override fun getActionBar(activity: Activity): Any? {
		// This cast throws ClassCastException for activities that do not extend
		// SmartAppCompatActivity.
		return (activity as SmartAppCompatActivity<*>).supportActionBar
	}

	class UNSAPNCErrorAndRetryManager(view: View) : LoadingAndErrorInterceptor.ErrorAndRetryManager {

		/**
		 * The views are looked up once, at construction. If the layout lacks an id, assigning the
		 * null platform result to this non-null property throws there and then.
		 */
		private val errorText: TextView = view.findViewById<TextView>(R.id.errorText)

		private val retry: View = view.findViewById<Button>(R.id.retry)

		private val errorAndRetry: View = view.findViewById<LinearLayout>(R.id.errorAndRetry)

		override fun showError(activity: Activity, throwable: Throwable, fromGuiThread: Boolean, onCompletion: Runnable?) {

			// The work always moves to the UI thread, whatever fromGuiThread says, because the
			// views may only be touched there.
			activity.runOnUiThread {
				if (ActivityController.IssueAnalyzer.isAConnectivityProblem(throwable))
					errorText.setText(R.string.connectivityProblem)
				else
					errorText.setText(R.string.unavailableService)

				// Each call replaces the listener, so retry runs the latest onCompletion. With a
				// null onCompletion the click does nothing.
				retry.setOnClickListener {
					onCompletion?.run()
				}

				// The panel becomes visible in a later message-loop pass, after the text and
				// listener above are set.
				errorAndRetry.post { errorAndRetry.visibility = View.VISIBLE }
			}
		}

		/**
		 * Unlike showError, this does not switch threads, so the caller must already be on the UI
		 * thread.
		 */
		override fun hide() {
			errorAndRetry.visibility = View.GONE
		}
	}

}
