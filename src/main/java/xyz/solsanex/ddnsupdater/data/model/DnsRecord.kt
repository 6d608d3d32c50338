/*
 * Minimal record: the type as an integer code, the record text, and a ttl.
 */
package xyz.solsanex.ddnsupdater.data.model

data class DnsRecord(
    val type: Int,
    val record: String,
    val ttl: Int
)
