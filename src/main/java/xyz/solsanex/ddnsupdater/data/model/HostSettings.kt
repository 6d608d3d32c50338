/*
 * Immutable settings for one host, where omitted optional fields stay null and IPv4, IPv6 and
 * proxied default to true.
 */
package xyz.solsanex.ddnsupdater.data.model

data class HostSettings(
    val id: Long,
    val name: String,
    val domain: String,
    val secret: String,
    val status: Long,
    val username: String? = null,
    val url: String? = null,
    val useIpv4: Boolean = true,
    val useIpv6: Boolean = true,
    val zoneId: String? = null,
    val proxied: Boolean = true,
    val ttl: Long = 3600,
)
