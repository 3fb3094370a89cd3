/*
 * Builds the first step of a planned-activity edit form for the white-day case. initForm looks up
 * the home categories, keeps the matching category's white-day data in `data`, and then assembles
 * the form's sections. These are date and time pickers for the trigger and the flight, an optional
 * explanation, and a next-step button tinted with the current section's color.
 */
package com.lorvitor.app.fragment.form.planifiedactivity

import com.talvovel.droid4me.LifeCycle
import com.lorvitor.app.R
import com.lorvitor.app.bo.OnClickAction
import com.lorvitor.app.bo.forms.FormData
import com.lorvitor.app.bo.forms.FormItem
import com.lorvitor.app.bo.forms.FormSection
import com.lorvitor.app.bo.forms.planifiedactivity.EditActivityInputData
import com.lorvitor.app.fragment.hexToColor
import com.lorvitor.app.ws.UNSAPNCServices
import com.lorvitor.app.ws.UNSAWebServiceCaller

class EditActivityWhiteDayFragment : EditActivityFragment() {

    override fun initForm(): FormData {
        // Restarting the form begins again at the date step, as in EditActivityFragment.
        firstFormHasSubmitted = false
        currentData = null
        // Declared outside the try so the value read inside it is still in scope when the
        // explanation section is built below.
        val informationEditActivityData: String?
        try {
            val homeCategories = UNSAPNCServices.getHomeCategories(true)
            // Throws when either category is missing, reported as unavailable data
            val rootCategory = homeCategories.first { it.action == OnClickAction.my_actions }
            val childCategory = rootCategory.list.first {
                it.action == OnClickAction.calc_edit_planified_activity
            }

            val data = childCategory.data
            informationEditActivityData = data.informationEditActivityData
            // The `!!` throws when the white-day data is absent, and the catch below wraps that
            // failure like a missing category.
            this.data = data.editActivityWhiteData!!
        } catch (e: Exception) {
            // The original exception is kept as the cause of the wrapped one.
            throw LifeCycle.BusinessObjectUnavailableException(e)
        }

        // This is null when there is no current section; hexToColor takes the nullable hex, and
        // its Int? result goes to the button as its title color.
        val primaryColor: Int? = UNSAWebServiceCaller.getCurrentSection()?.primaryColorHex.hexToColor()

        val formItems = mutableListOf<FormSection>()

        // Ids 1 to 4 follow display order: trigger date, trigger time, flight date, flight time.
        formItems.add(
                FormSection(
                        formItems = listOf(
                                FormItem(
                                        id = 1,
                                        type = FormItem.FormItemType.datePicker,
                                        title = getString(R.string.edit_activity_trigger_date)
                                ),
                                FormItem(
                                        id = 2,
                                        type = FormItem.FormItemType.timePicker,
                                        title = getString(R.string.edit_activity_trigger_time)
                                ),
                                FormItem(
                                        id = 3,
                                        type = FormItem.FormItemType.datePicker,
                                        title = getString(R.string.edit_activity_flight_date)
                                ),
                                FormItem(
                                        id = 4,
                                        type = FormItem.FormItemType.timePicker,
                                        title = getString(R.string.edit_activity_flight_time)
                                )
                        )
                )
        )

        // This section is added only when information text exists, so the form ends up with two or
        // three sections.
        informationEditActivityData?.let {
            formItems.add(
                    FormSection(
                            formItems = listOf(
                                    FormItem(
                                            id = 5,
                                            type = FormItem.FormItemType.defaultExplanation,
                                            title = informationEditActivityData
                                    )
                            )
                    )
            )
        }

        // The button is added last so that it sits after every other section.
        formItems.add(getActionButton(text = getString(R.string.edit_activity_next_step), titleColor = primaryColor))

        return EditActivityInputData(formItems)
    }
}
