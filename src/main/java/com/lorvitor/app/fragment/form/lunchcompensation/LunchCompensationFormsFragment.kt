/*
 * Runs a four-step cascading picker form (stopover, outbound flight, return flight, onNumber) over
 * lunch-compensation entries loaded once in initForm, then shows the matching entry's allowances.
 * Each picker change goes through onValueUpdate, which stores the value in resultTab, auto-fills
 * any later step that has only one option, clears later steps otherwise, and rebuilds the picker
 * section from resultTab. getResult looks up the entry matching all four selections and builds a
 * read-only summary.
 */
package com.lorvitor.app.fragment.form.lunchcompensation

import com.talvovel.droid4me.LifeCycle
import com.lorvitor.app.R
import com.lorvitor.app.bo.forms.FormData
import com.lorvitor.app.bo.forms.FormItem
import com.lorvitor.app.bo.forms.FormSection
import com.lorvitor.app.bo.forms.lunchcompensation.LunchCompensation
import com.lorvitor.app.bo.forms.lunchcompensation.LunchCompensationInputData
import com.lorvitor.app.fragment.form.AbstractFormFragment
import com.lorvitor.app.ws.UNSAPNCServices

class LunchCompensationFormsFragment: AbstractFormFragment() {

  /**
   * Entries loaded in initForm; every picker's options and the result lookup filter this list.
   */
  private lateinit var lunchCompensation : List<LunchCompensation>
  /**
   * One slot per picker, in picker order; an empty string means nothing is selected.
   */
  private lateinit var resultTab : Array<String>

  override fun initForm(): FormData {
    // Must run before getTopFormSection, which reads all four slots.
    resultTab = Array(4) { "" }
    try {
      lunchCompensation = UNSAPNCServices.IRLC
    } catch (exception: Exception) {
      // A failed load surfaces as a LifeCycle business-object error rather than an empty form.
      throw LifeCycle.BusinessObjectUnavailableException(exception)
    }
    return LunchCompensationInputData(listOf(this.getTopFormSection(), getActionButton()))
  }

  /**
   * Called for user picks and recursively by hasSingleResponseChoice. Example: picking a stopover
   * with one outbound flight calls this for position 1, which may cascade to 2 and 3.
   */
  override fun onValueUpdate(position: Int, value: String) {
    fullFilResultTab(position, value)
    // When a later field was auto-filled, the nested call has already rebuilt the form, so
    // rebuilding here is skipped.
    if (!hasSingleResponseChoice(position)) {
      wrappers.clear()
      formData = LunchCompensationInputData(listOf(this.getTopFormSection(position), getActionButton(false)))
      buildWrappers(formData)
      setWrapperForDiff()
    }
  }

  override fun getResult(): FormData? {
    return if (canSubmitInternal()) {
      // onNumber is compared as a string because pickers store strings; only the first match is
      // used.
      val lunchCompensationResult = lunchCompensation.filter {it.stopover == resultTab[0] && it.flightNumberGo == resultTab[1] && it.flightNumberBack == resultTab[2] && it.onNumber.toString() == resultTab[3] }
      // A breakfast value of "0" is shown as "Non"; any other value is shown as "Oui".
      val breakfast = if(lunchCompensationResult[0].breakfast == "0") "Non" else "Oui"
      val section = FormSection(
          listOf(
          FormItem(
              id = 10,
              type = FormItem.FormItemType.defaultResult,
              title = getString(R.string.lunch_compensation_ir),
              value = lunchCompensationResult[0].mealAllowanceStopoverNumber.toString()
          ),
          FormItem(
              id = 20,
              type = FormItem.FormItemType.defaultResult,
              title = getString(R.string.lunch_compensation_breakfast),
              value = breakfast
          ),
          FormItem(
              id = 30,
              type = FormItem.FormItemType.defaultResult,
              title = getString(R.string.lunch_compensation_ir_cdg),
              value = lunchCompensationResult[0].mealAllowanceParisNumber.toString()
          ),
          FormItem(
              id = 40,
              type = FormItem.FormItemType.defaultResult,
              title = getString(R.string.lunch_compensation_room_cdg),
              value = lunchCompensationResult[0].roomAllocationCdg.toString()
          ),
          FormItem(
              id = 50,
              type = FormItem.FormItemType.highlightResult,
              title = lunchCompensationResult[0].stopover,
              value = "${lunchCompensationResult[0].totalCost} €"
          )))
      // The result screen shows the chosen inputs read-only, then the computed values, then the
      // action button.
      LunchCompensationInputData(listOf(this.getTopFormSection(forResult = true), section, getActionButton(true)))
    } else {
      // Reached when any of the four pickers is still empty.
      displayUnavailableFormDialog()
      null
    }
  }

  /**
   * The default position of -1 means that no field has just changed.
   */
  private fun getTopFormSection(position: Int = -1, forResult : Boolean = false): FormSection {
    // Result mode copies the four values from the first section of the current formData, which is
    // the picker section built by initForm or onValueUpdate.
    return if(forResult){
      FormSection(
          listOf(
              FormItem(
                  id = 100,
                  type = FormItem.FormItemType.defaultResult,
                  title = getString(R.string.lunch_compensation_iata_code),
                  value = formData.sections.first().formItems[0].value
              ),
              FormItem(
                  id = 200,
                  type = FormItem.FormItemType.defaultResult,
                  title = getString(R.string.lunch_compensation_go_flight_number),
                  value = formData.sections.first().formItems[1].value
              ),
              FormItem(
                  id = 300,
                  type = FormItem.FormItemType.defaultResult,
                  title = getString(R.string.lunch_compensation_back_flight_number),
                  value = formData.sections.first().formItems[2].value
              ),
              FormItem(
                  id = 400,
                  type = FormItem.FormItemType.defaultResult,
                  title = getString(R.string.lunch_compensation_on_number),
                  value = formData.sections.first().formItems[3].value
              )
          )
      )
    } else {
      // Each picker's options are narrowed by the selections before it, deduplicated and sorted.
      // The onNumber value is blanked when position 0, 1 or 2 has just changed.
      FormSection(
          listOf(
              FormItem(
                  id = 1,
                  type = FormItem.FormItemType.defaultPicker,
                  title = getString(R.string.lunch_compensation_iata_code),
                  value = resultTab[0],
                  availableValues = lunchCompensation.map { it.stopover }.distinct().sorted()
              ),
              FormItem(
                  id = 2,
                  type = FormItem.FormItemType.defaultPicker,
                  title = getString(R.string.lunch_compensation_go_flight_number),
                  value = resultTab[1],
                  availableValues = lunchCompensation.filter { it.stopover == resultTab[0] }.map { it.flightNumberGo }.distinct().sorted()
              ),
              FormItem(
                  id = 3,
                  type = FormItem.FormItemType.defaultPicker,
                  title = getString(R.string.lunch_compensation_back_flight_number),
                  value = resultTab[2],
                  availableValues = lunchCompensation.filter { it.stopover == resultTab[0] && it.flightNumberGo == resultTab[1] }.map { it.flightNumberBack }.distinct().sorted()
              ),
              FormItem(
                  id = 4,
                  type = FormItem.FormItemType.defaultPicker,
                  title = getString(R.string.lunch_compensation_on_number),
                  value = if( position == 0 || position == 1 || position == 2) "" else resultTab[3],
                  availableValues = lunchCompensation.filter { it.stopover == resultTab[0] && it.flightNumberGo == resultTab[1] && it.flightNumberBack == resultTab[2]  }.map { it.onNumber.toString() }.distinct().sorted()
              )
          )
      )
    }
  }

  // Selects the next field automatically when only one choice remains, otherwise clears the following fields
  private fun hasSingleResponseChoice(position: Int): Boolean {
    // Only positions 0 to 2 can auto-fill, because position 3 has no later field.
    when (position) {
      0 -> {
        // Example: if stopover X has outbound flights [A, A], distinct leaves [A], so A is filled
        // in automatically.
        val firstNumberGo = lunchCompensation.filter { it.stopover == resultTab[0] }.map { it.flightNumberGo }.distinct()
        if(firstNumberGo.size == 1) {
          onValueUpdate(1, firstNumberGo.first())
          return true
        }
      }
      1 -> {
        val firstNumberBack = lunchCompensation.filter { it.stopover == resultTab[0] && it.flightNumberGo == resultTab[1] }.map { it.flightNumberBack }.distinct()
        if(firstNumberBack.size == 1) {
          onValueUpdate(2, firstNumberBack.first())
          return true
        }
      }
      2 -> {
        val firstOnNumber = lunchCompensation.filter { it.stopover == resultTab[0] && it.flightNumberGo == resultTab[1] && it.flightNumberBack == resultTab[2] }.map { it.onNumber }.distinct()
        if(firstOnNumber.size == 1) {
          onValueUpdate(3, firstOnNumber.first().toString())
          return true
        }
      }
    }
    // Reached only when nothing was auto-filled; later selections are cleared so they cannot
    // contradict the new value. For position 3 the range is empty.
    for (i in position + 1 until resultTab.size) {
      resultTab[i] = ""
    }
    return false
  }

  private fun fullFilResultTab(position: Int, value: String?){
    // A null value leaves the existing selection unchanged.
    if(value != null) resultTab[position] = value
  }

  private fun canSubmitInternal(): Boolean {
    // The form can be submitted only when all four selections are non-empty.
    return resultTab[0].isNotEmpty() && resultTab[1].isNotEmpty() && resultTab[2].isNotEmpty() && resultTab[3].isNotEmpty()
  }

  /**
   * Swipe-to-refresh is turned off for this form.
   */
  override fun isSwipeToRefreshEnabled(): Boolean {
    return false
  }
}
