/*
 * Runs the shared TAF form for the ccp segment and limits the sector choices to the single value
 * "LC".
 */
package com.lorvitor.app.fragment.form.taf

import com.lorvitor.app.bo.forms.taf.TAFInputFormData

class TAFCCPFormFragment : AbstractTAFFormFragment() {

    override fun getSegment(): TAFInputFormData.TafSegment {
        return TAFInputFormData.TafSegment.ccp
    }

    override val sectorValues: List<String>
        get() = listOf("LC")
}
