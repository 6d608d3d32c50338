/*
 * Immutable log entry linking a text message and date string to a host id.
 */
package xyz.solsanex.ddnsupdater.data.model

data class HostStatusLog(
    val id: Long,
    val hostId: Long,
    val log: String,
    val date: String
)
