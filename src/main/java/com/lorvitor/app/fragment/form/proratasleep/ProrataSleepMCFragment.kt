/*
 * Drives a three-picker form (rhythm, month, absence days) that looks up rest-duration figures in
 * a table loaded from a raw resource. initForm must run first: it creates resultTab, fills the
 * rhythm list and loads the data, rethrowing any failure as a business-object-unavailable error.
 * Each picker change goes to onValueUpdate, which stores the value by position and rebuilds the
 * top section. Once all three values are set, it also appends a result section built by
 * getValuesToDisplay and getMiddleSection, which subclasses override.
 */
package com.lorvitor.app.fragment.form.proratasleep

import com.talvovel.droid4me.LifeCycle
import com.talvovel.droid4me.ext.json.jackson.JacksonExceptions
import com.lorvitor.app.R
import com.lorvitor.app.bo.forms.FormData
import com.lorvitor.app.bo.forms.FormItem
import com.lorvitor.app.bo.forms.FormItem.FormItemType
import com.lorvitor.app.bo.forms.FormSection
import com.lorvitor.app.bo.forms.proratasleep.ProrataSleep
import com.lorvitor.app.bo.forms.proratasleep.ProrataSleepFormData
import com.lorvitor.app.fragment.form.AbstractFormFragment
import com.lorvitor.app.ws.UNSAPNCServices
import java.text.DateFormatSymbols
import java.util.Calendar
import java.util.Locale

/**
 * This screen displays some informations about rest duration
 */
open class ProrataSleepMCFragment : AbstractFormFragment() {

    /**
     * Selections by picker position: 0 is the rhythm, 1 the month name and 2 the absence-day
     * count. An empty string means nothing is chosen.
     */
    protected lateinit var resultTab: Array<String>
    /**
     * French month names. Their list index serves as the Calendar month in getNumberOfDays, so a
     * picked month must match one of these strings exactly.
     */
    private val availableMonths = DateFormatSymbols(Locale.FRANCE).months.toList()
    private var prorataSleeps = listOf<ProrataSleep>()
    protected var availableOptions = emptyList<String>()

    override fun initForm(): FormData {

        resultTab = arrayOf("", "", "")
        availableOptions = getAvailableRythms()
        try {
            getProrataRawData()
        } catch (anException: Exception) {
            throw LifeCycle.BusinessObjectUnavailableException(anException)
        }

        val topSection = getTopSection()

        return ProrataSleepFormData(listOf(topSection))
    }

    override fun onValueUpdate(position: Int, value: String) {

        resultTab[position] = value

        val topSection = getTopSection(resultTab[0], resultTab[1], resultTab[2])

        // Handles a month change that leaves too many days. For example, if 31 days are picked and
        // then February is chosen, the day count is cleared and the result section is dropped,
        // while rhythm and month are kept.
        val data = if (resultTab[2].isNotEmpty() && resultTab[2].toInt() > getNumberOfDays(resultTab[1])) {
            resultTab[2] = ""
            ProrataSleepFormData(listOf(getTopSection(resultTab[0], resultTab[1])))
        } else if (canSubmit()) {
            val middleSection = updateResult(position)
            ProrataSleepFormData(listOf(topSection, middleSection))
        } else {
            ProrataSleepFormData(listOf(topSection))
        }

        // Clears the old wrappers first so that items from the previous state are not kept beside
        // the new ones.
        wrappers.clear()
        buildWrappers(data)
        setWrapperForDiff()
    }

    @Throws(JacksonExceptions.JacksonParsingException::class)
    open fun getProrataRawData() {
        prorataSleeps = UNSAPNCServices.getProrataSleeps(resources.openRawResource(R.raw.prorata_sleep))
    }

    open fun getAvailableRythms() = listOf(getString(R.string.prorata_mc_option_1),
            getString(R.string.prorata_mc_option_2),
            getString(R.string.prorata_mc_option_3),
            getString(R.string.prorata_mc_option_4))

    /**
     * The first two rhythms use the "base" pace, the others the "volunteering" one
     */
    open fun getValuesToDisplay(numberOfDays: Int, numberValue: String): ProrataSleep {
        // Returns the first entry whose pace matches and whose day column holds numberValue as a
        // space-separated token. A 29-day February uses the more-than-28 column. A null column
        // becomes "" and matches no count, and with no match an empty ProrataSleep() is returned.
        return prorataSleeps.firstOrNull {
            it.pace == (if (availableOptions[0] == resultTab[0] || availableOptions[1] == resultTab[0]) "base" else "volunteering")
                    && ((if (numberOfDays == 28) it.numberDaysFor28Prorata else it.numberDaysForMoreThan28Prorata)
                    ?: "").split(" ").contains(numberValue)
        }
                ?: ProrataSleep()
    }

    open fun getMiddleSection(prorataSleep: ProrataSleep?) =
            FormSection(
                    listOf(FormItem(4, FormItemType.defaultResult, getString(R.string.prorata_off_right), value = prorataSleep?.offRightOnTheMonth ?: "")
                            , FormItem(5, FormItemType.defaultResult, getString(R.string.prorata_minimum_duration), value = prorataSleep?.minimumDurationMonthlyPeriod ?: "")))


    /**
     * Counts the days of the named month in the current year. Setting the day to 1 keeps a date
     * such as the 30th from rolling February over into March. An empty month name gives index -1,
     * which the default lenient Calendar reads as December of the year before, so the result is
     * 31.
     */
    private fun getNumberOfDays(month: String): Int =
            Calendar.getInstance().apply {
                set(Calendar.DAY_OF_MONTH, 1)
                set(Calendar.MONTH, availableMonths.indexOf(month))
            }.getActualMaximum(Calendar.DAY_OF_MONTH)


    override fun getResult(): FormData? = null

    private fun canSubmit(): Boolean = resultTab[0].isNotEmpty() && resultTab[1].isNotEmpty() && resultTab[2].isNotEmpty()

    private fun updateResult(position: Int): FormSection {
        return getMiddleSection(getValuesToDisplay(getNumberOfDays(resultTab[1]), resultTab[2]))
    }

    private fun getTopSection(rythm: String = "", month: String = "", abscenceDays: String = ""): FormSection {

        return FormSection(
                listOf(FormItem(1, FormItemType.defaultPicker, getString(R.string.prorata_pace), value = rythm, availableValues = availableOptions)
                        , FormItem(2, FormItemType.defaultPicker, getString(R.string.month), value = month, availableValues = availableMonths)
                        , FormItem(3, FormItemType.defaultPicker, getString(R.string.days_of_absence), value = abscenceDays, availableValues = arrayListOf<String>().apply {
                    // The range is inclusive, so a 30-day month offers "0" through "30".
                    for (i in 0..getNumberOfDays(month)) {
                        add(i.toString())
                    }
                })))
    }

    override fun isSwipeToRefreshEnabled(): Boolean = false
}
