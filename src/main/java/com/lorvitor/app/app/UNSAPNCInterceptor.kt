/*
 * Binds the generic activity interceptor to this app's aggregate types. It builds a
 * UNSAPNCActivityAggregate for each activity and a UNSAPNCFragmentAggregate for each fragment when
 * asked. It passes the smartable and its annotation straight through to the new aggregate.
 */
package com.lorvitor.app.app

import android.app.Activity

import com.talvovel.droid4me.app.Smartable
import com.talvovel.droid4me.ext.app.ActivityAnnotations
import com.talvovel.droid4me.ext.app.ActivityInterceptor

class UNSAPNCInterceptor
	: ActivityInterceptor<UNSAPNCActivityAggregate, UNSAPNCFragmentAggregate>() {

	override fun instantiateActivityAggregate(activity: Activity, smartable: Smartable<UNSAPNCActivityAggregate>,
											  activityAnnotation: ActivityAnnotations.ActivityAnnotation?)
			: UNSAPNCActivityAggregate {
		// A new aggregate is built on each call, so its loading state and exception keeper are
		// never shared between activities.
		return UNSAPNCActivityAggregate(activity, smartable, activityAnnotation)
	}

	override fun instantiateFragmentAggregate(smartable: Smartable<UNSAPNCFragmentAggregate>, fragmentAnnotation: ActivityAnnotations.FragmentAnnotation?)
			: UNSAPNCFragmentAggregate {
		return UNSAPNCFragmentAggregate(smartable, fragmentAnnotation)
	}
}
