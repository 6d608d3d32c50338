/*
 * Lists services that return the public IPv4 address over HTTPS, each with a distinct id from 1
 * and a label.
 */
package xyz.solsanex.ddnsupdater.ui.settings

enum class IpLookup(
    val id: Long,
    val url: String,
    val displayName: String
) {
    IPIFYv4(1, "https://api.ipify.org", "ipify.org"),
    IPINFOv4(2, "https://ipinfo.io/ip", "ipinfo.io"),
    ORAY(3, "https://ddns.oray.com/checkip", "oray.com"),
    IPIP(4, "https://myip.ipip.net/", "ipip.net"),
    IDENTME(5, "https://4.ident.me/", "ident.me");
}
