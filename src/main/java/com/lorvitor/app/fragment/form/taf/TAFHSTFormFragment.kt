/*
 * Selects the hst segment for the shared TAF form behaviour in AbstractTAFFormFragment.
 */
package com.lorvitor.app.fragment.form.taf

import com.lorvitor.app.bo.forms.taf.TAFInputFormData

class TAFHSTFormFragment : AbstractTAFFormFragment() {

    override fun getSegment(): TAFInputFormData.TafSegment {
        return TAFInputFormData.TafSegment.hst
    }
}
