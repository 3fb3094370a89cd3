/*
 * Abstract base fragment that inflates the layout named by its aggregate's fragment annotation and
 * passes saved state through that aggregate. It reads toolbar and click-action settings from its
 * arguments before calling the manageToolbar hook. Through a broadcast listener it reacts to three
 * actions: a confirmed phone dial, expanding the app bar, and finishing the activity on "go home".
 * The companion object holds static helpers for titles, alert and custom dialogs, and the
 * subscription form. The instance helpers find drawables and raw information files by building
 * resource names from an OnClickAction name.
 */
package com.lorvitor.app.fragment

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.google.android.material.appbar.AppBarLayout
import com.talvovel.customtab.helper.android.ChromeCustomTabHelper
import com.talvovel.droid4me.LifeCycle
import com.talvovel.droid4me.app.AppPublics
import com.talvovel.droid4me.ext.app.FragmentAggregate
import com.talvovel.droid4me.ext.app.LoadingAndErrorInterceptor
import com.talvovel.droid4me.support.v4.app.SmartFragment
import com.lorvitor.app.BasisCategoryActivity
import com.lorvitor.app.DeeplinkDispatcherActivity
import com.lorvitor.app.LoginActivity
import com.lorvitor.app.R
import com.lorvitor.app.app.ProfileAnalyticsRetriever
import com.lorvitor.app.app.UNSAPNCFragmentAggregate
import com.lorvitor.app.bo.HomeCategory
import com.lorvitor.app.bo.OnClickAction

import java.io.InputStream

import org.jetbrains.anko.alert
import org.jetbrains.anko.appcompat.v7.Appcompat
import org.jetbrains.anko.bundleOf
import org.jetbrains.anko.runOnUiThread

/**
 * Fragment PNC : override basiques pour enlever tout le superflu.
 *
 *
 * Ici vous mettez tout les override de base nécessaire pour un fragment la majoure partie du temps : comme le click sur la flèche back.
 * Il est impératif de suivre ce qu'il se passe dans les methodes annotées !
 */


@LoadingAndErrorInterceptor.LoadingAndErrorAnnotation
@AppPublics.SendLoadingIntentAnnotation
@LifeCycle.BusinessObjectsRetrievalAsynchronousPolicy
abstract class UNSAPNCFragment : SmartFragment<UNSAPNCFragmentAggregate>(),
        FragmentAggregate.OnBackPressedListener, AppPublics.BroadcastListenerProvider, ProfileAnalyticsRetriever {

    /**
     * Keeps the unknow default unless the arguments contain "onItemClickedExtra". It is reported
     * to analytics and can be passed to the name-based resource helpers.
     */
    protected var onClickAction = OnClickAction.unknow

    /**
     * Left null when there are no arguments or when "toolbarSetExtra" is absent, so manageToolbar
     * overrides must handle null.
     */
    protected var toolbarSet: BasisCategoryActivity.ToolbarSet? = null


    /**
     * Each call builds a new listener object. onReceive compares the intent action with each
     * constant in turn, and an action matching none of them is ignored.
     */
    override fun getBroadcastListener(): AppPublics.BroadcastListener? {
        return object : AppPublics.BroadcastListener {
            override fun onReceive(intent: Intent) {
                // The constant is on the left of ==, so an intent with a null action just fails
                // the comparison instead of throwing.
                if (PERFORM_CALL_ACTION == intent.action) {
                    // on récupère le numéro qu'on veut appeler
                    val phoneNumber = intent.getStringExtra(PHONE_NUMBER_EXTRA)
                    // Without a phone number extra nothing happens. A hidden fragment also ignores
                    // the request and shows no dialog.
                    phoneNumber?.let { number ->
                        if (isVisible) { // si le fragment est visible alors on affiche le dialog puis on appelle si Ok
                            // An explicit message extra takes precedence over the default string.
                            // If the key is present but its value is null, no dialog is shown at
                            // all.
                            if (intent.hasExtra(DIALOG_MESSAGE_EXTRA)) {
                                // si le dialogMessageExtra était présent, on récupère le message à afficher
                                val dialogMessage = intent.getStringExtra(DIALOG_MESSAGE_EXTRA)
                                dialogMessage?.let {
                                    performCallingWithDialog(number, it)
                                }
                            } else {
                                // Used when the sender gave no message: the default confirmation
                                // text from resources.
                                getString(R.string.open_lignes_app_dialog_message)?.let { it1 ->
                                    performCallingWithDialog(number, it1)
                                }
                            }
                        }
                    }
                } else if (UNCOLLAPSE_APPBAR_LAYOUT_ACTION == intent.action) {
                    // The fragment view must still exist and its layout must contain
                    // R.id.appBarLayout. Otherwise this line or the next throws a
                    // NullPointerException.
                    val appBarLayout = view!!.findViewById<AppBarLayout>(R.id.appBarLayout)
                    // The second argument animates the expansion.
                    appBarLayout.setExpanded(true, true)
                } else if (GO_HOME_ACTION == intent.action) {
                    // Subclasses return false from destroyIfHomeIsClicked to keep their activity
                    // open when the home action arrives.
                    if (destroyIfHomeIsClicked()) {
                        activity?.finish()
                    }
                }
            }

            override fun getIntentFilter(): IntentFilter? {
                val intentFilter = IntentFilter() // PERFORM_CALL_ACTION : intent action permettant d'appeler un numéro de téléphone
                intentFilter.addAction(PERFORM_CALL_ACTION)
                intentFilter.addAction(UNCOLLAPSE_APPBAR_LAYOUT_ACTION)
                intentFilter.addAction(GO_HOME_ACTION)
                // The category is this fragment's identity hash. An incoming intent that carries
                // any category other than this one does not match the filter.
                intentFilter.addCategory(System.identityHashCode(this@UNSAPNCFragment).toString())
                return intentFilter
            }
        }
    }

    /**
     * Default is true, so the hosting activity finishes on GO_HOME_ACTION.
     */
    open fun destroyIfHomeIsClicked(): Boolean {
        return true
    }

    /**
     * Nécessaire si vous avez betoin de faire autre chose que comportement de base
     */
    override fun onFulfillDisplayObjects() {}

    /**
     * Comportement de base
     */
    override fun onRetrieveDisplayObjects() {
    }

    /**
     * Comportement de base
     */
    override fun onSynchronizeDisplayObjects() {
    }

    /**
     * Nécessaire
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Restaure la page si elle est recréé
        if (savedInstanceState != null) {
            // The aggregate is restored before inflation, so its state is ready before any view is
            // built.
            aggregate.onRestoreInstanceState(savedInstanceState)
        }
        // The layout id comes from the aggregate's fragment annotation. attachToRoot is false
        // because the fragment manager adds the returned view to the container itself.
        return inflater.inflate(aggregate.fragmentAnnotation.layoutIdentifier, container, false)
    }

    /**
     * Optionnel
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // super runs first. Arguments are then read, so toolbarSet and onClickAction are set
        // before manageToolbar is called.
        super.onViewCreated(view, savedInstanceState)
        // pour les paramétrages passés en arguments
        arguments?.let {
            // The cast targets a nullable type, so a missing key yields null rather than an
            // exception.
            toolbarSet = it.getSerializable("toolbarSetExtra") as BasisCategoryActivity.ToolbarSet?

            if (it.containsKey("onItemClickedExtra")) {
                // The containsKey check keeps the default when the key is absent. The cast is to a
                // non-null type, so a key stored with a null value would throw.
                onClickAction = it.getSerializable("onItemClickedExtra") as OnClickAction
            }
        }
        manageToolbar()
    }

    /**
     * Empty hook for subclasses. It is called at the end of onViewCreated.
     */
    open fun manageToolbar() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Nécessaire
     */
    @Throws(LifeCycle.BusinessObjectUnavailableException::class)
    override fun onRetrieveBusinessObjects() {
        aggregate.checkException()
    }

    /**
     * Nécessaire si vous avez besoin de retenir votre aggregate
     */
    override fun onSaveInstanceState(outState: Bundle) {
        // The framework state is saved first, then the aggregate writes its own state into the
        // same bundle. onCreateView reads it back.
        super.onSaveInstanceState(outState)
        // Sauvegarde la page
        aggregate.onSaveInstanceState(outState)
    }

    /**
     * Returning false reports the back press as not consumed by this fragment.
     */
    override fun onBackPressed(): Boolean {
        return false
    }

    /**
     * Utiliser pour lancer un appel une fois la confirmation de la popup reçue
     */
    fun performCallingWithDialog(phoneNumber: String, dialogMessage: String) {
        // A detached fragment has no context, so no dialog appears.
        context?.let {
            it.alert(
                    Appcompat, dialogMessage
            ) {
                positiveButton(R.string.ok) {
                    // ACTION_DIAL only opens the dialer with the number filled in. The number goes
                    // into the tel: URI exactly as received.
                    startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNumber")))
                }
                // Cancel only dismisses the dialog.
                negativeButton(R.string.cancel) {}
            }?.show()
        }
    }

    /**
     * Helper to open informations from items
     */
    protected fun openInformationDetailActivity(businessObject: HomeCategory.HomeCategoryItem?) {
        // The detail screen receives the item, its title (null when the item is null) and
        // informationShown set to true.
        startActivity(DeeplinkDispatcherActivity.getDeeplink("information")?.putExtra("businessObject", businessObject)?.putExtra("title", businessObject?.title)?.putExtra("informationShown", true))
    }

    companion object {
        /**
         * Tag pour l'intent permettant d'appeler un numéro de téléphone
         */
        const val PERFORM_CALL_ACTION = "performCallAction"

        const val UNCOLLAPSE_APPBAR_LAYOUT_ACTION = "uncollapseAppBarLayoutAction"

        const val GO_HOME_ACTION = "goHomeAction"

        /**
         * Tag pour le numéro de téléphone dans le bundle
         */
        const val PHONE_NUMBER_EXTRA = "phoneNumberExtra"

        /**
         * Tag le message dans le bundle
         */
        const val DIALOG_MESSAGE_EXTRA = "dialogMessageExtra"

        /**
         * Helper
         */
        fun getTitle(context: Context, onClickAction: OnClickAction): String {
            return try {
                // Example: an action named information_foo gives "title_information_foo", and
                // replaceFirst turns it into "title_foo". When no such string exists,
                // getIdentifier returns 0, getString throws, and the catch returns "NoTitle".
                val resId = context.resources.getIdentifier(("title_" + onClickAction.name).replaceFirst("information_", ""), "string", context.packageName)
                context.getString(resId)
            } catch (e: Exception) {
                "NoTitle"
            }

        }

        /**
         * Helper
         */
        fun getTitleOrNull(context: Context, onClickAction: OnClickAction): String? {
            // Same name lookup as getTitle.
            return try {
                val resId = context.resources.getIdentifier(("title_" + onClickAction.name).replaceFirst("information_", ""), "string", context.packageName)
                context.getString(resId)
            } catch (e: Exception) {
                // A missing title resource yields null here instead of "NoTitle".
                null
            }

        }

        /**
         * Helper
         */
        fun displayDialog(context: Context, message: Int, titleResourceId: Int = -1, positiveButtonText: Int = R.string.ok, positiveAction: Runnable? = null, negativeButtonText: Int = -1, negativeAction: Runnable? = null,
                          displayYesNoButton: Boolean = false, isCancelable: Boolean = true) {
            // The alert is built on the UI thread, so callers may invoke this from a background
            // thread.
            context.runOnUiThread {
                // A titleResourceId of 0 or less (-1 by default) means the dialog has no title.
                context.alert(Appcompat, context.getString(message), if (titleResourceId > 0) {
                    context.getString(titleResourceId)
                } else null) {
                    // The parameter is applied to the alert builder. When false, back presses do
                    // not dismiss the dialog.
                    this.isCancelable = isCancelable
                    // In yes/no mode the platform yes and no labels replace positiveButtonText and
                    // negativeButtonText, but both actions still run.
                    if (displayYesNoButton) {
                        positiveButton(android.R.string.yes) { positiveAction?.run() }
                        negativeButton(android.R.string.no) { negativeAction?.run() }
                    } else {
                        // A positive text of 0 or less is labelled with the ok string.
                        positiveButton(context.getString(if (positiveButtonText > 0) positiveButtonText else R.string.ok)) { positiveAction?.run() }
                        // A negative button appears only if a label or an action is given.
                        // Example: a negativeAction with the default label -1 gets a button
                        // labelled with R.string.cancel.
                        if (negativeButtonText > 0 || negativeAction != null) {
                            negativeButton(context.getString(if (negativeButtonText > 0) {
                                negativeButtonText
                            } else {
                                R.string.cancel
                            })) { negativeAction?.run() }
                        }
                    }
                }.show()

            }
        }

        /**
         * Shows a custom dialog that touches outside it do not close. Each of the three buttons
         * dismisses it after its own action.
         */
        fun showDialog(context: Context, shouldLoadCalculator: Boolean = false) {
            val dialog = Dialog(context, R.style.ProgressDialogTheme)
            dialog.setContentView(R.layout.impot_calculator_dialog)
            dialog.setCanceledOnTouchOutside(false)

            val cancelButton = dialog.findViewById<TextView>(R.id.impot_cancel_button)
            val connectButton = dialog.findViewById<TextView>(R.id.impot_connect_button)
            val subscribeButton = dialog.findViewById<TextView>(R.id.impot_subscribe_button)
            // The dialog is shown before the listeners are attached, which works because they are
            // only needed once the user taps.
            dialog.show()
            cancelButton.setOnClickListener {
                dialog.dismiss()
            }
            connectButton.setOnClickListener {
                val intent = Intent(context, LoginActivity::class.java)
                intent.putExtra("isFromMenuExtra", true)
                // Passes the caller's flag to LoginActivity under "LoadCalculator".
                // showRequiredAuthenticationDialog does not set this extra.
                intent.putExtra("LoadCalculator", shouldLoadCalculator)
                context.startActivity(intent)
                dialog.dismiss()
            }
            subscribeButton.setOnClickListener {
                loadSubscribeForm(context)
                dialog.dismiss()
            }
        }

        /**
         * Same flow as showDialog with a different layout, but without the "LoadCalculator" extra.
         * The layout must define the same three button ids.
         */
        fun showRequiredAuthenticationDialog(context: Context) {
            val dialog = Dialog(context, R.style.ProgressDialogTheme)
            dialog.setContentView(R.layout.required_authentication_dialog)
            dialog.setCanceledOnTouchOutside(false)

            val cancelButton = dialog.findViewById<TextView>(R.id.impot_cancel_button)
            val connectButton = dialog.findViewById<TextView>(R.id.impot_connect_button)
            val subscribeButton = dialog.findViewById<TextView>(R.id.impot_subscribe_button)
            dialog.show()
            cancelButton.setOnClickListener {
                dialog.dismiss()
            }
            connectButton.setOnClickListener {
                val intent = Intent(context, LoginActivity::class.java)
                intent.putExtra("isFromMenuExtra", true)
                context.startActivity(intent)
                dialog.dismiss()
            }
            subscribeButton.setOnClickListener {
                loadSubscribeForm(context)
                dialog.dismiss()
            }
        }

        /**
         * Offers only a cancel button, and that button dismisses the dialog.
         */
        fun showOfflineDialog(context: Context) {
            val dialog = Dialog(context, R.style.ProgressDialogTheme)
            dialog.setContentView(R.layout.impot_calculator_offline_dialog)
            dialog.setCanceledOnTouchOutside(false)
            dialog.findViewById<TextView>(R.id.impot_cancel_button).apply {
                dialog.show()
                setOnClickListener {
                    dialog.dismiss()
                }
            }
        }

        fun loadSubscribeForm(context: Context) {
            // The context is cast to Activity, so calling this with a non-activity context throws
            // ClassCastException. The trailing lambda starts an ACTION_VIEW activity for the url
            // it receives.
            ChromeCustomTabHelper.getInstance().openUrl(context as Activity, ChromeCustomTabHelper.FallbackType.Custom, ChromeCustomTabHelper.CustomTabBuilder(
                    ArrayList(), null, null,
                    "https://www.crew-union.example/formulaire-adhesion",
                    ContextCompat.getColor(context, R.color.colorPrimary),
                    false
            )) { url -> context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
        }
    }

    /**
     * Returns the id of the drawable named "ic_" plus the action name, or 0 when no such drawable
     * exists.
     */
    fun getDrawable(context: Context, onClickAction: OnClickAction) = context.resources.getIdentifier("ic_" + onClickAction.name, "drawable", context.packageName)

    /**
     * True only when a raw resource named "information_" plus the action name exists. Check this
     * before calling getRawFromAction.
     */
    protected fun hasRawInformation(context: Context, onClickAction: OnClickAction) = resources.getIdentifier("information_" + onClickAction.name, "raw", context.packageName) != 0


    /**
     * The resource name is the prefix plus the action name. If no such resource exists the id is
     * 0, and openRawResource throws. The caller must close the returned stream.
     */
    protected fun getRawFromAction(context: Context, onClickAction: OnClickAction, prefix: String = "information_"): InputStream = resources.openRawResource(resources.getIdentifier(prefix + onClickAction.name, "raw", context.packageName))

    /**
     * Reports the action read from the fragment arguments, or unknow when none was given.
     */
    override fun getOnClickActionForAnalytics() = onClickAction

    /**
     * By default no extra analytics data is sent: the bundle is empty.
     */
    override fun getAnalyticsExtraInfo() = bundleOf()
}
