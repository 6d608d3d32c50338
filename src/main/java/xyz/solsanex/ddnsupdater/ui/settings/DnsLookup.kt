/*
 * Lists DNS-over-HTTPS resolver endpoints, each pairing a distinct numeric id starting at 1 with
 * its query URL and label.
 */
package xyz.solsanex.ddnsupdater.ui.settings

enum class DnsLookup(
    val id: Long,
    val url: String,
    val displayName: String
) {
    CLOUDFLARE(1, "https://cloudflare-dns.com/dns-query", "Cloudflare"),
    GOOGLE(2, "https://dns.google/resolve", "Google"),
    DNSPOD(3, "https://doh.pub/dns-query", "DNSPod (Tencent)"),
    NEXTDNS(4, "https://dns.nextdns.io/dns-query", "NextDNS");
}
