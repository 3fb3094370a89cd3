package eu.selnemex.sdk.model

/** The user's choices sent with a consent: the consent given to each vendor, by vendor name. */
data class Preferences(
    val vendors: Map<String, Boolean>
)
