/*
 * Keeps, for one fragment, the loading, error and retry state that the loading and error
 * interceptor reaches through the two provider methods, and the exception keeper that carries a
 * business-object unavailability across re-creation. The two objects are tied together only at
 * state saving: the exception held by the loading aggregate is handed to the keeper, which writes
 * it to the bundle. After onRestoreInstanceState, checkException lets the keeper raise that
 * exception again, so the re-created fragment stops at the same error.
 */
package com.lorvitor.app.app

import android.app.Activity
import android.os.Bundle

import com.talvovel.droid4me.LifeCycle
import com.talvovel.droid4me.app.Smartable
import com.talvovel.droid4me.ext.app.ActivityAnnotations
import com.talvovel.droid4me.ext.app.FragmentAggregate
import com.talvovel.droid4me.ext.app.LoadingAndErrorInterceptor
import com.lorvitor.app.UNSAPNCActivity
import com.lorvitor.app.UNSAPNCApplication

/**
 * Fragment aggregate that holds the loading, error and retry state of its fragment, and the
 * unavailability of its business objects across its re-creation.
 */
class UNSAPNCFragmentAggregate(smartable: Smartable<UNSAPNCFragmentAggregate>, fragmentAnnotation: ActivityAnnotations.FragmentAnnotation?)
  : FragmentAggregate<UNSAPNCApplication, UNSAPNCActivity>(smartable, fragmentAnnotation), LoadingAndErrorInterceptor.LoadingErrorAndRetryAggregateProvider {

	/**
	 * Created with the aggregate, so each fragment has its own state, not shared with other
	 * fragments.
	 */
	private val loadingErrorAndRetryAggregate = LoadingAndErrorInterceptor.LoadingErrorAndRetryAggregate()

	private val businessObjectsUnavailableExceptionKeeper = LoadingAndErrorInterceptor.BusinessObjectsUnavailableExceptionKeeper()

	override fun getLoadingErrorAndRetryAggregate(): LoadingAndErrorInterceptor.LoadingErrorAndRetryAggregate {
		return loadingErrorAndRetryAggregate
	}

	override fun getBusinessUnavailableExceptionKeeper(): LoadingAndErrorInterceptor.BusinessObjectsUnavailableExceptionKeeper {
		return businessObjectsUnavailableExceptionKeeper
	}

	/**
	 * The order matters: the keeper only writes what it holds, so it must be given the exception
	 * shown now before it saves.
	 */
	fun onSaveInstanceState(outState: Bundle) {
		// The error shown now is kept, so that the re-created fragment shows it again.
		businessObjectsUnavailableExceptionKeeper.setException(loadingErrorAndRetryAggregate.exception)
		businessObjectsUnavailableExceptionKeeper.onSaveInstanceState(outState)
	}

	fun onRestoreInstanceState(savedInstanceState: Bundle) {
		businessObjectsUnavailableExceptionKeeper.onRestoreInstanceState(savedInstanceState)
	}

	/**
	 * Delegates to the keeper filled by onRestoreInstanceState, so a fetch of business objects can
	 * end with the error saved before re-creation.
	 */
	@Throws(LifeCycle.BusinessObjectUnavailableException::class)
	fun checkException() {
		businessObjectsUnavailableExceptionKeeper.checkException()
	}

	/**
	 * Shows the error through the same aggregate whose exception is later kept at state saving.
	 */
	fun showBusinessObjectUnavailableException(activity: Activity, smartable: Smartable<*>, exception: LifeCycle.BusinessObjectUnavailableException) {
		loadingErrorAndRetryAggregate.showBusinessObjectUnavailableException(activity, smartable, exception)
	}

}
