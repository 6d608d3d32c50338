/*
 * Immutable host form input whose defaults are blank text, IPv4 on, IPv6 off, proxied on and ttl
 * 1.
 */
package xyz.solsanex.ddnsupdater.ui.home

data class InputState(
    val name: String = "",
    val domain: String = "",
    val secret: String = "",
    val username: String = "",
    val url: String = "",
    val zoneId: String = "",
    val ipv4: Boolean = true,
    val ipv6: Boolean = false,
    val proxied: Boolean = true,
    val ttl: Long = 1L
)
