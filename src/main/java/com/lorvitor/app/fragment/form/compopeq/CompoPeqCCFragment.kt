package com.lorvitor.app.fragment.form.compopeq

import com.lorvitor.app.R
import com.lorvitor.app.bo.forms.compopeq.CompoPeqInputFormData.CompoPeqType
import com.lorvitor.app.bo.forms.compopeq.CompoPeqInputFormData.Companion.SECTOR_POSITION

import java.io.InputStream

class CompoPeqCCFragment : CompoPeqBaseFragment() {

    override fun getType(): CompoPeqType {
        return CompoPeqType.CC
    }

    override fun getCompoPeqRawResource(): InputStream {
        return resources.openRawResource(R.raw.radd_cc)
    }

    /**
     * Keyed by the stored sector code; any sector not listed falls back to the base prime.
     */
    private val primeMap = mapOf(
            "LC" to LONG_HAULT_PRIME,
            "MC" to MEDIUM_HAULT_PRIME
    )

    companion object {
        private const val LONG_HAULT_PRIME = 93.91
        private const val MEDIUM_HAULT_PRIME = 187.81
    }

    override fun getPrime(): Double {
        // The sector picker is shown because this fragment keeps displaySectorSection true; no
        // selection finds no prime, which means the base prime.
        val sector = formData.sections[0].formItems[SECTOR_POSITION].value
        return primeMap[sector] ?: super.getPrime()
    }
}
