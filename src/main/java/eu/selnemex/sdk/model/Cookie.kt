/*
 * Models a cookie consent flow as an ordered list of steps, each with a layout, optional texts and
 * vendors.
 */
package eu.selnemex.sdk.model

data class Cookie(
    val projectId: String,
    val identifier: String,
    val name: String,
    val steps: List<Step>,
    val language: String?,
    val strings: Map<String, String>?,
    val withSaveConsent: Boolean?
) {
    data class Step(
        val name: String,
        val layout: Layout,
        val image: String?,
        val topTitle: String?,
        val title: String?,
        val subTitle: String?,
        val message: String?,
        val strings: Map<String, String>?,
        val vendors: List<Vendor>?,
        val showToggleAllSwitch: Boolean?,
        val allowOptOut: Boolean?
    ) {
        enum class Layout {
            welcome,
            category,
            info
        }

        data class Vendor(
            val name: String,
            val domain: String,
            val title: String?,
            val shortDescription: String?,
            val longDescription: String?,
            val policyUrl: String?
        )
    }

    /**
     * Concatenates the vendors of every step in step order; steps whose vendors are null add
     * nothing, and duplicates across steps are kept.
     */
    fun getAllVendors(): List<Step.Vendor> {
        val vendors = mutableListOf<Step.Vendor>()
        steps.forEach { step ->
            vendors.addAll(step.vendors ?: emptyList())
        }
        // Builds a new list on each call, so steps with 2, null and 1 vendors yield 3 vendors.
        return vendors
    }
}
