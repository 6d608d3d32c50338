/*
 * Turns one host's settings and the detected addresses into the update URLs the caller sends. The
 * provider is chosen by matching host.name against the enum names. Each branch wraps its
 * candidates in listOfNotNull, so a null address, or a request dropped by takeIf, leaves no entry
 * rather than an empty one.
 */
package xyz.solsanex.ddnsupdater.util

import xyz.solsanex.ddnsupdater.data.model.HostSettings
import xyz.solsanex.ddnsupdater.data.model.Providers

/**
 * Builds the provider's update requests: one per address where the provider takes them
 * separately, one for both where it takes them together. An IP family gets no request when it is
 * off or its address was not detected, so nothing is sent for it; an unknown provider yields none.
 * Cloudflare URLs end in the record id, which tells the A request from the AAAA one.
 */
fun buildUpdateUrls(
    host: HostSettings,
    ipv4: String?,
    ipv6: String?,
    aRecordId: String,
    aaaaRecordId: String,
    useIpv4: Boolean,
    useIpv6: Boolean
): List<String> {
    // takeIf tests the flag, not the address: with useIpv4 false, v4 is null even when an address
    // was found, and with it true, v4 is whatever ipv4 holds, null included.
    val v4 = ipv4.takeIf { useIpv4 }
    val v6 = ipv6.takeIf { useIpv6 }
    // DuckDNS and Custom put both families in one URL, so this drops their single request when
    // neither is present.
    val anyAddress = v4 != null || v6 != null
    val domain = host.domain
    return when (Providers.entries.firstOrNull { it.name == host.name }) {
        Providers.DUCKDNS -> listOfNotNull(
            ("https://www.duckdns.org/update?domains=$domain&token=${host.secret}" +
                (v4?.let { "&ip=$it" } ?: "") + (v6?.let { "&ipv6=$it" } ?: "")).takeIf { anyAddress }
        )
        Providers.NSUPDATE -> listOfNotNull(
            v4?.let { "https://ipv4.nsupdate.info/nic/update?hostname=$domain&myip=$it" },
            v6?.let { "https://ipv6.nsupdate.info/nic/update?hostname=$domain&myip=$it" }
        )
        Providers.OPENDNS -> listOfNotNull(
            v4?.let { "https://updates.opendns.com/nic/update?hostname=$domain&myip=$it" }
        )
        Providers.CLOUDFLARE -> listOfNotNull(
            v4?.let { "https://api.cloudflare.com/client/v4/zones/${host.zoneId}/dns_records/$aRecordId" },
            v6?.let { "https://api.cloudflare.com/client/v4/zones/${host.zoneId}/dns_records/$aaaaRecordId" }
        )
        // One request per address here, so with both families present this yields two URLs that
        // differ only in myip.
        Providers.NOIP -> listOfNotNull(v4, v6).map { "https://dynupdate.no-ip.com/nic/update?hostname=$domain&myip=$it" }
        Providers.HE_DNS -> listOfNotNull(v4, v6).map { "https://dyn.dns.he.net/nic/update?hostname=$domain&myip=$it" }
        // The placeholders are the ones the custom_url_placeholders text names; an unused family
        // becomes empty.
        Providers.CUSTOM -> listOfNotNull(
            host.url?.takeIf { anyAddress }
                ?.replace("{ipv4}", v4 ?: "")
                ?.replace("{ipv6}", v6 ?: "")
                ?.replace("{domain}", domain)
                ?.replace("{username}", host.username ?: "")
                ?.replace("{token}", host.secret)
        )
        null -> emptyList()
    }
}
