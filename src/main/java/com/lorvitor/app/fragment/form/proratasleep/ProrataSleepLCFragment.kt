/*
 * Specialises the rest-duration form for two rhythms. It loads two tables from raw resources and
 * uses the first one only when the first rhythm is selected. The base form's picker flow is
 * reused. This class changes only the data, the rhythm list, the lookup by month length and the
 * result rows.
 */
package com.lorvitor.app.fragment.form.proratasleep

import com.talvovel.droid4me.ext.json.jackson.JacksonExceptions
import com.lorvitor.app.R
import com.lorvitor.app.bo.forms.FormItem
import com.lorvitor.app.bo.forms.FormItem.FormItemType
import com.lorvitor.app.bo.forms.FormSection
import com.lorvitor.app.bo.forms.proratasleep.ProrataSleep
import com.lorvitor.app.ws.UNSAPNCServices

/**
 * This screen displays some informations about rest duration
 */
class ProrataSleepLCFragment : ProrataSleepMCFragment() {

    /**
     * Used when the first rhythm is selected, and prorataSleep2 is used for any other choice. Both
     * stay empty until getProrataRawData runs from initForm.
     */
    private var prorataSleep1 = listOf<ProrataSleep>()
    private var prorataSleep2 = listOf<ProrataSleep>()

    @Throws(JacksonExceptions.JacksonParsingException::class)
    override fun getProrataRawData() {

        prorataSleep1 = UNSAPNCServices.getProrataSleeps(resources.openRawResource(R.raw.prorata_sleep_lc1))
        prorataSleep2 = UNSAPNCServices.getProrataSleeps(resources.openRawResource(R.raw.prorata_sleep_lc2))
    }

    override fun getAvailableRythms() = listOf(getString(R.string.prorata_lc_option_1), getString(R.string.prorata_lc_option_2))

    override fun getValuesToDisplay(numberOfDays: Int, numberValue: String): ProrataSleep {
        // Month length picks the column: 28 and 31 each have their own, and 29 or 30 share one. A
        // column is a space-separated list of absence-day counts. For example, with a 30-day month
        // and "3", an entry whose 29-or-30 column is "2 3 4" matches. A null column or no match
        // gives an empty ProrataSleep().
        return (if (availableOptions.first() == resultTab[0]) prorataSleep1 else prorataSleep2).firstOrNull {
            when (numberOfDays) {
                28 -> it.numberDaysFor28Prorate
                31 -> it.numberDaysFor31Prorate
                else -> it.numberDaysFor29Or30Prorate
            }?.split(" ")?.contains(numberValue)
                    ?: false
        }
        ?: ProrataSleep()

    }

    /**
     * The first rhythm shows three result rows: remaining days, n70 and split. The other rhythm
     * shows two, remaining days and n40, under item ids 6 and 7.
     */
    override fun getMiddleSection(prorataSleep: ProrataSleep?) = if (availableOptions.first() == resultTab[0]) {

        FormSection(
                listOf(FormItem(3, FormItemType.defaultResult, getString(R.string.prorata_remaining_days)
                        , value = prorataSleep?.numberOfRestDaysPerMonthRemaining.toString())
                        , FormItem(4, FormItemType.defaultResult, getString(R.string.prorata_n70)
                        , value = prorataSleep?.n70prorate.toString())
                        , FormItem(5, FormItemType.defaultResult, getString(R.string.prorata_split), value = prorataSleep?.SplitProrate
                        ?: "")))

    } else {
        FormSection(
                listOf(FormItem(6, FormItemType.defaultResult, getString(R.string.prorata_remaining_days)
                        , value = prorataSleep?.numberOfRestDaysPerMonthRemaining.toString())
                        , FormItem(7, FormItemType.defaultResult, getString(R.string.prorata_n40)
                        , value = prorataSleep?.n40Prorate.toString())))
    }
}
