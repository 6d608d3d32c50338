/*
 * Lists IPv6 address echo services; their ids 1–3 overlap IpLookup's, so an id only has meaning
 * alongside its enum.
 */
package xyz.solsanex.ddnsupdater.ui.settings

enum class Ipv6Lookup(
    val id: Long,
    val url: String,
    val displayName: String
) {
    IPIFYv6(1, "https://api6.ipify.org", "ipify.org"),
    IPINFOv6(2, "https://v6.ipinfo.io/ip", "ipinfo.io"),
    IDENTME(3, "https://6.ident.me/", "ident.me");
}
