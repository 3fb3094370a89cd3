/*
 * Consent submission body holding an acceptance flag, the chosen preferences and a token.
 */
package eu.selnemex.sdk.model

data class CreateConsentRequest(
    val accept: Boolean,
    val preferences: Preferences,
    val token: String
)
