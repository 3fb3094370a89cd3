/*
 * Pairs a consent request body with the URL it is sent to.
 */
package eu.selnemex.sdk.model

data class CreateConsentFullRequest(
    val url: String,
    val body: CreateConsentRequest
)
