/*
 * Selects the cc segment for the shared TAF form behaviour in AbstractTAFFormFragment.
 */
package com.lorvitor.app.fragment.form.taf

import com.lorvitor.app.bo.forms.taf.TAFInputFormData

class TAFCCFormFragment : AbstractTAFFormFragment() {

    override fun getSegment(): TAFInputFormData.TafSegment {
        return TAFInputFormData.TafSegment.cc
    }
}
