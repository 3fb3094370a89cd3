/*
 * Drives the break, waiting-time, lunch, substitution, prorata and planned-activity calculators
 * through AppDriver under Robolectric, opening each one by a link of the app's scheme and reading
 * its result rows by title. Most tests go through calculator(), which loads the visitor home
 * before opening the link. The planned-activity tests open their link from the member home instead
 * and fill dates with pickDate. Results come back as a map from row title to shown text, and of()
 * turns that map into a list in the asserted order. tearDown hands the end of each test to
 * AppDriver.reset.
 */
package com.lorvitor.app

import android.app.Activity
import android.app.DatePickerDialog
import android.view.View
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * J39 to J46: break time, minimum regulation, waiting time, lunch compensation, substitution,
 * prorata sleep, prorata days off and the planned-activity change, from the app's links.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BreakAndProrataCalculatorTest {

    @After
    fun tearDown() = AppDriver.reset()

    /**
     * Loads the visitor home first so that the link opens over it; the planned-activity tests need
     * the member home, so they don't use this helper.
     */
    private fun calculator(link: String): Activity {
        AppDriver.visitorHome()
        return AppDriver.open("unsapnc://$link")
    }

    /**
     * Looks up each title in the results map in the order given; a title with no row yields null
     * in its slot, so a wrong title fails the assertEquals instead of throwing.
     */
    private fun Map<String, String>.of(vararg titles: String) = titles.map { this[it] }

    @Test
    fun theBreakTimeSplitsTheTimeLeftIntoTwoEqualRests() {
        val breaks = calculator("on_board_pause_time")
        AppDriver.pickTime(breaks, "Début du premier repos", "01:00")
        AppDriver.pick(breaks, "Temps entre les repos", "10 min")
        // Worked through: 01:00 to 05:20 is 260 min, and less 20 min of gaps that leaves 240, or
        // two rests of 120, so 01:00 to 03:00, then 03:10 to 05:10.
        AppDriver.pickTime(breaks, "Début du second service", "05:20")
        // 4 h 20 less two gaps of 10 min, in two rests
        assertEquals(listOf("03:00", "02:00", "03:10", "05:10", "05:20"), AppDriver.calculate(breaks).of("Fin du premier repos", "Durée du repos", "Début du second repos", "Fin du second repos", "Service"))
    }

    @Test
    fun theMinimumRegulationShowsTheBreakOfTheFlightTimeChosen() {
        val breaks = calculator("on_board_pause_time")
        // The minimum regulation sits on the second tab; its page is passed to pick and results so
        // that titles are searched only inside it.
        val page = AppDriver.tab(breaks, 1)
        AppDriver.pick(breaks, "Temps de vol", "De 9 h à 12 h", page)
        assertEquals("2 h 30", AppDriver.results(breaks, page)["Temps de repos minimum"])
    }

    @Test
    fun theWaitingTimeEndsAtTheDepartureAndTheMaximumOfItsFlightTime() {
        val waiting = calculator("waiting_time")
        // The limit is counted from the departure: 10:00 plus the 03h00 wait gives 13:00.
        AppDriver.pickTime(waiting, "Vol prévu", "07:00")
        AppDriver.pickTime(waiting, "Heure de départ prévue", "10:00")
        assertEquals(listOf("03h00", "13:00", "08:30"), AppDriver.calculate(waiting).of("Attente maximale", "Heure limite", "TSV prévu"))
    }

    @Test
    fun aStopoverWithOneRotationFillsTheFlightsAndGivesItsCompensation() {
        val lunch = calculator("lunch_compensation")
        // Only the stopover is chosen; the flight rows and the compensation row, titled by the
        // stopover code, are filled from that choice.
        AppDriver.pick(lunch, "Escale", "JFK")
        assertEquals(listOf("2", "Non", "1", "Oui", "96,40 €"), AppDriver.calculate(lunch).of("IR escale", "Petit déjeuner", "IR Paris", "Chambre à CDG", "JFK"))
    }

    @Test
    fun theSubstitutionTimesOfALongHaulFlightWrapAtMidnight() {
        val substitution = calculator("substitution_mail")
        // The two limits land 1 h 30 and 3 h 30 after 23:00, so both are expected as times past
        // midnight.
        AppDriver.pickTime(substitution, "Heure de départ initiale", "23:00")
        assertEquals(listOf("00:30", "02:30"), AppDriver.results(substitution).of("Temps maximum du vol attribué", "Temps maximum du vol prévu"))
    }

    @Test
    fun theProrataSleepOfALongHaulRhythmReadsTheColumnOfTheMonth() {
        val sleep = calculator("prorata_sleep")
        AppDriver.pick(sleep, "Rythme", "Rythme 1")
        AppDriver.pick(sleep, "Mois", "février")
        AppDriver.pick(sleep, "Jours d'absence", "5")
        // February is read in the 28-day column
        assertEquals(listOf("8", "4", "2 + 2"), AppDriver.results(sleep).of("Jours de repos restants", "N70", "Fractionnement"))
    }

    @Test
    fun theProrataDaysOffNeedALimitAndCountSickDaysFromTheMinimum() {
        val daysOff = calculator("calc_prorata_off_days")
        // Submitting the empty form must first raise the missing-fields dialog, before any value
        // is picked.
        AppDriver.calculate(daysOff)
        assertEquals("Renseignez tous les champs du prorata", AppDriver.dialogMessage())
        AppDriver.pick(daysOff, "Limitation *", "65h")
        AppDriver.pick(daysOff, "Congés", "3")
        AppDriver.pick(daysOff, "Maladie", "2")
        // 5 days in all, the 2 sick days under the minimum of 3: 90 − 15 / 30 × 3 and 75 − 15 / 30 × 3
        assertEquals(listOf("9", "25", "88.50 HC", "73.50 HC"), AppDriver.calculate(daysOff).of("Jours off du mois", "Période minimale", "Seuil prime de vol", "Seuil heures supplémentaires"))
    }

    /**
     * Opens the date picker of the row with this title and sets only the day, keeping a fixed year
     * and month (updateDate takes a zero-based month), then confirms; the waits let the dialog
     * show and let the form take the date.
     */
    private fun pickDate(activity: Activity, title: String, day: Int, within: View = activity.window.decorView) {
        AppDriver.formRow(activity, title, within).findViewById<View>(R.id.showPicker).performClick()
        AppDriver.idle(300)
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        picker.updateDate(2026, 2, day)
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick()
        AppDriver.idle(500)
    }

    @Test
    fun aChangeLessThanThreeDaysBeforeTheFlightDependsOnTheMembersAgreement() {
        AppDriver.memberHome()
        val activity = AppDriver.open("unsapnc://calc_edit_planified_activity")
        // A change dated the day after the flight must be refused before any agreement question is
        // asked.
        pickDate(activity, "Date de la modification", 11)
        AppDriver.pickTime(activity, "Heure de la modification", "08:00")
        pickDate(activity, "Date du vol", 10)
        AppDriver.pickTime(activity, "Heure du vol", "10:00")
        AppDriver.calculate(activity, "Étape suivante")
        assertEquals("Calcul impossible avec ces valeurs", AppDriver.dialogMessage())
        pickDate(activity, "Date de la modification", 9)
        // 26 h before the flight: the member is asked, and the answer gives the result
        AppDriver.calculate(activity, "Étape suivante")
        assertTrue(AppDriver.texts(activity).toString(), AppDriver.texts(activity).contains("Avez-vous donné votre accord ?*"))
        // Answering yes needs another submit before the final verdict shows.
        activity.findViewById<View>(R.id.yesButton).performClick()
        AppDriver.idle(500)
        AppDriver.calculate(activity, "Étape suivante")
        assertTrue(AppDriver.texts(activity).toString(), AppDriver.texts(activity).contains("La modification est possible"))
    }

    @Test
    fun aRestartedWhiteDayFormBeginsAgainAtItsDates() {
        AppDriver.memberHome()
        val activity = AppDriver.open("unsapnc://calc_edit_planified_activity")
        val whiteDay = AppDriver.tab(activity, 1)
        // Fills both dates and times on the white-day tab and submits; running it a second time
        // shows that Recommencer leads back to the first step rather than to the verdict.
        fun dates() {
            pickDate(activity, "Date de la modification", 9, whiteDay)
            AppDriver.pickTime(activity, "Heure de la modification", "08:00", whiteDay)
            pickDate(activity, "Date du vol", 10, whiteDay)
            AppDriver.pickTime(activity, "Heure du vol", "10:00", whiteDay)
            AppDriver.calculate(activity, "Étape suivante", whiteDay)
        }
        dates()
        whiteDay.findViewById<View>(R.id.yesButton).performClick()
        AppDriver.idle(500)
        AppDriver.calculate(activity, "Étape suivante", whiteDay)
        assertTrue(AppDriver.texts(activity).toString(), AppDriver.texts(activity).contains("Le jour blanc peut être programmé"))
        AppDriver.tap(activity, "Recommencer", whiteDay)
        dates()
        // After the restart the same dates must reach the question step again instead of keeping
        // the earlier answer.
        assertTrue(AppDriver.texts(activity).toString(), AppDriver.texts(activity).contains("Le jour blanc est-il posé ?*"))
    }
}
