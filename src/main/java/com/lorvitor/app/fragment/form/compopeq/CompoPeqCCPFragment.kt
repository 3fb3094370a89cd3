/*
 * Fills the base form from the radd_ccp raw resource with the CCP type, hides the sector picker,
 * and takes its prime from the selected class key.
 */
package com.lorvitor.app.fragment.form.compopeq

import com.lorvitor.app.R
import com.lorvitor.app.bo.forms.compopeq.CompoPeqInputFormData.CompoPeqType
import com.lorvitor.app.bo.forms.compopeq.CompoPeqInputFormData.Companion.FLIGHT_CLASS_POSITION

import java.io.InputStream

class CompoPeqCCPFragment : CompoPeqBaseFragment() {

    /**
     * Covers every key that getClasses offers by default (HC, 1CL, 2CL); any other value,
     * including none, falls back to the base 0.0.
     */
    private val primeMap = mapOf(
            "1CL" to FIRST_CLASS_PRIME,
            "2CL" to SECOND_CLASS_PRIME,
            "HC" to OUT_OF_CLASS_PRIME
    )

    override fun getType(): CompoPeqType {
        return CompoPeqType.CCP
    }

    override fun getCompoPeqRawResource(): InputStream {
        return resources.openRawResource(R.raw.radd_ccp)
    }

    override fun displaySectorSection(): Boolean {
        return false
    }

    override fun getPrime(): Double {
        // The class position holds the class key written by onValueUpdate; no selection finds no
        // prime, which means the base prime.
        val nameClass = formData.sections[0].formItems[FLIGHT_CLASS_POSITION].value
        return primeMap[nameClass] ?: super.getPrime()
    }

    companion object {
        private const val FIRST_CLASS_PRIME = 434.31
        private const val SECOND_CLASS_PRIME = 305.19
        private const val OUT_OF_CLASS_PRIME = 528.22
    }
}
