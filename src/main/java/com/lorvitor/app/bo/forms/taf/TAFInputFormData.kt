/*
 * Works out, from the answers in the first form section, a user's monthly pay under a reduced
 * working pattern and how much is lost against the full pattern. Items 0 to 6 of section 0 are
 * read by fixed index, and canSubmit requires all seven before the getters are meaningful. Lookups
 * scan the injected reserve, rest, limitation, salary and bonus lists and return the first row
 * whose fields match those answers, or null. getMinimumSalary100 builds the full-pattern pay from
 * salary, bonus and a segment-based component. getMinimumSalary scales it by the days factor of
 * the Taf picked in getTafValue, and the loss getters subtract and multiply the two.
 */
package com.lorvitor.app.bo.forms.taf

import com.lorvitor.app.bo.forms.FormData
import com.lorvitor.app.bo.forms.FormSection
import com.lorvitor.app.bo.forms.taf.TAFInputFormData.TafInDays.twentyDays
import com.lorvitor.app.bo.forms.taf.TAFInputFormData.TafInDays.twentySixDays
import com.lorvitor.app.bo.forms.taf.TAFInputFormData.TafInDays.twentyThreeDays
import com.lorvitor.app.bo.forms.taf.TAFInputFormData.TafInMonths.eightMonths
import com.lorvitor.app.bo.forms.taf.TAFInputFormData.TafInMonths.nineMonths
import com.lorvitor.app.bo.forms.taf.TAFInputFormData.TafInMonths.sevenMonths
import com.lorvitor.app.bo.forms.taf.TAFInputFormData.TafInMonths.tenMonths

/**Internal class for taf's input forms*/
class TAFInputFormData(private val tafSegment: TafSegment,
                       private val reserveList: List<Reserve>,
                       private val restList: List<Rest>,
                       private val salaryList: List<Salary>,
                       private val bonusList: List<Bonus>,
                       private val limitationsList: List<Limitation>,
                       sections: List<FormSection>): FormData(sections) {

    override fun calculate(): FormData? {
        return null
    }

    /**@return Taf or null depending days and months*/
    private fun getTafValue(days: String, months: String): Taf? {
        // Maps the exact display strings of form items 4 and 5 to a Taf, so both must equal a
        // TafInDays and a TafInMonths value verbatim, e.g. "7 jours" with the eightMonths string
        // gives twentyThreeDaysEightMonths; any other pair gives null, and reference is never
        // produced here.
        return when {
            days == twentyDays.value && months == sevenMonths.value -> {
                Taf.twentyDaysSevenMonths
            }
            days == twentyDays.value && months == eightMonths.value -> {
                Taf.twentyDaysEightMonths
            }
            days == twentyDays.value && months == nineMonths.value -> {
                Taf.twentyDaysNineMonths
            }
            days == twentyDays.value && months == tenMonths.value -> {
                Taf.twentyDaysTenMonths
            }
            days == twentyThreeDays.value && months == sevenMonths.value -> {
                Taf.twentyThreeDaysSevenMonths
            }
            days == twentyThreeDays.value && months == eightMonths.value -> {
                Taf.twentyThreeDaysEightMonths
            }
            days == twentyThreeDays.value && months == nineMonths.value -> {
                Taf.twentyThreeDaysNineMonths
            }
            days == twentyThreeDays.value && months == tenMonths.value -> {
                Taf.twentyThreeDaysTenMonths
            }
            days == twentySixDays.value && months == sevenMonths.value -> {
                Taf.twentySixDaysSevenMonths
            }
            days == twentySixDays.value && months == eightMonths.value -> {
                Taf.twentySixDaysEightMonths
            }
            days == twentySixDays.value && months == nineMonths.value -> {
                Taf.twentySixDaysNineMonths
            }
            days == twentySixDays.value && months == tenMonths.value -> {
                Taf.twentySixDaysTenMonths
            }
            else -> null
        }
    }

    override fun canSubmit(): Boolean {
        // All seven answers in section 0 must be non-empty; the getters read exactly these
        // indexes, so the section must hold at least seven items or this throws
        // IndexOutOfBoundsException.
        if (sections[0].formItems[0].value.isNotEmpty() &&
            sections[0].formItems[1].value.isNotEmpty() &&
            sections[0].formItems[2].value.isNotEmpty() &&
            sections[0].formItems[3].value.isNotEmpty() &&
            sections[0].formItems[4].value.isNotEmpty() &&
            sections[0].formItems[5].value.isNotEmpty() &&
            sections[0].formItems[6].value.isNotEmpty()) {
            return true
        }
        return false
    }

    /**@return Rest represents TaF for this user or null*/
    fun getTafRest(): Rest? {
        for (rest: Rest in restList) {
            // The first match in list order wins; sector and daysInMonth are tested with contains
            // rather than equality, while option, days and months must match item 3, 4 and 5
            // exactly.
            if (rest.sector.contains(sections[0].formItems[2].value)
                && sections[0].formItems[3].value == rest.option
                && sections[0].formItems[4].value == rest.tafInDays
                && sections[0].formItems[5].value == rest.tafInMonths
                && rest.daysInMonth.contains(sections[0].formItems[6].value)) {
                return rest
            }
        }
        return null
    }

    /**@return Rest for 100% TAF or null*/
    fun getTafRest100(): Rest? {
        for (rest: Rest in restList) {
            // Same test as getTafRest but with days and months fixed to the literal "100%", which
            // picks the row stored for the full pattern for this sector, option and days-in-month
            // value.
            if (rest.sector.contains(sections[0].formItems[2].value)
                && sections[0].formItems[3].value == rest.option
                && "100%" == rest.tafInDays
                && "100%" == rest.tafInMonths
                && rest.daysInMonth.contains(sections[0].formItems[6].value)) {
                return rest
            }
        }
        return null
    }

    /**@return Reserve represents TaF for this user or null*/
    fun getTafReserve(): Reserve? {
        for (reserve: Reserve in reserveList) {
            // Reserve rows ignore option and days-in-month; only sector, days and months decide
            // the match.
            if (reserve.sector.contains(sections[0].formItems[2].value)
                && sections[0].formItems[4].value == reserve.tafInDays
                && sections[0].formItems[5].value == reserve.tafInMonths) {
                return reserve
            }
        }
        return null
    }

    /**@return Reserve represents TaF for 100% taf or null*/
    fun getTafReserve100(): Reserve? {
        for (reserve: Reserve in reserveList) {
            // Only the sector answer varies here; days and months must both be the literal "100%".
            if (reserve.sector.contains(sections[0].formItems[2].value)
                && "100%" == reserve.tafInDays
                && "100%" == reserve.tafInMonths) {
                return reserve
            }
        }
        return null
    }

    /**@return Limitation for this user's taf or null*/
    fun getTafLimitation(): Limitation? {
        for (limitation: Limitation in limitationsList) {
            // Limitation rows are matched on the days choice and the days-in-month value only,
            // with no sector or months check.
            if (sections[0].formItems[4].value == limitation.tafInDays) {
                if (limitation.daysInMonths.contains(sections[0].formItems[6].value)) {
                    return limitation
                }
            }
        }
        return null
    }

    /**@return Limitation for 100% taf or null*/
    fun getTafLimitation100(): Limitation? {
        for (limitation: Limitation in limitationsList) {
            // Same as getTafLimitation with the days choice replaced by the literal "100%".
            if ("100%" == limitation.tafInDays) {
                if (limitation.daysInMonths.contains(sections[0].formItems[6].value)) {
                    return limitation
                }
            }
        }
        return null
    }

    /**@return Taf value for this user or null*/
    fun getTaf(): Taf? {
        // Items 4 and 5 are passed as the days and months choices, in that order.
        return getTafValue(sections[0].formItems[4].value, sections[0].formItems[5].value)
    }

    /**@return Double value for this user's minimum salary depending TaF and working days*/
    fun getMinimumSalary(): Double {
        // The factor scales the full-pattern pay out of 30; since getTafValue only yields the
        // twelve day/month pairs, an unmatched choice arrives as null and keeps 30.0, and the when
        // must stay exhaustive over Taf and null.
        val factor: Double = when (getTaf()) {
            Taf.reference -> 30.0
            Taf.twentyDaysSevenMonths,
            Taf.twentyDaysEightMonths,
            Taf.twentyDaysNineMonths,
            Taf.twentyDaysTenMonths -> 20.0
            Taf.twentyThreeDaysSevenMonths,
            Taf.twentyThreeDaysEightMonths,
            Taf.twentyThreeDaysNineMonths,
            Taf.twentyThreeDaysTenMonths -> 23.0
            Taf.twentySixDaysSevenMonths,
            Taf.twentySixDaysEightMonths,
            Taf.twentySixDaysNineMonths,
            Taf.twentySixDaysTenMonths -> 26.0
            null -> 30.0
        }
        // Example: a full-pattern amount of 3000.0 with any twentyThreeDays Taf gives 3000.0 *
        // 23.0 / 30.0 = 2300.0.
        return (getMinimumSalary100() * factor) / 30.0
    }

    /**@return Double value for this user's minimum salary with 100% taf*/
    fun getMinimumSalary100(): Double {
        /**Check TAF at 100%*/
        var tafValue = 0.0
        // The segment decides the fixed component: C/C uses a flat amount chosen only by whether
        // the sector is exactly "LC", CCP takes the TafClass value matching item 0, and HST keeps
        // 0.0.
        if (tafSegment == TafSegment.cc) {
            tafValue =
                if (sections[0].formItems[2].value == "LC") 93.91
                else 187.81
        } else if (tafSegment == TafSegment.ccp) {
            tafValue = getValueFromNameFull(sections[0].formItems[0].value)
        }
        // A missing salary or bonus row counts as 0.0 rather than failing the calculation.
        var salary = 0.0
        /**Check salary*/
        getSalary()?.let { salary = it }
        var bonus = 0.0
        /**Check bonus*/
        getBonus()?.let { bonus = it }
        // The looked-up bonus figure is multiplied by a per-sector rate, 95.795 for "LC" and 85.0
        // otherwise.
        bonus = bonus * if (sections[0].formItems[2].value == "LC") 95.795 else 85.0
        // Example: CCP first class (434.31), salary 2000.0 and bonus 10.0 outside LC give 2000.0 +
        // 434.31 + 850.0 = 3284.31.
        return salary + tafValue + bonus
    }

    /**@return take component from given out of class taf, 0.0 else*/
    private fun getValueFromNameFull(title: String): Double {
        // Linear scan of TafClass by exact full name; an unknown title gives 0.0, so that
        // component adds nothing.
        for (clazz: TafClass in TafClass.values()) if (clazz.nameFull == title) return clazz.value
        return 0.0
    }

    /**@return take short name from given out of class taf, empty string else*/
    private fun getNameShortFromNameFull(title: String): String {
        // An unknown title falls through to a blank short name.
        for (clazz: TafClass in TafClass.values()) if (clazz.nameFull == title) return clazz.nameShort
        return ""
    }

    /**@return Double value from actual salary, null if not found*/
    fun getSalary(): Double? {
        val title = sections[0].formItems[0].value
        for (salary: Salary in salaryList) {
            // A row matches on the segment string, on the class short name derived from item 0 and
            // on the echelon from item 1.
            if (tafSegment.value == salary.segment) {
                val nameShort = getNameShortFromNameFull(title)
                if (nameShort == salary.tafClass &&
                        sections[0].formItems[1].value.toInt() == salary.echelon) {
                    return salary.salary?.replace(",", ".")?.toDouble()
                }
            }
        }
        return null
    }

    /**@return Double value from actual bonus, null if not found*/
    fun getBonus(): Double? {
        val title = sections[0].formItems[0].value
        for (bonus: Bonus in bonusList) {
            // Bonus rows are matched exactly like salary rows: segment, short class name from item
            // 0 and echelon from item 1.
            if (tafSegment.value == bonus.segment) {
                val nameShort = getNameShortFromNameFull(title)
                if (nameShort == bonus.tafClass &&
                        sections[0].formItems[1].value.toInt() == bonus.echelon) {
                    // Same comma-to-dot parsing as getSalary, with null passed through.
                    return bonus.bonus?.replace(",", ".")?.toDouble()
                }
            }
        }
        return null
    }

    /**@return Double value from mensual loss (minimum_salary_100 - minimum_salary)*/
    fun getMensualLoss(): Double = getMinimumSalary100() - getMinimumSalary()

    /**@return Double value for annual loss depending months*/
    fun getAnnualLoss(): Double {
        val loss = getMensualLoss()
        // The month count comes from the months part of the Taf; reference and null give 0, so the
        // annual loss is 0.0. Example: a monthly loss of 700.0 with an eight-month Taf gives
        // 5600.0.
        val months = when (getTaf()) {
            Taf.twentyDaysSevenMonths,
            Taf.twentyThreeDaysSevenMonths,
            Taf.twentySixDaysSevenMonths -> 7
            Taf.twentyDaysEightMonths,
            Taf.twentyThreeDaysEightMonths,
            Taf.twentySixDaysEightMonths -> 8
            Taf.twentyDaysNineMonths,
            Taf.twentyThreeDaysNineMonths,
            Taf.twentySixDaysNineMonths -> 9
            Taf.twentyDaysTenMonths,
            Taf.twentyThreeDaysTenMonths,
            Taf.twentySixDaysTenMonths -> 10
            else -> 0
        }
        return loss * months
    }

    /**
     * reference stands for the full pattern; the other twelve constants are the days/months pairs
     * built by getTafValue.
     */
    enum class Taf {reference,
                    twentyDaysSevenMonths, twentyDaysEightMonths, twentyDaysNineMonths, twentyDaysTenMonths,
                    twentyThreeDaysSevenMonths, twentyThreeDaysEightMonths, twentyThreeDaysNineMonths, twentyThreeDaysTenMonths,
                    twentySixDaysSevenMonths, twentySixDaysEightMonths, twentySixDaysNineMonths, twentySixDaysTenMonths;

        /**@return Double value from TA equivalent for this taf*/
        fun taEquivalent(): Double {
            // One fixed figure per constant, with reference at 100.0; the when has no else, so a
            // new constant fails to compile until it gets a branch here.
            return when (this) {
                reference -> 100.0
                twentyDaysSevenMonths -> 80.55
                twentyDaysEightMonths -> 77.7
                twentyDaysNineMonths -> 75.0
                twentyDaysTenMonths -> 72.2
                twentyThreeDaysSevenMonths -> 86.4
                twentyThreeDaysEightMonths -> 84.4
                twentyThreeDaysNineMonths -> 82.5
                twentyThreeDaysTenMonths -> 80.55
                twentySixDaysSevenMonths -> 92.2
                twentySixDaysEightMonths -> 91.1
                twentySixDaysNineMonths -> 90.0
                twentySixDaysTenMonths -> 88.8
            }
        }

        /**@return TafLeave with information about leaves*/
        fun leave(): TafLeave {
            // Values are display strings, not numbers; in every row the total equals the leading
            // summer number plus the winter figure, e.g. 26 + 19 = 45.
            return when (this) {
                reference -> TafLeave("45", "26 dont 10", "19")
                twentyDaysSevenMonths -> TafLeave("37", "22 dont 10", "15")
                twentyDaysEightMonths -> TafLeave("35", "22 dont 10", "13")
                twentyDaysNineMonths -> TafLeave("34", "20 dont 8", "14")
                twentyDaysTenMonths -> TafLeave("33", "20 dont 8", "13")
                twentyThreeDaysSevenMonths -> TafLeave("39", "23 dont 10", "16")
                twentyThreeDaysEightMonths -> TafLeave("38", "23 dont 10", "15")
                twentyThreeDaysNineMonths -> TafLeave("38", "22 dont 9", "16")
                twentyThreeDaysTenMonths -> TafLeave("37", "22 dont 9", "15")
                twentySixDaysSevenMonths -> TafLeave("42", "25 dont 10", "17")
                twentySixDaysEightMonths -> TafLeave("41", "25 dont 10", "16")
                twentySixDaysNineMonths -> TafLeave("41", "24 dont 9", "17")
                twentySixDaysTenMonths -> TafLeave("40", "24 dont 9", "16")
            }
        }
    }

    /**Class that represents differents leaves existings for every type of TaF*/
    class TafLeave(val total: String, val summer: String, val winter: String)

    /**
     * value is compared verbatim with salary.segment and bonus.segment.
     */
    enum class TafSegment (val value: String) {cc("C/C"), ccp("CCP"), hst("HST")}

    /**
     * nameFull matches form item 0, nameShort matches the tafClass of salary and bonus rows, and
     * value is the CCP component added in getMinimumSalary100; the last three classes add 0.0.
     */
    enum class TafClass (val nameFull: String, val nameShort: String, val value: Double) {
        out_of_class("Hors classe", "HC", 528.22),
        first("1ère classe", "1CL", 434.31),
        second("2ème classe", "2CL", 305.19),
        third("3ème classe", "3CL", 0.0),
        fourth("4ème classe", "4CL", 0.0),
        class_adapt("Classe adaptation", "CL ADAPT", 0.0)}

    /**
     * These strings are what form item 5 holds and what Rest and Reserve tafInMonths must equal,
     * so editing the text breaks every match.
     */
    enum class TafInMonths (val value: String) {sevenMonths("7/12 (hors mois de juin, juill, août, sept et déc)"),
        eightMonths("8/12 (hors mois de juin, juill, août et sept)"),
        nineMonths("9/12 (hors mois de juill, août et déc)"),
        tenMonths("10/12 (hors mois de juill et août)")}

    /**
     * Likewise for form item 4 and the tafInDays fields of Rest, Reserve and Limitation; the
     * constants are tied to Taf only through the pairs in getTafValue.
     */
    enum class TafInDays (val value: String) {twentySixDays("4 jours"), twentyThreeDays("7 jours"), twentyDays("10 jours") }
}
