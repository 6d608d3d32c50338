package xyz.solsanex.ddnsupdater.util

import com.google.gson.annotations.SerializedName

/**
 * A DNS-over-HTTPS JSON reply; answer is null when the name has no records of the asked type.
 */
data class DnsRecordResponse(
    @SerializedName("Answer") val answer: List<DnsRecordJson>?
)
