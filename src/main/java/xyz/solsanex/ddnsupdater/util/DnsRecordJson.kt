package xyz.solsanex.ddnsupdater.util

import com.google.gson.annotations.SerializedName

/**
 * One entry of a DNS-over-HTTPS JSON answer; the record text comes from "data" and the TTL from
 * "TTL".
 */
data class DnsRecordJson(
    val type: Int,
    @SerializedName("data") val record: String,
    @SerializedName("TTL") val ttl: Int
)
