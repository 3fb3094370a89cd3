/*
 * Works out a TSV for an entered signing time and arrival time and compares it with a maximum.
 * initForm first loads the maximum table from one of two raw resources, chosen by a fragment
 * argument. It then builds the two time pickers and an action button. onValueUpdate stores the
 * edits in section 0. getResult returns the echoed inputs, TSV, maximum, overrun and RADD values
 * from TSVInputFormData, plus a shortcut to the peq composition action and the action button. The
 * same loaded table is passed to both form data objects.
 */
package com.lorvitor.app.fragment.form.tsv

import com.talvovel.droid4me.LifeCycle
import com.lorvitor.app.R
import com.lorvitor.app.bo.OnClickAction
import com.lorvitor.app.bo.forms.FormData
import com.lorvitor.app.bo.forms.FormItem
import com.lorvitor.app.bo.forms.FormSection
import com.lorvitor.app.bo.forms.tsv.TSV
import com.lorvitor.app.bo.forms.tsv.TSVInputFormData
import com.lorvitor.app.fragment.form.AbstractFormFragment
import com.lorvitor.app.ws.UNSAPNCServices

class TSVFormFragment : AbstractFormFragment() {

    companion object {
        /**
         * Only the presence of this key matters; its value is never read.
         */
        const val IS_FOR_SECOND_TAB_EXTRA = "isForSecondTabExtra"
    }

    /**
     * Assigned only inside the arguments block. With no arguments bundle, reading it when building
     * the form data throws UninitializedPropertyAccessException.
     */
    private lateinit var tsvMaxList: List<TSV>

    override fun initForm(): FormData {
        // Any bundle that has the key loads the second table; any other bundle loads the first.
        arguments?.let {
            if (it.containsKey(IS_FOR_SECOND_TAB_EXTRA)) {
                // Any failure to open or parse the resource, including
                // Resources.NotFoundException, is rethrown as
                // LifeCycle.BusinessObjectUnavailableException.
                try {
                    val inputStream = resources.openRawResource(R.raw.tsv_max_second)
                    tsvMaxList = UNSAPNCServices.getTSVMaxList(inputStream)
                } catch (exception: Exception) {
                    throw LifeCycle.BusinessObjectUnavailableException(exception)
                }
            } else {
                try {
                    val inputStream = resources.openRawResource(R.raw.tsv_max_first)
                    tsvMaxList = UNSAPNCServices.getTSVMaxList(inputStream)
                } catch (exception: Exception) {
                    throw LifeCycle.BusinessObjectUnavailableException(exception)
                }
            }
        }

        val itemList = mutableListOf<FormItem>()
        // Position 0 is the signing time and position 1 is the arrival time; onValueUpdate and
        // getResult rely on this order.
        itemList.add(
            FormItem(
                1,
                FormItem.FormItemType.timePickerWithInfo,
                getString(R.string.category_tsv_signing_hour),
                dialogMessage = getString(R.string.category_tsv_dialog_info_message),
                availableValues = emptyList()
            )
        )
        itemList.add(
            FormItem(
                2,
                FormItem.FormItemType.timePicker,
                getString(R.string.category_tsv_arrival_hour),
                availableValues = emptyList()
            )
        )

        val sectionList = mutableListOf<FormSection>()
        sectionList.add(FormSection(itemList))
        // The input form passes false to getActionButton, while the result form passes true.
        sectionList.add(getActionButton(false))

        return TSVInputFormData(tsvMaxList, sectionList)
    }

    override fun onValueUpdate(position: Int, value: String) {
        // Stores the raw picker value unchanged and triggers no recalculation; results are only
        // produced when getResult runs.
        formData.sections[0].formItems[position].value = value
    }

    override fun getResult(): FormData {
        // Holds because initForm always builds a TSVInputFormData; any other FormData here would
        // throw ClassCastException.
        val formDataClass = formData as TSVInputFormData

        val itemInputList = mutableListOf<FormItem>()
        // The input echoes use ids 10 and 20, the results use 100 to 400 and the shortcut uses
        // 1000.
        itemInputList.add(
            FormItem(
                10,
                FormItem.FormItemType.defaultResult,
                getString(R.string.category_tsv_departure_time),
                value = formDataClass.sections[0].formItems[0].value,
                availableValues = emptyList()
            )
        )
        itemInputList.add(
            FormItem(
                20,
                FormItem.FormItemType.defaultResult,
                getString(R.string.category_tsv_arrival_hour),
                value = formDataClass.sections[0].formItems[1].value,
                availableValues = emptyList()
            )
        )

        val itemResultList = mutableListOf<FormItem>()
        // getTsv, getTsvMax and getOver are each turned into display text by
        // getHoursMinutesFromLong, while RADD is shown through toString.
        itemResultList.add(
            FormItem(
                100,
                FormItem.FormItemType.defaultResult,
                getString(R.string.category_tsv_tsv),
                value = formDataClass.getHoursMinutesFromLong(formDataClass.getTsv())
            )
        )
        itemResultList.add(
            FormItem(
                200,
                FormItem.FormItemType.defaultResult,
                getString(R.string.category_tsv_tsv_max),
                value = formDataClass.getHoursMinutesFromLong(formDataClass.getTsvMax())
            )
        )
        itemResultList.add(
            FormItem(
                300,
                FormItem.FormItemType.defaultResult,
                getString(R.string.category_tsv_over),
                value = formDataClass.getHoursMinutesFromLong(formDataClass.getOver())
            )
        )
        itemResultList.add(
            FormItem(
                400,
                FormItem.FormItemType.defaultResult,
                getString(R.string.category_tsv_radd),
                value = formDataClass.getRADD().toString()
            )
        )

        // Looks in the cached home categories for the my_actions category, then for its
        // peq_composition entry. A null list becomes empty, and a miss at either level gives null.
        val peqCompositionAction =
            UNSAPNCServices.getHomeCategories(fromCache = true).orEmpty().find { homeCategory ->
                homeCategory.action == OnClickAction.my_actions
            }?.list?.find { peqComposition ->
                peqComposition.action == OnClickAction.peq_composition
            }
        val itemShortcutActionList = mutableListOf<FormItem>()
        // The shortcut item is added even when peqCompositionAction is null.
        itemShortcutActionList.add(
            FormItem(
                1000,
                FormItem.FormItemType.shortcutItem,
                getString(R.string.shortcut_peq_composition),
                homeCategoryItem = peqCompositionAction
            )
        )

        val sectionListResult = mutableListOf<FormSection>()
        sectionListResult.add(FormSection(itemInputList))
        sectionListResult.add(FormSection(itemResultList))
        sectionListResult.add(FormSection(itemShortcutActionList))
        sectionListResult.add(getActionButton(true))

        // A new form data object is built around the same tsvMaxList, so the loaded table carries
        // over into the result form.
        return TSVInputFormData(tsvMaxList, sectionListResult)
    }
}
