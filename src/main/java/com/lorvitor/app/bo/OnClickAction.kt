/*
 * Enumerates every screen and click target the app can route to, and Jackson reads and writes each
 * constant's name as its JSON string. Each member function is a pure lookup on the constant,
 * mostly a when-expression whose else branch supplies the default, so a newly added constant gets
 * false, other, None, enabled, an empty identifier or page 1 until some list names it. The
 * predicates are independent lists: belongsTo, isInMyActions, isInDaily, getPrefix and
 * displayCategoryType each keep their own membership, while hasHomeIcon is derived from other
 * members and isInformation from the name. No state is shared and no call order is required.
 */
package com.lorvitor.app.bo

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
enum class OnClickAction {
    /**
     * Constants are lowercase with underscores because Jackson maps an enum by its name by
     * default. Renaming one changes the JSON value it accepts, and for names starting with
     * information it can also change what isInformation returns.
     */
    update,
    research,
    fab,
    publications_home,
    publications_read_also,
    publication,
    menu,
    menu_login,
    menu_actions,
    menu_dailylife,
    menu_posts,
    profile,
    home,
    my_actions,
    my_daily,
    publications,
    policy,
    personaldata,
    favorites,
    attestation,
    lodging,
    direction_note,
    technical_sheet,
    law_help,
    contact,
    ceservices,
    actions,
    back_noncompliance_hotel,
    facebook,
    twitter,
    reglementation,
    lunch_compensation,
    taf,
    on_board_pause_time,
    substitution_mail,
    joker_day,
    waiting_time,
    contact_rules,
    fire_alarm,
    prorata_sleep,
    peq_composition,
    tsv,
    tsv_reserve,
    tsv_radd_lc,
    radd,
    gp_1419_fr,
    impot,
    calc_prorata_off_days,
    calc_edit_planified_activity,
    /**
     * These information_dispersion_* constants are declared away from the other information_*
     * ones, but isInformation still matches them by name. belongsTo gives myDaily,
     * displayCategoryType gives FromAction, and getPrefix gives an empty string for each of them.
     */
    information_dispersion_lc_rotation_canceled,
    information_dispersion_lc_dispersion_tds,
    information_dispersion_lc_dispersion_between_j_and_jsix,
    information_dispersion_mc_rotation_canceled,
    information_dispersion_mc_dispersion_tds,
    information_dispersion_mc_dispersion_between_j_and_jsix,
    various_leave,
    emergency_call,
    sickness,
    malaria,
    malaria_behavior,
    malaria_find_center,
    escales_application,
    operational_directory,
    ir_attribution,
    good_deals,
    luggage,
    shopping_1443_fr,
    entertainment,
    holidays_and_hostels,
    automobile,
    others_good_deals,

    //sickness
    sickness_child,
    sickness_child_with_pay,
    sickness_child_without_pay,
    sickness_sickness,
    sickness_motherhood,
    sickness_motherhood_motherhood,
    sickness_motherhood_ground_assignment,
    sickness_motherhood_pursuit,
    sickness_motherhood_ground_assignment_refusal,
    sickness_motherhood_unfit_ground_assignment,
    sickness_stopover,
    sickness_stopover_hospitalization_repatriation,
    sickness_stopover_healthcare_abroad,
    sickness_work_accident,

    //operational directory
    operational_directory_division_pnc,
    /**
     * Together with operational_directory, these are the only constants isSearchScreen accepts.
     * getIdentifier names a file for seven of them, but not for category or sub_category.
     */
    operational_directory_mission_vol,
    operational_directory_medical,
    operational_directory_gestion,
    operational_directory_formation,
    operational_directory_circuit_pn,
    operational_directory_pratique,
    operational_directory_category,
    operational_directory_sub_category,

    //various leave
    various_holidays_international_solidarity,
    /**
     * Every various_holidays_* constant maps to myDaily in belongsTo and FromAction in
     * displayCategoryType. None of them starts with information, so isInformation is false for
     * each.
     */
    various_holidays_solidarity_family,
    various_holidays_sabbaticals,
    various_holidays_parental_leave_of_education,
    various_holidays_individual_training_leave,
    various_holidays_exceptional_family_leave,
    various_holidays_prenatal_exam,
    various_holidays_to_join_spouse,
    various_holidays_parental_presence,
    various_holidays_personal_suitability,
    various_holidays_create_company,

    /**
     * The gp_* constants here map to myDaily in belongsTo and FromAction in displayCategoryType.
     * None of them is listed in isInDaily, so hasHomeIcon is true for them, unlike gp_1419_fr.
     */
    gp_deadline_refund,
    gp_deadline_refund_mc,
    gp_deadline_refund_lc,
    gp_priority_upgrade,
    gp_priority_boarding,
    gp_overbooking,
    gp_bonus_denied_boarding,
    gp_lost_luggage,

    //radd
    radd_mc,
    radd_lc_1369_fr,
    radd_terms,
    radd_reduced_team_composition,
    radd_tsv_excess,
    radd_reserves_and_limitations,
    radd_morning_activities,
    radd_rpc_reduction,
    radd_late_arrival,
    radd_positioning,
    radd_tsv_excess_reserves,
    radd_reduced_team_composition_lc,
    radd_pac_reserves_non_compliance,
    radd_situation_non_compliance,
    radd_delayed_flight,
    radd_rest_facilities,
    radd_rest_facilities_mc,

    // Page Information
    information,

    /**
     * From here down to information_peq_composition_mc, every constant starts with information, as
     * does information itself, so isInformation returns true without any list. belongsTo,
     * getPrefix and displayCategoryType, by contrast, name these constants one by one.
     */
    information_contact_rules,
    information_contact_rules_lc,
    information_contact_rules_mc,
    information_lunch_compensation,
    information_on_board_pause_time,
    information_joker_day,
    information_fire_alarm_mc,
    information_fire_alarm_lc,
    information_fire_alarm_bp,
    information_fire_alarm_mc_duration,
    information_fire_alarm_mc_alternate_time,
    information_fire_alarm_mc_contact_procedure,
    information_fire_alarm_mc_trigger,
    information_fire_alarm_mc_trigger_planning,
    information_fire_alarm_mc_canceled_reserve,
    information_fire_alarm_lc_duration,
    information_fire_alarm_lc_alternate_time,
    information_fire_alarm_lc_reprogrammation,
    information_fire_alarm_lc_field_reserve,
    information_fire_alarm_lc_rules_of_use,
    information_fire_alarm_lc_hotel_reserve,
    information_fire_alarm_lc_home_alert,
    information_fire_alarm_bp_duration_and_limitation,
    information_fire_alarm_bp_field_reserve,
    information_fire_alarm_bp_home_reserve,
    information_fire_alarm_bp_hotel_reserve,
    information_prorata_sleep,
    information_prorata_sleep_lc,
    information_prorata_sleep_lc_main,
    information_prorata_sleep_lc_attribution,
    information_prorata_sleep_lc_option_1,
    information_prorata_sleep_lc_option_2,
    information_prorata_sleep_mc,
    information_prorata_sleep_mc_number_off,
    information_prorata_sleep_mc_attribution,
    information_prorata_sleep_mc_special_case,
    information_waiting_time,
    information_waiting_time_lc,
    information_waiting_time_bey,
    information_waiting_time_tsv_maxi,
    information_joker_day_main,
    information_joker_day_reserve_block_out,
    information_joker_day_reserve_block_out_long,
    information_joker_day_reserve_block_out_short,
    information_joker_day_reserve_block_in,
    information_joker_day_reserve_block_in_long,
    information_joker_day_reserve_block_in_short,
    information_tsv_reserve,
    information_tsv_reserve_mc,
    information_tsv_reserve_lc,
    information_substitution_mail,
    information_substitution_mail_lc,
    information_substitution_mail_mc,
    information_substitution_mail_lc_main,
    information_substitution_mail_lc_attribution_terms,
    information_peq_composition,
    information_peq_composition_lc,
    information_peq_composition_mc,

    /**
     * In getPageNumber, only the lettered pdf constants other than pdf_k_employment_scheme_common
     * have an entry. The others, including pdf, pdf_general, pdf_long_haul and pdf_medium_haul,
     * get the default 1. All pdf constants fall to other in belongsTo and None in
     * displayCategoryType.
     */
    pdf,
    pdf_general,
    pdf_long_haul,
    pdf_medium_haul,
    pdf_a_pnc_carreer,
    pdf_b_remuneration,
    pdf_c_sociale_security,
    pdf_d_holidays,
    pdf_e_alternate_time,
    pdf_f_employment_scheme_lc,
    pdf_g_employment_scheme_mc,
    pdf_i_antilles,
    pdf_j_province,
    pdf_k_employment_scheme_common,
    pdf_l_crew_composition,

    //ir attribution
    ir_attribution_lc,
    ir_attribution_mc,

    /**
     * These three are exactly the constants isGeneric accepts, and all three map to FromAction. Of
     * them, only generic_action is excluded by hasHomeIcon.
     */
    generic_text,
    generic_image,
    generic_action,

    //External Action
    phone,
    mail,
    link,

    /**
     * documents is the only constant mapped to DisplayCategoryType.Documents. document appears in
     * no branch and takes every default.
     */
    documents,
    document,

    /**
     * When the ObjectMapper enables READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE, any string that
     * matches no constant deserializes to unknow instead of throwing. No branch lists unknow, so
     * it gets every default: other, None, enabled, page 1, prefix information_ and a home icon.
     */
    @JsonEnumDefaultValue unknow;

    /**
     * True only for policy, personaldata, facebook and twitter. None of these four appears in the
     * login-required list below.
     */
    fun isInVisitorsActions() = when (this) {
        policy,
        personaldata,
        facebook,
        twitter -> true
        else -> false
    }

    /**
     * Lists the nine constants that need a signed-in user. This is kept apart from isEnabled:
     * favorites and lodging still return true from isEnabled(false), while taf, which isEnabled
     * does gate, is not listed here.
     */
    fun isUserNeedToBeConnected() = when (this) {
        actions,
        favorites,
        attestation,
        lodging,
        direction_note,
        technical_sheet,
        back_noncompliance_hotel,
        contact,
        law_help -> true
        else -> false
    }

    /**
     * Lists the eleven top-level entries of the my-actions area; a true result removes the home
     * icon in hasHomeIcon. belongsTo is maintained separately and gives myDaily, not myAction, for
     * radd, joker_day, waiting_time, contact_rules and fire_alarm.
     */
    fun isInMyActions() = when (this) {
        radd,
        taf,
        peq_composition,
        substitution_mail,
        lunch_compensation,
        on_board_pause_time,
        joker_day,
        waiting_time,
        contact_rules,
        fire_alarm,
        prorata_sleep -> true
        else -> false
    }

    /**
     * Lists the nine top-level entries of the daily area; hasHomeIcon also reads this result.
     * escales_application is true here, but belongsTo has no branch for it and returns other.
     */
    fun isInDaily() = when (this) {
        gp_1419_fr,
        various_leave,
        emergency_call,
        sickness,
        malaria,
        escales_application,
        operational_directory,
        ir_attribution,
        good_deals -> true
        else -> false
    }

    /**
     * Maps each constant to a BelongsTo value. The branches do not overlap, so the single matching
     * branch decides. For example, information_tsv_reserve_mc returns myAction,
     * information_joker_day returns myDaily and my_daily returns categoryGrid, while home, which
     * no branch lists, returns other.
     */
    fun belongsTo(): BelongsTo {
        return when (this) {
            // lodging is the only constant mapped to accommodation.
            lodging -> BelongsTo.accommodation

            // These three go to menu. direction_note and technical_sheet are also login-required,
            // yet they go to menuList instead.
            attestation,
            law_help,
            back_noncompliance_hotel -> BelongsTo.menu

            direction_note,
            technical_sheet -> BelongsTo.menuList

            // myAction holds taf and several other action entries, plus their information_*
            // sub-pages and calc_prorata_off_days. A sub-page must be listed here explicitly
            // because nothing derives membership from its name. For example,
            // information_on_board_pause_time is listed, while calc_edit_planified_activity falls
            // to other.
            taf,
            substitution_mail,
            on_board_pause_time,
            prorata_sleep,
            peq_composition,
            lunch_compensation,
            information_on_board_pause_time,
            information_tsv_reserve,
            information_tsv_reserve_mc,
            information_tsv_reserve_lc,
            information_substitution_mail,
            information_substitution_mail_lc,
            information_substitution_mail_lc_main,
            information_substitution_mail_lc_attribution_terms,
            information_substitution_mail_mc,
            information_prorata_sleep,
            information_prorata_sleep_lc,
            information_prorata_sleep_lc_main,
            information_prorata_sleep_lc_attribution,
            information_prorata_sleep_lc_option_1,
            information_prorata_sleep_lc_option_2,
            information_prorata_sleep_mc,
            information_prorata_sleep_mc_number_off,
            information_prorata_sleep_mc_attribution,
            information_prorata_sleep_mc_special_case,
            calc_prorata_off_days,
            information_peq_composition,
            information_peq_composition_lc,
            information_peq_composition_mc -> BelongsTo.myAction

            // myDaily takes the daily entries, the radd, joker_day, waiting_time, contact_rules
            // and fire_alarm entries, and the sub-pages listed for them. Those sub-pages include
            // the gp_*, various_holidays_*, sickness_*, malaria_*, good-deals, radd_* and
            // operational_directory_* constants.
            radd,
            gp_1419_fr,
            various_leave,
            emergency_call,
            sickness,
            malaria,
            operational_directory,
            ir_attribution,
            good_deals,

            joker_day,
            waiting_time,
            contact_rules,
            fire_alarm,

            gp_deadline_refund,
            gp_deadline_refund_mc,
            gp_deadline_refund_lc,
            gp_priority_upgrade,
            gp_priority_boarding,
            gp_overbooking,
            gp_bonus_denied_boarding,
            gp_lost_luggage,
            various_holidays_international_solidarity,
            various_holidays_solidarity_family,
            various_holidays_sabbaticals,
            various_holidays_parental_leave_of_education,
            various_holidays_individual_training_leave,
            various_holidays_exceptional_family_leave,
            various_holidays_prenatal_exam,
            various_holidays_to_join_spouse,
            various_holidays_parental_presence,
            various_holidays_personal_suitability,
            various_holidays_create_company,
            sickness_child,
            sickness_child_with_pay,
            sickness_child_without_pay,
            sickness_sickness,
            sickness_motherhood,
            sickness_motherhood_motherhood,
            sickness_motherhood_ground_assignment,
            sickness_motherhood_pursuit,
            sickness_motherhood_ground_assignment_refusal,
            sickness_motherhood_unfit_ground_assignment,
            sickness_stopover,
            sickness_stopover_hospitalization_repatriation,
            sickness_stopover_healthcare_abroad,
            sickness_work_accident,
            malaria_behavior,
            malaria_find_center,
            ir_attribution_lc,
            ir_attribution_mc,
            information_joker_day,
            information_joker_day_main,
            information_joker_day_reserve_block_out,
            information_joker_day_reserve_block_out_long,
            information_joker_day_reserve_block_out_short,
            information_joker_day_reserve_block_in,
            information_joker_day_reserve_block_in_long,
            information_joker_day_reserve_block_in_short,
            information_waiting_time,
            information_waiting_time_lc,
            information_waiting_time_bey,
            information_waiting_time_tsv_maxi,
            information_contact_rules,
            information_contact_rules_lc,
            information_dispersion_lc_rotation_canceled,
            information_dispersion_lc_dispersion_tds,
            information_dispersion_lc_dispersion_between_j_and_jsix,
            information_contact_rules_mc,
            information_dispersion_mc_rotation_canceled,
            information_dispersion_mc_dispersion_tds,
            information_dispersion_mc_dispersion_between_j_and_jsix,
            information_fire_alarm_lc,
            information_fire_alarm_lc_duration,
            information_fire_alarm_lc_reprogrammation,
            information_fire_alarm_lc_field_reserve,
            information_fire_alarm_lc_rules_of_use,
            information_fire_alarm_lc_hotel_reserve,
            information_fire_alarm_lc_home_alert,
            information_fire_alarm_lc_alternate_time,
            information_fire_alarm_mc,
            information_fire_alarm_mc_duration,
            information_fire_alarm_mc_alternate_time,
            information_fire_alarm_mc_contact_procedure,
            information_fire_alarm_mc_trigger,
            information_fire_alarm_mc_trigger_planning,
            information_fire_alarm_mc_canceled_reserve,
            information_fire_alarm_bp,
            information_fire_alarm_bp_duration_and_limitation,
            information_fire_alarm_bp_field_reserve,
            information_fire_alarm_bp_home_reserve,
            information_fire_alarm_bp_hotel_reserve,


            luggage,
            shopping_1443_fr,
            entertainment,
            holidays_and_hostels,
            automobile,
            others_good_deals,

            radd_lc_1369_fr,
            radd_positioning,
            radd_tsv_excess_reserves,
            radd_reduced_team_composition_lc,
            radd_pac_reserves_non_compliance,
            radd_situation_non_compliance,
            radd_delayed_flight,

            radd_mc,
            radd_terms,
            radd_reduced_team_composition,
            radd_tsv_excess,
            radd_reserves_and_limitations,
            radd_morning_activities,
            radd_rpc_reduction,
            radd_late_arrival,
            radd_rest_facilities,
            operational_directory_category,
            operational_directory_division_pnc,
            operational_directory_mission_vol,
            operational_directory_medical,
            operational_directory_gestion,
            operational_directory_formation,
            operational_directory_circuit_pn,
            operational_directory_pratique,
            operational_directory_sub_category -> BelongsTo.myDaily

            // The two grid entries give categoryGrid. Every other unlisted constant, unknow
            // included, gives other.
            my_actions,
            my_daily -> BelongsTo.categoryGrid
            else -> BelongsTo.other
        }
    }

    /**
     * Returns a JSON file name only for the seven operational_directory sub-constants named here.
     * operational_directory itself, its category and sub_category constants, and every other
     * constant return an empty string.
     */
    fun getIdentifier(): String {
        return when (this) {
            operational_directory_division_pnc -> "annuaire_division_pnc.json"
            operational_directory_mission_vol -> "annuaire_mission_vol.json"
            operational_directory_medical -> "annuaire_medical.json"
            operational_directory_gestion -> "annuaire_gestion.json"
            operational_directory_formation -> "annuaire_formation.json"
            operational_directory_circuit_pn -> "annuaire_circuit_pn.json"
            operational_directory_pratique -> "annuaire_pratique.json"
            else -> ""
        }
    }

    /**
     * Returns an empty string for the constants in the array and information_ for all others. For
     * example, information_waiting_time_lc gives an empty string, while information_waiting_time,
     * information_on_board_pause_time and joker_day give information_. The array is rebuilt on
     * each call and searched linearly.
     */
    fun getPrefix(): String {
        return if (this in arrayOf(
                information_tsv_reserve_mc,
                information_tsv_reserve_lc,
                information_lunch_compensation,
                information_joker_day_main,
                information_joker_day_reserve_block_out,
                information_joker_day_reserve_block_out_long,
                information_joker_day_reserve_block_out_short,
                information_joker_day_reserve_block_in,
                information_joker_day_reserve_block_in_long,
                information_joker_day_reserve_block_in_short,
                information_waiting_time_lc,
                information_waiting_time_bey,
                information_waiting_time_tsv_maxi,
                information_contact_rules,
                information_contact_rules_lc,
                information_contact_rules_mc,
                information_dispersion_lc_rotation_canceled,
                information_dispersion_lc_dispersion_tds,
                information_dispersion_lc_dispersion_between_j_and_jsix,
                information_dispersion_mc_rotation_canceled,
                information_dispersion_mc_dispersion_tds,
                information_dispersion_mc_dispersion_between_j_and_jsix,
                information_fire_alarm_mc,
                information_fire_alarm_lc,
                information_fire_alarm_bp,
                information_fire_alarm_mc_duration,
                information_fire_alarm_mc_alternate_time,
                information_fire_alarm_mc_contact_procedure,
                information_fire_alarm_mc_trigger,
                information_fire_alarm_mc_trigger_planning,
                information_fire_alarm_mc_canceled_reserve,
                information_fire_alarm_lc_duration,
                information_fire_alarm_lc_alternate_time,
                information_fire_alarm_lc_reprogrammation,
                information_fire_alarm_lc_field_reserve,
                information_fire_alarm_lc_rules_of_use,
                information_fire_alarm_lc_hotel_reserve,
                information_fire_alarm_lc_home_alert,
                information_fire_alarm_bp_duration_and_limitation,
                information_fire_alarm_bp_field_reserve,
                information_fire_alarm_bp_home_reserve,
                information_fire_alarm_bp_hotel_reserve,
                information_substitution_mail_lc,
                information_substitution_mail_mc,
                information_substitution_mail_lc_main,
                information_substitution_mail_lc_attribution_terms,
                information_prorata_sleep_lc,
                information_prorata_sleep_lc_main,
                information_prorata_sleep_lc_attribution,
                information_prorata_sleep_lc_option_1,
                information_prorata_sleep_lc_option_2,
                information_prorata_sleep_mc,
                information_prorata_sleep_mc_number_off,
                information_prorata_sleep_mc_attribution,
                information_prorata_sleep_mc_special_case,
                information_peq_composition,
                information_peq_composition_lc,
                information_peq_composition_mc
            )
        ) "" else "information_"
    }

    /**
     * True for operational_directory and its nine sub-constants, a wider set than the seven for
     * which getIdentifier names a file.
     */
    fun isSearchScreen() = when (this) {
        operational_directory,
        operational_directory_division_pnc,
        operational_directory_mission_vol,
        operational_directory_medical,
        operational_directory_gestion,
        operational_directory_formation,
        operational_directory_circuit_pn,
        operational_directory_pratique,
        operational_directory_category,
        operational_directory_sub_category -> true
        else -> false
    }

    /**
     * Maps each constant to a DisplayCategoryType. The long first list gives FromAction and covers
     * many top-level entries, their sub-pages, information, the information_* pages and the
     * generic constants. Four constants have their own type, and everything else gives None. For
     * example, joker_day gives JokerDays, information_joker_day gives FromAction and lodging gives
     * None.
     */
    fun displayCategoryType() = when (this) {
        direction_note,
        substitution_mail,
        contact_rules,
        fire_alarm,
        radd,
        gp_1419_fr,
        various_leave,
        emergency_call,
        sickness,
        malaria,
        ir_attribution,
        good_deals,
        luggage,
        entertainment,
        shopping_1443_fr,
        holidays_and_hostels,
        automobile,
        others_good_deals,
        gp_deadline_refund,
        gp_deadline_refund_mc,
        gp_deadline_refund_lc,
        gp_priority_upgrade,
        gp_priority_boarding,
        gp_overbooking,
        gp_bonus_denied_boarding,
        gp_lost_luggage,
        radd_lc_1369_fr,
        radd_mc,
        radd_terms,
        radd_reduced_team_composition,
        radd_tsv_excess,
        radd_reserves_and_limitations,
        radd_morning_activities,
        radd_rpc_reduction,
        radd_late_arrival,
        radd_positioning,
        radd_tsv_excess_reserves,
        radd_reduced_team_composition_lc,
        radd_pac_reserves_non_compliance,
        radd_situation_non_compliance,
        radd_delayed_flight,
        radd_rest_facilities,
        various_holidays_international_solidarity,
        various_holidays_solidarity_family,
        various_holidays_sabbaticals,
        various_holidays_parental_leave_of_education,
        various_holidays_individual_training_leave,
        various_holidays_exceptional_family_leave,
        various_holidays_prenatal_exam,
        various_holidays_to_join_spouse,
        various_holidays_parental_presence,
        various_holidays_personal_suitability,
        various_holidays_create_company,
        sickness_child,
        sickness_child_with_pay,
        sickness_child_without_pay,
        sickness_sickness,
        sickness_motherhood,
        sickness_motherhood_motherhood,
        sickness_motherhood_ground_assignment,
        sickness_motherhood_pursuit,
        sickness_motherhood_ground_assignment_refusal,
        sickness_motherhood_unfit_ground_assignment,
        sickness_stopover,
        sickness_stopover_hospitalization_repatriation,
        sickness_stopover_healthcare_abroad,
        sickness_work_accident,
        malaria_behavior,
        malaria_find_center,
        information,
        information_contact_rules,
        information_contact_rules_lc,
        information_dispersion_lc_rotation_canceled,
        information_dispersion_lc_dispersion_tds,
        information_dispersion_lc_dispersion_between_j_and_jsix,
        information_contact_rules_mc,
        information_dispersion_mc_rotation_canceled,
        information_dispersion_mc_dispersion_tds,
        information_dispersion_mc_dispersion_between_j_and_jsix,
        information_lunch_compensation,
        information_on_board_pause_time,
        information_joker_day,
        information_joker_day_main,
        information_joker_day_reserve_block_out,
        information_joker_day_reserve_block_out_long,
        information_joker_day_reserve_block_out_short,
        information_joker_day_reserve_block_in,
        information_joker_day_reserve_block_in_long,
        information_joker_day_reserve_block_in_short,
        information_fire_alarm_mc,
        information_fire_alarm_lc,
        information_fire_alarm_bp,
        information_fire_alarm_mc_duration,
        information_fire_alarm_mc_alternate_time,
        information_fire_alarm_mc_contact_procedure,
        information_fire_alarm_mc_trigger,
        information_fire_alarm_mc_trigger_planning,
        information_fire_alarm_mc_canceled_reserve,
        information_fire_alarm_lc_duration,
        information_fire_alarm_lc_alternate_time,
        information_fire_alarm_lc_reprogrammation,
        information_fire_alarm_lc_field_reserve,
        information_fire_alarm_lc_rules_of_use,
        information_fire_alarm_lc_hotel_reserve,
        information_fire_alarm_lc_home_alert,
        information_fire_alarm_bp_duration_and_limitation,
        information_fire_alarm_bp_field_reserve,
        information_fire_alarm_bp_home_reserve,
        information_fire_alarm_bp_hotel_reserve,
        information_prorata_sleep,
        information_prorata_sleep_lc,
        information_prorata_sleep_lc_main,
        information_prorata_sleep_lc_attribution,
        information_prorata_sleep_lc_option_1,
        information_prorata_sleep_lc_option_2,
        information_prorata_sleep_mc,
        information_prorata_sleep_mc_number_off,
        information_prorata_sleep_mc_attribution,
        information_prorata_sleep_mc_special_case,
        information_waiting_time,
        information_waiting_time_lc,
        information_waiting_time_bey,
        information_waiting_time_tsv_maxi,
        information_tsv_reserve,
        information_tsv_reserve_lc,
        information_tsv_reserve_mc,
        information_substitution_mail,
        information_substitution_mail_lc,
        information_substitution_mail_lc_main,
        information_substitution_mail_lc_attribution_terms,
        information_substitution_mail_mc,
        information_peq_composition,
        information_peq_composition_lc,
        information_peq_composition_mc,
        ir_attribution_lc,
        ir_attribution_mc,
        generic_text,
        generic_image,
        generic_action -> DisplayCategoryType.FromAction

        // Each of these four constants has a dedicated type. joker_day is kept apart from its
        // information_* pages, which use FromAction.
        technical_sheet -> DisplayCategoryType.TechnicalSheet
        law_help -> DisplayCategoryType.Help
        joker_day -> DisplayCategoryType.JokerDays
        documents -> DisplayCategoryType.Documents
        else -> DisplayCategoryType.None
    }

    /**
     * Only taf, peq_composition and calc_edit_planified_activity depend on isConnected; every
     * other constant returns true whatever is passed. So isEnabled(false) is false for taf but
     * true for favorites, even though isUserNeedToBeConnected lists favorites.
     */
    fun isEnabled(isConnected: Boolean): Boolean {
        return when (this) {
            taf,
            peq_composition,
            calc_edit_planified_activity -> isConnected
            else -> true
        }
    }

    /**
     * Returns a fixed Int for most lettered pdf constants, with pdf_a_pnc_carreer and
     * pdf_e_alternate_time sharing 15. pdf_k_employment_scheme_common, the unlettered pdf
     * constants and every non-pdf constant return 1.
     */
    fun getPageNumber(): Int {
        return when (this) {
            pdf_a_pnc_carreer,
            pdf_e_alternate_time -> 15
            pdf_b_remuneration -> 17
            pdf_c_sociale_security -> 25
            pdf_d_holidays -> 16
            pdf_f_employment_scheme_lc -> 81
            pdf_g_employment_scheme_mc -> 52
            pdf_i_antilles -> 11
            pdf_j_province -> 3
            pdf_l_crew_composition -> 5
            else -> 1
        }
    }

    /**
     * False for law_help, technical_sheet, direction_note, generic_action and any constant for
     * which isInMyActions or isInDaily is true; true otherwise. Comparing the name with
     * generic_action's name matches the same single constant as comparing values would. For
     * example, radd returns false through isInMyActions, while its sub-page radd_mc and
     * generic_text both return true.
     */
    fun hasHomeIcon(): Boolean {
        return this != law_help && this != technical_sheet && this != direction_note && !isInMyActions() && !isInDaily() && this.name != generic_action.name
    }

    /**
     * True for exactly the three generic constants. Unlike in hasHomeIcon, generic_image and
     * generic_text count here too.
     */
    fun isGeneric(): Boolean {
        return this == generic_action || this == generic_image || this == generic_text
    }

    /**
     * A pure name test: information and every constant whose name begins with information_ return
     * true, including the information_dispersion_* ones declared earlier. No list needs updating
     * when such a constant is added, but renaming a constant can change the result.
     */
    fun isInformation(): Boolean {
        return this.name.startsWith(information.name)
    }
}
