/*
 * Groups the A, AAAA and TXT DnsRecord lists for one host id, each empty by default.
 */
package xyz.solsanex.ddnsupdater.ui.home

import xyz.solsanex.ddnsupdater.data.model.DnsRecord

data class HostDnsRecords(
    val hostId: Long,
    val aRecords: List<DnsRecord> = emptyList(),
    val aaaaRecords: List<DnsRecord> = emptyList(),
    val txtRecords: List<DnsRecord> = emptyList()
)
