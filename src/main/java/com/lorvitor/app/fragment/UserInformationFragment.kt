/*
 * Shows the signed-in user's details as a list of wrappers, with a button to disconnect. A local
 * broadcast with UPDATE_CLICK_ACTION sets fromUpdateWebView. On the next resume, the user is
 * reloaded from its token, the list is rebuilt, and "updateUserStatusAction" is broadcast.
 * Retrieval takes the cached user or fetches it by immatriculation, then builds a header, a
 * separator, five detail rows and, when a web token is obtained, an update entry.
 */
package com.lorvitor.app.fragment

import android.content.Intent
import android.content.IntentFilter
import android.preference.PreferenceManager
import android.view.View
import android.widget.Button
import com.talvovel.droid4me.app.AppPublics
import com.talvovel.droid4me.ext.app.ActivityAnnotations
import com.talvovel.droid4me.support.v4.content.LocalBroadcastManager
import com.lorvitor.app.R
import com.lorvitor.app.UNSAPNCApplication
import com.lorvitor.app.bo.nonNullValue
import com.lorvitor.app.wrappers.UserInformationWrappers.UserInformationWrapper
import com.lorvitor.app.wrappers.UserInformationWrappers.UserInformationWrapper.UserItemContainer
import com.lorvitor.app.wrappers.UserInformationWrappers.UserSeparatorWrapper
import com.lorvitor.app.wrappers.UserInformationWrappers.UserUpdateWrapper
import com.lorvitor.app.ws.UNSAPNCServices
import org.jetbrains.anko.indeterminateProgressDialog

@ActivityAnnotations.FragmentAnnotation(layoutIdentifier = R.layout.user_information_fragment)
class UserInformationFragment : AbstractRecyclerViewFragment(), View.OnClickListener {

	companion object {
		/**
		 * Receiving this action marks that the user may have changed from the update web view.
		 */
		val UPDATE_CLICK_ACTION = "updateClickAction"
	}

	var fromUpdateWebView = false

	override fun getBroadcastListener() = object : AppPublics.BroadcastListener {
		override fun getIntentFilter() = IntentFilter().apply { addAction(UPDATE_CLICK_ACTION) }
		override fun onReceive(intent: Intent) {
			if (UPDATE_CLICK_ACTION == intent.action)
				fromUpdateWebView = true
		}
	}

	override fun onFulfillDisplayObjects() {
		super.onFulfillDisplayObjects()
		requireView().findViewById<Button>(R.id.disconnectButton)?.setOnClickListener(this)
	}

	override fun onResume() {
		super.onResume()
		// Refreshes only after an update broadcast. The callback passes the rebuilt list to the
		// diff and tells other screens the user status changed.
		if (fromUpdateWebView)
			refreshBusinessObjectsAndDisplay(true, Runnable {
				setWrapperForDiff()
				LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("updateUserStatusAction"))
			}, true)
	}

	override fun onClick(view: View?) {
        if (view?.id == requireView().findViewById<Button>(R.id.disconnectButton)?.id) {
			// Confirms first; on the positive answer, a progress dialog is shown while
			// LoginFragment disconnects the user.
			displayDialog(requireContext(), R.string.information_dialog_disconnect_message, R.string.information_dialog_disconnect_title, positiveAction = Runnable {
				requireActivity().indeterminateProgressDialog(getString(R.string.information_dialog_disconnect_waiting_message)).show()
				context?.let { LoginFragment.disconnectUser(PreferenceManager.getDefaultSharedPreferences(activity), it) }
			}, negativeButtonText = R.string.cancel)
		}
	}

	public override fun onRetrieveBusinessObjectsCustom() {
		// The cached user wins; otherwise it is fetched by immatriculation, using an empty string
		// when none is stored.
		var user = UNSAPNCApplication.userLocal ?: UNSAPNCServices.getUser(
			true,
			LoginFragment.getImmatriculation(preferences) ?: "",
			String()
		)
		// After an update from the web view, the user is reloaded from its token
		if (fromUpdateWebView) {
			val token = user?.token
			if (token != null) {
				// The reloaded user is written to the cache even when it is null. The local user
				// is replaced only when the reload succeeded, so a failed reload still shows the
				// previous data.
				UNSAPNCApplication.userLocal = UNSAPNCServices.getUserWithToken(token)
				if (UNSAPNCApplication.userLocal != null)
					user = UNSAPNCApplication.userLocal
			}
		}
		// Cleared before building, so a later refresh without a new broadcast does not reload from
		// the token again.
		fromUpdateWebView = false
		if (user != null) {
			// Cleared only when a user exists; with no user, the previously built wrappers stay in
			// the list.
			wrappers.clear()
			// Header row combining civility and names with the matricule; the true flag marks it
			// apart from the detail rows below.
			wrappers.add(UserInformationWrapper(
				UserItemContainer(
					getString(R.string.information_username_and_civility, user.civility, user.firstname, user.lastname),
					getString(R.string.information_user_matricule, user.matricule)
				),
				true
			))
			wrappers.add(UserSeparatorWrapper())
			wrappers.add(UserInformationWrapper(
				UserItemContainer(
					getString(R.string.information_matricule),
					user.matricule.nonNullValue
				)
			))
			wrappers.add(UserInformationWrapper(
				UserItemContainer(
					getString(R.string.information_level),
					user.level.nonNullValue
				)
			))
			wrappers.add(UserInformationWrapper(
				UserItemContainer(
					getString(R.string.information_role),
					user.role.toString()
				)
			))
			wrappers.add(UserInformationWrapper(
				UserItemContainer(
					getString(R.string.information_cotisation_month),
					"${user.contribution_rate_per_month}€"
				)
			))
			wrappers.add(UserInformationWrapper(
				UserItemContainer(
					getString(R.string.information_cotisation_year),
					"${user.contribution_rate_per_year}€"
				)
			))
			// The update entry appears only when the user has a token and the service returns a
			// web token for it.
			user.token?.let {
				UNSAPNCServices.getWebToken(it)?.token?.let {
					webToken -> wrappers.add(UserUpdateWrapper(webToken))
				}
			}
		}
	}

	/**
	 * Refresh happens only through onResume after an update broadcast, not by swiping.
	 */
	override fun isSwipeToRefreshEnabled() = false

}
