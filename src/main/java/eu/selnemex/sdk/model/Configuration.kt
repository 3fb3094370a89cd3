/*
 * Holds a published configuration made of client settings and its list of cookies.
 */
package eu.selnemex.sdk.model

data class Configuration(
    val publishedAt: String,
    val client: Client,
    val cookies: List<Cookie>
)
