/*
 * Lets the user pick an IATA code and searches accommodation for it through a web service.
 * initForm loads the code list and resolves the current user. onValueUpdate records the picked
 * code in resultTab. getResult runs the search inside a guarded command behind a non-cancelable
 * progress dialog. Any hits replace the fragment's wrappers and are shown on the UI thread, while
 * an empty result or a thrown error ends in a dialog instead.
 */
package com.lorvitor.app.fragment.form.lodging

import android.app.ProgressDialog
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.talvovel.droid4me.app.ActivityController
import com.talvovel.droid4me.app.SmartCommands
import com.talvovel.droid4me.app.Smartable
import com.talvovel.droid4me.cache.Values
import com.lorvitor.app.R
import com.lorvitor.app.UNSAPNCApplication
import com.lorvitor.app.bo.OnClickAction
import com.lorvitor.app.bo.User
import com.lorvitor.app.bo.forms.FormData
import com.lorvitor.app.bo.forms.FormItem
import com.lorvitor.app.bo.forms.FormSection
import com.lorvitor.app.bo.forms.lodging.LodgingFormData
import com.lorvitor.app.fragment.LoginFragment
import com.lorvitor.app.fragment.form.AbstractFormFragment
import com.lorvitor.app.wrappers.AccommodationWrappers
import com.lorvitor.app.ws.UNSAPNCServices
import org.jetbrains.anko.indeterminateProgressDialog

class AccomodationSearchFragment : AbstractFormFragment() {

    /**
     * Has one slot, index 0, which holds the picked IATA code; it starts as an empty string, which
     * getResult treats as no code chosen.
     */
    private lateinit var resultTab: Array<String>
    /**
     * Set in initForm; its token is what the search call is made with.
     */
    private var user: User? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        onClickAction = OnClickAction.lodging
    }

    override fun initForm(): FormData {
        // Recreated on every form build, so an earlier selection does not carry over into a new
        // form.
        resultTab = Array(1) { "" }

        val iataCodes = UNSAPNCServices.getIataCodes(true)
        // Prefers the user already held by the application and only fetches one, using the
        // immatriculation saved in preferences, when none is held.
        var userLocal = UNSAPNCApplication.userLocal
        if (userLocal == null) {
            val immatriculation = LoginFragment.getImmatriculation(this.preferences)
            userLocal = UNSAPNCServices.getUser(true, immatriculation ?: "", "")
        }
        this.user = userLocal
        val clockSearchItem = FormItem(1, FormItem.FormItemType.defaultPicker,
            this.getString(R.string.lunch_compensation_iata_code), availableValues = iataCodes.toList())

        val formSection = FormSection(listOf(clockSearchItem))

        // The form is the picker section followed by the search button.
        return LodgingFormData(listOf(formSection, this.getActionButton(false, this.getString(R.string.search_hint))))
    }

    override fun onValueUpdate(position: Int, value: String) {
        resultTab[position] = value
    }

    override fun getResult(): FormData? {
        // The search starts only once a code has been picked; otherwise the user gets a dialog
        // saying the code is missing.
        if (resultTab.first().isNotEmpty()) {
            val progressDialog: ProgressDialog = requireActivity().indeterminateProgressDialog(getString(R.string.search_accomodation_dialog_waiting_message))
            progressDialog.setCancelable(false)
            progressDialog.show()
            SmartCommands.execute(object : SmartCommands.DialogGuardedCommand(requireActivity(), "Error occurs while performing authentication by immatriculation", R.string.problem, progressDialog) {

                @Throws(Values.CacheException::class)
                override fun runGuardedDialog() {
                    // Nothing is searched when there is no user or the user has no token.
                    user?.let {
                        it.token?.let {token ->
                            val result = UNSAPNCServices.getAccomodationSearchResult(false, resultTab.first(), token)
                            // Found entries replace the old wrappers, one
                            // AccomodationResultWrapper each, and the form is rebuilt from
                            // getActionButton(true) alone, so the list now shows results rather
                            // than the picker.
                            if (result.isNotEmpty()) {
                                this@AccomodationSearchFragment.wrappers.clear()
                                for (wrapper in result)
                                    this@AccomodationSearchFragment.wrappers.add(AccommodationWrappers.AccomodationResultWrapper(wrapper))
                                val form = LodgingFormData(listOf(getActionButton(true)))
                                buildWrappers(form)
                                displayResult()
                            } else {
                                displayDialog(this@AccomodationSearchFragment.requireActivity(), R.string.lodging_search_no_result)
                            }
                        }
                    }
                }

                override fun onThrowable(throwable: Throwable): Throwable? {
                    // The error is logged and reported before the problem dialog is shown, and
                    // null is returned from the handler.
                    reportIssueIfNecessary(throwable)
                    displayDialog(this@AccomodationSearchFragment.requireActivity(), R.string.lodging_search_problem)
                    return null
                }
            })
        } else {
            displayDialog(requireActivity(), R.string.lodging_error_unfullfiled_iata_code)
        }
        // Always returns null, because results reach the screen through the wrappers and
        // displayResult rather than through this return value.
        return null
    }

    override fun isSwipeToRefreshEnabled(): Boolean = false

    private fun displaySnackBarMessage(text: Int) {
        view?.let {
            Snackbar.make(it, getString(text), Snackbar.LENGTH_LONG).show()
        }
    }

    private fun displayResult() {
        // The view work is posted to the main thread because this is called from inside the search
        // command.
        requireActivity().runOnUiThread {
            setWrapperForDiff()
            // Scrolls back to the top so that the first result is visible after the list is
            // replaced.
            view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager?.scrollToPosition(0)
            this@AccomodationSearchFragment.displaySnackBarMessage(R.string.search_accomodation_snackbar)
        }
    }

    /**
     * Logs at warn level when that level is enabled, then passes the throwable to the app-wide
     * exception handler.
     */
    private fun reportIssueIfNecessary(throwable: Throwable?) {
        val log = Smartable.log
        if (log.isWarnEnabled) {
            log.warn("Cannot perform the web-service call", throwable)
        }
        ActivityController.getInstance().exceptionHandler.reportIssueIfNecessary(true, throwable)
    }
}
