/*
 * Plugs UNSAPNCSmartDiffutilCallBack into the library's DiffUtil adapter and applies its payloads
 * as in-place updates instead of full rebinds. getDiffUtilCallback supplies the callback that
 * compares the old and new wrapper lists. When that callback reports an Int payload for a row,
 * onBindViewHolderCustom updates the holder at that position from the wrapper's business object.
 * It returns true only when the holder type fits the payload: either form result holder for
 * FORM_ITEM_UPDATED_PAYLOAD, or the picker holder for FORM_LINE_ITEM_UPDATED_PAYLOAD.
 */
package com.lorvitor.app.diffutil

import android.content.Context

import com.talvovel.droid4me.log.AndroidLogger
import com.talvovel.recyclerview.adapter.DiffUtilSmartRecyclerAdapter
import com.talvovel.recyclerview.attributes.SmartRecyclerAttributes
import com.talvovel.recyclerview.wrapper.SmartRecyclerViewWrapper
import com.lorvitor.app.bo.forms.FormItem
import com.lorvitor.app.wrappers.FormDataWrappers

/**
 * Custom [DiffUtilSmartRecyclerAdapter] implementation
 *
 * @see [DiffUtilSmartRecyclerAdapter]
 */
class UNSAPNCDiffUtilSmartRecyclerAdapter(context: Context) :
    DiffUtilSmartRecyclerAdapter(context) {

    companion object {
        private val log = AndroidLogger(
            UNSAPNCDiffUtilSmartRecyclerAdapter::class.java
        )
    }

    override fun <T : SmartDiffUtilCallback> getDiffUtilCallback(
        oldWrappers: MutableList<out SmartRecyclerViewWrapper<*>>,
        newWrappers: MutableList<out SmartRecyclerViewWrapper<*>>
    ): T {
        // Whatever T the caller names, the object built is this callback, and the generic cast is
        // not checked at runtime.
        return UNSAPNCSmartDiffutilCallBack(
            oldWrappers,
            newWrappers
        ) as T
    }

    override fun onBindViewHolderCustom(
        holder: SmartRecyclerAttributes<*>,
        position: Int, payload: Any?
    ): Boolean {
        if (log.isDebugEnabled) log.debug("DiffUtil - receive the payload '$payload'")

        // The payload must be an Int, because a null or any other type makes this cast throw.
        when (payload as Int) {
            UNSAPNCSmartDiffutilCallBack.FORM_ITEM_UPDATED_PAYLOAD -> {
                when (holder) {
                    is FormDataWrappers.FormHighlightResultWrapper.FormDefaultResultAttributes -> {
                        if (log.isDebugEnabled) log.debug("DiffUtil - updating the holder $holder")
                        // Rows with these holders must carry a FormItem as business object, or
                        // this cast throws.
                        holder.updateValue(wrappers[position].businessObject as FormItem)
                        return true
                    }

                    is FormDataWrappers.FormDefaultResultWrapper.FormDefaultResultAttributes -> {
                        holder.updateValue(wrappers[position].businessObject as FormItem)
                        return true
                    }

                    else -> {
                        return false
                    }
                }
            }

            UNSAPNCSmartDiffutilCallBack.FORM_LINE_ITEM_UPDATED_PAYLOAD -> {
                return if (holder is FormDataWrappers.FormPickerWrapper.FormPickerAttributes) {
                    holder.updateValue(wrappers[position].businessObject as FormDataWrappers.FormLineItem)
                    true
                } else false
            }

            else -> return false
        }
    }

    override fun onBindViewHolder(
        smartRecyclerAttributes: SmartRecyclerAttributes<*>,
        position: Int
    ) {
        super.onBindViewHolder(smartRecyclerAttributes, position)
    }
}
