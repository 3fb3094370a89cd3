/*
 * Checks the TSV, TSV RADD long-haul, reserve, PEQ and TAF calculators as a connected member,
 * opening each by a link of the app's scheme from the member home and reading the result rows by
 * title. Each test picks values with AppDriver, submits with calculate and maps the asserted
 * titles to their shown texts. Where a form sits on the second tab, that tab's page is passed
 * along.
 */
package com.lorvitor.app

import android.app.Activity
import android.view.View
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * J33 to J38: the TAF, TSV, TSV RADD long-haul, TSV reserve and PEQ composition calculators of a
 * connected member, from the app's links.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CalculatorTest {

    @After
    fun tearDown() = AppDriver.reset()

    /**
     * Loads the member home first, then opens the link over it.
     */
    private fun calculator(link: String): Activity {
        AppDriver.memberHome()
        return AppDriver.open("unsapnc://$link")
    }

    @Test
    fun tsvComputesTheOverrunAndItsRaddOnceBothHoursAreGiven() {
        val tsv = calculator("tsv")
        AppDriver.pickTime(tsv, "Heure de présentation", "06:00")
        // Only the presentation hour is set, so submitting must stop at the incomplete-form
        // dialog.
        AppDriver.calculate(tsv)
        assertEquals("Formulaire incomplet", AppDriver.dialogMessage())
        AppDriver.pickTime(tsv, "Heure d'arrivée", "20:00")
        // 14 h of duty plus 15 min against 13 h at 06:00: 75 min over, three half hours of 6
        val results = AppDriver.calculate(tsv)
        // Titles are mapped one by one to the results, so a missing row shows up as null in the
        // failing list.
        assertEquals(listOf("14:15", "13:00", "01:15", "18"), listOf("TSV", "TSV maximum", "Dépassement", "RADD").map { results[it] })
    }

    @Test
    fun tsvRaddLongHaulComputesTheRaddBeyondTheFirstHour() {
        val tsv = calculator("tsv_radd_lc")
        AppDriver.pickTime(tsv, "Temps de vol", "13:00")
        AppDriver.pickTime(tsv, "Heure de départ", "08:00")
        AppDriver.pickTime(tsv, "Heure d'arrivée", "23:00")
        // 13:00 + 1 h 30 allowed, 15 h + 1 h 30 done: 2 h over, the first hour free, then 2 × 6
        val results = AppDriver.calculate(tsv)
        assertEquals(listOf("14:30", "16:30", "02:00", "12"), listOf("TSV maximum", "TSV réel", "Dépassement", "RADD").map { results[it] })
    }

    @Test
    fun aLongHaulReserveOverSeventeenHoursAndAHalfGivesEighteen() {
        val reserve = calculator("tsv_reserve")
        // From 06:00 to 23:45 the reserve lasts 17 h 45; the expected total is 18:15, giving 18
        // RADD.
        AppDriver.pickTime(reserve, "Heure de début de réserve", "06:00")
        AppDriver.pickTime(reserve, "Heure de fin de réserve", "23:45")
        val results = AppDriver.calculate(reserve)
        assertEquals(listOf("18:15", "18 RADD"), listOf("TSV total", "RADD de réserve").map { results[it] })
    }

    @Test
    fun aMediumHaulReserveWithPositioningHasAHigherMaximum() {
        val reserve = calculator("tsv_reserve")
        val page = AppDriver.tab(reserve, 1)
        AppDriver.pickTime(reserve, "Heure de début de réserve", "06:00", page)
        AppDriver.pickTime(reserve, "Heure de fin de réserve", "19:00", page)
        // The positioning switch is toggled inside its own form row, and the wait lets the form
        // take the change before calculate.
        AppDriver.formRow(reserve, "Mise en place", page).findViewById<View>(R.id.switchButton).performClick()
        AppDriver.idle(500)
        // 13 h 15 against 12 h 30 with positioning only: under 3 h over gives 18
        val results = AppDriver.calculate(reserve, within = page)
        assertEquals(listOf("Oui", "Non", "13:15", "18 RADD"), listOf("Mise en place", "Retour de mise en place", "TSV total", "RADD de réserve").map { results[it] })
    }

    @Test
    fun peqCompositionGivesTheRaddOfAnHourAndOfTheHoursChosen() {
        val peq = calculator("peq_composition")
        AppDriver.pick(peq, "Classe", "Hors classe")
        AppDriver.pick(peq, "Échelon", "1")
        AppDriver.pick(peq, "Secteur", "LC")
        AppDriver.pick(peq, "Nombre de RADD", "6")
        // (2425.07 + 93.91 + 155 × 95.795) × 0.08 / 2 / 24 an hour
        val results = AppDriver.calculate(peq)
        // The hourly value comes to about 28.945, and 28.945 × 6 RADD ≈ 173.67, so the total is
        // the hourly value times the count picked.
        assertEquals(listOf("28.95", "173.67 €"), listOf("RADD pour 1 h", "Total").map { results[it] })
    }

    @Test
    fun tafComputesTheSalaryRestAndLeaveOfPartTimeWork() {
        val taf = calculator("taf")
        val inputs = listOf("Classe" to "Hors classe", "Échelon" to "1", "Secteur" to "LC", "Option de repos" to "N40", "TAF en jours" to "10 jours", "TAF en mois" to "7/12 (hors mois de juin, juill, août, sept et déc)", "Jours dans le mois" to "mois de 30 jours")
        for ((title, value) in inputs) {
            AppDriver.pick(taf, title, value)
        }
        // 2040 + 93.91 + 155 × 95.795 at 100 %, 20 working days of 30 at 10 days of TAF, 7 months
        val results = AppDriver.calculate(taf)
        assertEquals(listOf("80.55 %", "11321.42 €", "16982.14 €", "5660.71 €", "39624.98 €", "22 dont 10 DEG", "60 h"), listOf("Équivalent TA", "Salaire minimum", "Salaire minimum (référence)", "Perte mensuelle", "Perte annuelle", "Congés d'été", "Limitation HS").map { results[it] })
        // 8 months of the same 10 days give one more day off
        AppDriver.tap(taf, "Recommencer")
        // Recommencer has cleared the form; toMap() + replaces the months entry in place, so the
        // same seven inputs are picked in the same order with only the months changed.
        for ((title, value) in inputs.toMap() + ("TAF en mois" to "8/12 (hors mois de juin, juill, août et sept)")) {
            AppDriver.pick(taf, title, value)
        }
        assertEquals("15", AppDriver.calculate(taf)["Jours off"])
    }
}
