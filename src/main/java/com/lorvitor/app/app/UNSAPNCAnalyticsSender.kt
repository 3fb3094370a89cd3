/*
 * Adds a Firebase sender to a combined analytics sender. It turns lifecycle events and click
 * actions into screen reports and named events. Lifecycle events count only for components
 * implementing ProfileAnalyticsRetriever, and only when their activity lacks the
 * analytics-disabled annotation. A resume reports a screen start, whose name getScreenName derives
 * from the component's action. A pause calls onEndActivity, which does nothing here. Clicks go
 * through getTag to an event name. Actions without a name are dropped.
 */
package com.lorvitor.app.app

import android.app.Activity
import android.content.Context
import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics
import com.talvovel.analytics.CombinedAnalyticsSender
import com.talvovel.analytics.FirebaseAnalyticsSender
import com.talvovel.droid4me.analytics.AnalyticsLogger
import com.talvovel.droid4me.app.ActivityController
import com.lorvitor.app.bo.OnClickAction

import org.jetbrains.anko.bundleOf

/**
 * The Analytics tool which sends information relative to the activities and fragments life cycles.
 */
class UNSAPNCAnalyticsSender(context: Context) : CombinedAnalyticsSender<Bundle>(true) {

	/**
	 * The setter forwards the value to the base setEnabled with a null first argument. The getter
	 * returns only the last value stored here, false until set.
	 */
	var isEnabled = false
		set(value) {
			field = value
			setEnabled(null, value)
		}

	init {
		// The returned instance is discarded. The call just obtains Firebase Analytics with this
		// context before the Firebase sender is registered.
		FirebaseAnalytics.getInstance(context)

		analyticsSenderList.add(FirebaseAnalyticsSender(reportFragmentsByDefault))
	}

	override fun onLifeCycleEvent(activity: Activity, component: Any?, event: ActivityController.Interceptor.InterceptorEvent) {
		// A null component means an activity-level event. Such events are ignored.
		if (component == null) {
			return
		}

		// For example, a component whose onClickActionForAnalytics is OnClickAction.home is
		// reported as "Homepage". An unmapped action is reported with an empty screen name.
		if (event == ActivityController.Interceptor.InterceptorEvent.onResume) {
			if (component is ProfileAnalyticsRetriever && activity.javaClass.getAnnotation(AnalyticsLogger.AnalyticsDisabledLoggerAnnotation::class.java) == null) {
				// This fragment wishes to be reported to any Analytics service
				onStartActivity(activity, getScreenName(component.onClickActionForAnalytics), component.analyticsExtraInfo)
			}
		} else if (event == ActivityController.Interceptor.InterceptorEvent.onPause) {
			// The annotation check is repeated so that only components whose resume could have
			// been reported get an end call.
			if (component is ProfileAnalyticsRetriever && activity.javaClass.getAnnotation(AnalyticsLogger.AnalyticsDisabledLoggerAnnotation::class.java) == null) {
				// This fragment wishes to be reported to any Analytics service
				onEndActivity(activity)
			}
		}
	}

	/**
	 * Ending a screen is a no-op here, so pause events produce nothing.
	 */
	override fun onEndActivity(activity: Activity) {

	}

	/**
	 * When no bundle is supplied, the event is logged with a fresh empty Bundle.
	 */
	fun onClick(context: Context, onClickAction: OnClickAction, dictionary: Bundle = bundleOf()) {
		val logTag = getTag(onClickAction)
		// Unmapped actions have no tag and log no event.
		if (logTag != null)
			logEvent(context, logTag, dictionary)
	}

	/**
	 * Errors are discarded, not forwarded to any sender.
	 */
	override fun logError(context: Context, message: String, dictionary: Bundle) { }

	/**
	 * The first matching branch wins, so the isInMyActions and isInDaily checks take priority over
	 * the identity checks below. For example, OnClickAction.twitter yields "SelectTwitter", the
	 * enum entry's name.
	 */
	private fun getTag(onClickAction: OnClickAction): String? {
		return when {
			onClickAction.isInMyActions() ->          FirebaseTags.SelectActionCategory.toString()
			onClickAction.isInDaily() ->              FirebaseTags.SelectDailylifeCategory.toString()
			onClickAction === OnClickAction.research -> FirebaseTags.SelectResearch.toString()
			onClickAction === OnClickAction.fab -> FirebaseTags.SelectEmergencyCall.toString()
			onClickAction === OnClickAction.publications_home -> FirebaseTags.SelectPostCategory.toString()
			onClickAction === OnClickAction.publications_read_also -> FirebaseTags.SelectReadAlso.toString()
			onClickAction === OnClickAction.publication -> FirebaseTags.SelectPublication.toString()
			onClickAction === OnClickAction.menu_login ->
				FirebaseTags.SelectLogin.toString()
			onClickAction === OnClickAction.menu_actions ->
				FirebaseTags.MenuActions.toString()
			onClickAction === OnClickAction.menu_dailylife ->
				FirebaseTags.MenuDailyLife.toString()
			onClickAction === OnClickAction.menu_posts ->
				FirebaseTags.MenuPosts.toString()
			onClickAction === OnClickAction.twitter ->
				FirebaseTags.SelectTwitter.toString()
			onClickAction === OnClickAction.facebook ->
				FirebaseTags.SelectFacebook.toString()
			onClickAction === OnClickAction.attestation ->
				FirebaseTags.SelectCertificate.toString()
			onClickAction === OnClickAction.lodging ->
				FirebaseTags.SelectAccomodation.toString()
			onClickAction === OnClickAction.direction_note ->
				FirebaseTags.SelectDirectionNote.toString()
			onClickAction === OnClickAction.technical_sheet ->
				FirebaseTags.SelectTechnicalSheet.toString()
			onClickAction === OnClickAction.law_help ->
				FirebaseTags.SelectJuridicAssistance.toString()
			onClickAction === OnClickAction.contact ->
				FirebaseTags.SelectPermanentContact.toString()
			onClickAction === OnClickAction.back_noncompliance_hotel ->
				FirebaseTags.SelectBackHotel.toString()
			onClickAction === OnClickAction.menu ->
				FirebaseTags.Menu.toString()
			else -> null
		}
	}

	/**
	 * Only four actions have a screen name. Every other action yields an empty string.
	 */
	private fun getScreenName(onClickAction: OnClickAction): String {
		return when (onClickAction) {
			OnClickAction.my_actions ->
				FirebaseScreenName.SelectMyActions.toString()
			OnClickAction.my_daily ->
				FirebaseScreenName.SelectMydailylife.toString()
			OnClickAction.publications ->
				FirebaseScreenName.SelectPosts.toString()
			OnClickAction.home ->
				FirebaseScreenName.Homepage.toString()
			else -> ""
		}
	}

	/**
	 * Each entry's name is sent as the event name, because these enums do not override toString.
	 */
	enum class FirebaseTags {
		SelectResearch,
		SelectActionCategory,
		SelectDailylifeCategory,
		SelectPostCategory,
		SelectPublication,
		SelectReadAlso,
		SelectEmergencyCall,
		SelectLogin,
		MenuHomepage,
		MenuActions,
		MenuDailyLife,
		MenuPosts,
		SelectTwitter,
		SelectFacebook,
		SelectRaf7,
		SessionCount,
		SelectCertificate,
		SelectAccomodation,
		SelectDirectionNote,
		SelectTechnicalSheet,
		SelectJuridicAssistance,
		SelectPermanentContact,
		SelectBackHotel,
		Menu,
	}

	enum class FirebaseScreenName {
		Homepage,
		SelectMyActions,
		SelectMydailylife,
		SelectPosts,
	}

	enum class FirebaseExtras {
		Label,
		Category,
		Article,
		ReadAlso,
	}
}
