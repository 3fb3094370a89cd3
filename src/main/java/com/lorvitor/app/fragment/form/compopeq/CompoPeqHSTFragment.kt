/*
 * Fills the base form from the radd_hst raw resource with the HST type and offers all six class
 * labels instead of only the first three.
 */
package com.lorvitor.app.fragment.form.compopeq

import com.lorvitor.app.R
import com.lorvitor.app.bo.forms.compopeq.CompoPeqInputFormData.CompoPeqType

import java.io.InputStream

class CompoPeqHSTFragment : CompoPeqBaseFragment() {

    override fun getType(): CompoPeqType {
        return CompoPeqType.HST
    }

    override fun getCompoPeqRawResource(): InputStream {
        return resources.openRawResource(R.raw.radd_hst)
    }

    override fun getClasses(): List<String> {
        return flightClasseList.map { it.value }

    }
}
