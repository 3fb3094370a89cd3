/*
 * Compares old and new rows for the DiffUtil adapter. FormItem pairs with different values give 2.
 * FormLineItem pairs, compared through their formItem, give 3. The adapter's
 * onBindViewHolderCustom turns these codes into in-place holder updates.
 */
package com.lorvitor.app.diffutil

import com.talvovel.droid4me.log.AndroidLogger
import com.talvovel.recyclerview.adapter.DiffUtilSmartRecyclerAdapter
import com.talvovel.recyclerview.wrapper.SmartRecyclerViewWrapper
import com.lorvitor.app.bo.forms.FormItem
import com.lorvitor.app.wrappers.FormDataWrappers

/**
 * Custom [DiffUtilSmartRecyclerAdapter.SmartDiffUtilCallback] implementation
 *
 * Returns a partial update payload for form items whose value changed, a full update otherwise
 *
 * @see [DiffUtilSmartRecyclerAdapter]
 */
class UNSAPNCSmartDiffutilCallBack (
    oldWrappers: MutableList<out SmartRecyclerViewWrapper<*>>,
    newWrappers: MutableList<out SmartRecyclerViewWrapper<*>>
) : DiffUtilSmartRecyclerAdapter.SmartDiffUtilCallback(oldWrappers, newWrappers) {

    companion object {
        /**
         * These codes must match the branches in
         * UNSAPNCDiffUtilSmartRecyclerAdapter.onBindViewHolderCustom, which reads them back as
         * Int.
         */
        const val FORM_ITEM_UPDATED_PAYLOAD = 2
        const val FORM_LINE_ITEM_UPDATED_PAYLOAD = 3
        private val log = AndroidLogger(
            UNSAPNCSmartDiffutilCallBack::class.java
        )
    }

    override fun getChangePayloadCustom(
        oldItemPosition: Int,
        newItemPosition: Int,
        oldBusinessObject: Any?,
        newBusinessObject: Any?
    ): Any? {
        // Pairs of differing types, or objects that are neither type, skip both checks and get
        // null.
        if (oldBusinessObject is FormItem && newBusinessObject is FormItem) {
            // Values are compared with equals, so two equal values, or two nulls, produce no
            // payload.
            if (oldBusinessObject.value != newBusinessObject.value) {
                if (log.isDebugEnabled) log.debug("DiffUtil - the cell will be update")
                return FORM_ITEM_UPDATED_PAYLOAD
            }
        } else if (oldBusinessObject is FormDataWrappers.FormLineItem && newBusinessObject is FormDataWrappers.FormLineItem) {
            if (oldBusinessObject.formItem.value != newBusinessObject.formItem.value) {
                return FORM_LINE_ITEM_UPDATED_PAYLOAD
            }
        }

        if (log.isDebugEnabled) log.debug("DiffUtil - The whole cell will be update")

        return null
    }

}
