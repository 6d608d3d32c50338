/*
 * Fetches a hostname's AAAA records from the DNS API, keeps only answers of the matching type,
 * converts them via toDnsRecord, and returns an empty list when the answer is null.
 */
package xyz.solsanex.ddnsupdater.ui.home

import xyz.solsanex.ddnsupdater.data.model.DnsRecord
import xyz.solsanex.ddnsupdater.util.RetrofitClient

internal suspend fun aaaaRecordsDeferred(
    dnsApiUrl: String,
    hostname: String,
    model: MainViewModel,
): List<DnsRecord> = RetrofitClient.createDnsRecordApiService()
    .getDnsRecords(dnsApiUrl, hostname, AAAA)
    .answer
    // DNS record type 28 is AAAA
    ?.filter { it.type == 28 }
    ?.map { model.toDnsRecord(it) }
    ?: emptyList()
