/*
 * Base for calculator-style form screens shown as a RecyclerView list. A subclass supplies the
 * input form through initForm and the computed form through getResult. The fragment keeps the
 * current form in formData, turns its sections into list wrappers with buildWrappers, then
 * publishes them with setWrapperForDiff. calculate swaps the input form for the result form,
 * restart rebuilds a blank input form, and both scroll back to the top. Wrappers are always
 * cleared before a rebuild, because buildWrappers only appends.
 */
package com.lorvitor.app.fragment.form

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import com.talvovel.droid4me.ext.app.ActivityAnnotations
import com.talvovel.droid4me.support.v4.content.LocalBroadcastManager
import com.lorvitor.app.R
import com.lorvitor.app.bo.forms.FormData
import com.lorvitor.app.bo.forms.FormItem
import com.lorvitor.app.bo.forms.FormItem.FormItemType
import com.lorvitor.app.bo.forms.FormSection
import com.lorvitor.app.fragment.AbstractRecyclerViewFragment
import com.lorvitor.app.fragment.UNSAPNCFragment
import com.lorvitor.app.wrappers.FormDataWrappers

@ActivityAnnotations.FragmentAnnotation(layoutIdentifier = R.layout.recyclerview_fragment)
abstract class AbstractFormFragment : AbstractRecyclerViewFragment(), OnFormActionListener {

    /**
     * Holds the input form from initForm, or the result form after a successful calculate; reading
     * it before any assignment throws, since it is lateinit.
     */
    protected lateinit var formData: FormData

    override fun isSwipeToRefreshEnabled(): Boolean {
        return false
    }

    override fun calculate() {
        // When canSubmit is false, the generic invalid-form dialog is shown and nothing changes.
        if (formData.canSubmit()) {
            // A null result leaves the current form and list as they are; a subclass may show its
            // own dialog before returning null.
            getResult()?.apply {
                // From here on, formData is the result form, so later calls act on it rather than
                // on the inputs.
                formData = this
                wrappers.clear()
                buildWrappers(this)
                setWrapperForDiff()

                requireView()
                    .findViewById<RecyclerView>(R.id.recyclerView)
                    .layoutManager
                    ?.scrollToPosition(0)
            }
        } else {
            displayUnavailableFormDialog()
        }
    }

    fun displayUnavailableFormDialog(@StringRes message: Int = R.string.form_error_invalid) {
        UNSAPNCFragment.displayDialog(requireActivity(), message)
    }

    abstract fun initForm(): FormData

    abstract fun getResult(): FormData?

    override fun restart() {
        wrappers.clear()
        // Every item of the form being discarded is blanked before initForm builds a fresh one.
        formData.sections.forEach { section ->
            section.formItems.forEach { item ->
                item.value = ""
            }
        }
        formData = initForm()
        buildWrappers(formData)

        // Clearing the recycled pool means no view holder bound to the old form is reused for the
        // new rows.
        requireView()
            .findViewById<RecyclerView>(R.id.recyclerView)
            .recycledViewPool
            .clear()
        setWrapperForDiff()

        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager?.scrollToPosition(0)

        // Sent after the list is reset, as a local broadcast with the uncollapseAppBarLayoutAction
        // action string.
        LocalBroadcastManager.getInstance(requireActivity())
                .sendBroadcast(Intent("uncollapseAppBarLayoutAction"))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Every row gets formSidePadding on its left and right, read from resources each time
        // offsets are computed.
        view.findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                outRect.left = resources.getDimension(R.dimen.formSidePadding).toInt()
                outRect.right = resources.getDimension(R.dimen.formSidePadding).toInt()
            }

        })

    }

    /**
     * Builds the first wrappers from a new initForm result, without clearing the view pool or
     * calling setWrapperForDiff as restart does.
     */
    override fun onRetrieveBusinessObjectsCustom() {
        wrappers.clear()
        formData = initForm()
        buildWrappers(formData)
    }

    /**
     * Rebuilds the list from the given form without storing it in formData, so calculate and
     * restart still act on the field.
     */
    fun updateFormFields(formData: FormData) {
        wrappers.clear()
        buildWrappers(formData)

        requireView()
            .findViewById<RecyclerView>(R.id.recyclerView)
            .recycledViewPool
            .clear()

        setWrapperForDiff()
    }

    /**
     * Appends in two passes. First it adds one FormWrapper per section that has no calculate or
     * restart button. Then, for sections that do have one, it adds a wrapper for each button item
     * only, and the other items in those sections are not shown. For example, [inputs,
     * getActionButton()] yields FormWrapper(inputs) followed by a
     * FormPickerCalculateButtonWrapper.
     */
    fun buildWrappers(form: FormData) {
        val formsWithoutAction = form.sections.filter {
            it.formItems.none { item ->
                item.type == FormItemType.calculatebutton || item.type == FormItemType.restartButton
            }
        }
        formsWithoutAction.forEach {
            wrappers.add(
                FormDataWrappers.FormWrapper(
                    FormDataWrappers.FormDataItemContainer(it, this)
                )
            )
        }

        val formsAction = form.sections.filter {
            it.formItems.any { item ->
                item.type == FormItemType.calculatebutton || item.type == FormItemType.restartButton
            }
        }

        formsAction.forEach { section ->
            section.formItems.forEach { button ->

                if (button.type == FormItemType.calculatebutton) {
                    wrappers.add(
                        FormDataWrappers.FormPickerCalculateButtonWrapper(
                            FormDataWrappers.FormLineItem(button, this)
                        )
                    )
                }
                if (button.type == FormItemType.restartButton) {
                    wrappers.add(
                        FormDataWrappers.FormRestartButtonWrapper(
                            FormDataWrappers.FormRestartButtonWrapper.RestartButtonItemContainer(
                                button, this
                            )
                        )
                    )
                }
            }
        }
    }


    /**
     * Returns a one-item section. When isForRestart is set, it is the restart button (id 13), and
     * text and titleColor are ignored. Otherwise it is a calculate button titled with text (id
     * 14), or with the default calculate label (id 15) when text is empty.
     */
    protected fun getActionButton(isForRestart: Boolean = false, text: String = "", titleColor: Int? = null) = if (isForRestart) {
        FormSection(
            listOf(
                FormItem(
                    id = 13,
                    type = FormItemType.restartButton,
                    title = getString(R.string.form_restart_button)
                )
            )
        )
    } else {
        if (text.length > 0) {
            FormSection(
                listOf(
                    FormItem(id = 14,
                        type = FormItemType.calculatebutton,
                        title = text,
                        titleColor = titleColor)
                )
            )
        } else {
            FormSection(
                listOf(
                    FormItem(
                        id = 15,
                        type = FormItemType.calculatebutton,
                        title = getString(R.string.form_calculate_button),
                        titleColor = titleColor
                    )
                )
            )
        }
    }


}
