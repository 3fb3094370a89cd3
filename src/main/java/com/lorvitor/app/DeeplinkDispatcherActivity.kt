/*
 * Turns an incoming deeplink URI, whose host is the exact name of an OnClickAction constant, into
 * the intent for the matching screen, then starts it and finishes without showing anything.
 * buildNewIntent runs in onRetrieveBusinessObjects and stores its result in targetIntent, which
 * onFulfillDisplayObjects reads, so retrieval must run before fulfilment. Some actions build no
 * intent and act at once instead: they open a custom tab or send a local broadcast, then return
 * null so nothing more is started. Each intent that is built carries the incoming extras it needs,
 * and most also carry the action itself under ON_ITEM_CLICKED_EXTRA.
 */
package com.lorvitor.app

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import androidx.core.content.ContextCompat
import com.talvovel.customtab.helper.android.ChromeCustomTabHelper
import com.talvovel.droid4me.LifeCycle
import com.talvovel.droid4me.app.Smartable
import com.talvovel.droid4me.support.v4.content.LocalBroadcastManager
import com.talvovel.droid4me.support.v7.app.SmartAppCompatActivity
import com.lorvitor.app.app.UNSAPNCActivityAggregate
import com.lorvitor.app.bo.HomeCategory
import com.lorvitor.app.bo.OnClickAction
import com.lorvitor.app.fragment.UNSAPNCFragment
import org.jetbrains.anko.internals.AnkoInternals

/**
 * An activity without display which turns an incoming deeplink into the intent of the matching screen.
 */
@LifeCycle.BusinessObjectsRetrievalAsynchronousPolicy
class DeeplinkDispatcherActivity : SmartAppCompatActivity<UNSAPNCActivityAggregate>() {

    /**
     * SOCIAL_NETWORK_ID and LINK_URL are keys read from the incoming intent by buildNewIntent;
     * ON_ITEM_CLICKED_EXTRA is the key under which the resolved action is written onto the
     * outgoing intent.
     */
    companion object {
        const val SOCIAL_NETWORK_ID = "socialNetworkId"
        const val LINK_URL = "linkUrl"
        const val ON_ITEM_CLICKED_EXTRA = "onItemClickedExtra"

        private const val SCHEME = "unsapnc://"
        /**
         * Returns null for an empty argument; otherwise the text is appended straight after SCHEME
         * with no separator, so "publication/42" parses to host publication and last path segment
         * 42, the parts buildNewIntent reads.
         */
        fun getDeeplink(deeplink: String): Intent? {
            if (TextUtils.isEmpty(deeplink)) return null
            return Intent(Intent.ACTION_VIEW, Uri.parse("$SCHEME$deeplink"))
        }

        private const val ESCALE_APPLICATION_PACKAGE_NAME = "com.celignes.escales"
        /**
         * Built from the package constant, so the store fallback in openExternalApp always points
         * at the same package that it first tries to launch.
         */
        private const val ESCALE_APPLICATION_PLAY_STORE_URL =
            "market://details?id=$ESCALE_APPLICATION_PACKAGE_NAME"
        private const val FACEBOOK_APPLICATION_WEB_BASE_URL = "https://www.facebook.com"
        private const val TWITTER_APPLICATION_WEB_BASE_URL = "https://twitter.com"
    }

    /**
     * Stays null when the URI has no host, when the action has no branch, or when the branch acted
     * on its own; onFulfillDisplayObjects then starts nothing but still finishes.
     */
    private var targetIntent: Intent? = null

    /**
     * Any side effect of a branch, such as opening a custom tab or sending a broadcast, happens
     * during this call, not later when the intent is launched.
     */
    override fun onRetrieveBusinessObjects() {
        targetIntent = buildNewIntent(intent.data)
    }

    /**
     * Nothing to prepare, because the activity shows no content and finishes in
     * onFulfillDisplayObjects.
     */
    override fun onRetrieveDisplayObjects() {
    }

    // Starts the MainActivity below the target screen when it is not already the base of a task
    @Suppress("DEPRECATION")
    override fun onFulfillDisplayObjects() {
        // Becomes true once any inspected task has MainActivity as its base activity, compared by
        // canonical class name; the || keeps it true for the remaining tasks.
        var mainActivityInTask = false
        // RecentTaskInfo.baseActivity exists only from API 23, so older releases read baseActivity
        // from getRunningTasks instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            (getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager)?.appTasks?.forEach { recentTaskInfo ->
                mainActivityInTask =
                    mainActivityInTask || (MainActivity::class.java.canonicalName == recentTaskInfo.taskInfo.baseActivity?.className)
            }
        } else {
            (getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager)?.getRunningTasks(
                Int.MAX_VALUE
            )?.forEach { recentTaskInfo ->
                mainActivityInTask =
                    mainActivityInTask || (MainActivity::class.java.canonicalName == recentTaskInfo.baseActivity?.className)
            }
        }
        // A null targetIntent skips both launches.
        targetIntent?.run {
            if (mainActivityInTask) {
                // MainActivity already roots a task, so the target goes directly on top of it.
                startActivity(this)
            } else {
                // startActivities builds a back stack with MainActivity below the target, so
                // pressing Back on the target returns to MainActivity instead of leaving the app.
                startActivities(
                    arrayOf(
                        AnkoInternals.createIntent(this@DeeplinkDispatcherActivity, MainActivity::class.java, arrayOf()),
                        this
                    )
                )
            }
        }
        // Runs on every path, including when no intent was built, so the dispatcher never remains
        // in the back stack.
        finish()
    }

    override fun onSynchronizeDisplayObjects() {
    }

    /**
     * Reads the host as the action, gathers the incoming extras into key-value pairs, picks a
     * target per action in the when, then tags the result with the action; returns null when data
     * or its host is null.
     */
    private fun buildNewIntent(data: Uri?): Intent? {
        data?.host?.run {
            // The host must match a constant name exactly, including case; valueOf throws
            // IllegalArgumentException otherwise.
            val action = OnClickAction.valueOf(this)
            val title = UNSAPNCFragment.getTitle(this@DeeplinkDispatcherActivity, action)
            // A "title" extra overrides the title from UNSAPNCFragment.getTitle in both toolbar
            // sets below.
            val titleExtra = if (intent.hasExtra("title")) intent.getStringExtra("title") else null
            // Each pair is already keyed by its extra name, so it can go directly into
            // createIntent's argument array; when the extra is absent, the pair's value is null.
            val categories = "categoryIds" to if (intent.hasExtra("categoryIds")) intent.getStringExtra("categoryIds") else null
            val toolbarSetExtra = "toolbarSetExtra" to BasisCategoryActivity.ToolbarSet(titleExtra ?: title)
            // Same title as toolbarSetExtra plus two colour resources; used for my_actions, the
            // contact, tab and information_* groups, and items whose rootAction is my_actions.
            val toolbarSetExtraSimpleLeft = "toolbarSetExtra" to BasisCategoryActivity.ToolbarSet(
                titleExtra ?: title,
                R.color.white,
                R.color.dark_slate_blue
            )
            // Read as Serializable, so the object keeps the type the sender gave it; branches
            // below decide what type they need.
            val businessObject =
                "businessObject" to if (intent.hasExtra("businessObject")) intent.getSerializableExtra("businessObject") else null
            val recipientExtra = "recipientExtra" to if (intent.hasExtra("recipientExtra")) intent.getStringExtra("recipientExtra") else null
            val subjectExtra = "subjectExtra" to if (intent.hasExtra("subjectExtra")) intent.getStringExtra("subjectExtra") else null
            // False both when the extra is absent and when it holds false.
            val informationShown =
                "informationShown" to if (intent.hasExtra("informationShown")) intent.getBooleanExtra(
                    "informationShown",
                    false
                ) else false
            // Appended to the base URL in the twitter and facebook branches.
            val socialNetworkId: String? = if (intent.hasExtra(SOCIAL_NETWORK_ID)) intent.getStringExtra(SOCIAL_NETWORK_ID) else null
            // The check skips building the log string when debug logging is off.
            if (Smartable.log.isDebugEnabled) {
                Smartable.log.debug("Handle an action nammed : ${action.name}")
            }
            // Every branch yields the intent to launch or null; actions with no branch fall to
            // else and give null.
            val nextIntent: Intent? = when (action) {
                OnClickAction.home -> {
                    // With CLEAR_TOP, if MainActivity is already in the task, the activities above
                    // it are cleared instead of a new copy being stacked on top.
                    AnkoInternals.createIntent(this@DeeplinkDispatcherActivity, MainActivity::class.java, arrayOf()).apply {
                        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    }
                }
                OnClickAction.my_actions, OnClickAction.publications, OnClickAction.favorites, OnClickAction.my_daily -> {
                    // Of these four actions, only my_actions gets the coloured toolbar set.
                    val extra = if (action == OnClickAction.my_actions) toolbarSetExtraSimpleLeft else toolbarSetExtra
                    AnkoInternals.createIntent(this@DeeplinkDispatcherActivity, UnsurvivedListActivity::class.java, arrayOf(extra))
                }
                OnClickAction.generic_image, OnClickAction.generic_text, OnClickAction.generic_action, OnClickAction.information -> {
                    // These actions need a HomeCategoryItem as businessObject; an absent value or
                    // any other type makes the branch null, so nothing is started. The item's
                    // rootAction, not the incoming action, picks the toolbar set.
                    val homeCategoryItem = businessObject.second as? HomeCategory.HomeCategoryItem
                    homeCategoryItem?.run {
                        val extra =
                            if (rootAction == OnClickAction.my_actions) toolbarSetExtraSimpleLeft else toolbarSetExtra
                        // This branch is the only one that forwards informationShown.
                        AnkoInternals.createIntent(
                            this@DeeplinkDispatcherActivity,
                            CategoryActivity::class.java,
                            arrayOf(extra, businessObject, informationShown)
                        )
                    }
                }
                OnClickAction.link -> {
                    val linkUrl = intent.getStringExtra(LINK_URL) ?: ""
                    // The URL opens immediately and the branch returns null, so the custom tab
                    // takes the place of a new screen.
                    openChromeCustomTab(linkUrl)
                }
                OnClickAction.attestation -> {
                    // Sends the openPdfAction broadcast and returns null; whichever receiver is
                    // registered for that action does the work.
                    openPDF()
                }
                OnClickAction.document -> {
                    // The identifier may be null and is forwarded as it is in the
                    // openDocumentAction broadcast.
                    val docId = intent.getStringExtra("openDocumentActionDocIdentifier")
                    openDocument(docId)
                }
                OnClickAction.twitter -> {
                    openSocialLink("${TWITTER_APPLICATION_WEB_BASE_URL}/$socialNetworkId")
                }
                OnClickAction.facebook -> {
                    openSocialLink("${FACEBOOK_APPLICATION_WEB_BASE_URL}/$socialNetworkId")
                }
                OnClickAction.personaldata -> {
                    // The URL comes from string resources, so each locale can supply its own.
                    val personal_data_url = getString(R.string.personal_data_url)
                    openChromeCustomTab(personal_data_url)
                }
                OnClickAction.policy -> {
                    val policy_url = getString(R.string.policy_url)
                    openChromeCustomTab(policy_url)
                }
                OnClickAction.escales_application -> {
                    // Returns the installed app's launch intent, or else a view intent for its
                    // store page.
                    openExternalApp(ESCALE_APPLICATION_PACKAGE_NAME, ESCALE_APPLICATION_PLAY_STORE_URL)
                }
                OnClickAction.contact, OnClickAction.ceservices, OnClickAction.back_noncompliance_hotel -> {
                    // These screens also receive the recipient and subject extras; either is
                    // passed with a null value when it was absent.
                    AnkoInternals.createIntent(
                        this@DeeplinkDispatcherActivity,
                        ContactActivity::class.java,
                        arrayOf(toolbarSetExtraSimpleLeft, businessObject, recipientExtra, subjectExtra)
                    )
                }
                OnClickAction.lodging,
                OnClickAction.lunch_compensation,
                OnClickAction.taf,
                OnClickAction.tsv,
                OnClickAction.tsv_reserve,
                OnClickAction.tsv_radd_lc,
                OnClickAction.peq_composition,
                OnClickAction.substitution_mail,
                OnClickAction.waiting_time,
                OnClickAction.prorata_sleep,
                OnClickAction.calc_prorata_off_days,
                OnClickAction.calc_edit_planified_activity,
                OnClickAction.on_board_pause_time -> {
                    AnkoInternals.createIntent(
                        this@DeeplinkDispatcherActivity,
                        CategoryTabActivity::class.java,
                        arrayOf(toolbarSetExtraSimpleLeft, businessObject)
                    )
                }
                // This group passes the categoryIds pair in place of businessObject.
                OnClickAction.documents -> {
                    AnkoInternals.createIntent(
                        this@DeeplinkDispatcherActivity,
                        CategoryActivity::class.java,
                        arrayOf(toolbarSetExtra, categories)
                    )
                }
                OnClickAction.gp_1419_fr,
                OnClickAction.joker_day,
                OnClickAction.emergency_call,
                OnClickAction.fire_alarm,
                OnClickAction.contact_rules,
                OnClickAction.good_deals,
                OnClickAction.holidays_and_hostels,
                OnClickAction.sickness_work_accident,
                OnClickAction.sickness_motherhood,
                OnClickAction.sickness,
                OnClickAction.sickness_child,
                OnClickAction.luggage,
                OnClickAction.others_good_deals,
                OnClickAction.various_leave,
                OnClickAction.ir_attribution,
                OnClickAction.ir_attribution_lc,
                OnClickAction.ir_attribution_mc,
                OnClickAction.malaria,
                OnClickAction.radd_lc_1369_fr,
                OnClickAction.radd_mc,
                OnClickAction.technical_sheet,
                OnClickAction.law_help,
                OnClickAction.automobile,
                OnClickAction.shopping_1443_fr,
                OnClickAction.various_holidays_create_company,
                OnClickAction.various_holidays_solidarity_family,
                OnClickAction.various_holidays_personal_suitability,
                OnClickAction.various_holidays_parental_presence,
                OnClickAction.various_holidays_to_join_spouse,
                OnClickAction.various_holidays_prenatal_exam,
                OnClickAction.various_holidays_exceptional_family_leave,
                OnClickAction.various_holidays_individual_training_leave,
                OnClickAction.various_holidays_parental_leave_of_education,
                OnClickAction.various_holidays_sabbaticals,
                OnClickAction.various_holidays_international_solidarity,
                OnClickAction.radd_delayed_flight,
                OnClickAction.entertainment,
                OnClickAction.direction_note -> {
                    AnkoInternals.createIntent(
                        this@DeeplinkDispatcherActivity,
                        CategoryActivity::class.java,
                        arrayOf(toolbarSetExtra, businessObject)
                    )
                }
                // Same target and extras as the group above.
                OnClickAction.radd,
                OnClickAction.radd_terms,
                OnClickAction.radd_reduced_team_composition,
                OnClickAction.radd_rest_facilities,
                OnClickAction.radd_reserves_and_limitations,
                OnClickAction.radd_tsv_excess,
                OnClickAction.radd_morning_activities,
                OnClickAction.radd_rpc_reduction,
                OnClickAction.radd_late_arrival,
                OnClickAction.radd_positioning,
                OnClickAction.radd_tsv_excess_reserves,
                OnClickAction.radd_reduced_team_composition_lc,
                OnClickAction.radd_pac_reserves_non_compliance,
                OnClickAction.radd_situation_non_compliance -> {
                    AnkoInternals.createIntent(
                        this@DeeplinkDispatcherActivity,
                        CategoryActivity::class.java,
                        arrayOf(toolbarSetExtra, businessObject)
                    )
                }
                OnClickAction.gp_deadline_refund,
                OnClickAction.gp_lost_luggage,
                OnClickAction.gp_priority_upgrade,
                OnClickAction.gp_bonus_denied_boarding,
                OnClickAction.gp_deadline_refund_lc,
                OnClickAction.gp_deadline_refund_mc,
                OnClickAction.gp_overbooking,
                OnClickAction.gp_priority_boarding,
                OnClickAction.sickness_motherhood_motherhood,
                OnClickAction.sickness_motherhood_ground_assignment,
                OnClickAction.sickness_motherhood_ground_assignment_refusal,
                OnClickAction.sickness_motherhood_unfit_ground_assignment,
                OnClickAction.sickness_motherhood_pursuit,
                OnClickAction.sickness_sickness,
                OnClickAction.sickness_child_with_pay,
                OnClickAction.sickness_child_without_pay,
                OnClickAction.information_fire_alarm_mc,
                OnClickAction.information_fire_alarm_lc,
                OnClickAction.information_fire_alarm_bp,
                OnClickAction.information_fire_alarm_bp_duration_and_limitation,
                OnClickAction.information_fire_alarm_bp_field_reserve,
                OnClickAction.information_fire_alarm_bp_home_reserve,
                OnClickAction.information_fire_alarm_lc_duration,
                OnClickAction.information_fire_alarm_lc_alternate_time,
                OnClickAction.information_fire_alarm_lc_home_alert,
                OnClickAction.information_fire_alarm_lc_field_reserve,
                OnClickAction.information_fire_alarm_lc_hotel_reserve,
                OnClickAction.information_fire_alarm_lc_reprogrammation,
                OnClickAction.information_fire_alarm_lc_rules_of_use,
                OnClickAction.information_fire_alarm_mc_duration,
                OnClickAction.information_fire_alarm_mc_alternate_time,
                OnClickAction.information_fire_alarm_mc_canceled_reserve,
                OnClickAction.information_fire_alarm_mc_contact_procedure,
                OnClickAction.information_fire_alarm_mc_trigger,
                OnClickAction.information_fire_alarm_mc_trigger_planning,
                OnClickAction.information_dispersion_lc_dispersion_between_j_and_jsix,
                OnClickAction.information_dispersion_lc_dispersion_tds,
                OnClickAction.information_dispersion_lc_rotation_canceled,
                OnClickAction.information_dispersion_mc_dispersion_between_j_and_jsix,
                OnClickAction.information_dispersion_mc_dispersion_tds,
                OnClickAction.information_dispersion_mc_rotation_canceled,
                OnClickAction.information_contact_rules_lc,
                OnClickAction.information_contact_rules_mc,
                OnClickAction.information_contact_rules,
                OnClickAction.information_joker_day_reserve_block_in_short,
                OnClickAction.information_joker_day_reserve_block_in_long,
                OnClickAction.information_joker_day_reserve_block_in,
                OnClickAction.information_joker_day_reserve_block_out_short,
                OnClickAction.information_joker_day_reserve_block_out_long,
                OnClickAction.information_joker_day_reserve_block_out,
                OnClickAction.information_joker_day_main,
                OnClickAction.information_joker_day,
                OnClickAction.malaria_behavior,
                OnClickAction.malaria_find_center,
                OnClickAction.sickness_stopover,
                OnClickAction.sickness_stopover_hospitalization_repatriation,
                OnClickAction.sickness_stopover_healthcare_abroad -> {
                    AnkoInternals.createIntent(
                        this@DeeplinkDispatcherActivity,
                        CategoryActivity::class.java,
                        arrayOf(toolbarSetExtra, businessObject)
                    )
                }
                // Same target as the earlier CategoryActivity groups, but with the coloured
                // toolbar set.
                OnClickAction.information_lunch_compensation,
                OnClickAction.information_on_board_pause_time,
                OnClickAction.information_prorata_sleep,
                OnClickAction.information_prorata_sleep_lc,
                OnClickAction.information_prorata_sleep_lc_attribution,
                OnClickAction.information_prorata_sleep_lc_main,
                OnClickAction.information_prorata_sleep_lc_option_1,
                OnClickAction.information_prorata_sleep_lc_option_2,
                OnClickAction.information_prorata_sleep_mc,
                OnClickAction.information_prorata_sleep_mc_attribution,
                OnClickAction.information_prorata_sleep_mc_number_off,
                OnClickAction.information_prorata_sleep_mc_special_case,
                OnClickAction.information_substitution_mail,
                OnClickAction.information_peq_composition,
                OnClickAction.information_peq_composition_mc,
                OnClickAction.information_peq_composition_lc,
                OnClickAction.information_substitution_mail_lc,
                OnClickAction.information_substitution_mail_lc_attribution_terms,
                OnClickAction.information_substitution_mail_lc_main,
                OnClickAction.information_substitution_mail_mc,
                OnClickAction.information_waiting_time_bey,
                OnClickAction.information_waiting_time_lc,
                OnClickAction.information_waiting_time_tsv_maxi,
                OnClickAction.information_tsv_reserve_lc,
                OnClickAction.information_tsv_reserve_mc,
                OnClickAction.information_tsv_reserve,
                OnClickAction.information_waiting_time -> {
                    AnkoInternals.createIntent(
                        this@DeeplinkDispatcherActivity,
                        CategoryActivity::class.java,
                        arrayOf(toolbarSetExtraSimpleLeft, businessObject)
                    )
                }
                // Opens the profile screen with no extras.
                OnClickAction.profile -> {
                    AnkoInternals.createIntent(this@DeeplinkDispatcherActivity, UserInformationActivity::class.java, arrayOf())
                }
                OnClickAction.pdf_a_pnc_carreer,
                OnClickAction.pdf_b_remuneration,
                OnClickAction.pdf_c_sociale_security,
                OnClickAction.pdf_d_holidays,
                OnClickAction.pdf_e_alternate_time,
                OnClickAction.pdf_f_employment_scheme_lc,
                OnClickAction.pdf_g_employment_scheme_mc,
                OnClickAction.pdf_i_antilles,
                OnClickAction.pdf_j_province,
                OnClickAction.pdf_k_employment_scheme_common,
                OnClickAction.pdf_l_crew_composition -> {
                    // The PDF group goes to PdfActivity with the plain toolbar set and the
                    // business object.
                    AnkoInternals.createIntent(
                        this@DeeplinkDispatcherActivity,
                        PdfActivity::class.java,
                        arrayOf(toolbarSetExtra, businessObject)
                    )
                }
                OnClickAction.operational_directory,
                OnClickAction.operational_directory_formation,
                OnClickAction.operational_directory_gestion,
                OnClickAction.operational_directory_medical,
                OnClickAction.operational_directory_mission_vol,
                OnClickAction.operational_directory_division_pnc,
                OnClickAction.operational_directory_category,
                OnClickAction.operational_directory_pratique,
                OnClickAction.operational_directory_circuit_pn -> {
                    AnkoInternals.createIntent(
                        this@DeeplinkDispatcherActivity,
                        CategoryActivity::class.java,
                        arrayOf(toolbarSetExtra, businessObject)
                    )
                }
                OnClickAction.operational_directory_sub_category -> {
                    // Needs both a business object and an explicit title extra; the title from
                    // getTitle is not used as a fallback here. If either is missing, DummyActivity
                    // opens instead.
                    if (businessObject.second != null && titleExtra != null) {
                        val toolbarSetExtraSubCategory =
                            "toolbarSetExtra" to BasisCategoryActivity.ToolbarSet(titleExtra)

                        AnkoInternals.createIntent(
                            this@DeeplinkDispatcherActivity,
                            CategoryActivity::class.java,
                            arrayOf(toolbarSetExtraSubCategory, businessObject)
                        )
                    } else {
                        AnkoInternals.createIntent(this@DeeplinkDispatcherActivity, DummyActivity::class.java, arrayOf())
                    }
                }
                OnClickAction.publication -> {
                    // The id is the last path segment as an Int, or 0 when that segment is missing
                    // or not numeric; for example …/publication/42 gives 42 and …/publication/abc
                    // gives 0.
                    val deeplinkPublicationIdentifierExtra =
                        "deeplinkPublicationIdentifierExtra" to (data.lastPathSegment?.toIntOrNull() ?: 0)
                    AnkoInternals.createIntent(
                        this@DeeplinkDispatcherActivity,
                        PublicationActivity::class.java,
                        arrayOf(deeplinkPublicationIdentifierExtra)
                    )
                }
                else -> null
            }
            // The three external-link actions are not tagged; for every other action a built
            // intent gets the enum as a Serializable extra, and a null intent is skipped by ?.
            if (action != OnClickAction.escales_application && action != OnClickAction.twitter && action != OnClickAction.facebook) {
                nextIntent?.putExtra(ON_ITEM_CLICKED_EXTRA, action)
            }
            return nextIntent
        }
        // Reached only when data is null or has no host.
        return null
    }

    /**
     * Returns the launch intent of the application with the given [packageName],
     * or an intent opening the given [playStoreUrl] when that application is not installed.
     */
    private fun openExternalApp(packageName: String, playStoreUrl: String): Intent {
        return packageManager.getLaunchIntentForPackage(packageName) ?: Intent(
            Intent.ACTION_VIEW,
            Uri.parse(playStoreUrl)
        )
    }

    private fun openChromeCustomTab(url: String): Intent? {
        val builder = ChromeCustomTabHelper.CustomTabBuilder(
            ArrayList(),
            null,
            null,
            url,
            ContextCompat.getColor(this, R.color.colorPrimary),
            false
        )
        // The lambda handed to openUrl starts an ordinary ACTION_VIEW for the same URL.
        ChromeCustomTabHelper.getInstance().openUrl(
            this,
            ChromeCustomTabHelper.FallbackType.Custom,
            builder,
            { Intent(Intent.ACTION_VIEW, Uri.parse(url)).run { startActivity(this) } })

        // Always returns null, so buildNewIntent has no intent to launch and the dispatcher just
        // finishes.
        return null
    }

    private fun openSocialLink(url: String): Intent {
        // A plain view intent; whichever installed app resolves the URL handles it.
        return Intent(Intent.ACTION_VIEW, Uri.parse(url))
    }

    private fun openPDF(): Intent? {
        // LocalBroadcastManager delivers only within this app's process, so only receivers
        // registered there see openPdfAction.
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("openPdfAction"))
        return null
    }

    private fun openDocument(documentId: String?): Intent? {
        LocalBroadcastManager.getInstance(this).sendBroadcast(
            Intent("openDocumentAction").putExtra(
                "openDocumentActionDocIdentifier", documentId
            )
        )
        return null
    }

}
