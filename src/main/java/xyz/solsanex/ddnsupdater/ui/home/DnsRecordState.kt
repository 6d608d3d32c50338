package xyz.solsanex.ddnsupdater.ui.home

/**
 * State for host DNS records, which can be considered as part of UI state.
 *
 * @param hostDnsRecords The host DNS records.
 */
data class DnsRecordState(
	val hostDnsRecords: Map<Long, HostDnsRecords> = emptyMap()
)
