/*
 * Holds one DNS record's fields; unset name, type and ttl default to "@", "A" and 3600.
 */
package xyz.solsanex.ddnsupdater.data.model

data class CloudflareDnsRecord(
    val content: String,
    val name: String = "@",
    val proxied: Boolean,
    val type: String = "A",
    val comment: String? = null,
    val tags: List<String> = emptyList(),
    val ttl: Int = 3600,
)
