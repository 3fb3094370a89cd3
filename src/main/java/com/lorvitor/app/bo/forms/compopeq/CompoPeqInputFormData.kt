/*
 * Computes a pay figure from the first form section, which holds flight class, echelon, sector
 * and, for HST and C/C, a count of hours. A base amount from compoPeqList and a bonus from
 * compoFlightBonusList are added to prime. getRADD24 scales that sum, and getTotal multiplies it
 * by an hour count whose field depends on the type. Callers set prime before reading the formatted
 * getters, and the base lookup throws when no row matches the selection.
 */
package com.lorvitor.app.bo.forms.compopeq

import com.lorvitor.app.bo.forms.FormData
import com.lorvitor.app.bo.forms.FormSection
import com.lorvitor.app.bo.forms.taf.Bonus
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat

/**
 * flightClasseList maps the stored flight-class value to the text returned by
 * getSelectedFlightClass.
 */
class CompoPeqInputFormData(
    sections: MutableList<FormSection>,
    private val compoPeqType: CompoPeqType,
    private val compoPeqList: List<CompoPeq> = emptyList(),
    private val compoFlightBonusList: List<Bonus> = emptyList(),
    val flightClasseList: Map<String, String> = emptyMap()
) : FormData(sections) {

    override fun calculate(): FormData? = null

    companion object {
        /**
         * Indices into formItems of section 0. For CCP the hour count lives at SECTOR_POSITION,
         * not TOTAL_MISSING_PNC_POSITION.
         */
        const val FLIGHT_CLASS_POSITION = 0
        const val ECHELON_POSITION = 1
        const val SECTOR_POSITION = 2
        const val TOTAL_MISSING_PNC_POSITION = 3
        const val MC = "MC"
        const val LC = "LC"
        const val FIRST_CLASS_CODE = "1CL"
        const val SECOND_CLASS_CODE = "2CL"
        const val THIRD_CLASS_CODE = "3CL"
        const val FOURTH_CLASS_CODE = "4CL"
        const val ADAPATION_CLASS_CODE = "CL ADAPT"
        const val OUT_OF_CLASS_CODE = "HC"
    }

    /**
     * Starts at 0.0 and is added unchanged into the total, so it must be set before the formatted
     * getters are read.
     */
    var prime: Double = 0.0

    /**
     * For CCP the last check repeats the sector position, so only three fields are required.
     */
    override fun canSubmit(): Boolean =
        sections[0].formItems[FLIGHT_CLASS_POSITION].value.isNotEmpty() && sections[0].formItems[ECHELON_POSITION].value.isNotEmpty() && sections[0].formItems[SECTOR_POSITION].value.isNotEmpty() && when (compoPeqType) {
            // HST and C/C also need the fourth field, which getRaddTotalHours reads as their hour
            // count.
            CompoPeqType.HST,
            CompoPeqType.CC -> sections[0].formItems[TOTAL_MISSING_PNC_POSITION].value.isNotEmpty()
            CompoPeqType.CCP -> sections[0].formItems[SECTOR_POSITION].value.isNotEmpty()
        }

    /**
     * first throws NoSuchElementException when no row has both the selected class and the echelon,
     * compared here as text.
     */
    private fun getBase(): Double {
        val compoPeq = compoPeqList.first {
            it.flightClass == sections[0].formItems[FLIGHT_CLASS_POSITION].value && it.echelon == sections[0].formItems[ECHELON_POSITION].value
        }
        return convertStringToDouble(compoPeq.amount)
    }

    /**
     * A missing bonus counts as 0. For example, bonus 2.0 in sector MC under HST gives 170.0,
     * while the LC sector or CCP multiplies by 95.795 instead.
     */
    private fun getFlightBonusWithTax(): Double {
        val bonus = getBonus() ?: 0.0

        return when (compoPeqType) {
            CompoPeqType.HST,
            CompoPeqType.CC -> {
                if (sections[0].formItems[SECTOR_POSITION].value == LC)
                    bonus * 95.795
                else
                    bonus * 85
            }

            CompoPeqType.CCP -> bonus * 95.795
        }
    }

    private fun getTotalWithPrime(): Double = getBase() + prime + getFlightBonusWithTax()

    /**
     * Example: a total of 1200.0 gives 1200 × 0.08 = 96, then 48, then 2.0.
     */
    private fun getRADD24(): Double {
        return getTotalWithPrime() * 0.08 / 2 / 24
    }

    /**
     * toInt throws NumberFormatException unless the hour field is a whole number. For example, a
     * RADD24 of 2.0 with hours "10" gives 20.0.
     */
    private fun getTotal(): Double = when (compoPeqType) {
        CompoPeqType.HST,
        CompoPeqType.CC,
        CompoPeqType.CCP -> getRADD24() * getRaddTotalHours().toInt()
    }

    fun getRaddTotalHours(): String = when (compoPeqType) {
        CompoPeqType.HST,
        CompoPeqType.CC -> sections[0].formItems[TOTAL_MISSING_PNC_POSITION].value
        CompoPeqType.CCP -> sections[0].formItems[SECTOR_POSITION].value
    }

    /**
     * Uses the default locale, so 20.0 prints as "20.00" or "20,00" depending on it, always with
     * two decimals.
     */
    private fun getFormattedResult(result: Double): String {
        val nof = NumberFormat.getInstance()
        nof.maximumFractionDigits = 2
        nof.minimumFractionDigits = 2
        return nof.format(result)
    }

    /**
     * Only the decimal separator is forced to a comma, and other symbols follow the default
     * locale. "12,5" parses to 12.5, and unparsable text throws ParseException.
     */
    private fun convertStringToDouble(valueInString: String): Double {
        val format = DecimalFormat()
        val formatSymbol = DecimalFormatSymbols()
        formatSymbol.decimalSeparator = ','
        format.decimalFormatSymbols = formatSymbol

        return format.parse(valueInString).toDouble()
    }

    /**
     * getValue throws NoSuchElementException when the selected class is not a key of the map.
     */
    fun getSelectedFlightClass(): String = flightClasseList
        .getValue(sections[0].formItems[FLIGHT_CLASS_POSITION].value)

    fun getSelectedEchelon(): String = sections[0].formItems[ECHELON_POSITION].value

    fun getSelectedSector(): String = sections[0].formItems[SECTOR_POSITION].value

    fun getFormattedRADD24(): String = getFormattedResult(getRADD24())

    fun getFormattedTotal(): String = getFormattedResult(getTotal())

    /**
     * className is matched against Bonus.segment in getBonus.
     */
    enum class CompoPeqType(val className: String) {
        HST("HST"), CC("C/C"), CCP("CCP")
    }

    private fun getBonus(): Double? = compoFlightBonusList.firstOrNull {
        compoPeqType.className == it.segment
                && sections[0].formItems[FLIGHT_CLASS_POSITION].value == it.tafClass
                && sections[0].formItems[ECHELON_POSITION].value.toInt() == it.echelon
    }?.bonus
        ?.replace(",", ".")
        ?.toDouble()
}
